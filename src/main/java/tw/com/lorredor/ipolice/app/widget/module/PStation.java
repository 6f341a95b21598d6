/*
 * Pairs a station name with its id; the constructor takes the name first and the id second, and
 * each setter replaces one value on its own.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class PStation{
	private String PStationName;
	private String PStationId;
	
	public PStation(String aPStationName, String aPStationId) {
		PStationName = aPStationName;
		PStationId = aPStationId;
	}
	
	public String getPStationId() {
		return PStationId;
	}
	public String getPStationName() {
		return PStationName;
	}
	public void setPStationId(String stationId) {
		PStationId = stationId;
	}
	public void setPStationName(String stationName) {
		PStationName = stationName;
	}
	
}
