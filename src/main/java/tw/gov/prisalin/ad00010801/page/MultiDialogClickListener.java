package tw.gov.prisalin.ad00010801.page;

import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONObject;

import tw.gov.prisalin.ad00010801.view.BeltarelDialog;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind is the third parameter, not the first. Kind 0 expects a handler, a JSONObject and a
     * String. Other kinds expect a page, an EditText and a BeltarelDialog.
     */
    public MultiDialogClickListener(Object first, Object second, int i, Object third) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                PatrolInputPage.ScanResultHandler.onScannedBoxConfirmed((PatrolInputPage.ScanResultHandler) first, (JSONObject) second, (String) third, dialogInterface, i);
                return;
            default:
                PatrolBoxSignaturePage.onEarlySignOffConfirmed((PatrolBoxSignaturePage) first, (EditText) second, (BeltarelDialog) third, dialogInterface, i);
                return;
        }
    }
}
