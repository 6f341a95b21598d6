/*
 * Holds a route's bounding box as two corners. putAll copies the source's coordinates into this
 * box's own existing corner objects.
 */
package tw.com.lorredor.ipolice.core.model.googlemap;

import java.io.Serializable;

public class Bound implements Serializable
{
    public GoogleMapLatLng southwest = new GoogleMapLatLng();
    public GoogleMapLatLng northeast = new GoogleMapLatLng();
    
    public void putAll(final Bound source)
    {
        southwest.putAll(source.southwest);
        northeast.putAll(source.northeast);
    }
}
