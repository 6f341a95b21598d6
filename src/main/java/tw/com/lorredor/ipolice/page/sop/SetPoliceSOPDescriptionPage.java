/*
 * Shows the text of one SOP item, or the steps of one SOP process, as a scrolling list. onCreate
 * reads the title and one of two serialized beans from the launching Intent, then intiDetail turns
 * them into parallel title, content and image URL arrays for SopDescriptionAdapter. A "listBean"
 * extra gives a single detail entry, while a "processBean" extra gives one row per usable step.
 * Tapping a row image opens the picture in a dialog fragment.
 */
package tw.com.lorredor.ipolice.page.sop;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.BundlePara;
import tw.com.lorredor.ipolice.core.model.GroupSopModel;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.adapter.SopDescriptionAdapter;
import tw.com.lorredor.ipolice.view.fragment.sop.SopDescriptionDialogFragment;

public class SetPoliceSOPDescriptionPage extends IPolicePage {// SOP 描述
    /**
     * These keys must match the ones SetPoliceSOPListPage puts into its Bundle, or the extras are
     * never found and the list shows nothing.
     */
    private final String BUNDLE_ID = "listBean";
    private final String BUNDLE_ID_2 = "processBean";

    private GroupSopModel.ListBeanX.ListBean listBean;
    private GroupSopModel.ListBeanX.ListBean.ProcessBeanX processBean;
    private String titleText;
    /**
     * The three arrays are parallel by index, so row i uses list_title[i], list_content[i] and
     * list_imgurl[i]; any of them may stay null when its source gives nothing.
     */
    private String[] list_content;
    private String[] list_title;
    private String[] list_imgurl;

    /**
     * listBean wins when both beans arrive; processBean is read only when listBean is null. A
     * listBean fills only list_content with its detail, so the adapter gets null titles and image
     * URLs.
     */
    private void intiDetail(){
        if (listBean != null){//空值確認
            String detail = listBean.getDetail();
            if (detail != null) {//空值確認
                list_content = new String[1];
                list_content[0] = detail;
            }
        }else if (processBean != null){//空值確認
            if (processBean.getProcess() != null) {//空值確認
                if (processBean.getProcess().size() != 0) {//空值確認
                    List<String> tempListTitle = new ArrayList<String>();
                    List<String> tempListContent = new ArrayList<String>();
                    List<String> tempListImgurl = new ArrayList<String>();

                    // Steps are filtered while copying, and all three lists get exactly one add
                    // per kept step, which keeps them aligned by index.
                    for (int i = 0; i < processBean.getProcess().size(); i++) {
                        GroupSopModel.ListBeanX.ListBean.ProcessBeanX.ProcessBean temp = processBean.getProcess().get(i);
                        // A step with an image is always kept, even with a null description. A
                        // step without one is kept only with non-empty text, and it gets a null
                        // image slot. For example, steps (image, text), (no image, ""), (no image,
                        // "B") give two rows, with image URLs [url, null].
                        if (temp.getImage() != null) {
                            tempListTitle.add(temp.getTitle());
                            tempListContent.add(temp.getDescription());
                            tempListImgurl.add(temp.getImage());
                        } else {
                            if (temp.getDescription() != null) {//空值確認
                                if (!temp.getDescription().isEmpty()) {//空值確認
                                    tempListTitle.add(temp.getTitle());
                                    tempListContent.add(temp.getDescription());
                                    tempListImgurl.add(null);
                                }
                            }
                        }
                    }
                    // 將 titleList 轉換成字符串数组
                    if (tempListTitle.size() > 0) {//空值確認
                        list_title = tempListTitle.toArray(new String[tempListTitle.size()]);
                    }
                    // 將 contentList 轉換成字符串数组
                    if (tempListContent.size() > 0) {//空值確認
                        list_content = tempListContent.toArray(new String[tempListContent.size()]);
                    }
                    // 將 listImgUrl 轉換成字符串数组
                    if (tempListImgurl.size() > 0) {//空值確認
                        list_imgurl = tempListImgurl.toArray(new String[tempListImgurl.size()]);
                    }
                }
            }
        }
        // 取得 RecyclerView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // 實體化 SopDescriptionAdapter
        SopDescriptionAdapter adapter = new SopDescriptionAdapter(this, list_title, list_content, list_imgurl);
        // 設置 onImageClickListener
        adapter.setOnImageClickListener(this::showSopImage);

        //線性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加 Divider
        // list_content 不為 null
        // list_content.length != 1
        // list_content[0] != null
        if(list_content != null && list_content.length != 1 && list_content[0] != null){
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * imageView and position are not used; only the URL is passed to the dialog, under a fixed
     * fragment tag.
     */
    private void showSopImage(ImageView imageView, String imageUrl, int position) {
        // 在這裡顯示圖片
        SopDescriptionDialogFragment dialogFragment = SopDescriptionDialogFragment.newInstance(imageUrl);
        dialogFragment.show(this.getSupportFragmentManager(), "SopDescriptionImage");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_recyclerview_page);
        // 取得 Bundle 物件
        Bundle extras = getIntent().getExtras();
        // 如果 Bundle 存在
        if (extras != null) {
            // 依索引值，取回字串
            if (extras.containsKey(BundlePara.Title))
                titleText = extras.getString(BundlePara.Title);
            // 依索引值，取回 listBean
            if (extras.containsKey(BUNDLE_ID))
                listBean = (GroupSopModel.ListBeanX.ListBean) extras.getSerializable(BUNDLE_ID);

            // 依索引值，取回 processBean
            if (extras.containsKey(BUNDLE_ID_2))
                processBean = (GroupSopModel.ListBeanX.ListBean.ProcessBeanX) extras.getSerializable(BUNDLE_ID_2);
        }
        // The fields must be read from the extras before intiDetail runs, since it builds the list
        // from them.
        setNavTitle(titleText);
        intiDetail();
    }
}
