/*
 * Holds a Google encoded polyline string, which GoogleMapDirection decodes into coordinates.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;

public class Polyline implements Serializable
{
    public String points;
    
    public void putAll(final Polyline source)
    {
        points = source.points;
    }
}
