/*
 * Shows a non-cancelable result dialog for a patrol-box signature: an icon and a colored message
 * chosen by the success flag, plus a right button. By default that button goes through a
 * ClickEventRouter built for this dialog, and onConfirmClick is the static entry that dismisses
 * it. setRightButtonClick replaces that default with the caller's listener, so a caller that
 * installs its own must dismiss the dialog itself if it should close.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import tw.com.lorredor.ipolice.page.sop.ClickEventRouter;
import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureDialogViewBinding;

public class PatrolBoxSignatureDialog extends Dialog {

    public final PatrolBoxSignatureDialogViewBinding binding;

    public PatrolBoxSignatureDialog(@NonNull Context context, boolean isSuccess, String message) {
        super(context, R.style.DialogTheme);

        setCancelable(false);

        // Inflated with no parent because setContentView attaches the root.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.patrol_box_signature_dialog_view, null, false);
        setContentView(binding.getRoot());

        // Keeps the soft keyboard hidden while the dialog is up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // true selects the success icon and blue text; false selects the error icon and red text.
        binding.ivStatus.setBackground(context.getDrawable(isSuccess ? R.drawable.icon_success : R.drawable.icon_error));
        binding.tvStatus.setText(message);
        binding.tvStatus.setTextColor(Color.parseColor(isSuccess ? "#4579e3" : "#C75C5C"));
        binding.btnRight.setOnClickListener(new ClickEventRouter(this, 9));
    }

    public static void onConfirmClick(PatrolBoxSignatureDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * Lets callers change the right button's label or state directly.
     */
    public Button getConfirmButton() {
        return binding.btnRight;
    }

    public void setRightButtonClick(View.OnClickListener onClickListener) {
        binding.btnRight.setOnClickListener(onClickListener);
    }
}
