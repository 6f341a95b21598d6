/*
 * Hosts the query screen: two tab headers over a container that shows one of three fragments, plus
 * a location feed for the self tab. onCreate registers a receiver for ServicePara.msgSevtoAct
 * broadcasts, builds the tabs and shows tab 0. It then starts location updates through
 * BeltarelLocation once fine location is granted, asking for it first if needed. Each broadcast
 * copies the static BeltarelLocation.currentLocation, closes the spinner and hands the fix to
 * selfFragment via reloadLocation. Picking a district in the city fragment switches to the third
 * fragment. onDestroy unregisters the receiver and stops the updates.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tbruyelle.rxpermissions3.RxPermissions;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.IntentHelper;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.page.IPolicePage;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQueryCityFragment;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQueryCityTwoFragment;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQuerySelfFragment;

public class VoiceservQueryPage extends IPolicePage implements VoiceservQueryCityFragment.OnDistrictClickListener, VoiceservQueryCityTwoFragment.AreaCotentListItemClickListener {

    public VoiceservQuerySelfFragment selfFragment;
    public VoiceservQueryCityFragment cityFragment;
    public VoiceservQueryCityTwoFragment cityTwoFragment;

    private final int PERMISSION_ACCESS_FINE_LOCATION = 100;

    /**
     * Last known fix, null until a broadcast arrives or until a tab switch finds one already held
     * by BeltarelLocation. While it is null, reloadLocation does nothing.
     */
    private Location currentLocation;

    private ProgressDialog progressDialog;

    /**
     * Owns the running location updates, which only onDestroy stops.
     */
    private BeltarelLocation beltarelLocation;

    private BroadcastReceiver broadcastReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_voiceserv_query_page);
        setNavTitle("查詢服務");

        // 新增接收廣播
        IntentFilter filter = new IntentFilter(ServicePara.msgSevtoAct);
        // Created once. On each location message it copies the shared
        // BeltarelLocation.currentLocation, closes the loading spinner and passes the fix to the
        // self tab.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                public void onReceive(Context arg0, Intent arg1) {
                    currentLocation = BeltarelLocation.currentLocation;
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    reloadLocation();
                }
            };
        }
        // Registered before initService can start updates, so the broadcast for the first fix
        // cannot arrive before the receiver exists. RECEIVER_EXPORTED lets the receiver accept
        // broadcasts sent from other apps as well.
        registerReceiver(broadcastReceiver, filter, RECEIVER_EXPORTED);

        initView();
        // Tab 0 is shown first. setTabSelect also passes any fix that BeltarelLocation already
        // holds to the self fragment.
        setTabSelect(0);

        BeltarelUtils.updateAppUseCount(this, "F03");

        // 檢查地理位置權限
        RxPermissions rxPermissions = new RxPermissions(this);
        // If fine location is already granted, updates start at once. Otherwise a dialog explains
        // the need: its first listener finishes the page and its second requests the permission. A
        // refusal shows a second message whose button opens the app settings, and updates are not
        // started on this visit.
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            initService();
        } else {
            BeltarelUtils.showMessageDialog(this, getString(R.string.std_permission_location_info), "離開本功能", "確定",
                    (dialog, which) -> VoiceservQueryPage.this.finish(),
                    (dialog, which) -> rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(result -> {
                                if (result) {
                                    initService();
                                } else {
                                    UIHelper.message(VoiceservQueryPage.this, (dialog2, which2) -> {
                                                IntentHelper.openApplicationSettings(VoiceservQueryPage.this);
                                            }, getString(R.string.std_permission_location_info),
                                            getString(R.string.std_permission), R.string.std_config).show();
                                }
                            })
            );
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // beltarelLocation stays null when network or GPS was off, because then updates were never
        // started.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (beltarelLocation != null) {
            beltarelLocation.stopLocationChangeUpdate();
        }
    }

    private void initView() {
        findViewById(R.id.layoutTab1).setOnClickListener(v -> setTabSelect(0));
        findViewById(R.id.layoutTab2).setOnClickListener(v -> setTabSelect(1));

        // Non-cancelable spinner shown while waiting for the first fix. Only the broadcast
        // receiver dismisses it, so it stays up until a location message arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.std_loading));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Updates start only with a network connection and GPS on. With no network, a plain message is
     * shown. With GPS off, a message is shown whose button opens location settings. In both cases
     * nothing starts, and this class calls initService again only from onCreate or the permission
     * result.
     */
    private void initService() {
        if (CheckError.checkNetworkState(VoiceservQueryPage.this)) {
            if (!CheckError.checkOpenGps(VoiceservQueryPage.this)) {
                UIHelper.message(VoiceservQueryPage.this, (dialog, which) -> {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }, getResources().getString(R.string.std_open_gps), null).show();
            } else {
                beltarelLocation = new BeltarelLocation(this);
                beltarelLocation.startLocationChangeUpdate();

                progressDialog.show();
            }
        } else {
            UIHelper.message(this, getString(R.string.std_no_network2)).show();
        }

    }

    /**
     * Hides every known fragment, then shows or adds the one for selectTab. A fragment found by
     * its tag is reused, so each is created at most once per FragmentManager. Tab 0 highlights the
     * first header, while tabs 1 and 2 both highlight the second, so the district detail counts as
     * part of the city header. A value outside 0 to 2 hides all fragments.
     */
    private void setTabSelect(int selectTab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideTab(ft);

        switch (selectTab) {
            case 0: {
                // 本人臨查
                selfFragment = (VoiceservQuerySelfFragment) fm.findFragmentByTag("voiceservquery_Self");
                if (selfFragment == null) {
                    selfFragment = new VoiceservQuerySelfFragment();
                    ft.add(R.id.layoutContent, selfFragment, "voiceservquery_Self");
                } else {
                    ft.show(selfFragment);
                }
                break;
            }
            case 1: {
                cityFragment = (VoiceservQueryCityFragment) fm.findFragmentByTag("trafficTowingtaipei");
                if (cityFragment == null) {
                    cityFragment = new VoiceservQueryCityFragment();
                    ft.add(R.id.layoutContent, cityFragment, "trafficTowingtaipei");
                } else {
                    ft.show(cityFragment);
                }
                break;
            }
            case 2: {
                cityTwoFragment = (VoiceservQueryCityTwoFragment) fm.findFragmentByTag("voice");
                if (cityTwoFragment == null) {
                    cityTwoFragment = new VoiceservQueryCityTwoFragment();
                    ft.add(R.id.layoutContent, cityTwoFragment, "voice");
                } else {
                    ft.show(cityTwoFragment);
                }
                break;
            }
        }

        TextView tvTab1 = findViewById(R.id.tvTab1);
        View viewTab1 = findViewById(R.id.viewTab1);
        TextView tvTab2 = findViewById(R.id.tvTab2);
        View viewTab2 = findViewById(R.id.viewTab2);

        int tab1Color = selectTab == 0 ? Color.parseColor("#2F318B") : Color.parseColor("#666666");
        int tab1BgColor = selectTab == 0 ? Color.parseColor("#303863") : Color.parseColor("#DCDDDD");
        tvTab1.setTextColor(tab1Color);
        viewTab1.setBackgroundColor(tab1BgColor);

        int tab2Color = selectTab > 0 ? Color.parseColor("#2F318B") : Color.parseColor("#666666");
        int tab2BgColor = selectTab > 0 ? Color.parseColor("#303863") : Color.parseColor("#DCDDDD");
        tvTab2.setTextColor(tab2Color);
        viewTab2.setBackgroundColor(tab2BgColor);

        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved; the trade-off is that the change may be lost on restore.
        ft.commitAllowingStateLoss();

        // Picks up a fix that arrived before a broadcast reached this page. A null static value
        // keeps the current currentLocation.
        Location location = BeltarelLocation.currentLocation;
        if (location != null) {
            currentLocation = location;
        }
        reloadLocation();
    }

    private void hideTab(FragmentTransaction ft) {
        FragmentManager fm = getSupportFragmentManager();
        // The fields are null on a fresh instance even when the FragmentManager still holds tagged
        // fragments. Looking them up by tag first ensures those fragments are hidden too.
        if (selfFragment == null) selfFragment = (VoiceservQuerySelfFragment) fm.findFragmentByTag("voiceservquery_Self");
        if (cityFragment == null) cityFragment = (VoiceservQueryCityFragment) fm.findFragmentByTag("trafficTowingtaipei");
        if (cityTwoFragment == null) cityTwoFragment = (VoiceservQueryCityTwoFragment) fm.findFragmentByTag("voice");
        if (selfFragment != null) {
            ft.hide(selfFragment);
        }
        if (cityFragment != null) {
            ft.hide(cityFragment);
        }
        if (cityTwoFragment != null) {
            ft.hide(cityTwoFragment);
        }
        reloadLocation();
    }

    /**
     * Only the self fragment receives the location; the city fragments never do.
     */
    private void reloadLocation() {
        if (currentLocation == null) {
            return;
        }
        if (selfFragment != null) {
            selfFragment.setCurrentLocation(currentLocation);
        }
    }

    @Override
    public void setDistrictClick(String cityName) {
        // setTabSelect(2) always leaves cityTwoFragment non-null, either found by its tag or newly
        // created, so the next call has a target.
        setTabSelect(2);
        cityTwoFragment.setLocationID(cityName);
    }

    @Override
    public void onAreaCotentListItemClick(VoiceSerPoiModel poiModel) {

    }

    @Override
    public void onBackClicked(View view) {
        // The city fragment is hidden whenever tab 0 or tab 2 is shown, so back from either
        // returns to the city list once that fragment exists. Back while the city list is visible,
        // or before it was ever created, closes the page.
        if (cityFragment != null) {
            if (cityFragment.isHidden() && cityFragment.isHidden()) {
                setTabSelect(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as onBackClicked, applied to the system back key.
        if (cityFragment != null) {
            if (cityFragment.isHidden() && cityFragment.isHidden()) {
                setTabSelect(1);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
