/*
 * Plain holder pairing an API path with the last update time recorded for it, both kept as
 * unparsed strings that are set and read through accessors.
 */
package tw.com.lorredor.ipolice.core.model;

// APP上線日期資訊
public class AppUpdateTimeModel {
    private String API_Path;                // API Path
    private String LastUpdateTime;          // 上次更新時間

    public String getAPI_Path() {
        return API_Path;
    }

    public void setAPI_Path(String API_path) {
        this.API_Path = API_path;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.LastUpdateTime = lastUpdateTime;
    }
}
