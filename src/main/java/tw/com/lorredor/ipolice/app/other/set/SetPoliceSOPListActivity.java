/*
 * Shows one level of a three-level SOP tree as a list, with callCount choosing the level: 1 lists
 * the entries of one group (or search hits), 2 lists the items of one entry, and 3 lists the
 * process steps of one item. initArguments copies the bundle into fields, then initView loads the
 * group data, fills list_items through initListTitle and binds the adapter. Tapping a row starts
 * this same activity one level deeper, passing callCount + 1 and the chosen bean in a new bundle,
 * or opens SetPoliceSOPDescriptionActivity for a leaf. At level 2 the title-bar icon sets the
 * entry's favorite flag in the database.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.share.ListMainAdapter;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.GroupSop;
import tw.com.lorredor.ipolice.app.widget.module.SOP;
import tw.com.lorredor.ipolice.app.widget.utils.GroupSopUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class SetPoliceSOPListActivity extends BaseNavigationActivity implements View.OnClickListener {

    @BindView(R.id.showList)
    public ListView showList;
    @BindView(R.id.title_bar_search)
    public ImageView titleBarSearch;
    @BindView(R.id.title_bar_title_label)
    public TextView titleBarTitleLabel;

    private DatabaseHelper db;

    /**
     * Index into groupSop of the group browsed at level 1; it is forwarded unchanged to every
     * deeper level.
     */
    private int positionSort;
    /**
     * Level selector read by initListTitle, initListView and the click listener; any value other
     * than 1, 2 or 3 leaves list_items unset.
     */
    private int callCount;
    private int sopId;
    /**
     * Database id of the entry shown at level 2, used by insertSOPFollow and compileFollowData to
     * find its row.
     */
    private int sopListId;
    /**
     * Row labels; index i must point at index i of whichever bean list the click listener reads
     * for the current level.
     */
    private String[] list_items;
    private String titleText;
    private String sopsearchText;

    private boolean isFollow = false;        //是否從我的最愛過來
    private boolean isSopsearchTitle = false;             //按鈕→搜尋標題
    private boolean isSopsearchText = false;               //按鈕→搜尋內文
    private List<GroupSop> groupSop;
    private ListMainAdapter mListMainAdapter;
    /**
     * Entry whose items are listed at level 2; it comes from the bundle, or is rebuilt from the
     * database when isFollow is set.
     */
    private GroupSop.ListBeanX listBeanX;
    /**
     * Item whose process steps are listed at level 3.
     */
    private GroupSop.ListBeanX.ListBean listBean;
    /**
     * Search hits with their item lists filled in, set by sopsearch and read by the level-1 click
     * path in search mode.
     */
    private List<SOP.ListBeanX> listBeanXs;

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(BundlePara.Title))
                titleText = bundle.getString(BundlePara.Title);
            if (bundle.containsKey("sopId"))
                sopId = bundle.getInt("sopId");
            if (bundle.containsKey("callCount"))
                callCount = bundle.getInt("callCount");
            if (bundle.containsKey("sopListId"))
                sopListId = bundle.getInt("sopListId");
            if (bundle.containsKey("positionSort"))
                positionSort = bundle.getInt("positionSort");
            if (bundle.containsKey("isFollow"))
                isFollow = bundle.getBoolean("isFollow");
            if (bundle.containsKey("isSopsearchTitle"))
                isSopsearchTitle = bundle.getBoolean("isSopsearchTitle");
            if (bundle.containsKey("isSopsearchText"))
                isSopsearchText = bundle.getBoolean("isSopsearchText");
            if (bundle.containsKey("sopsearchText"))
                sopsearchText = bundle.getString("sopsearchText");
            if (bundle.containsKey("listBeanX"))
                listBeanX = (GroupSop.ListBeanX) bundle.getSerializable("listBeanX");
            if (bundle.containsKey("listBean"))
                listBean = (GroupSop.ListBeanX.ListBean) bundle.getSerializable("listBean");

        }
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_police_soplist;
    }

    @Override
    public void loadData() {
        titleBarSearch.setOnClickListener(this);
    }

    @Override
    public void initView() {

        groupSop = initGroupSop();
        // db must be set before initListTitle, because the search and favorite branches query it.
        db = DatabaseHelper.getInstance(this);


        // initListTitle must run before initListView, since the adapter is built from list_items.
        initListTitle();
        initListView();

    }

    @Override
    public void onClick(View v) {
        // title_bar_search is made visible only on the non-favorite level-2 path, so it acts on
        // that entry's sopListId.
        switch (v.getId()) {
            case R.id.title_bar_search:
                insertSOPFollow();
                break;
        }
    }

    private AdapterView.OnItemClickListener ListMainListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putString(BundlePara.Title, list_items[position]);
            bundle.putInt("sopId", SetPoliceSOPListActivity.this.sopId);
            bundle.putInt("positionSort", SetPoliceSOPListActivity.this.positionSort);

            // Level 2: an item with a null or empty process list opens the description directly;
            // otherwise this activity reopens at level 3 with that item.
            if (callCount == 2) {
                GroupSop.ListBeanX.ListBean listBean = SetPoliceSOPListActivity.this.listBeanX.getList().get(position);
                bundle.putSerializable("listBean", listBean);

                if (listBean.getProcess() == null || listBean.getProcess().size() == 0) {
                    intent.setClass(SetPoliceSOPListActivity.this, SetPoliceSOPDescriptionActivity.class);
                }
                
                else {
                    bundle.putInt("callCount", 3);
                    intent.setClass(SetPoliceSOPListActivity.this, SetPoliceSOPListActivity.class);
                }
            }
            
            else if (callCount == 1) {
                
                // Level 1 reads the same list that filled list_items: groupSop when browsing, or
                // listBeanXs in search mode. For example, a title search with two hits gives two
                // labels and two listBeanXs; tapping position 1 converts listBeanXs.get(1) and
                // opens level 2.
                if (!isSopsearchTitle && !isSopsearchText)
                    SetPoliceSOPListActivity.this.listBeanX = groupSop.get(positionSort).getList().get(position);
                else
                    SetPoliceSOPListActivity.this.listBeanX = GroupSopUtils.compileGroupSopList(listBeanXs.get(position));

                bundle.putInt("callCount", 2);
                // Passed on so the level-2 screen can set the favorite flag on the right row.
                bundle.putInt("sopListId", listBeanX.getId());
                bundle.putSerializable("listBeanX", listBeanX);
                intent.setClass(SetPoliceSOPListActivity.this, SetPoliceSOPListActivity.class);
            }
            
            else {
                // Level 3 and any other level: opens the tapped process step, titled with the
                // current title-bar label instead of the row label.
                GroupSop.ListBeanX.ListBean.ProcessBeanX listBirthBean = listBean.getProcess().get(position);

                bundle.putString(BundlePara.Title, titleBarTitleLabel.getText().toString());
                bundle.putSerializable("processBean", listBirthBean);
                intent.setClass(SetPoliceSOPListActivity.this, SetPoliceSOPDescriptionActivity.class);
            }
            
            intent.putExtras(bundle);
            startActivity(intent);


        }
    };


    /**
     * 設定group資料
     */
    private List<GroupSop> initGroupSop() {
        // SOP data is held as a JSON array under "SOPData" in the "UserInfo" preferences and
        // parsed with Gson into a list of SOP before it is grouped.
        SharedPreferences sharedPref = getSharedPreferences("UserInfo", MODE_PRIVATE);
        String json = sharedPref.getString("SOPData", "");
        Gson gson = new Gson();
        Type collectionType = new TypeToken<List<SOP>>() {}.getType();
        List<SOP> sop = gson.fromJson(json, collectionType);

        return GroupSopUtils.setGroupSop(sop);

    }

    /**
     * 依sopId讀取清單並整理成group清單
     */
    private void initCallCount() {
        // Builds one SOP.ListBeanX per database row for sopId, taking column 0 as id, column 2 as
        // name and column 4 as a JSON item list, then converts each to the group form.
        List<SOP.ListBeanX> sopListBeanXes = new ArrayList<>();
        Cursor cursor = db.getListBySopID(sopId);
        // The loop runs getCount times, and each pass reads the current row before moveToNext.
        cursor.moveToFirst();
        for (int j = 0; j < cursor.getCount(); j++) {
            int id = cursor.getInt(0);
            cursor.getInt(1);
            String name = cursor.getString(2);
            cursor.getString(3);
            String listJson = cursor.getString(4);

            Gson gson = new Gson();
            List<SOP.ListBeanX.ListBean> listBeans = gson.fromJson(listJson, new TypeToken<List<SOP.ListBeanX.ListBean>>() {}.getType());

            SOP.ListBeanX sopListBeanX = new SOP.ListBeanX();
            sopListBeanX.setId(id);
            sopListBeanX.setName(name);
            sopListBeanX.setList(listBeans);
            sopListBeanXes.add(sopListBeanX);
            cursor.moveToNext();
        }

        List<GroupSop.ListBeanX> groupListBeanXes = new ArrayList<>();
        for (int i = 0; i < sopListBeanXes.size(); i++) {
            groupListBeanXes.add(GroupSopUtils.compileGroupSopList(sopListBeanXes.get(i)));
        }
    }

    /**
     * 設定SOP List內容
     */
    private void initListTitle() {
        
        if (callCount == 1) {
            
            // The title search and the text search use different queries, but both feed sopsearch,
            // which expects the id in column 0 and the name in column 1.
            if (isSopsearchTitle) {
                Cursor cursorTitle = db.getListLike(sopsearchText);
                sopsearch(cursorTitle);
            }
            
            else if (isSopsearchText) {
                Cursor cursorProcess = db.getProcrssDetailLike(sopsearchText);
                sopsearch(cursorProcess);
            }
            
            else {
                // Browsing: the labels are the entry names of the group at positionSort.
                list_items = new String[groupSop.get(positionSort).getList().size()];

                for (int i = 0; i < groupSop.get(positionSort).getList().size(); i++) {
                    GroupSop.ListBeanX listBeanX = groupSop.get(positionSort).getList().get(i);

                    list_items[i] = listBeanX.getName();
                }
            }
            
        }
        
        else if (callCount == 2) {

            // From favorites: the entry is rebuilt from the database row for sopListId, and the
            // early return skips showing the favorite icon.
            if (isFollow) {
                listBeanX = GroupSopUtils.compileGroupSopList(compileFollowData());

                list_items = new String[listBeanX.getList().size()];

                for (int i = 0; i < listBeanX.getList().size(); i++) {
                    GroupSop.ListBeanX.ListBean listBean = listBeanX.getList().get(i);

                    list_items[i] = listBean.getName();
                }

                return;
            }

            // The favorite icon is shown only on this path.
            titleBarSearch.setVisibility(View.VISIBLE);
            titleBarSearch.setBackgroundResource(R.mipmap.favorite);

            list_items = new String[listBeanX.getList().size()];

            for (int i = 0; i < listBeanX.getList().size(); i++) {
                GroupSop.ListBeanX.ListBean listBean = listBeanX.getList().get(i);

                list_items[i] = listBean.getName();

            }
        } else if (callCount == 3) {

            // Level 3: the labels are the process-step names of listBean.
            list_items = new String[listBean.getProcess().size()];

            for (int j = 0; j < listBean.getProcess().size(); j++) {

                GroupSop.ListBeanX.ListBean.ProcessBeanX process = listBean.getProcess().get(j);

                list_items[j] = process.getName();

            }
        }
    }

    private void initListView() {
        mListMainAdapter = new ListMainAdapter(this, list_items, null);

        // Icons are hidden on every level, and arrows are hidden only at level 1.
        mListMainAdapter.setIconDisplay(false);

        if (callCount == 1)
            mListMainAdapter.setArrowDisplay(false);

        showList.setAdapter(mListMainAdapter);
        showList.setOnItemClickListener(ListMainListener);

    }

    /**
     * insert => database
     */
    private void insertSOPFollow() {
        // Column 3 holds the favorite flag as "0" or "1". A "0" is updated to "1" with a success
        // toast, and any other value gets an already-added toast. There is one toast per returned
        // row, so no row gives no feedback.
        Cursor cursor = db.getListByID(String.valueOf(sopListId));
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.getString(3).equals("0")) {
                db.updataListFollow(String.valueOf(sopListId), "1");
                Toast.makeText(SetPoliceSOPListActivity.this, "成功加入我的最愛 ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SetPoliceSOPListActivity.this, "已經加入我的最愛了 ", Toast.LENGTH_SHORT).show();
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Builds the favorite entry from the row for sopListId. If several rows match, each pass
     * overwrites the fields, so the last row wins. No matching row returns a ListBeanX with
     * default values.
     */
    private SOP.ListBeanX compileFollowData() {
        Type collectionType = new TypeToken<List<SOP.ListBeanX.ListBean>>() {}.getType();
        SOP.ListBeanX listFollowList = new SOP.ListBeanX();
        String id = "";
        String title = "";
        String listJson = "";

        Cursor cursorFindFollow = db.getListByID(String.valueOf(sopListId));
        if (cursorFindFollow.getCount() > 0) {
            cursorFindFollow.moveToFirst();
            for (int j = 0; j < cursorFindFollow.getCount(); j++) {
                id = cursorFindFollow.getInt(0) + "";
                title = cursorFindFollow.getString(2);
                listJson = cursorFindFollow.getString(4);

                Gson gson = new Gson();
                List<SOP.ListBeanX.ListBean> follows = gson.fromJson(listJson, collectionType);
                // The parsed items are copied into a new list before they are set on the entry.
                List<SOP.ListBeanX.ListBean> listBeans = new ArrayList<>(follows);

                listFollowList.setId(Integer.valueOf(id));
                listFollowList.setName(title);
                listFollowList.setList(listBeans);
                cursorFindFollow.moveToNext();
            }
        }
        cursorFindFollow.close();
        return listFollowList;
    }

    /**
     * sopsearch
     */
    private void sopsearch(Cursor cursorSopsearch) {
        // Collects one label and one id-only SOP.ListBeanX per hit, so list_items and listBeanXs
        // line up by index. Zero hits give an empty list_items and leave listBeanXs unchanged.
        List<SOP.ListBeanX> sopSearchXes = new ArrayList<>();
        List<String> sopSearchTitles = new ArrayList<>();
        String _id = "";
        String name = "";

        if (cursorSopsearch.getCount() > 0) {
            cursorSopsearch.moveToFirst();
            for (int j = 0; j < cursorSopsearch.getCount(); j++) {
                _id = cursorSopsearch.getInt(0) + "";
                name = cursorSopsearch.getString(1);

                sopSearchTitles.add(name);
                sopSearchXes.add(new SOP.ListBeanX(Integer.valueOf(_id)));
                cursorSopsearch.moveToNext();

            }
            listBeanXs = compileSopsearch(sopSearchXes);
        }
        cursorSopsearch.close();
        list_items = sopSearchTitles.toArray(new String[sopSearchTitles.size()]);
    }

    /**
     * sopsearch整理
     */
    private List<SOP.ListBeanX> compileSopsearch(List<SOP.ListBeanX> sopSearchXes) {
        // For each hit, queries its row by id and sets the concatenated column-4 JSON item lists
        // on that same object; the returned list is the instance passed in. A hit with no row
        // keeps the list it was built with.
        Type collectionType = new TypeToken<List<SOP.ListBeanX.ListBean>>() {}.getType();
        List<SOP.ListBeanX> listBeanXes;
        List<SOP.ListBeanX.ListBean> head;
        String list = "";

        listBeanXes = sopSearchXes;
        for (int i = 0; i < listBeanXes.size(); i++) {

            // A new list for each hit stops items from one entry carrying over into the next.
            head = new ArrayList<>();

            int searchID = listBeanXes.get(i).getId();
            Cursor cursorSopsearchList = db.getListByID(String.valueOf(searchID));
            if (cursorSopsearchList.getCount() > 0) {
                cursorSopsearchList.moveToFirst();
                for (int j = 0; j < cursorSopsearchList.getCount(); j++) {
                    list = cursorSopsearchList.getString(4);
                    Gson gson = new Gson();
                    List<SOP.ListBeanX.ListBean> parsed = gson.fromJson(list, collectionType);
                    head.addAll(parsed);
                    cursorSopsearchList.moveToNext();

                }
                listBeanXes.get(i).setList(head);

            }
            cursorSopsearchList.close();

        }

        return listBeanXes;
    }


}
