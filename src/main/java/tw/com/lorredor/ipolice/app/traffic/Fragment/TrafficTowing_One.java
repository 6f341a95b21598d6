/*
 * A fragment where the user types a licence plate, picks one of three vehicle types and looks up
 * where the vehicle was towed; it also loads a notice list on start and shows one entry. Android
 * calls onAttach, then onCreateView, then onActivityCreated, which triggers the notice request.
 * Submit checks the input and sends plate and type to a lookup endpoint. The reply has its
 * wrapping quotes removed and is used as a field name to query the local database. The first
 * matching row opens a map activity. One progressDialog serves both requests, and two Handlers
 * pass background results back to the UI.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.OkHttpClientManager;
import tw.com.lorredor.ipolice.app.traffic.TrafficTowing_One_Map;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.methods.CheckError;
import tw.com.lorredor.ipolice.app.widget.module.Notice;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.database.DatabaseHelper;

public class TrafficTowing_One extends Fragment implements View.OnClickListener{

    private static final String TAG = TrafficTowing_One.class.getSimpleName();

    private EditText edittextDescription;

    public TextView noticeText;
    private TextView tv_marquee; //Marquee
    private Button submit,buttoncar,buttonmoto,buttontowing;

    private Activity mActivity;
    private List<Notice> noticeList;
    private ProgressDialog progressDialog;
    public String textContent="";
    public String towingResult="";
    public String carNo="";
    public String carType="";


    /**
     * Handler() with no argument binds to the looper of the thread that creates the fragment.
     * Network failure callbacks post here so the dialog and the message are handled on that
     * thread; what 0 is the notice-load failure.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    UIHelper.message(mActivity,"資料載入失敗").show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives what 0 only from the towing lookup when the stripped reply is empty. It checks
     * towingResult again before showing the input-error toast and dismissing the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (towingResult.equals("")){
                        Toast.makeText(getActivity(), "輸入資料有誤", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /* Parses the notice list and shows the data of the fourth entry */
    private void AsynJson_Notice(String response) {
        // The spinner is dismissed before parsing, so a JSON error or an empty array still clears
        // it.
        progressDialog.dismiss();

        try {
            JSONArray sType = new JSONArray(response);
            int pType = sType.length();

            // An empty array leaves noticeList and the notice text as they were.
            if (pType > 0) {
                // The list is created on first use and cleared on later calls, so it holds only
                // the latest response.
                if (noticeList == null) {
                    noticeList = new ArrayList<>();
                } else {
                    noticeList.clear();
                }

                for (int i = 0; i < sType.length(); i++) {

                    JSONObject dept = sType.getJSONObject(i);

                    String niFieldName = dept.getString("FieldName");
                    String niFieldAlias = dept.getString("FieldAlias");
                    String niFieldData = dept.getString("FieldData");
                    String niDataGroup = dept.getString("DataGroup");
                    String niCreateDT = dept.getString("CreateDT");
                    String niLastDT = dept.getString("LastDT");

                    noticeList.add(new Notice(niFieldName, niFieldAlias, niFieldData, niDataGroup, niCreateDT, niLastDT));

                    LogUtils.d(TAG, "FieldName = " + niFieldName + " ,FieldAlias = " + niFieldAlias +
                            " ,FieldData = " + niFieldData + " ,DataGroup = " + niDataGroup +
                            " ,CreateDT = " + niCreateDT + " ,LastDT = " + niLastDT);
                }

                noticeText.setText(noticeList.get(3).getFieldData());

            }

        } catch (JSONException e) {
            LogUtils.printE(e);
        }

    }

    /**
     * Runs from onActivityCreated. It replaces the dialog built in onCreateView with
     * UIHelper.progress(mActivity), and later submits reuse that replacement. Without a network
     * connection no request is sent and only a message is shown.
     */
    private void getAPI_Get_Notice() {
        if (CheckError.checkNetworkState(mActivity)) {


            progressDialog = UIHelper.progress(mActivity);

            String url = "https://towing-api.example/API/Get_Notice";

            LogUtils.d(TAG, "/API/Get_Notice");
            LogUtils.d(TAG, "url -> " + url);
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The failure path goes through UIHandler rather than touching the dialog
                    // here, so dismissing and showing the message run on the handler's thread.
                    Message msg = new Message();
                    msg.what = 0;
                    UIHandler.sendMessage(msg);
                    LogUtils.printE(e);
                }

                @Override
                public void onResponse(String response) {
                    AsynJson_Notice(response);
                }
            });
        } else {
            UIHelper.message(mActivity, "無網路，資料載入失敗").show();
        }
    }


    private void getJsonsearchtowingcar(String s4) {
        try {
            JSONArray sType = new JSONArray(s4);
            LogUtils.d("firJALayer.size", String.valueOf(sType.length()));

            for (int i = 0; i < sType.length(); i++) {

                JSONObject dept = sType.getJSONObject(i);

                int niPID = dept.getInt("PID");
                String niFieldName = dept.getString("FieldName");
                String niUpdateTime = dept.getString("UpdateTime");
                textContent = textContent + dept.getString("TextContent");
                String niSort = dept.getString("Sort");

                LogUtils.d("TextContent", String.valueOf(textContent));
                LogUtils.d("Sort", String.valueOf(niSort));
                LogUtils.d("PID", String.valueOf(niPID));
                LogUtils.d("FieldName", String.valueOf(niFieldName));
                LogUtils.d("UpdateTime", String.valueOf(niUpdateTime));
            }
        } catch (JSONException e) {
            LogUtils.printE(e);

        }

    }


    /**
     * Reuses the shared progressDialog, so onCreateView must already have run. It builds a fresh
     * OkHttp client from ServerConfig on each submit.
     */
    private void getsearchtowingcar() {
        progressDialog.setMessage("等候中");
        progressDialog.setCancelable(true);
        progressDialog.show();

        OkHttpClient mOkHttpClient = tw.com.lorredor.ipolice.core.service.ServerConfig.newBuilder()
                .build();

        // Blocks the calling thread for two seconds before the request is built. If interrupted,
        // it dismisses the dialog, but the request is still sent afterward.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            LogUtils.printE(e);
            progressDialog.dismiss();
        }

        // Only the plate is URL-encoded; for example "ABC 123" becomes "ABC%20123". Type is
        // appended as is, and onClick sets it only to C, M or B.
        String furl = "https://towing-api.example/API/Get_TowingCar?" +
                        "CarNo=" + Uri.encode(carNo) +
                "&Type=" + carType
                ;

        Request request = new Request.Builder()
                .url(furl)
                .build();
        LogUtils.d("ssNNN",carNo);
        LogUtils.d("ss2NNN",carType);
        // enqueue runs the callback on an OkHttp worker thread, which is why the empty-result case
        // is posted to handler instead of showing a toast directly.
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LogUtils.d("getStreamTaxiTeamerror", "error");
                LogUtils.printE(e);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {

                // The response body can be read only once, so its text is kept in rt and reused.
                String rt = res.body().string();
                towingResult= String.valueOf(rt);

                String output = rt;
                progressDialog.dismiss();

                // The length check guards the substring below. A two-character reply such as a
                // pair of quotes yields an empty towingResult, which takes the handler path.
                // Because the dialog is already dismissed, this early return leaves no spinner
                // behind.
                if (!res.isSuccessful() || output.length() < 2) {
                    return;
                }

                LogUtils.d("aaaaaaaaa", String.valueOf(towingResult));

                // The field name is returned wrapped in one character on each side (quotes)
                towingResult = output.substring(1, output.length()-1);

                if (output.indexOf("\"")==0){
                    output = output.substring(1,output.length());
                }

                if (output.lastIndexOf("\"")==output.length()-1){
                    output = output.substring(0,output.length()-1);
                }

                LogUtils.d("eeeeeeeeee", String.valueOf(towingResult));

                // matches("") is true only for the empty string. That means the server replied
                // with exactly two characters.
                if (towingResult.matches("")) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }else{

                    // The reply may arrive after the fragment is detached. Then getActivity() is
                    // null and nothing is opened; mActivity is not used here.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    DatabaseHelper dbh_towing = new DatabaseHelper(activity);
                    // Looks up the stripped server reply as a towing field name. Columns are read
                    // by position: 0 name, 1 address, 2 phone, 3 latitude, 4 longitude, 5 area, 6
                    // an int flag.
                    Cursor search_towing = dbh_towing.getTowingFieldByFieldName(String.valueOf(towingResult));

                    LogUtils.d("abcddd",String.valueOf(towingResult));

                    // Only the first matching row is used, because the loop breaks right after
                    // starting the map activity. With no rows, nothing opens and no message is
                    // shown.
                    if (search_towing.getCount() > 0) {
                        search_towing.moveToFirst();

                        for (int i = 0; i < search_towing.getCount(); i++) {

                            String fieldname =  search_towing.getString(0);
                            String address =  search_towing.getString(1);
                            String TEL_Number =  search_towing.getString(2);
                            String Latitude =  search_towing.getString(3);
                            String Longitude =  search_towing.getString(4);
                            String TowingArea =  search_towing.getString(5);
                            int didFollow =  search_towing.getInt(6);

                            LogUtils.d("address56789大型",address);
                            LogUtils.d("latitude大型",Latitude);
                            LogUtils.d("longitude大型",Longitude);
                            LogUtils.d("TEL_Number大型",TEL_Number);
                            LogUtils.d("fieldname大型",fieldname);
                            LogUtils.d("TowingArea大型",TowingArea);
                            LogUtils.d("didFollow大型",String.valueOf(didFollow));

                            String lat = String.valueOf(Latitude);
                            String lon = String.valueOf(Longitude);
                            String content1 = String.valueOf(address);
                            String content2 = String.valueOf(TEL_Number);
                            String content3 = String.valueOf(fieldname);

                            // Double.parseDouble throws NumberFormatException on non-numeric text.
                            // The parsed values only feed the log lines; the bundle carries the
                            // original strings.
                            Double plon56789 = Double.parseDouble(lon);
                            Double plat56789 = Double.parseDouble(lat);

                            LogUtils.d("56789", String.valueOf(plon56789));
                            LogUtils.d("123333", String.valueOf(plat56789));
                            LogUtils.d("66666", content1);

                            // Keys content through content5 carry address, phone, field name,
                            // latitude and longitude as strings, and content6 carries the int
                            // flag. The receiving activity must read these exact keys.
                            Bundle bundle = new Bundle();
                            bundle.putString("content", content1);
                            bundle.putString("content2", content2);
                            bundle.putString("content3", content3);
                            bundle.putString("content4", lat);
                            bundle.putString("content5", lon);
                            bundle.putInt("content6", didFollow);


                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(activity, TrafficTowing_One_Map.class);

                            activity.startActivity(intent);
                            break;
                        }
                    }
                    // Cursor and helper are closed after the row is read, and also when the query
                    // returned no rows.
                    search_towing.close();
                    dbh_towing.close();

                }

            }
        });

    }




    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * remain.
     */
    public TrafficTowing_One() {
    }

    /**
     * Attaches an empty arguments bundle; no values are passed in.
     */
    public static TrafficTowing_One newInstance() {
        TrafficTowing_One fragment = new TrafficTowing_One();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookup goes through the activity's view hierarchy, not through the view returned by
        // onCreateView.
        noticeText = (TextView) mActivity.findViewById(R.id.traffictowing_notice);

        getAPI_Get_Notice();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored for use by the notice request, the dialog factory and the notice handler. It is
        // set before onCreateView and onActivityCreated run.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_traffic_towing_one, container, false);

        tv_marquee = (TextView) view.findViewById(R.id.trafficmaintextview1);

        submit = (Button) view.findViewById(R.id.traffictowingfield_submit);

        submit.setOnClickListener(this);


        buttoncar = (Button) view.findViewById(R.id.buttoncar);
        buttoncar.setOnClickListener(this);
        buttonmoto = (Button) view.findViewById(R.id.buttonmoto);
        buttonmoto.setOnClickListener(this);
        buttontowing = (Button) view.findViewById(R.id.buttontowing);
        buttontowing.setOnClickListener(this);


        edittextDescription = (EditText) view.findViewById(R.id.traffic_towing_edx1);


        // This dialog is built before getAPI_Get_Notice runs, and that call replaces it with one
        // from UIHelper.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("載入中");
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);



        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Checks run in order: an empty plate first, then a missing type. carType starts as ""
            // until one of the three type buttons is tapped.
            case R.id.traffictowingfield_submit:

                if(edittextDescription.getText().toString().matches("")){
                    Toast.makeText(getActivity(), "請輸入車牌號碼", Toast.LENGTH_SHORT).show();

                }else if(String.valueOf(carType).equals("")){
                    Toast.makeText(getActivity(), "請選擇汽車，機車或拖車", Toast.LENGTH_SHORT).show();

                }else {

                    // carNo is stored in a field because getsearchtowingcar reads it from there
                    // when it builds the URL.
                    carNo = String.valueOf(edittextDescription.getText().toString());
                    LogUtils.d("edit",String.valueOf(edittextDescription));
                    getsearchtowingcar();
                    LogUtils.d("furl","null");
                    LogUtils.d("furl2","null");
                }

                break;

            // Each type button sets carType and marks itself with the selected background and text
            // colour. It also resets the other two buttons, so only one looks selected at a time.
            case R.id.buttoncar:

                // For example, tapping this button and then submitting sends "&Type=C" with the
                // encoded plate.
                carType = "C";
                LogUtils.d("ssss",carType);

                buttoncar.setBackgroundResource(R.drawable.radio_click);
                buttoncar.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_click_txt));

                buttonmoto.setBackgroundResource(R.drawable.form_edit);
                buttonmoto.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));


                buttontowing.setBackgroundResource(R.drawable.form_edit);
                buttontowing.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));



                break;


            case R.id.buttonmoto:


                carType = "M";
                LogUtils.d("ssss",carType);
                buttonmoto.setBackgroundResource(R.drawable.radio_click);
                buttonmoto.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_click_txt));

                buttoncar.setBackgroundResource(R.drawable.form_edit);
                buttoncar.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));

                buttontowing.setBackgroundResource(R.drawable.form_edit);
                buttontowing.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));
                break;

            case R.id.buttontowing:

                carType = "B";
                LogUtils.d("ssss",carType);
                buttontowing.setBackgroundResource(R.drawable.radio_click);
                buttontowing.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_click_txt));

                buttonmoto.setBackgroundResource(R.drawable.form_edit);
                buttonmoto.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));


                buttoncar.setBackgroundResource(R.drawable.form_edit);
                buttoncar.setTextColor(ContextCompat.getColor(getActivity(), R.color.radio_defult_txt));


                break;

            default:
                break;
        }

    }



    /**
     * Pops this fragment's child back stack right away. It returns true only if an entry was
     * popped, so a caller can fall back to its own back handling on false.
     */
    public boolean onBackPressed() {
        return getChildFragmentManager().popBackStackImmediate();
    }
}
