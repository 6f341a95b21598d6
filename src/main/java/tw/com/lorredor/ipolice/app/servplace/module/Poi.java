package tw.com.lorredor.ipolice.app.servplace.module;

/**
 * A police station or towing lot shown in a list or on the map.
 */
public class Poi {
    private String poiUnitName;
    private String poiName;
    private String poiPhone;
    private String poiAddress;
    private float poiDist;
    private String poiLat;
    private String poiLon;
    private int poiFollow;

    public Poi(String poiUnitName, String poiName, String poiPhone, String poiAddress, String poiLat, String poiLon) {
        this(poiUnitName, poiName, poiPhone, poiAddress, 0f, poiLat, poiLon, 0);
    }

    public Poi(String poiUnitName, String poiName, String poiPhone, String poiAddress, float poiDist,
               String poiLat, String poiLon, int poiFollow) {
        this.poiUnitName = poiUnitName;
        this.poiName = poiName;
        this.poiPhone = poiPhone;
        this.poiAddress = poiAddress;
        this.poiDist = poiDist;
        this.poiLat = poiLat;
        this.poiLon = poiLon;
        this.poiFollow = poiFollow;
    }

    public String getPoiUnitName() {
        return poiUnitName;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getPoiPhone() {
        return poiPhone;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public float getPoiDist() {
        return poiDist;
    }

    public void setPoiDist(float poiDist) {
        this.poiDist = poiDist;
    }

    public String getPoiLat() {
        return poiLat;
    }

    public String getPoiLon() {
        return poiLon;
    }

    public int getPoiFollow() {
        return poiFollow;
    }

    public void setPoiFollow(int poiFollow) {
        this.poiFollow = poiFollow;
    }
}
