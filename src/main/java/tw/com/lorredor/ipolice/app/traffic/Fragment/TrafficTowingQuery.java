/*
 * Looks up a towed vehicle by plate number and vehicle type, then opens the matching tow lot on a
 * map. Tapping one of three toggle buttons sets Type, and submit copies the typed plate into CarNo
 * and calls getsearchtowingcar. That method sends an asynchronous GET built from CarNo and Type.
 * In the callback, the response body with its outer characters stripped becomes fieldName and is
 * looked up in the local database. Each matching row's address and coordinates launch a geo map
 * intent, and the raw body is also parsed as a JSON array into textContent.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class TrafficTowingQuery extends Fragment implements View.OnClickListener {


    private TextView tv_marquee;
    private Button submit;
    private EditText edittextDescription;
    private Button buttoncar,buttonmoto,buttontowing;

    /**
     * getJsonsearchtowingcar appends each TextContent value here rather than replacing it, so the
     * text grows over successive responses.
     */
    public String textContent = "";
    /**
     * Set from the response body on the OkHttp callback thread, then used as the database key for
     * the tow lot.
     */
    public String fieldName = "";
    /**
     * Plate number taken from the text field on submit and placed into the query string as it
     * stands.
     */
    public String CarNo = "";

    /**
     * Holds "C", "M" or "B" for whichever toggle was tapped last. It is empty until one is tapped,
     * so a submit before that sends an empty Type.
     */
    public String Type = "";

    private static final String SEARCHTOWINGCAR = "https://towing.example/API/Get_TowingCar?CarNo=";
    private static final String SEARCHTOWINGCAR_END = "&Type=";

    /**
     * The response callback sends what=0 here once a response has been handled. The switch lists
     * no cases, so the message does nothing beyond the base handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

            }


        }
    };


    //搜尋拖吊車
    private void getJsonsearchtowingcar(String response) {
        // Expects a JSON array of objects carrying PID, FieldName, UpdateTime, TextContent and
        // Sort. A body that is not an array, or an entry missing one of these keys, throws
        // JSONException. The exception is logged and ends the loop, keeping whatever was appended
        // before it.
        try {
            JSONArray firJALayer = new JSONArray(response);

            LogUtils.d("firJALayer.size", String.valueOf(firJALayer.length()));
            for (int j = 0; j < firJALayer.length(); j++) {
                JSONObject secObjLayer = firJALayer.getJSONObject(j);


                int PID = secObjLayer.getInt("PID");
                String FieldName = secObjLayer.getString("FieldName");
                String UpdateTime = secObjLayer.getString("UpdateTime");

                // Only TextContent is kept; the other values are read just for logging.
                textContent += secObjLayer.getString("TextContent");

                String Sort = secObjLayer.getString("Sort");

                LogUtils.d("TextContent", textContent);
                LogUtils.d("Sort", Sort);
                LogUtils.d("PID", String.valueOf(PID));
                LogUtils.d("FieldName", FieldName);
                LogUtils.d("UpdateTime", UpdateTime);


            }
        } catch (JSONException e) {

            LogUtils.printE(e);
        }

    }

    /**
     * Builds the client from the ServerConfig builder and enqueues the call, so this returns at
     * once and both callbacks run on an OkHttp worker thread rather than the main thread.
     */
    private void getsearchtowingcar() {

        OkHttpClient client = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder().build();

        // CarNo and Type are concatenated as they stand; for plate ABC-123 with the car button
        // selected, the query ends in CarNo=ABC-123&Type=C.
        Request requestsearchtowingcar = new Request.Builder()
                .url(SEARCHTOWINGCAR + CarNo + SEARCHTOWINGCAR_END + Type)
                .build();

        client.newCall(requestsearchtowingcar).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure is only logged; the user sees no message and no map opens.
                LogUtils.d("getStreamTaxiTeamerror", "error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A response body can be read only once, so it is kept in threeMap and reused for
                // both fieldName and the JSON parse.
                final String threeMap = response.body().string();
                fieldName = threeMap + "";
                String quoted = fieldName;
                // Always drops the first and last character, so "\"Lot A\"" becomes "Lot A". A
                // body shorter than 2 characters is kept as it is.
                fieldName = quoted.length() >= 2 ? quoted.substring(1, quoted.length() - 1) : quoted;

                if (quoted.indexOf("\"") == 0)
                    quoted = quoted.substring(1, quoted.length());

                if (quoted.length() > 0 && quoted.lastIndexOf("\"") == (quoted.length() - 1))
                    quoted = quoted.substring(0, quoted.length() - 1);

                LogUtils.d("eeeeeeeeee", String.valueOf(fieldName));
                // Parsing runs before the lookup, so textContent is updated even when no tow lot
                // matches.
                getJsonsearchtowingcar(threeMap);

                // The fragment may be detached while the request is in flight. With no activity
                // there is nothing to open a database or start a map with, so the callback stops
                // here.
                final android.app.Activity activity = getActivity();
                if (activity == null) return;
                DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                Cursor cursor1 = databaseHelper.getTowingFieldByFieldName(String.valueOf(fieldName));
                LogUtils.d("abcddd", fieldName);

                // Each row supplies address, latitude and longitude in columns 0, 1 and 2.
                String address, latitude, longitude;
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();

                    // Each matching row launches its own map activity, so two rows with the same
                    // field name open two maps one after the other.
                    for (int j = 0; j < cursor1.getCount(); ++j) {

                        address = cursor1.getString(0);
                        latitude = cursor1.getString(1);
                        longitude = cursor1.getString(2);

                        LogUtils.d("address", address);
                        LogUtils.d("latitude", latitude);
                        LogUtils.d("longitude", longitude);
                        // The cursor is advanced before the values are used; this is harmless
                        // because they were already copied into locals.
                        cursor1.moveToNext();
                        String newlatitude1 = String.valueOf(latitude);
                        String newlongitude1 = String.valueOf(longitude);
                        String newaddress1 = String.valueOf(address);

                        LogUtils.d("56789", newlongitude1);
                        LogUtils.d("123333", newlatitude1);
                        LogUtils.d("66666", newaddress1);

                        // Builds a geo URI that centres on the coordinates and labels the pin with
                        // the address. For latitude 25.04, longitude 121.5 and address X, it gives
                        // geo:25.04,121.5?q=(X)@25.04,121.5.
                        Uri gmmIntentUri = Uri.parse("geo:" + newlatitude1 + "," + newlongitude1 + "?q=(" + newaddress1 + ")@" + newlatitude1 + "," + newlongitude1);

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        activity.startActivity(mapIntent);
                    }
                }
                // The cursor and the helper are closed on both the match and the no-match path.
                // This helper is a fresh instance per response, not the shared getInstance helper
                // used by TrafficTowing_Five.
                cursor1.close();
                databaseHelper.close();
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });

    }

    public TrafficTowingQuery() {
        // Required empty public constructor
    }

    /**
     * The empty Bundle makes getArguments() non-null, though nothing is read from it.
     */
    public static TrafficTowingQuery newInstance() {
        TrafficTowingQuery fragment = new TrafficTowingQuery();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View convertView = inflater.inflate(R.layout.fragment_traffic_towing_query, container, false);
        tv_marquee = convertView.findViewById(R.id.trafficmaintextview1);
        submit = convertView.findViewById(R.id.traffictowingfield_submit);
        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        submit.setOnClickListener(this);

        buttoncar = convertView.findViewById(R.id.buttoncar);
        buttoncar.setOnClickListener(this);
        buttonmoto = convertView.findViewById(R.id.buttonmoto);
        buttonmoto.setOnClickListener(this);

        buttontowing = convertView.findViewById(R.id.buttontowing);
        buttontowing.setOnClickListener(this);

        edittextDescription = convertView.findViewById(R.id.servapply_form_apply_processing_unit);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.traffictowingfield_submit:
                // matches("") is true only for an exactly empty string, so a plate made only of
                // spaces passes and is sent.
                if (edittextDescription.getText().toString().matches("")) {

                    // Shows a short toast asking for a plate number; no request is sent.
                    Toast.makeText(getActivity(), "請輸入車牌號碼", Toast.LENGTH_SHORT).show();
                } else {
                    CarNo = String.valueOf(edittextDescription.getText().toString());
                    // Logs the EditText object itself, not its text.
                    LogUtils.d("edit", String.valueOf(edittextDescription));

                    // Type is whatever the last toggle tap left it at.
                    getsearchtowingcar();
                }
                break;
            case R.id.buttoncar:
                // The three cases make the buttons act as a single choice. The tapped button gets
                // the radio_click background and text colour, and the other two go back to
                // form_edit with the default colour.
                Type = "C";
                LogUtils.d("ssss", "C");
                buttoncar.setBackgroundResource(R.drawable.radio_click);
                buttoncar.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_click_txt));
                buttonmoto.setBackgroundResource(R.drawable.form_edit);
                buttonmoto.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));
                buttontowing.setBackgroundResource(R.drawable.form_edit);
                buttontowing.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));
                break;
            case R.id.buttonmoto:
                Type = "M";
                LogUtils.d("ssss", "M");
                buttonmoto.setBackgroundResource(R.drawable.radio_click);
                buttonmoto.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_click_txt));
                buttoncar.setBackgroundResource(R.drawable.form_edit);
                buttoncar.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));
                buttontowing.setBackgroundResource(R.drawable.form_edit);
                buttontowing.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));
                break;
            case R.id.buttontowing:
                Type = "B";
                LogUtils.d("ssss", "B");
                buttontowing.setBackgroundResource(R.drawable.radio_click);
                buttontowing.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_click_txt));
                buttonmoto.setBackgroundResource(R.drawable.form_edit);
                buttonmoto.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));
                buttoncar.setBackgroundResource(R.drawable.form_edit);
                buttoncar.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));

                break;

        }
    }
}
