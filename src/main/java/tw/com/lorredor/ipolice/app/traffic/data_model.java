package tw.com.lorredor.ipolice.app.traffic;

/**
 * One road event of the MOI open-data feed as TrafficAccidentPbsHiway collects it.
 */
public class data_model {
    private String region;
    private String srcdetail;
    private String areaNm;
    private String direction;
    private String happendate;
    private String happentime;
    private String roadtype;
    private String modDttm;
    private String comment;

    public void setregion(String region) {
        this.region = region;
    }

    public void setsrcdetail(String srcdetail) {
        this.srcdetail = srcdetail;
    }

    public void setareaNm(String areaNm) {
        this.areaNm = areaNm;
    }

    public void setdirection(String direction) {
        this.direction = direction;
    }

    public void sethappendate(String happendate) {
        this.happendate = happendate;
    }

    public void sethappentime(String happentime) {
        this.happentime = happentime;
    }

    public void setroadtype(String roadtype) {
        this.roadtype = roadtype;
    }

    public void setmodDttm(String modDttm) {
        this.modDttm = modDttm;
    }

    public void setcomment(String comment) {
        this.comment = comment;
    }
}
