/*
 * Fetches an RSS feed whose URL arrives through newInstance, keeps at most its first ten items and
 * lists them through PoliceservFruadadapter. Each item is kept as a title, a publication date and
 * a link, held in three parallel lists. The order matters: onCreate reads the arguments,
 * onCreateView builds the list view, and then onActivityCreated starts mutiThread. That thread
 * parses the feed off the main thread, builds the adapter and posts SETADAPTER to handler, which
 * attaches the adapter. Tapping a row opens PoliceservFruadweb with that row's link.
 */
package tw.com.lorredor.ipolice.app.policeserv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.policeserv.PoliceservFruadweb;
import tw.com.lorredor.ipolice.app.policeserv.adapter.PoliceservFruadadapter;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed_SAXParser;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * 詐騙分子
 */
public class PoliceservFruadlist extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String Url = "url";
    private static final String Type = "type";
    private static final int SETADAPTER = 1;
    private String mUrl;
    private int mType;
    /**
     * Written by the worker thread and read in handleMessage, where null marks a failed fetch.
     */
    private RssFeed feed = null;
    /**
     * Parallel lists: index i in each describes the same feed item, and both the adapter and
     * onItemClick rely on that alignment to map rows to links by position.
     */
    public List<String> titles;
    public List<String> pubDates;
    public List<String> links;

    public PoliceservFruadadapter fruadAdapter;

    private ListView listView;

    /**
     * The no-argument Handler delivers messages on the looper of the thread that constructs the
     * fragment, so the list view is touched there and not from the worker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SETADAPTER:
                    // listView is already set because onCreateView runs before onActivityCreated
                    // starts the worker.
                    listView.setAdapter(fruadAdapter);
                    // On failure an empty adapter is still attached and the message explains the
                    // blank list; the getActivity check skips the message once the fragment is
                    // detached.
                    if (feed == null && getActivity() != null) UIHelper.message(getActivity(), "無法取得資料，請稍後再試").show();
                    break;

                default:
                    break;
            }
        }

    };

    private Runnable mutiThread = new Runnable() {

        @Override
        public void run() {

            // Created before the fetch, so a failed fetch hands the adapter empty lists; feed stays
            // null, which handleMessage reports.
            feed = null;
            titles = new ArrayList<>();
            pubDates = new ArrayList<>();
            links = new ArrayList<>();
            try {
                feed = new RssFeed_SAXParser().getFeed(mUrl);
                List<HashMap<String, Object>> list2 = new ArrayList<>();
                list2 = feed.getAllItems();
                HashMap<String, Object> hashMap2 = new HashMap<>();
                // The loop stops at index 10, so a 25-item feed yields rows 0 to 9 and a 4-item
                // feed yields all 4.
                for (int i = 0; i < list2.size(); i ++) {
                    if(i == 10){
                        break;
                    }else{
                        hashMap2 = list2.get(i);
                        // String.valueOf turns a missing key into the text "null", so each pass
                        // adds exactly one entry to every list.
                        titles.add(String.valueOf(hashMap2.get("title")));
                        pubDates.add(String.valueOf(hashMap2.get("pubdate")));
                        links.add(String.valueOf(hashMap2.get("link")));
                    }

                }
            } catch (ParserConfigurationException e) {
                LogUtils.printE(e);
            } catch (SAXException e) {
                LogUtils.printE(e);
            } catch (IOException e) {
                LogUtils.printE(e);
            }

            fruadAdapter = new PoliceservFruadadapter(getActivity(), titles, pubDates, links);

            Message msg = new Message();
            msg.what = SETADAPTER;
            handler.sendMessage(msg);
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url Parameter 1.
     * @param type Parameter 2.
     * @return A new instance of fragment PoliceservFruadlist.
     */
    public static PoliceservFruadlist newInstance(String url, int type) {
        PoliceservFruadlist fragment = new PoliceservFruadlist();
        Bundle args = new Bundle();
        args.putString(Url, url);
        args.putInt(Type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new Thread(mutiThread).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mUrl stays null and is passed to getFeed as is.
        if (getArguments() != null) {
            mUrl = getArguments().getString(Url);
            mType = getArguments().getInt(Type);
            LogUtils.d("murl", mUrl);
            LogUtils.d("type", Type);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policeservfruad_list, container, false);
        listView = (ListView)view.findViewById(R.id.policeserv_fruad_list);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row's link goes to PoliceservFruadweb under the "content" extra.
        Intent intent = new Intent();
        intent.setClass(getActivity(), PoliceservFruadweb.class);
        LogUtils.d("furl", links.get(position));
        Bundle bundle = new Bundle();
        bundle.putString("content",links.get(position));
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
