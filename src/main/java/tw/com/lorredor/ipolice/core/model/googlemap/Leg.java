/*
 * Holds one leg of a route: its duration and distance, start and end addresses and locations, and
 * its ordered steps. GoogleMapDirection reads the steps and texts of the first leg only.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Leg implements Serializable
{
    public Duration              duration = new Duration();
    public Distance              distance = new Distance();
    public GoogleMapLatLng       end_location = new GoogleMapLatLng();
    public String                end_address;
    public String                start_address;
    public GoogleMapLatLng       start_location = new GoogleMapLatLng();
    public List<String>   traffic_speed_entry = new ArrayList<>();
    public List<String>   via_waypoint = new ArrayList<>();
    public List<Step> steps = new ArrayList<>();
    
    /**
     * Nested value objects are updated in place through their own putAll, and string lists are
     * cleared and refilled. Each step is copied into a new Step, so this leg matches the source
     * without sharing its step objects.
     */
    public void putAll(final Leg source)
    {
        duration.putAll(source.duration);
        distance.putAll(source.distance);
        end_location.putAll(source.end_location);
        start_address = source.start_address;
        end_address = source.end_address;
        start_location.putAll(source.start_location);
        traffic_speed_entry.clear();
        for(String entry : source.traffic_speed_entry)
        {
            traffic_speed_entry.add(entry);
        }
        via_waypoint.clear();
        for(String waypoint : source.via_waypoint)
        {
            via_waypoint.add(waypoint);
        }
        steps.clear();
        for(Step step : source.steps)
        {
            Step step2 = new Step();
            step2.putAll(step);
            steps.add(step2);
        }
    }
}
