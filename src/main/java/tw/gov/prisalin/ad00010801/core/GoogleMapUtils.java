/*
 * Draws patrol data on a Google map. addPatrolBox wipes the map and the cluster items, redraws the
 * user marker and feeds valid patrol points to a ClusterManager. addPatrolRoute draws red
 * polylines, and camera and bitmap helpers move the view and prepare marker icons. userMarker is
 * the single shared user marker, which addUserMarker removes before adding a new one. Because
 * addPatrolBox calls mMap.clear(), which removes every marker and polyline, routes must be drawn
 * after it to stay visible.
 */
package tw.gov.prisalin.ad00010801.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.service.BeltarelLocation;
import tw.gov.prisalin.ad00010801.model.PatrolBoxMarker;

public class GoogleMapUtils {
    public static Marker userMarker;

    public static void addPatrolBox(Context ctx, GoogleMap mMap, ClusterManager<PatrolBoxMarker> mClusterManager, ArrayList<HashMap<String, Object>> patrolBoxArraylist) {
        // 清除所有地圖資訊
        mMap.clear();
        // Items are cleared as well as the map so the cluster manager does not render old points
        // again.
        mClusterManager.clearItems();

        // 顯示使用者目前位置
        Location userLocation = BeltarelLocation.currentLocation;
        // No user marker is drawn until a location is known.
        if (userLocation != null) {
            addUserMarker(mMap, userLocation, ctx);
        }

        // 加入點位
        for (HashMap<String, Object> pb : patrolBoxArraylist) {
            double latitude  = BeltarelUtils.hashMapGetFloat(pb, "latitude");
            double longitude = BeltarelUtils.hashMapGetFloat(pb, "longitude");
            String organCode = BeltarelUtils.hashMapGetString(pb, "organCode");
            String unitCode  = BeltarelUtils.hashMapGetString(pb, "unitCode");
            String boxCode   = BeltarelUtils.hashMapGetString(pb, "boxCode");

            // A point is kept only with both coordinates nonzero and all three codes non-empty;
            // latitude 0 with longitude 121.5 is skipped.
            if (latitude != 0 && longitude != 0 && !organCode.isEmpty() && !unitCode.isEmpty() && !boxCode.isEmpty()) {
                String boxName = BeltarelUtils.hashMapGetString(pb, "reportType");
                PatrolBoxMarker patrolBoxMarker = new PatrolBoxMarker(latitude, longitude, pb, boxName);
                mClusterManager.addItem(patrolBoxMarker);
            }
        }
        // Items are rendered by clustering once after the batch, not on each addItem.
        mClusterManager.cluster();
    }

    public static void addPatrolRoute(GoogleMap mMap, ArrayList<ArrayList<LatLng>> listScopePoint) {
        for (ArrayList<LatLng> latLngArrayList : listScopePoint) {
            // Each inner list becomes its own line; zIndex 1 draws it above overlays left at the
            // default zIndex of 0.
            PolylineOptions polyline = new PolylineOptions()
                    .color(Color.RED)
                    .width(10)
                    .zIndex(1);

            for (LatLng latLng : latLngArrayList) {
                polyline.add(latLng);
            }
            mMap.addPolyline(polyline);
        }
    }

    public static void addUserMarker(GoogleMap mMap, Location location, Context ctx) {
        if (userMarker != null) {
            userMarker.remove();
        }

        // Kept in the static field so the next call can remove this marker.
        userMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())));
        userMarker.setIcon(BitmapDescriptorFactory.fromBitmap(scaleBitmap(ctx, R.drawable.icon_user_locate)));
    }

    public static Bitmap drawPatrolBoxText(Context ctx, String text, Bitmap src) {
        // 創建可修改的bitmap
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // bitmap構造畫板
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(src, 0, 0, null);

        // 使用畫筆書寫
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Text longer than two characters gets 16 sp, shorter text 18 sp, converted to pixels
        // because Paint takes pixels.
        paint.setTextSize(BeltarelUtils.spToPx((text.length() > 2) ? 16 : 18, ctx));       // 字體大小必須由sp轉換px
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);   // 充滿

        // With center alignment, x is the middle; y is the baseline, set 20 px below the middle,
        // so a 100 px tall icon puts the baseline at 70.
        canvas.drawText(text, src.getWidth() / 2f, src.getHeight() / 2f + 20, paint);

        return bmp;
    }

    public static void moveCamera(GoogleMap mMap, double latitude, double longitude) {
        // Keeps the current zoom level while recentering.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), mMap.getCameraPosition().zoom));
    }

    public static Bitmap scaleBitmap(Context ctx, int resourceId) {
        // The resource must be a bitmap drawable, or the cast throws ClassCastException.
        BitmapDrawable mapIcon = (BitmapDrawable) ctx.getResources().getDrawable(resourceId);
        int ImgWidth = BeltarelUtils.convertDpToPixel(60, ctx);
        int ImgHeight = ImgWidth;
        // The icon is squared to 60 dp in pixels; filter false scales without smoothing.
        return Bitmap.createScaledBitmap(mapIcon.getBitmap(), ImgWidth, ImgHeight, false);
    }

    public static void moveCamera(GoogleMap mMap, double latitude, double longitude, int zoom) {
        // Unlike the three-argument overload, this one sets the zoom explicitly.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
    }
}
