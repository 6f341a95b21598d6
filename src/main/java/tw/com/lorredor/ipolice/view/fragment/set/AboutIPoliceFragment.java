package tw.com.lorredor.ipolice.view.fragment.set;

/**
 * About iPolice: the notice page without the agree button; SetConsentPage gives it Get_Notice[5].
 */
public class AboutIPoliceFragment extends AgreeNoticeFragment {

    public AboutIPoliceFragment() {
        super(null, true);
    }

    public static AboutIPoliceFragment newInstance() {
        return new AboutIPoliceFragment();
    }
}
