/*
 * Lists SOP entries at three levels, reusing the same activity, with the callCount extra choosing
 * the level. Level 1 lists the entries of one SOP group loaded from encrypted preferences, or rows
 * from a database search. Level 2 lists the items of one entry, taken from the extras or rebuilt
 * from the database when opened from favorites. Level 3 lists the processes of one item.
 * initListTitle fills list_items in the same order as the source list, and onListItemClicked uses
 * the tapped position to index that source. It then starts this page at the next level or the
 * description page.
 */
package tw.com.lorredor.ipolice.page.sop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.beltarel.ipolicedb.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.GroupSopUtils;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.GroupSopModel;
import tw.com.lorredor.ipolice.core.model.SOPModel;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.ArrayMainAdapter;

public class SetPoliceSOPListPage extends IPolicePage {// SOP 列表
    private List<GroupSopModel> groupSopModel;
    private GroupSopModel.ListBeanX listBeanX;
    private List<SOPModel.ListBeanX> listBeanXs;
    private GroupSopModel.ListBeanX.ListBean listBean;
    private int sopId;
    private String titleText;
    private String[] list_items;
    private DatabaseHelper db;
    /**
     * Holds 1, 2 or 3 for the level; left at 0 when the extra is absent, in which case no branch
     * of initListTitle fills list_items.
     */
    private int callCount;// 回傳迴圈次數
    private boolean isFollow = false;// 是否從最愛進來
    /**
     * Database row ID of the current level-2 entry, used both to rebuild favorites and by the
     * favorite button.
     */
    private int sopListId;//最愛
    /**
     * Index into groupSopModel of the group shown at level 1.
     */
    private int positionSort;//抓取升降序位置
    private boolean isSopsearchTitle = false;
    private boolean isSopsearchText = false;
    private String sopsearchText;

