/*
 * Loads the first ten items of an RSS feed on a background thread and lists them with
 * PoliceservNewsadapter. Each item is kept as a title, a publication date and a link in three
 * parallel lists. The URL is passed through newInstance and read back in onCreate.
 * onActivityCreated starts mutiThread, which parses the feed, builds the adapter and posts
 * SETADAPTER so that handler attaches it on the handler's looper. Tapping a row opens
 * Policeservnewsweb with that item's link.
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
import tw.com.lorredor.ipolice.app.policeserv.Policeservnewsweb;
import tw.com.lorredor.ipolice.app.policeserv.adapter.PoliceservNewsadapter;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed_SAXParser;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoliceservList extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    private static final String Url = "url";
    private static final String Type = "type";
    private static final int SETADAPTER = 1;
    private String mUrl;
    private int mType;
    /**
     * Null after the worker finishes only when getFeed did not return, which handleMessage uses to
     * decide whether to warn the user.
     */
    private RssFeed feed = null;

    /**
     * Filled together by the worker so that one index refers to one item across all three lists;
     * onItemClick looks up links by the clicked position.
     */
    public List<String> titles;
    public List<String> pubDates;
    public List<String> links;

    public PoliceservNewsadapter newsAdapter;
    private ListView listView;

    /**
     * Bound to the looper of the thread that constructs the fragment, which keeps adapter
     * attachment off the worker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SETADAPTER:
                    // Safe to use listView here because onCreateView has run before
                    // onActivityCreated starts the worker.
                    listView.setAdapter(newsAdapter);
                    // An empty list is still shown on failure; the message appears only while an
                    // activity is attached.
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
            // Created before the fetch, so a failed parse still hands the adapter empty lists
            // rather than unset ones; feed stays null, which handleMessage reports.
            feed = null;
            titles = new ArrayList<>();
            pubDates = new ArrayList<>();
            links = new ArrayList<>();
            try {
                feed = new RssFeed_SAXParser().getFeed(mUrl);
                List<HashMap<String, Object>> list3 = new ArrayList<>();
                list3 = feed.getAllItems();
                HashMap<String, Object> hashMap3 = new HashMap<>();

                // Caps the list at ten rows: with 12 items, i reaches 10 and the loop breaks after
                // indices 0 to 9.
                for (int i = 0; i < list3.size(); i ++) {
                    if(i == 10){
                        break;
                    }else{
                        hashMap3 = list3.get(i);
                        // A missing key is stored as the text "null", keeping the three lists the
                        // same length.
                        titles.add(String.valueOf(hashMap3.get("title")));
                        pubDates.add(String.valueOf(hashMap3.get("pubdate")));
                        links.add(String.valueOf(hashMap3.get("link")));
                    }

                }
            } catch (ParserConfigurationException e) {
                LogUtils.printE(e);
            } catch (SAXException e) {
                LogUtils.printE(e);
            } catch (IOException e) {
                LogUtils.printE(e);
            }

            newsAdapter = new PoliceservNewsadapter(getActivity(), titles, pubDates, links);

            Message msg = new Message();
            msg.what = SETADAPTER;
            handler.sendMessage(msg);

        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the URL
     * survives recreation because it is kept in the arguments Bundle.
     */
    public PoliceservList() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url Parameter 1.
     * @param type Parameter 2.
     * @return A new instance of fragment PoliceservList.
     */
    public static PoliceservList newInstance(String url, int type) {
        PoliceservList fragment = new PoliceservList();
        Bundle args = new Bundle();
        args.putString(Url, url);
        args.putInt(Type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call starts a fresh worker that refetches the feed.
        new Thread(mutiThread).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, mUrl stays null.
        if (getArguments() != null) {
            mUrl = getArguments().getString(Url);
            mType = getArguments().getInt(Type);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policeserv_list, container, false);
        listView = (ListView)view.findViewById(R.id.policeserv_news_list);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), Policeservnewsweb.class);
        LogUtils.d("furl", links.get(position));
        Bundle bundle = new Bundle();
        // Hands the clicked item's link to Policeservnewsweb under the "content" extra.
        bundle.putString("content",links.get(position));
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
