/*
 * Screen that starts and stops ActMotherService and switches between an agree fragment and a
 * settings form fragment. onCreate restores the phone, the last ID and IMEI from AppDefs, and the
 * saved status, shows the agree fragment and fetches the send period. Choosing status 1 in the
 * agree fragment reads the IMEI and shows the form; submitting the form calls setFormContent,
 * which checks network and GPS, starts the service with period extras and registers a receiver
 * that resets the status when the service broadcasts. ActMotherStatus is saved to encrypted
 * preferences on pause and reconciled with the running service on resume.
 */
package tw.com.lorredor.ipolice.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.AppDefs;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.SystemHelper;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.service.ActMotherService;
import tw.com.lorredor.ipolice.view.fragment.actMother.ActMotherAgreeFragment;
import tw.com.lorredor.ipolice.view.fragment.actMother.ActMotherSetFragment;

public class ActionMotherPage extends IPolicePage implements ActMotherSetFragment.OnFormSubmitListener, ActMotherAgreeFragment.OnActionStatusListener {

    private ActMotherAgreeFragment actMotherAgreeFragment;
    private ActMotherSetFragment actMotherSetFragment;
    private SharedPreferences sharedPreferences;
    /**
     * 1 once initService has started the service, 0 when stopped or reset by the receiver;
     * persisted under "ActMonStatus".
     */
    private int ActMotherStatus;
    public String userPhone,
                  userId,
                  userImei;
    /**
     * Minutes, converted to milliseconds when the service starts; stays 3 until a valid period is
     * parsed.
     */
    public int sendPeriod = 3;