    /**
     * Builds one entry from the rows returned for sopListId, taking ID from column 0, name from
     * column 2 and a JSON item list from column 4. With several rows the last one wins; with none
     * the bean keeps only what its constructor set.
     */
    private SOPModel.ListBeanX compileFollowData() {// 讀取本機資料從SOPListDB 合成SOPModel.ListBeanX
        SOPModel.ListBeanX processBean = new SOPModel.ListBeanX();
        Type tokenType = new SopListBeanToken().getType();
        List<SOPModel.ListBeanX.ListBean> items;
        Cursor cursor;

        cursor = db.getListByID(String.valueOf(sopListId));
        // 利用 While 迴圈 讀取 SopListTable的 資料表資料
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(2);
            String _processListBean = cursor.getString(4);
            items = new Gson().fromJson(_processListBean, tokenType);
            items = new ArrayList<>(items);
            processBean.setId(id);
            processBean.setName(name);
            processBean.setList(items);
        }
        cursor.close();
        return processBean;
    }

    /**
     * Fills each search result with its items by querying rows by that result's ID and parsing
     * column 4 as JSON. Items from every matching row are appended, and setList is called only
     * when at least one row exists. The list passed in is changed in place and returned.
     */
    private List<SOPModel.ListBeanX> compileSopsearch(List<SOPModel.ListBeanX> processBeans) {// 讀取本機sopsearch資料合成SOPModel.ListBeanX
        Type tokenType = new SopSearchListBeanToken().getType();
        Cursor cursor;

        for (int i = 0; i < processBeans.size(); i++) {
            List<SOPModel.ListBeanX.ListBean> items = new ArrayList();
            cursor = db.getListByID(String.valueOf(processBeans.get(i).getId()));
            while (cursor.moveToNext()) {
                String _processListBean = cursor.getString(4);
                items.addAll(new Gson().fromJson(_processListBean, tokenType));
                processBeans.get(i).setList(items);
            }
            cursor.close();
        }
        return processBeans;
    }

    private List<GroupSopModel> initGroupSop() {
        // The "SOPData" preference is parsed as a JSON list of SOPModel and grouped by
        // GroupSopUtils, giving the groups positionSort indexes.
        SharedPreferences sharedPreferences = UserInfo.getEncryptedSharedPreferences(this);
        List<SOPModel> data = new Gson().fromJson(sharedPreferences.getString("SOPData", ""), new SopModelListToken().getType());
        return GroupSopUtils.setGroupSop(data);
    }

    private void initListTitle() {//選擇列表 題目
        Cursor cursor;
        // Level 1 shows search rows when either search flag is set, with the title search checked
        // first; otherwise it shows the entry names of group positionSort.
        if (callCount == 1) {//①第1階段 (小類別)
            if (isSopsearchTitle) {//如果點選sopsearchTitle
                cursor = db.getListLike(sopsearchText);
                sopsearch(cursor);
            } else if (isSopsearchText) {//如果點選ProcrssDetailLike
                cursor = db.getProcrssDetailLike(sopsearchText);
                sopsearch(cursor);
            } else {
                list_items = new String[groupSopModel.get(positionSort).getList().size()];
                for (int i = 0; i < groupSopModel.get(positionSort).getList().size(); i++) {
                    list_items[i] = groupSopModel.get(positionSort).getList().get(i).getName();
                }
            }
        } else if (callCount == 2) {//②第2階段
            // From favorites, listBeanX is rebuilt from the database by sopListId rather than
            // taken from the extras; otherwise it must have arrived as the "listBeanX" extra.
            if (isFollow) {//從最愛進來
                listBeanX = GroupSopUtils.compileGroupSopList(compileFollowData());
                list_items = new String[listBeanX.getList().size()];
                for (int i = 0; i < listBeanX.getList().size(); i++) {
                    list_items[i] = listBeanX.getList().get(i).getName();
                }
            } else {
                // The favorite button is only shown at level 2 outside the favorites flow, so
                // onNavBarRightClicked runs with a level-2 sopListId.
                showNavBarRightButton(R.drawable.ic_nav_favorite);//顯示Button
                list_items = new String[listBeanX.getList().size()];
                for (int i = 0; i < listBeanX.getList().size(); i++) {
                    list_items[i] = listBeanX.getList().get(i).getName();
                }
            }
        } else if (callCount == 3) {//③第3階段 需要撈DB 變成一個列表
            // Level 3 needs listBean from the extras, and its process list names the rows.
            list_items = new String[listBean.getProcess().size()];
            for (int i = 0; i < listBean.getProcess().size(); i++) {
                list_items[i] = listBean.getProcess().get(i).getName();
            }
        }
    }

    private void initListView() {
        // Icons are hidden, so the empty icon array is not indexed; arrows are hidden only at
        // level 1.
        ArrayMainAdapter adapter = new ArrayMainAdapter(this, list_items, new int[0]);
        adapter.setIconDisplay(false);
        if (callCount == 1) {//第1階段
            adapter.setArrowDisplay(false);
        }

        ListView lv = (ListView) findViewById(R.id.lvData);
        lv.setAdapter(adapter);
        // 設定 OnItemClickListener
        lv.setOnItemClickListener(this::onListItemClicked);
    }

    /**
     * Every target gets the tapped row's name as title plus sopId and positionSort. isFollow and
     * the search flags are not forwarded, so the launched page starts with them false.
     */
    public void onListItemClicked(AdapterView<?> parent, View view, int position, long id) {// 建立 Intent 物件
        Intent intent = new Intent();
        // 建立 Bundle 物件
        Bundle bundle = new Bundle();
        // 指定字串物件
        bundle.putString(BundlePara.Title, list_items[position]);
        bundle.putInt("sopId", sopId);//SOP種類
        bundle.putInt("positionSort", positionSort);//升降序位置
        // 如果回傳次數是等於2的話(第2階段)
        if (callCount == 2) {
            // At level 2, an item with processes opens level 3 of this page. An item with none, or
            // with a null process list, goes straight to the description page as a "listBean"
            // extra.
            GroupSopModel.ListBeanX.ListBean listBeanData = listBeanX.getList().get(position);
            bundle.putSerializable("listBean", listBeanData);// 指定 Bundle 給 Intent 物件
            if (listBeanData.getProcess() != null && listBeanData.getProcess().size() != 0) {//空值確認
                // 跳轉的 Page
                bundle.putInt("callCount", 3);
                intent.setClass(this, SetPoliceSOPListPage.class);
            } else {//SOP描述頁面
                intent.setClass(this, SetPoliceSOPDescriptionPage.class);
            }
        } else if (callCount == 1) {//跳轉第2階段
            // 如果是 sopsearchTitle 或 sopsearchText
            if (isSopsearchTitle || isSopsearchText) {
                // Search results are indexed in listBeanXs, which sopsearch filled in the same
                // order as list_items, and then converted into the group form the next level
                // expects.
                listBeanX = GroupSopUtils.compileGroupSopList(listBeanXs.get(position));
            } else {
                listBeanX = groupSopModel.get(positionSort).getList().get(position);
            }
            bundle.putInt("callCount", 2);//塞入第2階段
            // The next level needs this ID for the favorite button and for favorites lookups.
            bundle.putInt("sopListId", listBeanX.getId());//塞入第幾階段的ListId
            bundle.putSerializable("listBeanX", listBeanX);// 指定 Bundle 給 Intent 物件
            intent.setClass(this, SetPoliceSOPListPage.class);
        } else {
            // Reached at level 3, where callCount is neither 1 nor 2.
            GroupSopModel.ListBeanX.ListBean.ProcessBeanX processBeanX = listBean.getProcess().get(position);
            // 要顯示 label 文字
            bundle.putString(BundlePara.Title, titleText);//塞入第2階段的titel
            bundle.putSerializable("processBean", processBeanX);// 指定 Bundle 給 Intent 物件
            intent.setClass(this, SetPoliceSOPDescriptionPage.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reads ID from column 0 and name from column 1 of each search row, adding both in the same
     * order so list_items and listBeanXs share positions. The cursor is closed before
     * compileSopsearch opens its own queries.
     */
    private void sopsearch(Cursor cursor) {
        List<String> items = new ArrayList<>();
        List<SOPModel.ListBeanX> processBean = new ArrayList<>();
        while (cursor.moveToNext()) {
            // 取得資料表 db 欄位資料
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            items.add(name);// 把資料一筆一筆取出，放入items 陣列中
            processBean.add(new SOPModel.ListBeanX(id));
        }
        cursor.close();
        listBeanXs = compileSopsearch(processBean);
        list_items = items.toArray(new String[items.size()]);// 轉型成 string Array
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_listview_page);
        // 取得 Bundle 物件
        Bundle extras = getIntent().getExtras();
        // 如果 Bundle 存在
        if (extras != null) {
            // 依索引值，取回字串
            if (extras.containsKey(BundlePara.Title))
                titleText = extras.getString(BundlePara.Title);
            // 依索引值，取回 int
            if (extras.containsKey("sopId"))
                sopId = extras.getInt("sopId");
            // 依索引值，取回 int
            if (extras.containsKey("callCount"))
                callCount = extras.getInt("callCount");
            if (extras.containsKey("sopListId"))
                sopListId = extras.getInt("sopListId");
            if (extras.containsKey("positionSort"))
                positionSort = extras.getInt("positionSort");
            // 依索引值，取回 boolean
            if (extras.containsKey("isFollow"))
                isFollow = extras.getBoolean("isFollow");
            //是否從sopsearch進來
            if (extras.containsKey("isSopsearchTitle"))
                isSopsearchTitle = extras.getBoolean("isSopsearchTitle");
            if (extras.containsKey("isSopsearchText"))
                isSopsearchText = extras.getBoolean("isSopsearchText");
            if (extras.containsKey("sopsearchText"))
                sopsearchText = extras.getString("sopsearchText");
            // 依索引值，取回 listBeanX
            if (extras.containsKey("listBeanX"))
                listBeanX = (GroupSopModel.ListBeanX) extras.getSerializable("listBeanX");
            // 依索引值，取回 listBean
            if (extras.containsKey("listBean"))
                listBean = (GroupSopModel.ListBeanX.ListBean) extras.getSerializable("listBean");
        }
        // 將title秀出抬頭
        setNavTitle(titleText);
        // The database helper is obtained before initListTitle because the favorites and search
        // branches query it.
        groupSopModel = initGroupSop();
        db = DatabaseHelper.getInstance(this);

        initListTitle();
        initListView();
    }

    @Override
    public void onNavBarRightClicked(View view) {
        super.onNavBarRightClicked(view);
        // Column 3 holds the favorite flag as text: "0" is set to "1" with a success message, and
        // any other value only reports that it is already a favorite.
        Cursor cursor = db.getListByID(String.valueOf(sopListId));
        // 利用 While 迴圈 讀取 SopListTable的 資料表資料
        while (cursor.moveToNext()) {
            if (cursor.getString(3).equals("0")) {
                db.updataListFollow(String.valueOf(sopListId), "1");
                Toast.makeText(this, "成功加入我的最愛 ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "已經加入我的最愛了 ", Toast.LENGTH_SHORT).show();
            }
        }
        cursor.close();
    }
}
