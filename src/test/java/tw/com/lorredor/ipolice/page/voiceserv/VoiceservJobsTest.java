/*
 * Robolectric tests for the drive-safety voice service: agreeing to a notice while points are
 * synced, the accident-prone road reminder on the speed page, a route with voice alerts handed off
 * to Google Maps, querying accident points near me and by district, and how the sync treats
 * withdrawn and unchanged data. setUp grants the location permissions, enables GPS, rebuilds the
 * DatabaseHelper singleton from the bundled database and clears the shared current location. A fix
 * is simulated by setting BeltarelLocation.currentLocation and sending the ServicePara.msgSevtoAct
 * broadcast. Target positions are derived from points read back from the local table, and played
 * sounds are read from the shadow of each page's private SoundPool.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.ServicePara;
import tw.com.lorredor.ipolice.core.service.BeltarelLocation;
import tw.com.lorredor.ipolice.testing.ServerTest;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQueryCityTwoFragment;
import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQuerySelfFragment;

/** Drive safety: route with voice alerts, accident-prone road reminder, accident points query. */
public class VoiceservJobsTest extends ServerTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // GPS is enabled because the permissions alone do not turn on a provider in the shadow
        // LocationManager.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DatabaseHelper.getInstance(app).importDatabase(app.getPackageName());
        // currentLocation is static, so a fix left by an earlier test would otherwise be seen by
        // the next page.
        BeltarelLocation.currentLocation = null;
    }

    /** Voice service menu row -> notice page of that type, synced and agreed -> the page it opens. */
    Intent agreeNotice(int row, int type) {
        VoiceservPage menu = Robolectric.buildActivity(VoiceservPage.class).setup().get();
        // The menu row decides the type passed on: row 0 gives type 0 and ends at the navigation
        // page, row 1 gives type 1 and ends at the speed page.
        shadowOf((ListView) menu.findViewById(R.id.lvData)).performItemClick(row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(VoiceservNavigationAnnouncePage.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        VoiceservNavigationAnnouncePage notice = Robolectric.buildActivity(VoiceservNavigationAnnouncePage.class, intent).setup().get();
        View anno = notice.getSupportFragmentManager().findFragmentByTag("actMotherStart").getView();
        // the notice text and the point sync are two requests answered in either order
        waitUntil(() -> !notice.localLocations.isEmpty() && ((LinearLayout) anno.findViewById(R.id.layoutContent)).getChildCount() > 0);
        // Agreeing only after both conditions hold makes sure the page it opens finds the synced
        // points in the local table.
        anno.findViewById(R.id.btnAgree).performClick();
        return shadowOf(notice).getNextStartedActivity();
    }

    /** The points the sync stored, as the pages read them. */
    static List<double[]> points(Activity a, String infoType) {
        List<double[]> list = new ArrayList<>();
        Cursor c = DatabaseHelper.getInstance(a).getCameraAccidentLocation();
        while (c.moveToNext()) {
            // A null infoType keeps every row; otherwise column 9 must equal it, and columns 3 and
            // 4 are parsed as latitude and longitude.
            if (infoType == null || infoType.equals(c.getString(9))) {
                list.add(new double[]{Double.parseDouble(c.getString(3)), Double.parseDouble(c.getString(4))});
            }
        }
        return list;
    }

    /** What the location service does on a new fix: store it and broadcast. */
    void fix(double lat, double lon, float speedMs) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speedMs);
        l.setAccuracy(5);
        BeltarelLocation.currentLocation = l;
        app.sendBroadcast(new Intent(ServicePara.msgSevtoAct));
        waitUntil(() -> true);
    }

    static GoogleMap map(androidx.fragment.app.FragmentActivity page, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    static ShadowSoundPool sounds(Activity page, String field) throws Exception {
        Field f = page.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // Shadow.extract gives the Robolectric shadow, which records the resources played on that
        // pool.
        return Shadow.extract((SoundPool) f.get(page));
    }

    @Test
    public void accidentProneRoadReminder() throws Exception {
        Intent intent = agreeNotice(1, 1);
        assertEquals(VoiceservSpeedPage.class.getName(), intent.getComponent().getClassName());
        VoiceservSpeedPage page = Robolectric.buildActivity(VoiceservSpeedPage.class, intent).setup().get();
        waitUntil(() -> page.mMap != null);
        List<double[]> all = points(page, null);
        assertEquals(all.size(), page.mMap.getMarkers().size());
        double[] p = all.get(0);
        // One degree of latitude is about 111 km, so 0.01° ≈ 1.11 km and 0.001° ≈ 111 m; the far
        // fix comes first, so the second one is an approach.
        fix(p[0] + 0.01, p[1], 10);          // about 1.1 km away
        fix(p[0] + 0.001, p[1], 10);         // about 110 m: inside the 200 m radius
        ShadowSoundPool sounds = sounds(page, "mSoundPool");
        // Either prompt is accepted, because the first stored point may be a camera or an accident
        // point.
        assertTrue(sounds.wasResourcePlayed(R.raw.promptaccident) || sounds.wasResourcePlayed(R.raw.promptcamera));
        // The map camera follows the latest fix.
        assertEquals(p[0] + 0.001, page.mMap.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void accidentPointsNearMeAndByDistrict() {
        // what the first-run sync stores: districts and accident points (InfoTypeID 1) of two districts
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Two points are in district 220 and one in 231, so the counts below are 2 and 1, and the
        // map shows all 3.
        db.insertDistrict(220, "板橋區");
        db.insertDistrict(231, "新店區");
        db.insertCameraAccidentLocation(901, "", "", "25.0143", "121.4672", "220", "板橋區文化路一段", "50", "", "1", "事故");
        db.insertCameraAccidentLocation(902, "", "", "25.0086", "121.4590", "220", "板橋區中山路一段", "50", "", "1", "事故");
        db.insertCameraAccidentLocation(903, "", "", "24.9676", "121.5410", "231", "新店區北新路二段", "50", "", "1", "事故");
        VoiceservPage menu = Robolectric.buildActivity(VoiceservPage.class).setup().get();
        shadowOf((ListView) menu.findViewById(R.id.lvData)).performItemClick(2);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        VoiceservQueryPage page = Robolectric.buildActivity(VoiceservQueryPage.class, intent).setup().get();

        VoiceservQuerySelfFragment self = page.selfFragment;
        waitUntil(() -> self.googleMap != null);
        // The near-me tab shows every stored point, whatever its district.
        assertEquals(3, self.googleMap.getMarkers().size());
        fix(25.0143, 121.4672, 0);
        assertEquals(25.0143, self.googleMap.getCameraPosition().target.latitude, 1e-9);

        page.findViewById(R.id.layoutTab2).performClick();
        waitUntil(() -> page.cityFragment != null && page.cityFragment.getView() != null);
        ListView districts = page.cityFragment.getView().findViewById(R.id.lvData);
        // The first district lists the two points inserted under 220.
        shadowOf(districts).performItemClick(0);
        waitUntil(() -> page.cityTwoFragment != null && page.cityTwoFragment.getView() != null);
        ListView rows = page.cityTwoFragment.getView().findViewById(R.id.lvData);
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(1);
        Intent mapIntent = shadowOf(page).getNextStartedActivity();
        VoiceservQueryMapPage mapPage = Robolectric.buildActivity(VoiceservQueryMapPage.class, mapIntent).setup().get();
        GoogleMap map = map(mapPage, R.id.voiceserquery_googlemap);
        waitUntil(() -> map.getMarkers().size() == 3);
        // The map page shows all three markers but centres on the latitude passed in the Intent of
        // the chosen row.
        assertEquals(Double.parseDouble(mapIntent.getStringExtra("latitude")), map.getCameraPosition().target.latitude, 1e-9);

        // a second district shows its own points
        page.onBackClicked(null);
        // The same ListView objects are reused after going back, so the rows adapter is expected
        // to change to the single 231 point.
        shadowOf(districts).performItemClick(1);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("新店區北新路二段", ((tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel) rows.getAdapter().getItem(0)).getPoiAddress());
    }

    /** The device geocoder, which the autocomplete field resolves a typed place name through. */
    @Implements(Geocoder.class)
    public static class KnownPlaceGeocoder {
        static Address taipei101() {
            Address a = new Address(Locale.TAIWAN);
            a.setFeatureName("台北101");
            a.setLatitude(25.0340);
            a.setLongitude(121.5645);
            return a;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(Collections.singletonList(taipei101()));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return Collections.singletonList(taipei101());
        }
    }

    @Test
    @Config(shadows = KnownPlaceGeocoder.class)
    public void routeWithVoiceAlerts() throws Exception {
        Intent intent = agreeNotice(0, 0);
        assertEquals(VoiceservNavigationPage.class.getName(), intent.getComponent().getClassName());
        VoiceservNavigationPage page = Robolectric.buildActivity(VoiceservNavigationPage.class, intent).setup().get();
        GoogleMap map = map(page, R.id.voiceser_navigation_googlemap);
        List<double[]> all = points(page, null);
        waitUntil(() -> map.getMarkers().size() == all.size());
        double[] p = all.get(0);
        // 25 m/s × 3.6 = 90 km/h, and 0.02° ≈ 2.2 km; at that speed the alert radius named below
        // is 500 m.
        fix(p[0] + 0.02, p[1], 25);          // 90 km/h, about 2.2 km away
        fix(p[0] + 0.004, p[1], 25);         // about 445 m: inside the 500 m radius at that speed
        assertTrue(sounds(page, "mSoundPool").wasResourcePlayed(R.raw.promptaccident));

        EditText search = (EditText) page.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText("台北101");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching draws one polyline from the last fix to the resolved place: 25.0340 within
        // 1e-3.
        waitUntil(() -> map.getPolylines().size() == 1);
        View go = page.findViewById(R.id.btnStartNavigation);
        assertEquals(View.VISIBLE, go.getVisibility());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(p[0] + 0.004, route.get(0).latitude, 1e-3);
        assertEquals(25.0340, route.get(route.size() - 1).latitude, 1e-3);
        go.performClick();
        Intent nav = shadowOf(page).getNextStartedActivity();
        // Starting navigation hands the destination to the Google Maps app; 25.0340 appears as
        // "25.034" because the double drops its trailing zero when turned into text.
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        assertEquals("google.navigation:q=25.034,121.5645", nav.getDataString());
    }

    @Test
    public void syncDropsWithdrawnPointsAndSkipsUnchangedData() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Point 999 is only stored locally, so a full sync must drop it from the local list.
        db.insertCameraAccidentLocation(999, "", "", "25.1", "121.5", "220", "已撤除的點位", "50", "", "1", "事故");
        ActivityController<VoiceservNavigationAnnouncePage> controller = Robolectric.buildActivity(VoiceservNavigationAnnouncePage.class,
                new Intent().putExtra("type", 1)).setup();
        VoiceservNavigationAnnouncePage page = controller.get();
        // Waits until the local list has as many entries as the server sent and is not empty,
        // meaning the sync has replaced the stored points.
        waitUntil(() -> page.localLocations.size() == page.remoteLocations.size() && !page.remoteLocations.isEmpty());
        for (tw.com.lorredor.ipolice.core.model.CameraAccidentLocationModel m : page.localLocations) assertFalse(m.getPID() == 999);
        String stored = String.valueOf(db.getAPIUpdateTimeData("/API/Get_CameraAccidentLocation").get("LastUpdateTime"));
        // A stored update time is what lets the next visit skip the download.
        assertFalse(stored.isEmpty());

        int downloads = countRequests("/API/Get_CameraAccidentLocation");
        int checks = countRequests("/API/Get_API_UpdateTime");
        // Pausing and resuming runs the update-time check again; with the stored time unchanged,
        // no second download of the points may follow.
        controller.pause().resume();
        waitUntil(() -> countRequests("/API/Get_API_UpdateTime") > checks && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(downloads, countRequests("/API/Get_CameraAccidentLocation"));
    }

    static int countRequests(String path) {
        int n = 0;
        // The request list is iterated under its own lock, and paths are compared ignoring case.
        synchronized (server.requests) {
            for (stubserver.Req r : server.requests) if (r.path.equalsIgnoreCase(path)) n++;
        }
        return n;
    }
}