    /**
     * Any msgActMoSertoAct broadcast sets the fragment to status 0 and unregisters the receiver,
     * so it fires once per registration. ActMotherStatus is set to 0 as well.
     */
    private MyReceiver receiver = new MyReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            actMotherAgreeFragment.setActionStatus(0);
            ActMotherStatus = 0;
            unregister(ActionMotherPage.this);
        }
    };

    /**
     * Hides whichever fragments exist, so only the one setPage then adds or shows is visible.
     */
    private void hidePage(FragmentTransaction transaction) {
        if (actMotherAgreeFragment != null)
            transaction.hide(actMotherAgreeFragment);

        if (actMotherSetFragment != null)
            transaction.hide(actMotherSetFragment);
    }

    /**
     * 0 shows the agree fragment and 1 the form; any other value just hides both. Fragments are
     * looked up by tag first, so one the FragmentManager restored is reused rather than added a
     * second time.
     */
    private void setPage(int selector) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hidePage(transaction);

        switch (selector) {
            case 0:
                actMotherAgreeFragment = (ActMotherAgreeFragment) fragmentManager.findFragmentByTag("actMotherStart");
                if (actMotherAgreeFragment == null) {
                    actMotherAgreeFragment = new ActMotherAgreeFragment();
                    transaction.add(R.id.layoutContent, actMotherAgreeFragment, "actMotherStart");
                    // The status is pushed only to a new fragment; for a reused one, initService
                    // and onResume set it themselves.
                    actMotherAgreeFragment.setActionStatus(ActMotherStatus);
                } else {
                    transaction.show(actMotherAgreeFragment);
                }
                break;
            case 1:
                actMotherSetFragment = (ActMotherSetFragment)fragmentManager.findFragmentByTag("actMotherSet");
                if (actMotherSetFragment == null) {
                    // A reused form fragment is shown without being given the current phone, ID
                    // and IMEI.
                    actMotherSetFragment = ActMotherSetFragment.newInstance(userPhone, userId, userImei);
                    transaction.add(R.id.layoutContent, actMotherSetFragment, "actMotherSet");
                } else {
                    transaction.show(actMotherSetFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state is saved, at the
        // cost of losing it if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void initService() {
        // On either failed check the method only shows a message, so the status and the service
        // stay as they were.
        if (!CheckError.checkNetworkState(this)) {
            UIHelper.message(this, "網路尚未開啟").show();
            return;
        } else if (!CheckError.checkOpenGps(this)) {
            UIHelper.message(this, (dialog, which) -> startLocationSettingsIntent(dialog, which),
                    getResources().getString(R.string.std_open_gps), null).show();
            return;
        }

        UIHelper.toast(ActionMotherPage.this, "行動保母啟動");
        // Calling setPage(0) first guarantees actMotherAgreeFragment exists before its status is
        // set.
        setPage(0);
        actMotherAgreeFragment.setActionStatus(1);
        ActMotherStatus = 1;

        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(ServicePara.peroid, 1000);
        // With sendPeriod 3 the service receives 180000; the other period extra is a fixed 1000.
        bundle.putInt(ServicePara.send_peroid, sendPeriod * 60000);
        bundle.putString(ServicePara.userID, userId);
        bundle.putString(ServicePara.userPhone, userPhone);
        bundle.putString(ServicePara.userIMEI, userImei);
        mIntent.setClass(this, ActMotherService.class);
        mIntent.putExtras(bundle);
        startService(mIntent);
        // Kept in AppDefs statics so a later instance of this page reads them back in onCreate.
        AppDefs.actMotherID = userId;
        AppDefs.actMotherIMEI = userImei;

        receiver.register(this, new IntentFilter(ServicePara.msgActMoSertoAct));
    }

    private void getPhoneInfo() {
        // The device ID (IMEI) can only be read below Android 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // From Android 10 on, userImei keeps whatever it already held from AppDefs or a
            // previous form.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            @SuppressLint("MissingPermission")
            String id = telephonyManager.getDeviceId();
            userImei = id;
        }
    }

    @Override
    public void setFormContent(String phone, String id, String imei) {
        userId = id;
        userPhone = phone;
        userImei = imei;

        // The fields are set first so initService passes these values to the service and AppDefs.
        initService();
    }


    private void getSendLocatePeroid() {
        String Url = "https://api.example/API/Get_UserLocation_RefreshTime";

        HttpService requests = new HttpService();

        // No params are sent, and the reply reaches parseSendPeriod through the callback.
        requests.get(
                this,
                Url,
                null,
                strSendPeriod -> parseSendPeriod(strSendPeriod)
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_fragment_content_page);
        setNavTitle("行動保母");

        sharedPreferences = UserInfo.getEncryptedSharedPreferences(this);
        userPhone = UserInfo.getMyPhone(this);
        // The ID and IMEI of the last start in this process, so that onResume restarts the
        // service with them.
        userId = AppDefs.actMotherID;
        userImei = AppDefs.actMotherIMEI;
        // 0 when nothing has been saved yet.
        ActMotherStatus = sharedPreferences.getInt("ActMonStatus", 0);

        setPage(0);
        getSendLocatePeroid();
        BeltarelUtils.updateAppUseCount(this, "G00");
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        if(receiver.isRegistered)
            receiver.unregister(this);
    }

    @Override
    public final void onResume(){
        super.onResume();

        // A stopped service with status 1 is restarted with the stored fields; a running one
        // forces status 1 and re-registers the receiver if it is not registered; a stopped one
        // with status 0 leaves everything alone.
        if (!SystemHelper.isServiceExisted(ActionMotherPage.this, ActMotherService.class.getName())) {
            if (ActMotherStatus == 1)
                initService();
        } else {
            actMotherAgreeFragment.setActionStatus(1);
            ActMotherStatus = 1;
            if (!receiver.isRegistered)
                receiver.register(this, new IntentFilter(ServicePara.msgActMoSertoAct));
        }
    }

    @Override
    public final void onPause(){
        super.onPause();
        // commit writes synchronously, so the status is on disk before the page can be killed.
        sharedPreferences.edit().putInt("ActMonStatus", ActMotherStatus).commit();
    }

    @Override
    public void setActionStatus(int status) {
        // Each case acts only on a real change. Status 0 stops the service. Status 1 does not
        // start it; it reads the IMEI and opens the form, and the status becomes 1 only in
        // initService after submission.
        switch (status) {
            case 0:
                if (status == ActMotherStatus)
                    break;
                ActMotherStatus = 0;
                stopService(new Intent(this, ActMotherService.class));

                break;
            case 1:
                if (status == ActMotherStatus)
                    break;
                getPhoneInfo();
                setPage(1);
                break;
        }
    }

    void startLocationSettingsIntent(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void parseSendPeriod(String strSendPeriod) {
        try {
            // "5" gives 5; "abc", " 5" or null throws, and sendPeriod is left as it was.
            sendPeriod = Integer.valueOf(strSendPeriod);
        } catch (Exception e) {
            // keep the current period on a malformed response
        }
    }

    @Override
    public void onBackClicked(View view) {
        // A hidden agree fragment means the form is on screen, so back returns to the agree
        // fragment instead of closing the page.
        if (actMotherAgreeFragment.isHidden())
            setPage(0);
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        if (actMotherAgreeFragment.isHidden())
            setPage(0);
        else
            finish();
    }

    /**
     * Tracks its own registration, so a second unregister returns false instead of calling
     * unregisterReceiver again.
     */
    public class MyReceiver extends BroadcastReceiver {
        public boolean isRegistered = false;

        @Override
        public void onReceive(Context context, Intent intent) {

        }

        public Intent register(Context context, IntentFilter filter) {
            isRegistered = true;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
            return context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        public boolean unregister(Context context) {
            if (isRegistered) {
                context.unregisterReceiver(this);
                isRegistered = false;
                return true;
            }
            return false;
        }
    }
}
