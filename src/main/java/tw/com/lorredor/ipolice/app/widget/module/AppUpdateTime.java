/*
 * Mutable holder for an API path and its last update time, both null until a setter runs.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class AppUpdateTime {
	private String API_Path = null;
	private String LastUpdateTime = null;
	
	public String getAPI_Path() {
		return API_Path;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setAPI_Path(String aAPI_Path) {
		API_Path = aAPI_Path;
	}
	public void setLastUpdateTime(String aLastUpdateTime) {
		LastUpdateTime = aLastUpdateTime;
	}
	
	
}
