/*
 * Loads an RSS feed from the URL in the arguments on a background thread, lists up to ten of its
 * items, and opens a tapped one. The worker fills the titles, dates and links lists and builds a
 * YouTube adapter when featureType is 0 or a news adapter otherwise. It then messages the
 * main-thread handler, which sets that adapter and shows an error dialog if the fetch failed. A
 * tap reads links at the same position: with featureType 0 the link goes to an ACTION_VIEW intent,
 * otherwise to PoliceServiceNewsContentPage.
 */
package tw.com.lorredor.ipolice.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.app.policeserv.adapter.PoliceservNewsadapter;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed;
import tw.com.lorredor.ipolice.app.policeserv.rss.RssFeed_SAXParser;
import tw.com.lorredor.ipolice.page.policeService.PoliceServiceNewsContentPage;
import tw.com.lorredor.ipolice.view.adapter.policeService.PoliceServiceYoutubeAdapter;

public class PoliceServiceFragment extends Fragment implements AdapterView.OnItemClickListener {



    /**
     * Stays 0 until onCreate reads it from the arguments. Any nonzero value selects the news
     * adapter and the content page.
     */
    public int featureType = 0;
    private static final String FeatureTypeK = "featureType";

    private static final String Type = "type";
    private static final int SETADAPTER = 1;
    private static final String Url = "url";

    // the fragment initialization parameters

    private String mUrl;

    private ListView listView;

    /**
     * Parallel lists: index i of each describes the same feed item, in feed order, and the
     * adapters are given these very lists.
     */
    public final ArrayList titles = new ArrayList<String>();
    public final ArrayList dates = new ArrayList<String>();
    public final ArrayList links = new ArrayList<String>();

    public Activity activity;

    private RssFeed feed = null;
    public PoliceServiceYoutubeAdapter youtubeAdapter;
    public PoliceservNewsadapter newsAdapter;




    public PoliceServiceFragment() {}



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * @param url URL to use for this specific Fragment
     */

    public static PoliceServiceFragment newInstance(String url,int type,int featureType)
    {
        // Stores url, type and featureType in the arguments bundle, which the framework restores
        // on recreation. onCreate reads url and featureType back from that bundle.
        PoliceServiceFragment fragment = new PoliceServiceFragment();
        Bundle args = new Bundle();
        args.putString(Url, url);
        args.putInt(Type, type);
        args.putInt(FeatureTypeK, featureType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(Url);
        featureType = getArguments().getInt(FeatureTypeK);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_policeserv_youtube, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.policeserv_youtube_list);
        listView.setOnItemClickListener(this);

        new Thread(mutiThread).start();
    }


    /**
     * Created on the main thread, so handleMessage runs there and may touch listView. The adapter
     * matching featureType is installed; arg1 of 1 means the feed could not be loaded.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            listView.setAdapter(featureType == 0 ? youtubeAdapter:newsAdapter);
            if (message.arg1 == 1 && getActivity() != null) {
                BeltarelUtils.showDoneMessageDialog(getActivity(),"無法取得資料，請稍後再試");
            }
        }
    };

    private Runnable mutiThread = new Runnable()
    {
        @Override
        public void run() {
            // These are the field lists themselves, not copies. Clearing them matters because a
            // rebuilt view starts the worker again, and without it the new rows would be appended
            // to the old ones.
            final ArrayList arrayTitle = titles;
            final ArrayList arrayDate = dates;
            final ArrayList arrayLink = links;
            // Cap on shown items: a feed of 25 items yields indexes 0 to 9, while a feed of 4
            // yields all 4.
            int ITEM = 10;
            // All three lists are cleared before the fetch.
            titles.clear();
            dates.clear();
            links.clear();
            boolean fetchFailed = false;

            try {
                feed = new RssFeed_SAXParser().getFeed(mUrl);

                List<HashMap<String, Object>> seamail = feed.getAllItems();
                for (int i=0; i<seamail.size(); i++)
                {
                    // only the first ITEM entries are shown
                    if(i == ITEM)
                        break;
                    HashMap<String, Object> itemMap = seamail.get(i);
                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference, so every row gets three strings.
                    arrayTitle.add(String.valueOf(itemMap.get("title")));
                    arrayDate.add(String.valueOf(itemMap.get("pubdate")));
                    arrayLink.add(String.valueOf(itemMap.get("link")));
                }
            }
            catch(Exception e) {
                // Network, parser or null-feed errors all land here. Rows already added stay, so
                // the list may be partial or empty.
                fetchFailed = true;
            }

            // The adapter is built even after a failure, so the handler always has one to set.
            if(featureType == 0) {
                youtubeAdapter = new PoliceServiceYoutubeAdapter(activity,arrayTitle,arrayDate,arrayLink);
            }else {
                newsAdapter = new PoliceservNewsadapter(activity,arrayTitle,arrayDate,arrayLink);
            }
            Message message = new Message();
            message.what = SETADAPTER;
            message.arg1 = fetchFailed ? 1 : 0;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(featureType == 0) {
            // position indexes links in the same order the adapter shows rows.
            String youtubeLink = (String) PoliceServiceFragment.this.links.get(position);
            // startsWith("http") also accepts https links. Any other value, such as "news/1", is
            // treated as a path and prefixed with the site base URL in the code.
            if(!youtubeLink.startsWith("http")) {
                youtubeLink = "https://www.police.ntpc.gov.tw/".concat(youtubeLink);
            }
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeLink));
                startActivity(intent);
            } catch (Exception e) {
                BeltarelUtils.showDoneMessageDialog(getActivity(),"點選項目連結設定錯誤");
            }
        }else {
            Intent intent = new Intent(getActivity(), PoliceServiceNewsContentPage.class);
            Bundle bundle = new Bundle();
            bundle.putString("content",(String) PoliceServiceFragment.this.links.get(position));
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the fragment does not keep it after detaching.
        this.activity = null;
    }



}
