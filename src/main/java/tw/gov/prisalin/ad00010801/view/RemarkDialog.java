/*
 * Offers a non-cancelable dialog with a spinner of fixed remark reasons and two buttons. The left
 * button is wired through a ClickEventRouter, and onCancelClick is the static entry that dismisses
 * the dialog. The right button gets no listener here; callers supply one through
 * setRightButtonClick and can read the chosen reason from spinnerRemark.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import tw.com.lorredor.ipolice.page.sop.ClickEventRouter;
import tw.gov.prisalin.ad00010801.R;

public class RemarkDialog extends Dialog {

    public Spinner spinnerRemark;

    /**
     * Spinner entries in display order; the spinner's selected index maps directly into this
     * array.
     */
    public String[] arrayRemark = {
            "QRCode標籤毀損",
            "新設立巡邏箱，尚未黏貼QRCode標籤",
            "QRCode標籤無法掃描",
            "QRCode標籤遺失",
            "NFC標籤故障",
            "NFC標籤遺失",
            "查巡合一簽巡"
    };

    public RemarkDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);

        setCancelable(false);

        setContentView(R.layout.remark_dialog_view);
        // Keeps the soft keyboard hidden while the dialog is showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        spinnerRemark = findViewById(R.id.spinnerRemark);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.custom_spinner_view, arrayRemark);
        spinnerRemark.setAdapter(arrayAdapter);
        Button btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new ClickEventRouter(this, 10));
    }

    public static void onCancelClick(RemarkDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    /**
     * Looks up the right button on every call, replacing any listener set earlier.
     */
    public void setRightButtonClick(View.OnClickListener onClickListener) {
        Button btnRight = findViewById(R.id.btnRight);
        btnRight.setOnClickListener(onClickListener);
    }
}
