/*
 * Holds one location's ID and display name, both set together by the constructor and readable or
 * replaceable one at a time.
 */
package tw.com.lorredor.ipolice.app.servplace.module;

public class District {
    private String LocationName;
    private String LocationID;
    private Boolean Selected;

    /**
     * Arguments come ID first, then name, the reverse of the order the fields are declared in.
     */
    public District(String LocationID,String LocationName) {
        this.LocationID = LocationID;
        this.LocationName = LocationName;
    }
    public String getLocationID() {
        return LocationID;
    }

    public String getLocationName() {
        return LocationName; }

    public void setLocationID(String LocationID) {
        this.LocationID = LocationID;
    }

    public void setLocationName(String LocationName) {
        this.LocationName = LocationName;
    }

}
