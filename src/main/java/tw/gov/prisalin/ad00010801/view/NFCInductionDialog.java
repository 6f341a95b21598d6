/*
 * A non-cancelable modal with a single cancel button. Pressing the button notifies the caller
 * through NFCInductionDialogCallback and then dismisses the dialog.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import tw.gov.prisalin.ad00010801.R;

public class NFCInductionDialog extends Dialog {

    public final NFCInductionDialogCallback cancelCallback;

    public NFCInductionDialog(@NonNull Context context, NFCInductionDialogCallback cancelCallback) {
        super(context, R.style.DialogTheme);

        setContentView(R.layout.nfc_induction_dialog_view);
        // Back presses and outside touches are ignored, so the cancel button is the only way the
        // user can close it.
        setCancelable(false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.cancelCallback = cancelCallback;

        findViewById(R.id.btnCancel).setOnClickListener(view -> handleCancel(cancelCallback, view));
    }

    private void handleCancel(NFCInductionDialogCallback cancelCallback, View view) {
        // The callback runs before dismiss, while the dialog is still showing.
        cancelCallback.onNFCCancelClicked();
        dismiss();
    }

    public interface NFCInductionDialogCallback {
        void onNFCCancelClicked();
    }
}
