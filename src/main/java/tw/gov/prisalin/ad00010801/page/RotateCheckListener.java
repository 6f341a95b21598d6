/*
 * Forwards a switch's checked state to SettingPage.handleRotateChecked, which stores it in the
 * shared AppDefs.mapRotate flag.
 */
package tw.gov.prisalin.ad00010801.page;

import android.widget.CompoundButton;

public final class RotateCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingPage.handleRotateChecked(compoundButton, isChecked);
    }
}
