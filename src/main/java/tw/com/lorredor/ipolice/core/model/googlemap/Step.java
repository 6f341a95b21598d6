/*
 * Holds one step of a leg: its duration, distance, start and end locations, encoded polyline path,
 * HTML instructions and travel mode.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;

public class Step implements Serializable
{
    public Duration        duration = new Duration();
    public String          html_instructions;
    public Distance        distance = new Distance();
    public GoogleMapLatLng end_location = new GoogleMapLatLng();
    public Polyline        polyline = new Polyline();
    public GoogleMapLatLng start_location = new GoogleMapLatLng();
    public String          travel_mode;
    
    /**
     * Copies the strings, then copies each nested value into this step's own existing objects
     * rather than pointing at the source's.
     */
    public void putAll(final Step source)
    {
        html_instructions = source.html_instructions;
        duration.putAll(source.duration);
        distance.putAll(source.distance);
        end_location.putAll(source.end_location);
        polyline.putAll(source.polyline);
        start_location.putAll(source.start_location);
        travel_mode = source.travel_mode;
    }
}
