/*
 * Holds a coordinate as latitude and longitude strings, which GoogleMapDirection parses with
 * Double.valueOf.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;

public class GoogleMapLatLng implements Serializable
{
    public String lng;
    public String lat;
    
    public void putAll(final GoogleMapLatLng source)
    {
        lng = source.lng;
        lat = source.lat;
    }
}
