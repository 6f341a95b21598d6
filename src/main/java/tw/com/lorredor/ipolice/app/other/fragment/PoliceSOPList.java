/*
 * Shows a list of SOP entries in one of two modes, chosen by the "isBusiness" argument: business
 * mode lists all SOP rows, and follow mode lists only the followed list rows, each with a delete
 * arrow. Both loaders fill the parallel arrays list_items and list_itemsid from a cursor, and
 * initListView rebuilds the adapter from those arrays, so a load must run before initListView.
 * Tapping a row opens SetPoliceSOPListActivity with extras that depend on the mode; in follow mode
 * the arrow unmarks the row and reloads the list. When SetPoliceSOPActivity.isUpdata is set, a
 * fragment reloads whenever it is shown or hidden, and the static flags clear that update flag
 * once both modes have reloaded.
 */
package tw.com.lorredor.ipolice.app.other.fragment;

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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.set.SetPoliceSOPActivity;
import tw.com.lorredor.ipolice.app.other.set.SetPoliceSOPListActivity;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class PoliceSOPList extends Fragment implements ListMainAdapter.OnArrowIconClickListener {
    private boolean isBusiness;
    /**
     * Static, so every instance shares it; it is set when a business-mode fragment has reloaded
     * after a sync and is reset together with isUpDateFollow.
     */
    private static boolean isUpDateSop = false;
    private static boolean isUpDateFollow = false;
    private ListMainAdapter mListMainAdapter;    //圖文選單 Adapter
    private ListView showListView;                //圖文選單 ListView
    /**
     * Display names; index i matches both the row id at list_itemsid[i] and list position i.
     */
    private String[] list_items;
    private int[] list_itemsid;
    private DatabaseHelper db;

    //    navagate to SetPoliceSOPListActivity.java
    private AdapterView.OnItemClickListener ListMainListener = new ListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mIntent.setClass(getActivity(), SetPoliceSOPListActivity.class);
            mBundle.putString(BundlePara.Title, list_items[position]);
            if (isBusiness) {
                mBundle.putInt("sopId", list_itemsid[position]);
                mBundle.putInt("callCount", 1);
                mBundle.putInt("positionSort", position);
            } else {
                mBundle.putInt("sopListId", list_itemsid[position]);
                mBundle.putInt("callCount", 2);
                mBundle.putBoolean("isFollow", true);
            }
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Business mode loads here, once. Follow mode loads in onStart instead, so its list is
        // rebuilt each time the fragment starts.
        isBusiness = getArguments().getBoolean("isBusiness");
        db = DatabaseHelper.getInstance(getActivity());
        if (isBusiness) {
            getSop();
            initListView();
        }
    }

    private void getSop() {
        // Column 0 is read as the id and column 1 as the name. The arrays are sized to the row
        // count, so an empty cursor gives zero-length arrays and an empty list.
        Cursor cursor = db.getSop();
        list_itemsid = new int[cursor.getCount()];
        list_items = new String[cursor.getCount()];
        cursor.moveToFirst();    //cursor移到第一比
        for (int i = 0; i < cursor.getCount(); i++) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            list_itemsid[i] = id;
            list_items[i] = name;
            cursor.moveToNext();
        }
        cursor.close();
    }

    @Override
    public void onArrowIconClick(final int position) {
        // Reachable only in follow mode, since initListView registers this listener only then.
        // Confirming writes "0" as the follow mark for the row's id, then reloads the followed
        // rows so the unmarked row drops out.
        new AlertDialog.Builder(getActivity()).setTitle("通知")
                .setMessage("是否要刪除" + list_items[position])
                .setNegativeButton("取消", null)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        db.updataListFollow(String.valueOf(list_itemsid[position]), "0");
                        Toast.makeText(getActivity(), "已刪除" + list_items[position], Toast.LENGTH_SHORT).show();
                        getSOPFollow();
                        initListView();
                    }
                }).show();
    }

    private void initListView() {
        // A new adapter is built on each call from the current arrays. showListView must already
        // exist, so this can run only after onCreateView.
        mListMainAdapter = new ListMainAdapter(getActivity(), list_items, null);

        if (!isBusiness) {
            mListMainAdapter.setArrowIcon(R.mipmap.delete);
            mListMainAdapter.setOnArrowIconClickListener(PoliceSOPList.this);
        }
        mListMainAdapter.setIconDisplay(false);
        showListView.setAdapter(mListMainAdapter);
        showListView.setOnItemClickListener(ListMainListener);
    }

    /**
     * The mode travels in the arguments bundle, so it survives fragment recreation.
     */
    public static PoliceSOPList newInstance(boolean isBusiness) {
        PoliceSOPList mPoliceSOPList = new PoliceSOPList();
        Bundle args = new Bundle();
        args.putBoolean("isBusiness", isBusiness);
        mPoliceSOPList.setArguments(args);
        return mPoliceSOPList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_case_progress, container, false);
        showListView = (ListView) view.findViewById(R.id.bro_case_list);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {    //fragment被隱藏或是顯示時會呼叫的方法
        super.onHiddenChanged(hidden);
        // Example: after a sync, a business fragment shown first sets isUpDateSop and leaves
        // isUpdata true. When a follow fragment is shown later, it sets isUpDateFollow, both flags
        // are now true, and all three are reset. A second event in the same mode before the other
        // mode reloads simply reloads again.
        if (SetPoliceSOPActivity.isUpdata) {    //SOP資料已同步更新時，重新載入清單
            if (isBusiness) {
                getSop();    //重新抓取資料
                isUpDateSop = true;    //更新SOP標記
            } else {
                getSOPFollow();    //重新抓取資料
                isUpDateFollow = true;    //更新常用標記
            }
            initListView();    //重整該頁面(清單)
            if (isUpDateFollow && isUpDateSop) {
                SetPoliceSOPActivity.isUpdata = false;    //更新狀態回復
                isUpDateFollow = false;    //常用點標記回復
                isUpDateSop = false;    //SOP標記回復
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Running here rather than in onActivityCreated means follow changes written to the
        // database while another screen was in front are picked up on return.
        if (!isBusiness) {
            getSOPFollow();
            initListView();
        }
    }

    /*取得項目資料
            NOTE:常用項目*/

    private void getSOPFollow() {
        // Same cursor walk as getSop, but over the followed list rows from getListFollow.
        Cursor cursor = db.getListFollow();
        list_itemsid = new int[cursor.getCount()];
        list_items = new String[cursor.getCount()];
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            list_itemsid[i] = id;
            list_items[i] = name;
            cursor.moveToNext();
        }
        cursor.close();
    }
}
