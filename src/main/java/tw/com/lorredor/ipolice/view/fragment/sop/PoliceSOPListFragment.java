/*
 * Shows SOP entries from the local database in one of two modes chosen by the "isBusiness"
 * argument: every SOP, loaded once when the view is created, or followed lists, reloaded on each
 * onStart and each shown with a delete icon. Both loaders fill two parallel arrays, ids and names,
 * from cursor columns 0 and 1. initListView binds the names to the list, and a tap uses the same
 * position to pick the id and open SetPoliceSOPListPage with extras that depend on the mode.
 * onHiddenChanged reloads when SetPoliceSOPPage.isUpdata is raised, and static flags shared by
 * every instance let that flag drop only after both modes have reloaded.
 */
package tw.com.lorredor.ipolice.view.fragment.sop;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.page.sop.SetPoliceSOPListPage;
import tw.com.lorredor.ipolice.page.sop.SetPoliceSOPPage;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class PoliceSOPListFragment extends Fragment implements ArrayMainAdapter.OnArrowIconClickListener {
    private ListView showListView;
    /**
     * Parallel to list_items: entry i is the database id of the row named list_items[i], and the
     * two are always replaced together by getSop or getSOPFollow.
     */
    private int[] list_itemsid;
    private String[] list_items;
    private DatabaseHelper db;
    private boolean isBusiness;

    //更新過
    private static boolean isUpDateSop = false;
    /**
     * Like isUpDateSop, this is static and so shared by every instance; each one records whether
     * that mode has reloaded since SetPoliceSOPPage.isUpdata was raised.
     */
    private static boolean isUpDateFollow = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showListView = view.findViewById(R.id.lvData);
        // The arguments bundle carrying "isBusiness" comes from newInstance, so the fragment must
        // be created through that factory.
        isBusiness = getArguments().getBoolean("isBusiness");

        db = DatabaseHelper.getInstance(getActivity());
        // SOP mode loads once here; follow mode loads in onStart instead, so its list is read
        // again each time the fragment starts after being stopped.
        if (isBusiness) {
            getSop();
            initListView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isBusiness) {
            getSOPFollow();
            initListView();
        }
    }

    /**
     * Both arrays are sized to the cursor's row count, so 3 rows give two arrays of length 3, and
     * an empty cursor gives empty arrays and an empty list.
     */
    private void getSOPFollow() {
        Cursor cursor = db.getListFollow();
        list_itemsid = new int[cursor.getCount()];
        list_items = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            list_itemsid[i] = cursor.getInt(0);
            list_items[i] = cursor.getString(1);
            i++;
        }
        cursor.close();
    }

    /**
     * Same fill as getSOPFollow, with rows taken from db.getSop.
     */
    private void getSop() {
        Cursor cursor = db.getSop();
        list_itemsid = new int[cursor.getCount()];
        list_items = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            list_itemsid[i] = cursor.getInt(0);
            list_items[i] = cursor.getString(1);
            i++;
        }
        cursor.close();
    }

    private void initListView() {
        // Called after every reload, so the list is bound to the arrays just built.
        ArrayMainAdapter arrayMainAdapter = new ArrayMainAdapter(getActivity(), list_items, new int[0]);
        // Only follow mode gets the delete icon, and its taps go to onArrowIconClick.
        if (!isBusiness) {
            arrayMainAdapter.setArrowIcon(R.mipmap.delete);
            arrayMainAdapter.setOnArrowIconClickListener(this);
        }
        arrayMainAdapter.setIconDisplay(false);
        showListView.setAdapter(arrayMainAdapter);
        showListView.setOnItemClickListener(
                (parent, view, position, id) -> handleSopItemClick(parent, view, position, id));
    }

    /**
     * position indexes both arrays; in SOP mode tapping row 2 sends its name as title, sopId =
     * list_itemsid[2], callCount 1 and positionSort 2, while follow mode sends sopListId,
     * callCount 2 and isFollow true.
     */
    public void handleSopItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(getActivity(), SetPoliceSOPListPage.class);
        bundle.putString(BundlePara.Title, list_items[position]);
        if (isBusiness) {
            bundle.putInt("sopId", list_itemsid[position]);
            bundle.putInt("callCount", 1);
            bundle.putInt("positionSort", position);
        } else {
            //收藏
            bundle.putInt("sopListId", list_itemsid[position]);
            bundle.putInt("callCount", 2);
            bundle.putBoolean("isFollow", true);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The toast reads list_items[position] before getSOPFollow replaces the arrays, so it names
     * the row whose follow mark was just set to "0".
     */
    public void deleteFollow(int position, DialogInterface dialog, int which) {
        db.updataListFollow(String.valueOf(list_itemsid[position]), "0");
        Toast.makeText(getActivity(), "已刪除" + list_items[position], Toast.LENGTH_SHORT).show();
        getSOPFollow();
        initListView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each instance reloads its own mode and sets its flag; with one instance per mode, the
        // first to be shown or hidden after an update reloads and leaves isUpdata raised, and the
        // second reloads and resets all three flags.
        if (SetPoliceSOPPage.isUpdata) {
            if (isBusiness) {
                getSop();
                isUpDateSop = true;
            } else {
                getSOPFollow();
                isUpDateFollow = true;
            }
            initListView();
            if (isUpDateFollow && isUpDateSop) {
                SetPoliceSOPPage.isUpdata = false;
                isUpDateFollow = false;
                isUpDateSop = false;
            }
        }
    }

    /**
     * Puts the mode into the arguments bundle that onViewCreated reads.
     */
    public static PoliceSOPListFragment newInstance(boolean isBusiness) {
        PoliceSOPListFragment fragment = new PoliceSOPListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isBusiness", isBusiness);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cancel button only closes the dialog; the confirm button passes the same index to
     * deleteFollow.
     */
    @Override
    public void onArrowIconClick(int index) {
        new AlertDialog.Builder(getActivity())
                .setTitle("通知")
                .setMessage("是否要刪除" + list_items[index])
                .setNegativeButton("取消", null)
                .setPositiveButton("確定", (dialog, which) -> deleteFollow(index, dialog, which))
                .show();
    }
}
