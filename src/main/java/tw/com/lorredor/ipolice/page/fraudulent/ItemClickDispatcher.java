/*
 * Implements one ItemClickListener shared by several list screens: each instance holds a target
 * object and an index, and onItemClick forwards the click to that target's handler. The target's
 * runtime type must match the index, since each case casts it.
 */
package tw.com.lorredor.ipolice.page.fraudulent;

import android.view.View;
import android.widget.AdapterView;

import tw.com.lorredor.ipolice.page.policeService.PoliceServicePage;
import tw.com.lorredor.ipolice.page.servapply.ServApplyListPage;
import tw.com.lorredor.ipolice.page.sop.SetPoliceSOPListPage;
import tw.com.lorredor.ipolice.page.voiceserv.VoiceservPage;
import tw.com.lorredor.ipolice.view.fragment.airdefenset.AirDefensetAreaContentFragment;
import tw.com.lorredor.ipolice.view.fragment.airdefenset.AirDefensetCurrLocFragment;
import tw.com.lorredor.ipolice.view.fragment.sop.PoliceSOPListFragment;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQueryCityTwoFragment;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    /**
     * Chooses the handler: 0 main fraud topics, 1 police service, 2 service application list, 3
     * SOP list page, 4 voice service, 7 SOP list fragment, and any other value the city query
     * fragment.
     */
    public final int handlerIndex;

    /**
     * Cast to the class for the index, so a mismatched pair fails with ClassCastException on the
     * first click.
     */
    public final Object target;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (handlerIndex) {
            // FraudulentMainPage builds its listener with index 0.
            case 0:
                FraudulentMainPage.onMainItemClick((FraudulentMainPage) target, adapterView, view, i, j);
                return;
            case 1:
                PoliceServicePage.onItemClick((PoliceServicePage) target, adapterView, view, i, j);
                return;
            case 2:
                ServApplyListPage.onItemClick((ServApplyListPage) target, adapterView, view, i, j);
                return;
            case 3:
                ((SetPoliceSOPListPage) target).onListItemClicked(adapterView, view, i, j);
                return;
            case 4:
                VoiceservPage.handleItemClick((VoiceservPage) target, adapterView, view, i, j);
                return;
            // Indexes 5 and 6 consume the click without doing anything.
            case 5:
                return;
            case 6:
                return;
            case 7:
                ((PoliceSOPListFragment) target).handleSopItemClick(adapterView, view, i, j);
                return;
            default:
                // Falls through for every index not listed, so an unknown index casts the target
                // to this fragment type.
                VoiceservQueryCityTwoFragment.handlePoiItemClick((VoiceservQueryCityTwoFragment) target, adapterView, view, i, j);
                return;
        }
    }

    public ItemClickDispatcher(Object target, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.target = target;
    }
}
