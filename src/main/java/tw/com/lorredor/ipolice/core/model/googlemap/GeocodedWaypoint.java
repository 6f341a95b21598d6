/*
 * Holds one geocoded waypoint: its place ID, geocoder status and list of type strings.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeocodedWaypoint implements Serializable
{
    public String              place_id;
    public String              geocoder_status;
    public List<String> types = new ArrayList<>();
    
    public void putAll(final GeocodedWaypoint source)
    {
        place_id = source.place_id;
        geocoder_status = source.geocoder_status;
        // Clearing first makes types match the source list instead of appending to what was there.
        types.clear();
        for(String waypoint : source.types)
        {
            types.add(waypoint);
        }
    }
}
