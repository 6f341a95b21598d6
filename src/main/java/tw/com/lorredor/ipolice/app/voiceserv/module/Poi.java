package tw.com.lorredor.ipolice.app.voiceserv.module;

import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;

/**
 * The older screens' name for core.model.VoiceSerPoiModel (a camera / accident spot).
 */
public class Poi extends VoiceSerPoiModel {

    public Poi(String address, String lat, String lon, String InfoTypeID) {
        super(address, lat, lon, InfoTypeID);
    }
}
