/*
 * Shows the description of one SOP entry as a list of title, text and optional image rows.
 * initArguments reads a title and a listBean or processBean extra. initView then calls intiDetail,
 * which turns that bean into the parallel arrays list_title, list_content and list_imgurl, and
 * passes them to SopDescriptionAdapter in initRecyclerView. A listBean takes precedence, and its
 * detail text becomes a single content row. Tapping an image opens SopDescriptionDialogFragment
 * with that image's url.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.other.fragment.SopDescriptionDialogFragment;
import tw.com.lorredor.ipolice.app.share.ListTitleContentAdapter;
import tw.com.lorredor.ipolice.app.widget.activity.BaseNavigationActivity;
import tw.com.lorredor.ipolice.app.widget.adapter.SopDescriptionAdapter;
import tw.com.lorredor.ipolice.app.widget.module.BundlePara;
import tw.com.lorredor.ipolice.app.widget.module.GroupSop;

public class SetPoliceSOPDescriptionActivity extends BaseNavigationActivity implements SopDescriptionAdapter.OnImageClickListener {


    private String titleText ;

    private ListTitleContentAdapter listTitleContentAdapter;

    private GroupSop.ListBeanX.ListBean listBean;

    private GroupSop.ListBeanX.ListBean.ProcessBeanX processBean;

    private String[] list_title;

    private String[] list_content;

    private String[] list_imgurl;


    private void initRecyclerView() {


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);

        SopDescriptionAdapter sopDescriptionAdapter = new SopDescriptionAdapter(this, list_title, list_content, list_imgurl);
        sopDescriptionAdapter.setOnImageClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A divider is drawn only when there are several content rows; the single detail-text case
        // and empty arrays get none.
        if (list_content != null && list_content.length != 1 && list_content[0] != null) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(sopDescriptionAdapter);


    }


    private void intiDetail() {
        // With a listBean, only list_content is filled, with one entry. list_title and list_imgurl
        // stay null, and processBean is ignored even if it was passed.
        if (listBean != null) {
            String detail = listBean.getDetail();
            if (detail != null) {
                list_content = new String[1];
                list_content[0] = detail;
            }
        } else {
            if (processBean != null) {
                if (processBean.getProcess() != null && processBean.getProcess().size() != 0) {

                    ArrayList<String> listTitle = new ArrayList();
                    ArrayList<String> listContent = new ArrayList();
                    ArrayList<String> listImgUrl = new ArrayList();
                    // A step is kept if it has an image, or otherwise a non-empty description. For
                    // example, steps A (image), B (no image, empty text) and C (no image, text
                    // "x") give titles [A, C], contents [A's text, "x"] and urls [A's url, null].
                    for (int i = 0; i < processBean.getProcess().size(); i++) {
                        GroupSop.ListBeanX.ListBean.ProcessBeanX.ProcessBean process = processBean.getProcess().get(i);
                        if (process.getImage() != null) {
                            listTitle.add(process.getTitle());
                            listContent.add(process.getDescription());
                            // list_imgurl gets an entry for every kept step (null when the step has
                            // no image), so it stays aligned with list_title and list_content.
                            listImgUrl.add(process.getImage());
                        } else if (process.getDescription() != null && !process.getDescription().equals("")) {
                            listTitle.add(process.getTitle());
                            listContent.add(process.getDescription());
                            listImgUrl.add(null);
                        }

                    }

                    // The three lists always grow together, so either all three arrays are set to
                    // the same length or all stay null when no step was kept.
                    if (listTitle.size() > 0) {
                        list_title = (String[]) listTitle.toArray(new String[listTitle.size()]);
                    }
                    if (listContent.size() > 0) {
                        this.list_content = (String[]) listContent.toArray(new String[listContent.size()]);
                    }
                    if (listImgUrl.size() > 0) {
                        list_imgurl = (String[]) listImgUrl.toArray(new String[listImgUrl.size()]);
                    }
                }
            }
        }
    }


    @Override
    public void initArguments(Bundle arguments) {
        // Both bean extras are read if present. intiDetail decides which one is used.
        if (arguments != null) {
            if (arguments.containsKey(BundlePara.Title)) {
                titleText = arguments.getString(BundlePara.Title);
            }
            if (arguments.containsKey("listBean")) {

                listBean = (GroupSop.ListBeanX.ListBean) arguments.getSerializable("listBean");
            }
            if (arguments.containsKey("processBean")) {

                processBean = (GroupSop.ListBeanX.ListBean.ProcessBeanX) arguments.getSerializable("processBean");
            }


        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_police_sopdescription;
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public void loadData() {


    }

    @Override
    public void initView() {

        intiDetail();

        initRecyclerView();
    }

    @Override
    public void onImageClick(ImageView imageView, String url, int position) {

        // The tag lets FragmentManager identify the image dialog. Each tap shows a new instance
        // for the tapped url.
        DialogFragment dialogFragment = SopDescriptionDialogFragment.newInstance(url);
        dialogFragment.show(getSupportFragmentManager(), "SopDescriptionImage");
    }
}
