/*
 * Holds an administrative district's ID and name, with getters and setters for both. The
 * constructor sets only these two fields, so Selected starts as null.
 */
package tw.com.lorredor.ipolice.app.traffic.module;

public class District {

	/* 行政區 */
	private String LocationID;
	private String LocationName;
	private 	Boolean Selected;
    public District(String locationid,String locationname) {
        this.LocationID = locationid;
        this.LocationName=locationname;
    }
    
    public String getLocationID() {
        return LocationID;
    }
    
    public String getLocationName() {
        return LocationName;
    }
    
    public void  setLocationID(String locationid) {
    	LocationID=locationid;
    }
    public void  setLocationName(String locationname) {
    	LocationName=locationname;
    }
}
