/*
 * Runs the main patrol screen. It shows patrol boxes either on a Google Map, with clustered
 * markers and route lines, or as a list, filtered by organ, unit, patrol class and route. onCreate
 * first checks that a stored user exists. It then starts the login download, view setup, map
 * setup, location updates and a repeating offline-record upload. setDefaultRoute picks the user's
 * own selection indices, and filterPatrolBox reads the matching boxes and routes from
 * EPatrolDatabase but draws them only after onMapReady has stored the map. A box can be opened for
 * signature from a cluster, a marker, the list or an NFC tag, while three Handlers run the
 * sign-out countdown, upload retry and even-hour duty check loops over the shared fields.
 */
package tw.gov.prisalin.ad00010801.page;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.material.navigation.NavigationView;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AES;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.GoogleMapUtils;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelNFCUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.callback.FilterPatrolBoxDialogDelegate;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;
import tw.gov.prisalin.ad00010801.core.service.RotateSensor;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.databinding.ActivityHomePageBinding;
import tw.gov.prisalin.ad00010801.databinding.CustomNavigationViewBinding;
import tw.gov.prisalin.ad00010801.databinding.HomePageBinding;
import tw.gov.prisalin.ad00010801.databinding.NavigationViewBinding;
import tw.gov.prisalin.ad00010801.databinding.BeltarelBinding;
import tw.gov.prisalin.ad00010801.model.PatrolBox;
import tw.gov.prisalin.ad00010801.model.PatrolBoxMarker;
import tw.gov.prisalin.ad00010801.view.FilterPatrolBoxDialog;
import tw.gov.prisalin.ad00010801.view.NFCInductionDialog;
import tw.gov.prisalin.ad00010801.view.PatrolBoxAdapter;
import tw.gov.prisalin.ad00010801.view.SelectPatrolBoxAdapter;
import tw.gov.prisalin.ad00010801.view.SelectPatrolBoxDialog;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class HomePage extends PatrolBoxPage implements OnMapReadyCallback{

    public ActivityHomePageBinding binding;
    /**
     * Set to this activity in onCreate; the cluster renderer's callbacks use it as the Context for
     * scaling marker bitmaps.
     */
    public HomePage homePageInstance;
    public ArrayList<HashMap<String, Object>> organData;
    public ArrayList<HashMap<String, Object>> unitData;
    /**
     * Boxes currently shown by both the list adapter and the map; filterPatrolBox replaces it
     * wholesale and reloadListStatus rebuilds the adapter from it.
     */
    public ArrayList<HashMap<String, Object>> patrolBoxList = new ArrayList<>();
    public String[] patrolClassNames;
    public ArrayList<HashMap<String, Object>> routeData;
    public BeltarelLocation locationService;
    public GoogleMap googleMap;
    public RotateSensor rotateSensor;
    public TileOverlay tileOverlay;
    public ClusterManager<PatrolBoxMarker> clusterManager;
    public NfcAdapter nfcAdapter;
    public PendingIntent nfcPendingIntent;
    public NFCInductionDialog nfcInductionDialog;
    /**
     * Selection indices into organData, unitData, patrolClassNames and routeData; -1 means nothing
     * is selected, and filterPatrolBox returns early on -1 for organ, unit or (outside the "全部"
     * unit) route.
     */
    public int organIndex = 0;
    public int unitIndex = -1;
    public int patrolClassIndex = -1;
    public int routeIndex = -1;
    /**
     * 0 shows the map with the box list hidden, 1 shows the list; it starts at 1 only when no
     * login download is needed, which is the case where the filter dialog opens at once.
     */
    public int viewMode = !AppDefs.needDownloadUserLogin ? 1 : 0;
    public final Handler autoSendHandler = new Handler();
    /**
     * Set when the NFC induction dialog opens and cleared by the first tag read or by the dialog's
     * reset callback, so reader-mode callbacks outside a scan are ignored.
     */
    public boolean nfcScanning = false;
    /**
     * True until the first filter dialog is answered; only a first close of that dialog flips the
     * view mode, so later closes leave the view alone.
     */
    public boolean firstFilterPending = true;
    public final Handler reciprocalHandler = new Handler();
    public final Handler dutyCheckHandler = new Handler();
    /**
     * Start time and stay length of the last signature, loaded in reloadView and read by the
     * countdown runnable.
     */
    public long reciprocalStartTime = 0;
    public int reciprocalStayMinutes = 0;
    /**
     * Counts consecutive duty-check failures; the third one resets it to 0 and triggers the
     * failure dialog.
     */
    public int dutyCheckCount = 0;
    public boolean userLoginFailed = false;
    // Sign-out countdown shown after the last patrol signature
    private Runnable runnableReciprocal = new Runnable() {
        @Override
        public void run() {
            try{
                // Elapsed time uses the server-adjusted clock; stay minutes are multiplied by 60,
                // so the timestamps are treated as seconds. Example: stay 10 min, start 1000, now
                // 1150 gives 600 - 150 = 450 seconds left.
                long timeDifference = (BeltarelUtils.getTimeStamp() + AppDefs.serverTimeDifference) - reciprocalStartTime;
                long specialTime = (reciprocalStayMinutes * 60) - timeDifference;
                if (specialTime > 0) {
                    binding.getHomePage().reciprocal.set(String.format("簽退倒數:%d秒",  specialTime));
                    // Re-posts itself every second until the remaining time reaches zero, then
                    // shows 0 once and stops.
                    reciprocalHandler.postDelayed(this, 1000);
                } else {
                    binding.getHomePage().reciprocal.set("簽退倒數:0秒");
                }
            }catch (Exception ignored) {

            }
        }
    };
    public final Runnable autoSendRunnable = new Runnable() {
        @Override
        public void run() {
            // While an upload is already running, it only waits another three minutes (180000 ms);
            // otherwise it starts a send, and that send's callback schedules the next run, so the
            // loop never has two posts pending from this path.
            if(AppDefs.isUploadRecord) {
                autoSendHandler.postDelayed(autoSendRunnable, 3 * 60 * 1000);
            } else {
                startAutoSendRecord();
            }
        }
    };
    // Checks the duty at one minute past every even hour
    public final Runnable dutyCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls once per second and fires only when the hour is even, the minute is 1 and the
            // second is 0. For example, 14:01:00 fires but 13:01:00 does not. After firing it does
            // not re-post itself; onHourCheckDutyResult restarts the poll.
            int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int m = Calendar.getInstance().get(Calendar.MINUTE);
            int s = Calendar.getInstance().get(Calendar.SECOND);
            if (h % 2 == 0 && m == 1 && s == 0) {
                hourCheckDuty();
            } else {
                dutyCheckHandler.postDelayed(this, 1000);
            }
        }
    };

    public final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The location comes from BeltarelLocation.currentLocation, not from the intent. Camera
			// follow happens only while the locate toggle is on.
			Location location = BeltarelLocation.currentLocation;
			if(location==null || googleMap == null){
				return;
			}
			// The user marker is refreshed on every broadcast even when the camera is not
			// following.
			GoogleMapUtils.addUserMarker(googleMap, location, context);
            if(AppDefs.mapLocate){
                runOnUiThread(this::moveCameraToCurrentLocation);
            }
		}

        // Re-reads the static current location on the UI thread rather than capturing the one
        // checked in onReceive.
        private void moveCameraToCurrentLocation() {
            Location location = BeltarelLocation.currentLocation;
            GoogleMapUtils.moveCamera(googleMap, location.getLatitude(), location.getLongitude());
        }
    };

    /**
     * Supplies 256x256 WMTS tiles in the EPSG:3857 matrix set, mapping zoom z to TILEMATRIX, y to
     * TILEROW and x to TILECOL; it is used only by reloadMapType when map type 1 is chosen.
     */
    public final TileProvider tileProvider = new UrlTileProvider(256, 256) {
        @Override
        public URL getTileUrl(int x, int y, int z) {
            String s = String.format("https://wmts.nlsc.gov.tw/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=EMAP&STYLE=_null&TILEMATRIXSET=EPSG:3857&TILEMATRIX=EPSG:3857:%d&TILEROW=%d&TILECOL=%d&FORMAT=image/png", z, y, x);
            try {
                return new URL(s);
            }
            catch (Exception e) {
                // A malformed URL is turned into an unchecked AssertionError, because getTileUrl
                // cannot throw a checked exception.
                throw new AssertionError(e);
            }
        }
    };

	@Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding and its two data objects must exist before setNavContentView and initView,
        // which read binding.getHomePage().
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_page);
        binding.setHomePage(new HomePageBinding());
        binding.setBeltarel(new BeltarelBinding());
        setNavContentView(binding.getRoot());
        setNavTitleLeftImage(R.drawable.icon_menu);
        setNavTitleRightImage(viewMode == 0 ? R.drawable.icon_list : R.drawable.icon_map);
        showNavigationView();
        homePageInstance = HomePage.this;
        // Created before the user check so that onDestroy, which runs after the early finish, can
        // still call stopLocationChangeUpdate on it.
        locationService = new BeltarelLocation(this);
        HashMap<String,Object> userInfo = EPatrolDatabase.getInstance().getUserData();
        // No stored user, a missing userName or the literal text "null" closes the screen before
        // any login, map, location or upload work starts.
        if(userInfo.isEmpty() || userInfo.get("userName") == null || String.valueOf(userInfo.get("userName")).equalsIgnoreCase("null")){
            finish();
            return;
        }
        // The order matters: initView starts the duty poll, initMap selects the default route and
        // may open the filter dialog, and the upload loop begins last among the network tasks.
        downloadUserLogin();
        initView();
        initMap();
        startLocationService();
        startAutoSendRecord();
        rotateSensor = new RotateSensor(this);
        if (AppDefs.isOffline) {
            BeltarelUtils.showDoneMessageDialog(this, "目前為離線模式，巡簽紀錄將儲存在資料庫，待伺服器正常後系統將自動補傳。");
        }
    }

    private void checkNFCPermission() {
        // In onInductionNFCClicked, 0 means ready, 1 means switched off, and any other value means
        // no NFC support; with status 2 no reader mode is set up.
        int status = BeltarelNFCUtils.checkNFCStatus(this);
        if (status == 2) {
            return;
        }
        // Runs on every onResume because onPause disables reader mode; the result handler enables
        // it again.
        new RxPermissions(this)
                .request(Manifest.permission.NFC)
                .subscribe(granted -> onNfcPermissionResult(granted));
    }

    private void initMap() {
        // Reuses a map fragment already present in the container, for example after recreation,
        // and adds a new one only when none exists.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.mapView, mapFragment).commit();
        }
        // The map arrives later in onMapReady; setDefaultRoute below therefore fills the list,
        // while map drawing waits for the refilter in onMapReady.
        mapFragment.getMapAsync(this);
        setDefaultRoute();
        reloadListStatus();
        // When the login must still be downloaded, the filter dialog is not shown and the
        // first-close view toggle is disabled.
        if (AppDefs.needDownloadUserLogin) {
            firstFilterPending = false;
        } else {
            showFilterPatrolBoxDialog();
        }
    }

    private void initView() {
        binding.getHomePage().layoutPatrolBoxListVisibility.set(viewMode == 0 ? View.GONE : View.VISIBLE);
        HashMap<String, Object> userInfo = EPatrolDatabase.getInstance().getUserData();
        // An empty user record leaves the navigation header unfilled and the duty poll unstarted.
        if (userInfo.size() == 0) {
            return;
        }
        NavigationViewBinding navigationBinding = NavigationViewBinding.inflate(getLayoutInflater());
        navigationBinding.setNavigation(new CustomNavigationViewBinding());
        NavigationView navigationView = findViewById(R.id.navigaionView);
        if (navigationView != null) {
            navigationView.addView(navigationBinding.layoutNav);
            navigationBinding.getNavigation().unitName.set(String.valueOf(userInfo.get("userUnitName")));
            navigationBinding.getNavigation().userName.set(String.valueOf(userInfo.get("userName")));
            // String.valueOf turns a missing dutyName into "null", which is not empty, so only an
            // empty string shows "無".
            if (String.valueOf(userInfo.get("dutyName")).isEmpty()) {
                navigationBinding.getNavigation().dutyName.set("無");
            } else {
                navigationBinding.getNavigation().dutyName.set(String.valueOf(userInfo.get("dutyName")));
            }
            // Route codes "0" and "-1" mean no assigned route and are shown as "無".
            String userRouteCode = String.valueOf((userInfo.get("userRouteCode"))).equals("0") ||
                    String.valueOf((userInfo.get("userRouteCode"))).equals("-1") ? "無" : String.valueOf((userInfo.get("userRouteCode")));
            navigationBinding.getNavigation().patrolRoute.set(userRouteCode);
        }
        // Removing before posting keeps a single duty-poll chain even if initView runs again.
        dutyCheckHandler.removeCallbacks(dutyCheckRunnable);
        dutyCheckHandler.post(dutyCheckRunnable);
    }

    private void filterPatrolBox() {
        if (organIndex == -1) {
            return;
        }
        // The progress dialog is dismissed on each early return and at the end.
        BeltarelProgressDialog dialog = BeltarelUtils.showProgressDialog(this);
        ArrayList<HashMap<String, Object>> patrolBoxList = new ArrayList<>();
        ArrayList<Integer> routeSNs = new ArrayList<>();
        if (organData == null || organData.size() == 0 || unitData == null || unitData.size() == 0 || unitIndex == -1) {
            dialog.customDismiss();
            return;
        }
        String organCode = String.valueOf(organData.get(organIndex).get("organCode"));
        String unitName = String.valueOf(unitData.get(unitIndex).get("unitName"));
        String unitCode = String.valueOf(unitData.get(unitIndex).get("unitCode"));
        // The "全部" unit entry inserted by setDefaultRoute selects every box and route of the whole
        // organ.
        if (unitName.equals("全部")) {
            patrolBoxList = EPatrolDatabase.getInstance().getPatrolBoxFromOrganCode(organCode);
            routeSNs = EPatrolDatabase.getInstance().getRouteSNFromOrganCode(organCode);
        } else {
            // Bails out when no route is selected or the indices do not fit the loaded arrays.
            if (routeData == null || routeIndex == -1||routeData.size()<routeIndex||patrolClassNames.length<patrolClassIndex) {
                dialog.customDismiss();
                return;
            }
            // No routes with index 0 loads the unit's boxes that have no route code; no route
            // lines are drawn in this case.
            if (routeData.size() == 0 && routeIndex == 0) {
                patrolBoxList = EPatrolDatabase.getInstance().getBoxSNFromNoRouteCode(organCode, unitCode);
            } else {
                String routeCode = String.valueOf(routeData.get(routeIndex).get("routeCode"));
                // The "全部" route entry at index 0 loads every box and route SN of the unit for the
                // chosen patrol class.
                if (routeCode.equals("全部")) {
                    String patrolClassName = patrolClassNames[patrolClassIndex];
                    patrolBoxList = EPatrolDatabase.getInstance().getPatrolBoxFromCodeJoinRoute(organCode, unitCode,patrolClassName);
                    routeSNs = EPatrolDatabase.getInstance().getPatrolRouteSN(organCode, unitCode, patrolClassName);
                } else {
                    int routeSN = (int) routeData.get(routeIndex).get("routeSN");
                    patrolBoxList =  EPatrolDatabase.getInstance().getPatrolBoxFromRouteSN(routeSN);
                    routeSNs.add(routeSN);
                }
            }
        }
        HashMap<String, Object> userInfo = EPatrolDatabase.getInstance().getUserData();
        String account = (String) userInfo.get("account");
        // Boxes that already have a report type are marked "002" unless they match the box of the
        // user's last signature. For example, box A "001" that was signed last keeps "001", while
        // box B "001" becomes "002". A matching box already at "002" clears signatureData, so no
        // later box can match it.
        HashMap<String, Object> signatureData = EPatrolDatabase.getInstance().getLastPatrolSignatureBoxData(account);
        for (int index = 0; index < patrolBoxList.size(); index++) {
            HashMap<String, Object> data = patrolBoxList.get(index);
            String boxCode = (String) data.get("boxCode");
            String reportType = (String) data.get("reportType");
            if (!reportType.isEmpty()) {
                if (boxCode.equalsIgnoreCase(String.valueOf(signatureData.get("boxCode")))) {
                    if(reportType.equals("002")){
                        signatureData.clear();
                        patrolBoxList.get(index).put("reportType", "002");
                    }
                } else {
                    patrolBoxList.get(index).put("reportType", "002");
                }
            }
        }

        // The local list shadows the field until it has been marked, and only then is it published
        // for the adapter and map.
        this.patrolBoxList = patrolBoxList;
        ArrayList<ArrayList<LatLng>> multiRoute = new ArrayList<>();
        for (int routeSN : routeSNs) {
            ArrayList<LatLng> route = new ArrayList<>();
            String routeCoordinateString = EPatrolDatabase.getInstance().getCoordinateFromRouteQuery(routeSN);
            if (routeCoordinateString.isEmpty()) {
                continue;
            }
            // Coordinates are comma-separated points whose values are separated by spaces. A point
            // with a leading space, such as " 121.6 25.1", splits into three tokens with an empty
            // first one, so tokens 1 and 2 are used; a plain "121.5 25.0" uses tokens 0 and 1.
            String[] routeCoordinate = routeCoordinateString.split(",");
            for (String coordinate : routeCoordinate) {
                String[] latLon = coordinate.split(" ");
                double latitude = Double.parseDouble(latLon.length == 2 ? latLon[0] : latLon[1]);
                double longitude = Double.parseDouble(latLon.length == 2 ? latLon[1] : latLon[2]);
                route.add(new LatLng(longitude, latitude));
            }
            multiRoute.add(route);
        }
        // The map arrives later through onMapReady, which filters again.
        if (googleMap != null) {
            GoogleMapUtils.addPatrolBox(this, googleMap, clusterManager, patrolBoxList);
            GoogleMapUtils.addPatrolRoute(googleMap, multiRoute);
            // The map type is re-applied after the boxes and routes are redrawn.
            reloadMapType();
        }
        reloadListStatus();
        dialog.customDismiss();
    }

    private void showFilterPatrolBoxDialog() {
        FilterPatrolBoxDialog.getInstance(this, new FilterPatrolBoxDialogDelegate() {
            @Override
            public void onFilterError(String errorMessage) {
                // The delegate reports a close through onFilterError with the text "關閉"; other
                // texts are real errors shown to the user.
                if (errorMessage.equals("關閉")) {
                    if (firstFilterPending) {
                        firstFilterPending = false;
                        reloadType();
                    }
                } else {
                    BeltarelUtils.showDoneMessageDialog(HomePage.this, errorMessage);
                }
            }
            @Override
            public void onFilterDone(ArrayList<HashMap<String, Object>> organData, ArrayList<HashMap<String, Object>> unitData, String[] patrolClass, ArrayList<HashMap<String, Object>> routeData, int organIndex, int unitIndex, int patrolClassIndex, int routeIndex) {
                // All four lists and indices are copied from the dialog before refiltering,
                // because filterPatrolBox reads only these fields.
                firstFilterPending = false;
                HomePage.this.organData = organData;
                HomePage.this.unitData = unitData;
                HomePage.this.patrolClassNames = patrolClass;
                HomePage.this.routeData = routeData;
                HomePage.this.organIndex = organIndex;
                HomePage.this.unitIndex = unitIndex;
                HomePage.this.patrolClassIndex = patrolClassIndex;
                HomePage.this.routeIndex = routeIndex;
                filterPatrolBox();
            }
        }).show();
    }

    private void setDefaultRoute() {
        ArrayList<HashMap<String, Object>> organData = EPatrolDatabase.getInstance().getOrganData();
        // Without organ data, none of the selection fields are set, so filterPatrolBox later finds
        // empty data and returns.
        if (organData.size() == 0) {
            return;
        }
        this.organData = organData;
        HashMap<String, Object> userInfo = EPatrolDatabase.getInstance().getUserData();
        String organCode = String.valueOf(userInfo.get("organCode"));
        // If the user's organ code is not found, organIndex keeps its previous value, starting at
        // 0.
        for (int i = 0; i < organData.size(); i++) {
            if (organCode.equalsIgnoreCase(String.valueOf(organData.get(i).get("organCode")))) {
                organIndex = i;
                break;
            }
        }
        unitData = EPatrolDatabase.getInstance().getUnitData(organCode);
        // With several units, a "全部" entry is prepended at index 0, so the loop below finds the
        // user's unit one position later.
        if (unitData.size() > 1) {
            unitData.add(0, BeltarelUtils.convertToHashMap("unitName", "全部", "unitCode", ""));
        } else if (unitData.size() == 1) {
            unitIndex = -1;
        }
        String userRouteCode = (String) userInfo.get("userRouteCode");
        String unitCode = (String) userInfo.get("unitCode");
        for (int i = 0; i < unitData.size(); i++) {
            if (unitCode.equals((String) unitData.get(i).get("unitCode"))) {
                unitIndex = i;
                break;
            }
        }
        String patrolClass = EPatrolDatabase.getInstance().getPatrolClassFromUnitCodeAndRouteCode(unitCode, userRouteCode);
        patrolClassNames = EPatrolDatabase.getInstance().getPatrolClassFromCode(organCode, unitCode);
        for (int i = 0; i < patrolClassNames.length; i++) {
            if (patrolClass.equals(patrolClassNames[i])) {
                patrolClassIndex = i;
                break;
            }
        }
        if (patrolClassNames.length == 0) {
            patrolClassIndex = -1;
        }
        routeData = EPatrolDatabase.getInstance().getRouteData(organCode, unitCode, patrolClass);
        // Route indices are shifted by one because the "全部" entry is inserted at index 0 after the
        // loop. For example, a route found at i = 2 gets routeIndex 3, which is its position after
        // the insert.
        for (int i = 0; i < routeData.size(); i++) {
            if (userRouteCode.equals((String) routeData.get(i).get("routeCode"))) {
                routeIndex = i + 1;
                break;
            }
        }
        if (routeData.size() > 0) {
            routeData.add(0, BeltarelUtils.convertToHashMap("routeCode", "全部"));
        } else {
            routeIndex = -1;
        }
        filterPatrolBox();
    }

    private void downloadUserLogin() {
        if (!AppDefs.needDownloadUserLogin) {
            // With no download required, the user counts as logged in at once, so the filter
            // button works immediately.
            AppDefs.isUserLogin = true;
            return;
        }
        PatrolUtils.userLogin(this, (status, message) -> onUserLoginResult(status, message));
    }

    private void onUserLoginResult(DMZUtils.ServiceCallbackStatus status, String message) {
        // The failure flag makes later filter-button taps show the retry dialog instead of the
        // waiting message.
        userLoginFailed = status != DMZUtils.ServiceCallbackStatus.SUCCESS;
        if (status == DMZUtils.ServiceCallbackStatus.SUCCESS) {
            AppDefs.isUserLogin = true;
        } else {
            showUserLoginErrorMsg();
        }
    }

    private void startAutoSendRecord() {
        // The callback always schedules the next run three minutes later, whatever the result.
        PatrolUtils.sendOfflineRecord(this, true, errorMessage -> onAutoSendRecordResult(errorMessage));
    }


    private void startLocationService() {
        if (BeltarelUtils.isGpsOpen(this)) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> onLocationPermissionResult(granted));
        } else {
            // Confirming the GPS dialog calls startLocationService again, so the prompt repeats
            // until GPS is on.
            BeltarelUtils.showDoneMessageDialog(this, "目前沒有GPS服務，請開啟GPS服務。", (dialog, which) -> startLocationServiceConfirm(dialog, which));
        }
    }

    private void onLocationPermissionResult(Boolean granted) {
        if (!granted) {
            BeltarelUtils.showDoneMessageDialog(this, "因定位權限被拒絕，無法取得GPS。");
            return;
        }
        locationService.startLocationChangeUpdate();
    }

    private void reloadView() {
        // backToHome is set elsewhere and cleared by onResume right after this call, so the
        // refilter happens once per return.
        if (AppDefs.backToHome && patrolBoxList.size() > 0) {
            filterPatrolBox();
        }
        // startHeading dereferences googleMap, so it waits until the map is ready.
        if(googleMap != null) {
            startHeading();
        }
        // Hiding the countdown and cancelling its runnable first prevents a second per-second loop
        // on every resume.
        binding.getHomePage().reciprocalVisibility.set(View.GONE);
        reciprocalHandler.removeCallbacks(runnableReciprocal);
        HashMap<String, Object> userInfo = EPatrolDatabase.getInstance().getUserData();
        String account = BeltarelUtils.hashMapGetString(userInfo, "account");
        HashMap<String, Integer> lastData = EPatrolDatabase.getInstance().getLastPatrolSignatureData(account);
        if (lastData.size() > 0) {
            reciprocalStartTime = lastData.get("timeStamp");
            reciprocalStayMinutes = lastData.get("stayTime");

            // The countdown is shown only when the last signature is less than 7200 seconds old;
            // otherwise it stays hidden.
            if (BeltarelUtils.getTimeStamp() + AppDefs.serverTimeDifference - reciprocalStartTime < 7200) {
                binding.getHomePage().reciprocalVisibility.set(View.VISIBLE);
                binding.getHomePage().reciprocal.set("");
                reciprocalHandler.post(runnableReciprocal);
            }
        }
    }

    @Override
    public final void onDestroy() {
		// Stops the rotation sensor only when rotation mode is on; rotateSensor is null when
		// onCreate finished early.
		if (AppDefs.mapRotate) {
	        if(rotateSensor != null) {
	            rotateSensor.stopSensor();
	        }
		}
	    locationService.stopLocationChangeUpdate();
	    // All duty-check posts are dropped, including the three-second update poll and the
	    // five-minute retry, which share this Handler.
	    dutyCheckHandler.removeCallbacksAndMessages(null);
        autoSendHandler.removeCallbacks(autoSendRunnable);
        reciprocalHandler.removeCallbacks(runnableReciprocal);
        // Clears the static dialog reference so a later activity creates a fresh dialog.
        FilterPatrolBoxDialog.dialog = null;
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 30 is the one used by onSettingClicked; -1 means the result carried no map
        // type.
        if (requestCode == 30 && data != null) {
            int mapType = data.getIntExtra("mapType", -1);
            if (mapType != -1) {
                // The map is reloaded only when the type actually changed.
                if (mapType != AppDefs.mapType) {
                    AppDefs.mapType = mapType;
                    reloadMapType();
                }
            }
        }
    }

    private void reloadListStatus() {
        // The empty-state view and the recycler view are shown in turn, and a new adapter is built
        // on each call.
        binding.getHomePage().noDataVisibility.set(patrolBoxList.size() == 0 ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(binding.getHomePage().noDataVisibility.get() == View.VISIBLE ? View.GONE : View.VISIBLE);
        PatrolBoxAdapter adapter = new PatrolBoxAdapter(this, patrolBoxList, (view, position) -> onPatrolBoxItemClicked(view, position));
        binding.recyclerView.setAdapter(adapter);
    }

    private void onPatrolBoxItemClicked(View view, int position) {
        HashMap<String, Object> boxData = patrolBoxList.get(position);
        // Offline, the box goes straight to signing with type "004" after a confirm; online, the
        // map is moved to the box instead.
        if (AppDefs.isOffline) {
            BeltarelUtils.showMessageDoneAndCancelDialog(this,
                    String.format("[離線模式]%s開始巡簽?", BeltarelUtils.hashMapGetString(boxData, "boxName")),
                    (dialog, which) -> startSignature(new PatrolBox(boxData), "004"));
        } else {
            showLocateMapDialog(String.valueOf(boxData.get("boxName")),
                    ((Float) boxData.get("latitude")).floatValue(),
                    ((Float) boxData.get("longitude")).floatValue());
        }
    }

    private void reloadMapType() {
        if (googleMap == null) return;
        // Type 1 hides the base map and shows the WMTS tile overlay; type 0 shows the normal map
        // and removes the overlay. Other values set the normal map and leave any overlay in place.
        googleMap.setMapType(AppDefs.mapType == 1 ? GoogleMap.MAP_TYPE_NONE : GoogleMap.MAP_TYPE_NORMAL);
        if (AppDefs.mapType == 0) {
	        if(tileOverlay != null) {
	            tileOverlay.remove();
	        }
	    } else if (AppDefs.mapType == 1) {
	        // The previous overlay is removed before a new one is added.
	        if(tileOverlay != null) {
	            tileOverlay.remove();
	        }
	        tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
	        // Fade-in is turned off so the new overlay's tiles appear without animation.
	        tileOverlay.setFadeIn(false);
	    }
	}

    private void reloadType() {
        // Flips between map (0) and list (1) and updates the title icon and list visibility to
        // match.
        viewMode = viewMode == 0 ? 1 : 0;
        setNavTitleRightImage(viewMode == 0 ? R.drawable.icon_list : R.drawable.icon_map);
        binding.getHomePage().layoutPatrolBoxListVisibility.set(viewMode == 0 ?  View.GONE : View.VISIBLE);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        googleMap.setMinZoomPreference(7f);
        googleMap.setMaxZoomPreference(20f);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        // Starts at a fixed location and zoom 16, then moves to the user's location when one is
        // already known.
        GoogleMapUtils.moveCamera(googleMap, 25.009777, 121.458463, 16);
        Location location = BeltarelLocation.currentLocation;
        if (location != null) {
            GoogleMapUtils.moveCamera(googleMap, location.getLatitude(), BeltarelLocation.currentLocation.getLongitude(), 16);
            GoogleMapUtils.addUserMarker(googleMap, BeltarelLocation.currentLocation, this);
        }
        clusterManager = new ClusterManager<>(this, googleMap);
        // The ClusterManager handles camera-idle and marker clicks, so clustering and its click
        // listeners work.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        // The field is stored before reloadMapType, which returns early while it is null.
        this.googleMap = googleMap;
        reloadMapType();
        clusterManager.setRenderer( new DefaultClusterRenderer<PatrolBoxMarker>(this, googleMap, clusterManager) {
            @Override
            protected boolean shouldRenderAsCluster(@NonNull Cluster<PatrolBoxMarker> cluster) {
                // A single box is always drawn as its own marker; two or more become a cluster.
                return cluster.getSize() > 1;
            }

            @Override
            protected void onBeforeClusterItemRendered(@NonNull PatrolBoxMarker item, @NonNull MarkerOptions markerOptions) {
                super.onBeforeClusterItemRendered(item, markerOptions);
                Bitmap markerImage;
                // The marker image follows the report type ("001", "002" or other), and showCase 1
                // overrides it with the case image.
                switch (item.getReportType()) {
                    case "001":
                        markerImage =  GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_enter);
                        break;
                    case "002":
                        markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_finish);
                        break;
                    default:
                        markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_normal);
                        break;
                }
                if (item.getShowCase() == 1) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_case);
                }
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerImage));
            }

            @Override
            protected void onClusterUpdated(@NonNull Cluster<PatrolBoxMarker> cluster, @NonNull Marker marker) {
                // Counts the report types in the cluster to choose a combined icon; types other
                // than "001", "002" or empty are not counted. For example, two "001" and one empty
                // give enters 2, finishes 0, normal 1, which selects marker_box_rb.
                int enters = 0;
                int finishes = 0;
                int normal = 0;
                int caseBoxes = 0;
                Bitmap markerImage;
                for (PatrolBoxMarker mapBox : cluster.getItems()) {
                    String reportType = String.valueOf(mapBox.getReportType());
                    if (reportType.equals("001")) {
                        enters += 1;
                    } else if (reportType.equals("002")) {
                        finishes += 1;
                    } else if (reportType.isEmpty()) {
                        normal += 1;
                    }
                    if (mapBox.getShowCase() == 1) {
                        caseBoxes = 1;
                        // The first case box ends counting early, because the case image wins
                        // regardless of the other counts.
                        break;
                    }
                }
                if (caseBoxes != 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_p);
                } else if (enters > 0 && finishes > 0 && normal > 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_rgb);
                } else if (enters > 0 && finishes > 0 && normal == 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_bg);
                } else if (enters > 0 && finishes == 0 && normal == 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_b);
                } else if (enters > 0 && finishes == 0 && normal > 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_rb);
                } else if (enters == 0 && finishes > 0 && normal > 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_rg);
                } else if (enters == 0 && finishes > 0 && normal == 0) {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_g);
                } else {
                    markerImage = GoogleMapUtils.scaleBitmap(homePageInstance, R.drawable.marker_box_r);
                }
                // The cluster's size is drawn onto the chosen image.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        GoogleMapUtils.drawPatrolBoxText(homePageInstance, String.valueOf(cluster.getItems().size()), markerImage)
                ));
            }
        });

        clusterManager.setOnClusterClickListener(cluster -> onClusterClick(cluster));
        clusterManager.setOnClusterItemClickListener(patrolBoxMarker -> onClusterItemClick(patrolBoxMarker));
        // Boxes filtered before the map was ready are drawn now.
        filterPatrolBox();
    }

    private boolean onClusterClick(Cluster<PatrolBoxMarker> cluster) {
        ArrayList<HashMap<String, Object>> mapBox = new ArrayList<>();
        PatrolBoxMarker patrolBoxMarker;
        for (ClusterItem clusterItem : cluster.getItems()) {
            patrolBoxMarker = (PatrolBoxMarker) clusterItem;
            mapBox.add(patrolBoxMarker.getBoxData());
        }
        if (mapBox.size() > 0) {
            SelectPatrolBoxDialog dialog = new SelectPatrolBoxDialog(homePageInstance, mapBox);
            dialog.setRightButtonClick(view -> selectPatrolBoxConfirm(dialog, view));
            dialog.show();
        }
        // Returning false lets the ClusterManager's default click handling also run after the
        // selection dialog is shown.
        return false;
    }

    private boolean onClusterItemClick(PatrolBoxMarker patrolBoxMarker) {
        // Tapping a single marker goes straight to signing with type "004".
        startSignature(new PatrolBox(patrolBoxMarker.getBoxData()), "004");
        return false;
    }

    public void onFilterPatrolBoxClicked(View v) {
        // Checks in order: a failed login offers a retry, a login still pending blocks the dialog,
        // and rapid repeat taps are dropped.
        if (userLoginFailed) {
            showUserLoginErrorMsg();
            return;
        }
        if (!AppDefs.isUserLogin) {
            BeltarelUtils.showDoneMessageDialog(this, "正在下載管轄單位資料，請稍後下載完成再使用此功能");
            return;
        }
        if (isRapidClick()) {
            return;
        }
        showFilterPatrolBoxDialog();
    }

    public void onInductionNFCClicked(View v) {
        int status = BeltarelNFCUtils.checkNFCStatus(this);
        if (status == 0) {
            startNFCScanning();
        } else if (status == 1) {
            BeltarelUtils.showMessageDialog(this,"NFC功能未開啟，請前往設定開啟。",
                    "前往設定", (dialog, which) -> inductionNfcSettings(dialog, which));
        } else {
            BeltarelUtils.showDoneMessageDialog(this, "此裝置不支援NFC感應功能。");
        }
    }

    private void startNFCScanning() {
        // An open induction dialog blocks a second one, so nfcScanning is not set twice.
        if (nfcInductionDialog != null && nfcInductionDialog.isShowing()) { return; }
        nfcScanning = true;
        nfcInductionDialog = new NFCInductionDialog(this, () -> resetNfcScanning());
        nfcInductionDialog.show();
    }

    private void inductionNfcSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    private void checkShowDutyUpdateView(boolean updateSuccess) {
        Handler handler = dutyCheckHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polls every three seconds until AppDefs.checkHourTime becomes true, then shows
                // the result and logs out on confirm.
                if (AppDefs.checkHourTime) {
                    String message = updateSuccess ? "勤務已更新，請重新登入。" : "勤務更新失敗，請重新登入。";
                    DialogInterface.OnClickListener listener = (dialog, which) -> logout();
                    BeltarelUtils.showDoneMessageDialog(HomePage.this, message, listener);
                } else {
                    handler.postDelayed(this, 3000);
                }
            }
        }, 3000);
    }

    public void hourCheckDuty() {
        PatrolUtils.getDutyInfo(this, (dutyInfo, message) -> onHourCheckDutyResult(dutyInfo, message));
    }

    private void onHourCheckDutyResult(PatrolUtils.GetDutyInfo dutyInfo, String message) {
        // SAME restarts the once-a-second poll for the next even hour. DIFFERENT either logs out
        // after the message or waits for checkHourTime. Any other result is a failure: the first
        // two retry after 300000 ms (five minutes), and the third resets the counter and reports
        // failure.
        if (dutyInfo == PatrolUtils.GetDutyInfo.SAME) {
            dutyCheckHandler.post(dutyCheckRunnable);
        } else if (dutyInfo == PatrolUtils.GetDutyInfo.DIFFERENT) {
            if (AppDefs.checkHourTime) {
                BeltarelUtils.showDoneMessageDialog(this, message, (dialog, which) -> hourCheckLogout(dialog, which));
            } else {
                checkShowDutyUpdateView(true);
            }
        } else if (++dutyCheckCount == 3) {
            dutyCheckCount = 0;
            checkShowDutyUpdateView(false);
        } else {
            dutyCheckHandler.postDelayed(() -> hourCheckDutyRetry(), 300000);
        }
    }

    private void hourCheckDutyRetry(){
        hourCheckDuty();
    }

    private void hourCheckLogout(DialogInterface dialog, int which) {
        logout();
    }

    public void onLocateMapClicked(View v) {
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> onLocateMapPermissionResult(granted));
    }

    private void onLocateMapPermissionResult(Boolean granted) {
        if (!granted) {
            BeltarelUtils.showDoneMessageDialog(this, "因定位權限被拒絕，無法取得GPS。");
            return;
        }
        if (BeltarelLocation.currentLocation == null) {
            BeltarelUtils.showDoneMessageDialog(this, "GPS定位失敗，請稍後再試。\n可嘗試以下方法:\n1.將GPS重新啟動。\n2.將裝置重新開機。");
            return;
        }
        // The button toggles follow mode, which locationReceiver reads on each location broadcast;
        // turning it on also centers the map at once.
        AppDefs.mapLocate = !AppDefs.mapLocate;
        binding.getHomePage().ibLocateResource.set(AppDefs.mapLocate ? R.drawable.icon_locate_map_hover : R.drawable.icon_locate_map);
        if (AppDefs.mapLocate && googleMap != null) {
            GoogleMapUtils.moveCamera(googleMap, BeltarelLocation.currentLocation.getLatitude(), BeltarelLocation.currentLocation.getLongitude(), 16);
            GoogleMapUtils.addUserMarker(googleMap, BeltarelLocation.currentLocation, this);
        }
    }

    private void showLocateMapDialog(String boxName, double latitude, double longitude) {
        BeltarelUtils.showMessageDoneAndCancelDialog(this,
                "將地圖移動至" + boxName,
                (dialog, which) -> {
                    // Zooms to 19 on the chosen box and then switches the view mode, leaving the
                    // list for the map.
                    if (googleMap != null) GoogleMapUtils.moveCamera(googleMap, latitude, longitude, 19);
                    reloadType();
                });
    }

    public void onPatrolRecordClicked(View v) {
        popPage(PatrolSignatureRecordPage.class);
    }

    public void onStartSignClicked(View v) {
        if (BeltarelUtils.isGpsOpen(this)) {
            popPage(PatrolInputPage.class);
        } else {
            BeltarelUtils.showDoneMessageDialog(this, "目前沒有GPS定位服務，無法進行巡邏簽章。");
        }
    }

    public void onSettingClicked(View view) {
        // Request code 30 is matched in onActivityResult to read the chosen map type.
        startActivityForResult(new Intent(this, SettingPage.class), 30);
    }

    public void onLogoutClicked(View view) {
        finish();
    }

    private void startHeading() {
	    if (AppDefs.mapRotate) {
	        // In rotation mode, each sensor reading turns the camera bearing. Otherwise the sensor
	        // is stopped and the bearing is reset to 0 with target and zoom kept.
	        rotateSensor.startSensor(degree -> startHeadingAnimation(degree));
	    } else {
	        rotateSensor.stopSensor();
	        CameraPosition cameraPosition = new CameraPosition.Builder()
	                .target(googleMap.getCameraPosition().target)
	                .zoom(googleMap.getCameraPosition().zoom)
	                .bearing(0)
	                .build();
	        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	    }
	}

    private void startHeadingAnimation(float degree) {
        // Keeps the current target and zoom and changes only the bearing.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(googleMap.getCameraPosition().target)
                .bearing(degree)
                .zoom(googleMap.getCameraPosition().zoom)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void userLoginErrorRetry(DialogInterface dialog, int which) {
        // The failure flag is cleared before the retry so the filter button shows the waiting
        // message while the download runs.
        userLoginFailed = false;
        downloadUserLogin();
    }

    private void showUserLoginErrorMsg() {
        BeltarelUtils.showMessageDoneAndCancelDialog(this, "管轄單位巡邏箱下載失敗，是否在背景重新下載?", (dialog, which) -> userLoginErrorRetry(dialog, which));
    }

    private void startSignature(PatrolBox patrolBox, String signType) {
        // NFC signing ("005") passes true to getUseData, and the other entry points use "004".
        int useData = patrolBox.getUseData(signType.equals("005"));
        // Extras go as key/value pairs in order, the box serialised by its toString.
        Object[] objects = {
                "patrolBoxData", patrolBox.toString(),
                "signType", signType,
                "useData", useData
        };
        popPage(PatrolBoxSignaturePage.class, objects);
    }

    private void onAutoSendRecordResult(String errorMessage) {
        // The error message is not used; the next upload is scheduled three minutes later in every
        // case.
        autoSendHandler.postDelayed(autoSendRunnable, 3 * 60 * 1000);
    }

    private void selectPatrolBoxConfirm(SelectPatrolBoxDialog dialog, View view) {
        SelectPatrolBoxAdapter adapter = dialog.selectPatrolBoxAdapter;
        // The box is taken from the adapter's current position when the right button is pressed.
        HashMap<String, Object> data = adapter.getItem(adapter.position);
        dialog.dismiss();
        PatrolBox patrolBox = new PatrolBox(data);
        startSignature(patrolBox, "004");
    }
    
    private void startLocationServiceConfirm(DialogInterface dialog, int which) {
        startLocationService();
    }

    private void onNfcPermissionResult(Boolean granted) {
        if (!granted) {
            return;
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The pending intent is created once and reused on later resumes.
        if (nfcPendingIntent == null) {
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        }
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                if (!isFinishing()) {
                    Bundle bundle = new Bundle();
                    // Reader mode listens for NFC-A tags with a 250 ms presence-check delay.
                    bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);
                    nfcAdapter.enableReaderMode(this, tag -> {
                        // The flag is cleared before the hop to the UI thread, so a second tap
                        // during processing is ignored.
                        if (!nfcScanning) return;
                        nfcScanning = false;
                        runOnUiThread(() -> {
                            if (nfcInductionDialog != null) {
                                nfcInductionDialog.dismiss();
                            }
                            // The success sound plays before the tag is read, so a failed read
                            // plays the failure sound after it.
                            BeltarelNFCUtils.playSoundEffects(this, true);
                            Ndef ndef = null;
                            try {
                                ndef = Ndef.get(tag);
                                if (ndef != null) {
                                    ndef.connect();
                                    // Only the first NDEF record's payload is read, decrypted with
                                    // AES and split on commas; exactly three fields are needed
                                    // before the box is looked up.
                                    byte[] record = ndef.getNdefMessage().getRecords()[0].getPayload();
                                    String text = BeltarelNFCUtils.byteArrayToString(record);
                                    text = AES.decrypt(text);
                                    String[] dataArr = text.split(",");
                                    if (dataArr.length == 3) {
                                        // The tag's ID, as lowercase hex, is sent as "NFCID" with
                                        // the three fields to boxMatchDetail; a returned box opens
                                        // signing as "005".
                                        String nfcId = BeltarelNFCUtils.byteArrayToHexString(tag.getId()).toLowerCase();
                                        BeltarelProgressDialog pDialog = BeltarelUtils.showProgressDialog(this);
                                        HashMap<String, Object> params = BeltarelUtils.convertToHashMap("NFCID", nfcId);
                                        PatrolUtils.boxMatchDetail(this, params, dataArr, (patrolBox, message) -> {
                                            pDialog.customDismiss();
                                            if (patrolBox != null) {
                                                startSignature(patrolBox, "005");
                                            } else {
                                                BeltarelUtils.showErrorMessageDoneDialog(this, message);
                                            }
                                        });
                                    } else {
                                        BeltarelUtils.showErrorMessageDoneDialog(this, "讀取失敗，此NFC資料格式錯誤，請檢查此標籤是否有設置巡邏箱。");
                                    }
                                } else {
                                    BeltarelUtils.showDoneMessageDialog(this, "標籤Ndef為空，請重新設定資料。");
                                    BeltarelNFCUtils.playSoundEffects(this, false);
                                }
                            } catch (Exception e) {
                                BeltarelUtils.showDoneMessageDialog(this, "無法讀取標籤，請重新設定資料。");
                                BeltarelNFCUtils.playSoundEffects(this, false);
                            } finally {
                                // The Ndef connection is closed in every path, and close errors
                                // are ignored.
                                if (ndef != null) {
                                    try {
                                        ndef.close();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        });
                    }, NfcAdapter.FLAG_READER_NFC_A, bundle);
                }
            }
        }
    }

    private void resetNfcScanning() {
        nfcScanning = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so map updates happen only
        // while the screen is visible.
        if(localBroadcastManager!=null){
	        if(locationReceiver!=null){
	            localBroadcastManager.registerReceiver(locationReceiver, new IntentFilter("NotificationLocationChanged"));
	        }
		}
        checkNFCPermission();
        // backToHome is read inside reloadView and must be cleared only after it.
        reloadView();
        AppDefs.backToHome = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Reader mode is turned off while paused and turned back on by checkNFCPermission in
        // onResume.
        if(nfcAdapter != null) {
            if(nfcAdapter.isEnabled()){
                nfcAdapter.disableReaderMode(this);
            }
        }
		if(localBroadcastManager!=null){
	        if(locationReceiver!=null){
	            localBroadcastManager.unregisterReceiver(locationReceiver);
	        }   
		}
	}

    @Override
    public void onNavTitleLeftClicked(View navTitleLeftImageView) {
        // The left title button opens the navigation drawer, and the right one toggles between map
        // and list.
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onNavTitleRightClicked(View navTitleRightImageView) {
        reloadType();
    }
}
