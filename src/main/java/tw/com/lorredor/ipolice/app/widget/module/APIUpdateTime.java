/*
 * Holds an API path paired with its last update time as plain strings; the constructor sets both,
 * and the public fields or the setters can change them later.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class APIUpdateTime {
	public String lastUpdateTime = null;
	public String apiPath = null;
	
	public APIUpdateTime(String aLastUpdateTime, String aApiPath) {
		lastUpdateTime = aLastUpdateTime;
		apiPath = aApiPath;
	}
	
	public String getAPI_Path() {
		return apiPath;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setAPI_Path(String aAPI_Path) {
		apiPath = aAPI_Path;
	}

	public void setLastUpdateTime(String aLastUpdateTime) {
		lastUpdateTime = aLastUpdateTime;
	}



	
}
