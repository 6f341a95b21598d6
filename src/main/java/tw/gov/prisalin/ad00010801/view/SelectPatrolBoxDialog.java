/*
 * Presents a non-cancelable dialog that lists patrol boxes in a RecyclerView for the user to pick
 * one. Its own itemClickListener receives row taps from the SelectPatrolBoxAdapter and moves the
 * adapter's highlight, so the chosen box is the one selectPatrolBoxAdapter.position points to. The
 * left button dismisses the dialog through a ClickEventRouter and the static onCancelClick. The
 * right button gets no listener here; callers supply one through setRightButtonClick.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.lorredor.ipolice.page.sop.ClickEventRouter;
import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.callback.OnItemClickListener;
import tw.gov.prisalin.ad00010801.databinding.SelectPatrolBoxDialogViewBinding;

public class SelectPatrolBoxDialog extends Dialog {

    public final SelectPatrolBoxDialogViewBinding binding;

    public SelectPatrolBoxAdapter selectPatrolBoxAdapter;

    /**
     * This field is initialized before the constructor body runs, but it reads
     * selectPatrolBoxAdapter only when a tap arrives, after the constructor has assigned the
     * adapter.
     */
    public final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectPatrolBoxAdapter.setOnClickPosition(position);
        }
    };

    public SelectPatrolBoxDialog(@NonNull Context context, ArrayList<HashMap<String, Object>> unPatrolBoxEntityArrayList) {
        super(context, R.style.DialogTheme);

        setCancelable(false);

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.select_patrol_box_dialog_view, null, false);
        setContentView(binding.getRoot());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The list is passed to the adapter as is. With an empty list no row exists, so the
        // adapter's starting position of 0 highlights nothing.
        selectPatrolBoxAdapter = new SelectPatrolBoxAdapter(context, unPatrolBoxEntityArrayList, itemClickListener);
        binding.recyclerView.setAdapter(selectPatrolBoxAdapter);
        binding.btnLeft.setOnClickListener(new ClickEventRouter(this, 11));
    }

    public static void onCancelClick(SelectPatrolBoxDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    public void setRightButtonClick(View.OnClickListener onClickListener) {
        binding.btnRight.setOnClickListener(onClickListener);
    }
}
