/*
 * Loads the police advocacy broadcast list from a web API, shows it in a list and hands a tapped
 * entry to the host activity. A fetch starts when the activity is created or when RefreshData is
 * called. It shows a progress dialog, then the asynchronous callback does one of two things: it
 * parses the JSON array into PoliceAdvocacy objects and fills or refreshes the adapter, or on a
 * network failure it posts a message to the handler, which closes the dialog and reports the
 * error. The list, adapter and dialog live in fields and are reused across fetches.
 */
package tw.com.lorredor.ipolice.gcm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.PoliceAdvocacy;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.gcm.adapter.PoliceAdvocacyAdapter;

public class BroadcastPoliceAdvocacy extends Fragment {
	private final static String TAG = BroadcastPoliceAdvocacy.class.getSimpleName();
	/**
	 * Set in onAttach. It is the context for the dialog, adapter and messages, and it is checked
	 * for the click callback interface.
	 */
	public Activity activity;

	public ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * The same instance is cleared and refilled on each non-empty response, and item clicks index
	 * into it by position.
	 */
	private List<PoliceAdvocacy> policeAdvocacyList;
	private PoliceAdvocacyAdapter policeAdvocacyAdapter;
	public BroadcastPoliceAdvocacy() {
		// Required empty public constructor
	}
	/**
	 * Handles what 0, sent by the network failure callback, by closing the dialog and showing the
	 * failure text. Other codes are ignored.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					UIHelper.message(activity,"資料載入失敗");
					break;
			}
		}
	};

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 * @return A new instance of fragment BroadcastPoliceAdvocacy.
	 */
	public static BroadcastPoliceAdvocacy newInstance() {
		BroadcastPoliceAdvocacy fragment = new BroadcastPoliceAdvocacy();
		// An empty bundle is attached, so getArguments in onCreate returns a bundle, although
		// nothing is stored in it.
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

    public void RefreshData() {
		getAPI_Broadcast_PoliceAdvocacy();
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onAttach has set activity and onCreateView has created
		// listView, since both the fetch and the parser use them.
		getAPI_Broadcast_PoliceAdvocacy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_broadcast_police_advocacy, container, false);
		listView = (ListView) rootView.findViewById(R.id.bro_police_list);
		listView.setOnItemClickListener(ListListener);
		// When the view is recreated after a load, the existing adapter is reattached, so the last
		// data shows without a new fetch.
		if (policeAdvocacyAdapter != null)
			listView.setAdapter(policeAdvocacyAdapter);
		return rootView;
	}

	private AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are forwarded only if the host implements the interface; otherwise they do
			// nothing.
			if (activity instanceof PoliceAdvocacyOnItemClickListener) {
				((PoliceAdvocacyOnItemClickListener) activity).setData(policeAdvocacyList.get(position));
			}

		}
	};

	/**
	 * The dialog is closed first, so it also goes away for an empty array, which leaves the list
	 * and adapter untouched. Each field read throws JSONException on a missing key, and that ends
	 * in the caller's catch.
	 */
	private void AsynJson_Broadcast_PoliceAdvocacy(JSONArray jsonArray) throws JSONException {
		progressDialog.dismiss();
		if (jsonArray.length() > 0) {
			if (policeAdvocacyList == null)
                policeAdvocacyList = new ArrayList<>();
			else
                policeAdvocacyList.clear();
			// Only CreateDT goes through StringContent.DT_Transform with this pattern; the other
			// dates stay as sent.
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject st = jsonArray.getJSONObject(i);
                String broadcastNo = st.getString("BroadcastNo");
				String title = st.getString("Title");
				String message = st.getString("Message");
				String fromDT = st.getString("FromDT");
				String toDT = st.getString("ToDT");
				String bUnit = st.getString("BUnit");
				String bPlace = st.getString("BPlace");
				String bFileName = st.getString("BFileName");
				boolean isBroadcast = st.getBoolean("IsBroadcast");
				String createDT = StringContent.DT_Transform(st.getString("CreateDT"), mFormat);
				String lastDT = st.getString("LastDT");
				String iconTitle = st.getString("IconTitle");
                String iconURL = st.getString("IconURL");
				String iconFileName = st.getString("IconFileName");
				String fileID = st.getString("FileID");
				String iconID = st.getString("IconID");
                PoliceAdvocacy msg = new PoliceAdvocacy(broadcastNo, title,
                        message, fromDT, toDT, bUnit, bPlace, bFileName,
						isBroadcast, createDT, lastDT, iconTitle, iconURL,
						iconFileName, fileID, iconID);
                policeAdvocacyList.add(msg);
			}
            // The first non-empty load creates and binds the adapter. Later loads pass it the
            // refilled list and notify it, so the view redraws.
            if (policeAdvocacyAdapter == null) {
                policeAdvocacyAdapter = new PoliceAdvocacyAdapter(activity, policeAdvocacyList);
				listView.setAdapter(policeAdvocacyAdapter);
            } else {
                policeAdvocacyAdapter.setLists(policeAdvocacyList);
				policeAdvocacyAdapter.notifyDataSetChanged();
            }
		}
	}

	private void getAPI_Broadcast_PoliceAdvocacy() {
		// The first call creates the dialog through UIHelper.progress; later calls reshow the same
		// dialog.
		if (progressDialog == null) {
			progressDialog = UIHelper.progress(this.activity);
		}
		else
			progressDialog.show();
		LogUtils.d(TAG, "url -> https://app2.example/API/Get_Broadcast_PoliceAdvocacy");
		OkHttpClientManager.getAsyn("https://app2.example/API/Get_Broadcast_PoliceAdvocacy",
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						Message msg = new Message();
						msg.what = 0;
						UIHandler.sendMessage(msg);
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONArray jsonArray = new JSONArray(response);
							AsynJson_Broadcast_PoliceAdvocacy(jsonArray);

						} catch (JSONException e) {
							// A body that is not a JSON array closes the dialog, reports the
							// failure and logs the error. The list keeps its previous content.
							progressDialog.dismiss();
							UIHelper.message(activity, "資料載入失敗").show();
							LogUtils.printE(e);
						}
					}
				});
	}

	public interface PoliceAdvocacyOnItemClickListener {
        void setData(PoliceAdvocacy policeAdvocacy);
	}
}
