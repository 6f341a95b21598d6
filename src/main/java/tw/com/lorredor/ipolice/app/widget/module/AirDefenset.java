package tw.com.lorredor.ipolice.app.widget.module;

import com.beltarel.ipolicedb.model.AirDefensetModel;

/**
 * The older screens' name for com.beltarel.ipolicedb.model.AirDefensetModel.
 */
public class AirDefenset extends AirDefensetModel {

    public AirDefenset(String code, String mod, String village, String address, int underground, int amount,
                       String branch, String policeStation, String remarks, double lon, double lat, int didFollow) {
        super(code, mod, village, address, underground, amount, branch, policeStation, remarks, lon, lat, didFollow);
    }
}
