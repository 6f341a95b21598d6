/*
 * Shows the recent report addresses stored in IPoliceEncryptDB as a list and returns one of them
 * to a listener. Row taps only update selectedAddr; nothing is reported until OK, whose onClick
 * passes on the current selection. Cancel has no listener and simply closes the dialog.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.beltarel.ipolicedb.IPoliceEncryptDB;
import com.beltarel.ipolicedb.model.ViolationsAddrModel;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.view.adapter.ViolationsAddrAdapter;

public class ViolationsAddrDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public final ViolationsAddrDialogListener listener;
    /**
     * Starts at the first stored address and is replaced on each row tap.
     */
    public ViolationsAddrModel selectedAddr;

    public ViolationsAddrDialog(Context context, ViolationsAddrDialogListener listener) {
        super(context);
        setTitle("最近檢舉地址");
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_violations_addr, null);

        ListView listView = view.findViewById(R.id.lvData);
        ArrayList<ViolationsAddrModel> models = IPoliceEncryptDB.getInstance(context).getViolationsAddrModelList();
        // The first entry is preselected, so OK works without a tap. An empty list leaves
        // nothing selected, because ArrayList.get(0) throws on an empty list.
        selectedAddr = models.isEmpty() ? null : models.get(0);
        // The adapter's callback receives a row position, which indexes the same models list given
        // to the adapter.
        listView.setAdapter(new ViolationsAddrAdapter(context, models, position -> doSelectAddrAt(models, position)));

        setView(view);
        // Casting null picks the OnClickListener overload of setButton, which would otherwise be
        // ambiguous with the Message overload.
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        // Only the positive button routes to this class's onClick, so that method doesn't check
        // which button was pressed.
        setButton(DialogInterface.BUTTON_POSITIVE, "確定", this);

    }

    private void doSelectAddrAt(ArrayList<ViolationsAddrModel> models, int position) {
        selectedAddr = models.get(position);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The listener may be null, and selectedAddr is null when no addresses are stored, so both
        // are checked.
        if (listener != null && selectedAddr != null) {
            listener.onViolationsAddrClicked(selectedAddr);
        }
    }

    public interface ViolationsAddrDialogListener {
        void onViolationsAddrClicked(ViolationsAddrModel model);
    }
}
