/*
 * Reads an RSS feed on a background thread, keeps up to ten items and lists them through
 * Policeservyoutubeadapter. Each item is held as a title, a publication date and a link in
 * parallel lists. newInstance stores the URL, onCreate reads it, onCreateView prepares the list,
 * and onActivityCreated then starts mutiThread. The worker builds the adapter and posts SETADAPTER
 * so handler can attach it. A tapped row's link is opened with a generic view intent instead of an
 * in-app screen.
 */
package tw.com.lorredor.ipolice.app.policeserv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import tw.com.lorredor.ipolice.app.policeserv.adapter.Policeservyoutubeadapter;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed_SAXParser;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * youtube
 */
public class PoliceservyoutubeList extends Fragment implements AdapterView.OnItemClickListener{
    /**
     * Keys for the arguments Bundle, shared by newInstance and onCreate.
     */
    private static final String Url = "url";
    private static final String Type = "type";
    private static final int SETADAPTER = 1;
    private String mUrl;
    private int mType;
    /**
     * Read in handleMessage after the worker runs; null there means the feed could not be loaded.
     */
    private RssFeed feed = null;

    /**
     * Parallel lists built together by the worker; the adapter and onItemClick both index them by
     * row position.
     */
    public List<String> titles;
    public List<String> pubDates;
    public List<String> links;
    public Policeservyoutubeadapter youtubeAdapter;


    private ListView listView;
    private ImageView youimg;

    /**
     * Messages run on the looper of the thread that constructs the fragment, so the list view is
     * only updated there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SETADAPTER:
                    // listView exists here since onCreateView precedes onActivityCreated, which
                    // starts the worker.
                    listView.setAdapter(youtubeAdapter);
                    // A failed load still shows an empty list, plus a message if the fragment is
                    // still attached.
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
            // All three lists are created before the fetch; if it fails feed stays null, which
            // handleMessage reports.
            feed = null;
            titles = new ArrayList<>();
            pubDates = new ArrayList<>();
            links = new ArrayList<>();
            try {
                feed = new RssFeed_SAXParser().getFeed(mUrl);
                List<HashMap<String, Object>> list4 = new ArrayList<>();
                list4 = feed.getAllItems();
                HashMap<String, Object> hashMap4 = new HashMap<>();
                 // Breaks at index 10, so at most ten rows: a 30-item feed gives indices 0 to 9.
                 for (int i = 0; i < list4.size(); i ++) {
                     if(i == 10){
                         break;
                     }else{
                         hashMap4 = list4.get(i);
                         // Missing keys become the text "null", so every pass adds one entry to
                         // each list.
                         titles.add(String.valueOf(hashMap4.get("title")));
                         pubDates.add(String.valueOf(hashMap4.get("pubdate")));
                         links.add(String.valueOf(hashMap4.get("link")));
                     }


                 }


            } catch (ParserConfigurationException e) {
                LogUtils.printE(e);
            } catch (SAXException e) {
                LogUtils.printE(e);
            } catch (IOException e) {
                LogUtils.printE(e);
            }

            // Built on the worker thread and attached later by handleMessage.
            youtubeAdapter = new Policeservyoutubeadapter(getActivity(), titles, pubDates, links);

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
     * @return A new instance of fragment PoliceservyoutubeList.
     */
    public static PoliceservyoutubeList newInstance(String url, int type) {
        PoliceservyoutubeList fragment = new PoliceservyoutubeList();
        Bundle args = new Bundle();
        args.putString(Url, url);
        args.putInt(Type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new worker and a new fetch start on every call.
        new Thread(mutiThread).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mUrl stays null, and the log shows the text "null".
        if (getArguments() != null) {
            mUrl = getArguments().getString(Url);
            mType = getArguments().getInt(Type);
            LogUtils.d("url", String.valueOf(mUrl));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policeserv_youtube, container, false);
        listView = (ListView)view.findViewById(R.id.policeserv_youtube_list);
        listView.setOnItemClickListener(this);
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the standard view action with the link as data, so the system picks which installed
        // app opens it.
        Intent intent2 =new Intent("android.intent.action.VIEW",Uri.parse(links.get(position)));
        startActivity(intent2);

    }
}
