/*
 * Routes a unit-and-station pick from TwoPickerDialog to one of two static handlers on
 * ServApplyApplyContentFragment, chosen by listenerType.
 */
package tw.com.lorredor.ipolice.view.fragment.servapply;

import tw.com.lorredor.ipolice.core.model.PStationModel;
import tw.com.lorredor.ipolice.core.model.PUnitModel;
import tw.com.lorredor.ipolice.view.dialog.TwoPickerDialog;

public final class ServApplyPickerCallback implements TwoPickerDialog.OnPoliceUnitSetListener {

    /**
     * 0 selects the processing-unit handler; every other value selects the receiving-unit handler.
     */
    public final int listenerType;
    public final Object target;

    public ServApplyPickerCallback(Object target, int listenerType) {
        this.listenerType = listenerType;
        this.target = target;
    }

    @Override
    public final void onPoliceUnitSet(PUnitModel unitModel, PStationModel stationModel) {
        switch (listenerType) {
            case 0 : {
                // target is cast only when a pick arrives, so it must be a
                // ServApplyApplyContentFragment by then.
                ServApplyApplyContentFragment.onProcessingUnitPicked((ServApplyApplyContentFragment)target, unitModel, stationModel);
                return;
            }
            default : {
                ServApplyApplyContentFragment.onReceiveUnitPicked((ServApplyApplyContentFragment)target, unitModel, stationModel);
                return;
            }
        }
    }

}
