/*
 * Models a directions response whose field names mirror the Google Directions API JSON.
 * getDirection walks the steps of the first leg of the first route and turns each step's encoded
 * polyline into LatLng points. getDistanceText and getDurationText read that same leg. Each of
 * these catches exceptions and returns an empty or partial result instead. putAll replaces this
 * object's waypoints and routes with fresh copies of the source's.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * GoogleMap 前往目的地路線資料物件
 */

public class GoogleMapDirection implements Serializable
{
    public String status;
    public List<GeocodedWaypoint> geocoded_waypoints = new ArrayList<GeocodedWaypoint>();
    public List<Route> routes = new ArrayList<Route>();
    
    /**
     * @param encoded GoogleMap API 路線座標編碼資料
     * @return 一串定位點
     */
    private ArrayList<LatLng> decodePoly(String encoded)
    {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        // Decodes the Google encoded polyline format. Each value is read in 5-bit chunks from
        // characters offset by 63, and bit 0x20 marks that another chunk follows. Values alternate
        // latitude then longitude, each a change from the previous point.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while(index < len)
        {
            int b, shift = 0, result = 0;
            do
            {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while(b >= 0x20);
            // The low bit carries the sign: a result of 4 decodes to 2, while 3 decodes to ~1,
            // which is -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            
            shift = 0;
            result = 0;
            do
            {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            }
            while(b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            
            // The running totals are in units of 1e-5 degrees, so 2503312 becomes 25.03312.
            LatLng tmp = new LatLng((((double) lat / 1E5)),
                                    (((double) lng / 1E5)));
            poly.add(tmp);
        }
        return poly;
    }
    
    /**
     * @return List<LatLng> 定位點路線清單
     */
    public List<LatLng> getDirection()
    {
        List<LatLng> ret = new ArrayList<>();
        
        try
        {
            // Only routes[0].legs[0] is read. An empty route or leg list throws here, and the
            // method then returns the still-empty list.
            int count = this.routes.get(0).legs.get(0).steps.size();
            
            for(int i = 0; i < count; i++)
            {
                Step step = this.routes.get(0).legs.get(0).steps.get(i);
                // Each step adds its start point, then its decoded polyline, and only the last
                // step also adds its end point. So a two-step leg yields start1, poly1, start2,
                // poly2, end2. A null or non-numeric coordinate string throws, and the method
                // returns the points gathered so far.
                ret.add(new LatLng(Double.valueOf(step.start_location.lat).doubleValue(), Double.valueOf(step.start_location.lng).doubleValue()));
                
                ret.addAll(decodePoly(step.polyline.points));
                
                if(i == count - 1)
                {
                    ret.add(new LatLng(Double.valueOf(step.end_location.lat).doubleValue(), Double.valueOf(step.end_location.lng).doubleValue()));
                }
            }
            return ret;
        }catch(Exception e)
        {
        
        }
        
        
        return ret;
    }
    
    /**
     * @return String 距離
     */
    public String getDistanceText()
    {
        try
        {
            // Returns an empty string when there is no first route or leg.
            return this.routes.get(0).legs.get(0).distance.text;
        }catch(Exception e)
        {
        }
        
        
        return "";
    }
    
    /**
     * @return String 所花時間
     */
    public String getDurationText()
    {
        try
        {
            return this.routes.get(0).legs.get(0).duration.text;
        }catch(Exception e)
        {
        }
        
        return "";
    }
    
    public void putAll(final GoogleMapDirection source)
    {
        // Each waypoint and route is copied into a new instance, so later changes to the source's
        // nested objects do not reach this one.
        geocoded_waypoints.clear();
        for(GeocodedWaypoint waypoint : source.geocoded_waypoints)
        {
            GeocodedWaypoint direction = new GeocodedWaypoint();
            direction.putAll(waypoint);
            geocoded_waypoints.add(direction);
        }
        status = source.status;
        routes.clear();
        for(Route route : source.routes)
        {
            Route direction = new Route();
            direction.putAll(route);
            routes.add(direction);
        }
    }
}
