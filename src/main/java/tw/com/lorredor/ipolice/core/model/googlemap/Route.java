package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Serializable
{
    public String           summary;
    public Bound            bounds = new Bound();
    public String           copyrights;
    public List<String> waypoint_order = new ArrayList<>();
    public List<Leg> legs = new ArrayList<>();
    public List<String> warnings = new ArrayList<>();
    public Polyline         overview_polyline = new Polyline();
    
    /**
     * Replaces this route's contents with the source's. Each list is cleared before refilling, so
     * entries are never appended on top of old ones. Each leg is rebuilt through Leg.putAll, which
     * also copies its steps.
     */
    public void putAll(final Route source)
    {
        summary = source.summary;
        bounds.putAll(source.bounds);
        copyrights = source.copyrights;
        waypoint_order.clear();
        for(String waypoint : source.waypoint_order)
        {
            waypoint_order.add(waypoint);
        }
        legs.clear();
        for(Leg leg : source.legs)
        {
            Leg leg2 = new Leg();
            leg2.putAll(leg);
            legs.add(leg2);
        }
        warnings.clear();
        for(String warning : source.warnings)
        {
            warnings.add(warning);
        }
        overview_polyline.putAll(source.overview_polyline);
    }
}
