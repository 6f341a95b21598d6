/*
 * A non-cancelable modal listing nearby patrol boxes in a three-column table under a header row.
 * The table is built only after the header has been laid out: a posted runnable divides the header
 * width by three, sizes the header cells, then creates the adapter with that width, submits the
 * list and highlights the first row. Row taps move the highlight, and the caller supplies both
 * buttons' actions.
 */
package tw.gov.prisalin.ad00010801.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.callback.OnItemClickListener;
import tw.gov.prisalin.ad00010801.databinding.NearbyPatrolBoxDialogViewBinding;
import tw.gov.prisalin.ad00010801.model.PatrolBox;

public class NearbyPatrolBoxDialog extends Dialog {

    public final NearbyPatrolBoxDialogViewBinding binding;

    /**
     * Null until the posted initTitleAndList runs; rows, and therefore item clicks, exist only
     * after that.
     */
    public NearbyPatrolBoxAdapter nearbyPatrolBoxAdapter;

    public final OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // notifyDataSetChanged rebinds every row, so the previously highlighted row is
            // repainted white as well.
            nearbyPatrolBoxAdapter.setOnClickPosition(position);
            nearbyPatrolBoxAdapter.notifyDataSetChanged();
        }
    };

    public NearbyPatrolBoxDialog(@NonNull Context context, ArrayList<PatrolBox> patrolBoxes) {
        super(context, R.style.DialogTheme);

        setCancelable(false);

        // No parent is given here; setContentView attaches the root to the dialog's window.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nearby_patrol_box_dialog_view, null, false);
        setContentView(binding.getRoot());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Column widths depend on the measured title width
        binding.layoutTitle.post(() -> initTitleAndList(patrolBoxes));
    }

    private void initTitleAndList(ArrayList<PatrolBox> patrolBoxes) {
        // Integer division, e.g. a 1000px header gives 333px columns, leaving 1px unused.
        int columnWidth = binding.layoutTitle.getWidth() / 3;

        binding.tvUnitTitle.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        binding.tvBoxNameTitle.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        binding.tvBoxCodeTitle.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        nearbyPatrolBoxAdapter = new NearbyPatrolBoxAdapter(columnWidth, itemClickListener);
        nearbyPatrolBoxAdapter.submitList(patrolBoxes);
        // Set before the adapter is attached, so the first bind already highlights row 0.
        nearbyPatrolBoxAdapter.setOnClickPosition(0);

        binding.recyclerView.setAdapter(nearbyPatrolBoxAdapter);
    }

    /**
     * The binding exists from the constructor on, so both setters work before or after the table
     * is built; each call replaces the previous listener.
     */
    public void setLeftButtonClick(View.OnClickListener onClickListener) {
        binding.btnLeft.setOnClickListener(onClickListener);
    }

    public void setRightButtonClick(View.OnClickListener onClickListener) {
        binding.btnRight.setOnClickListener(onClickListener);
    }
}
