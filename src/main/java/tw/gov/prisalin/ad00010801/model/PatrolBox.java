/*
 * Represents one patrol box as observable fields that layouts can bind to, filled from a JSON
 * object, a database row map or a semicolon-separated string. toString writes the same
 * sixteen-field order that parseString reads, so a box can be stored as text and restored.
 * getUseData looks the box up through EPatrolDatabase by its organ, unit and box codes, overwrites
 * fields from the matching row and reports whether the own or the shared lookup found it. A
 * DiffUtil callback keys list items on boxName and compares contents with equals.
 */
package tw.gov.prisalin.ad00010801.model;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.DiffUtil;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import tw.gov.prisalin.ad00010801.core.BeltarelUtils;
import tw.gov.prisalin.ad00010801.core.database.EPatrolDatabase;

public class PatrolBox {

    public static DiffUtil.ItemCallback<PatrolBox> DIFF_CALLBACK = new DiffUtil.ItemCallback<PatrolBox>() {
        @Override
        public boolean areItemsTheSame(@NonNull PatrolBox _oldItem, @NonNull PatrolBox _newItem) {
            // Objects.equals is used because boxName may be null, for instance on a box built with
            // the no-argument constructor.
            return Objects.equals(_oldItem.boxName.get(), _newItem.boxName.get());
        }

        @Override
        public boolean areContentsTheSame(@NonNull PatrolBox _oldItem, @NonNull PatrolBox _newItem) {
            return _oldItem.equals(_newItem);
        }
    };

    public final ObservableInt boxSN = new ObservableInt();
    /**
     * Set from the same "boxSN" key as boxSN by both the JSON and map constructors; it is left out
     * of equals and toString, so a parseString round trip does not restore it.
     */
    public final ObservableInt boxSN_QR = new ObservableInt();
    public final ObservableField<String> boxCode = new ObservableField<>();
    public final ObservableField<String> boxName = new ObservableField<>();         // 設備名稱
    public final ObservableField<String> organCode = new ObservableField<>();
    public final ObservableField<String> unitCode = new ObservableField<>();
    public final ObservableField<String> unitName = new ObservableField<>();        // 單位名稱
    public final ObservableFloat longitude = new ObservableFloat();
    public final ObservableFloat latitude = new ObservableFloat();
    public final ObservableField<String> address = new ObservableField<>();         // 設備地址
    public final ObservableInt stayTime = new ObservableInt();
    public final ObservableInt deviation = new ObservableInt();
    public final ObservableInt needSignOff = new ObservableInt();
    public final ObservableField<String> r_organCode = new ObservableField<>();
    public final ObservableField<String> r_unitCode = new ObservableField<>();
    public final ObservableField<String> r_boxCode = new ObservableField<>();
    public final ObservableField<String> nfcID = new ObservableField<>();

    public PatrolBox() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)  return true;
        if (o == null || getClass() != o.getClass())  return false;
        PatrolBox box = (PatrolBox) o;
        // unitName and boxSN_QR are not compared. The float fields are boxed to Float, whose
        // equals treats NaN as equal to NaN but 0.0f and -0.0f as different.
        return Objects.equals(boxSN.get(), box.boxSN.get()) &&
                Objects.equals(boxCode.get(), box.boxCode.get()) &&
                Objects.equals(boxName.get(), box.boxName.get()) &&
                Objects.equals(organCode.get(), box.organCode.get()) &&
                Objects.equals(unitCode.get(), box.unitCode.get()) &&
                Objects.equals(longitude.get(), box.longitude.get()) &&
                Objects.equals(latitude.get(), box.latitude.get()) &&
                Objects.equals(address.get(), box.address.get()) &&
                Objects.equals(stayTime.get(), box.stayTime.get()) &&
                Objects.equals(deviation.get(), box.deviation.get()) &&
                Objects.equals(needSignOff.get(), box.needSignOff.get()) &&
                Objects.equals(r_organCode.get(), box.r_organCode.get()) &&
                Objects.equals(r_unitCode.get(), box.r_unitCode.get()) &&
                Objects.equals(r_boxCode.get(), box.r_boxCode.get()) &&
                Objects.equals(nfcID.get(), box.nfcID.get());
    }

    // 取得巡簽箱所需資料，0=本身巡簽箱或未查詢,2=共用巡簽箱,-1=無巡簽箱
    public int getUseData(boolean _isTrack) {
        // The result stays 0 when any of the three codes is null or when _isTrack is false, and in
        // those cases no box lookup is made.
        int isPatrol = 0;
        if(organCode.get() != null && unitCode.get() != null && boxCode.get() != null){
            if (_isTrack) {
                HashMap<String, Object> boxData = EPatrolDatabase.getInstance().getPatrolBoxFromCode(organCode.get(), unitCode.get(), boxCode.get());
                // Trace with _isTrack true: an own-lookup hit copies the row and returns 0; a miss
                // followed by a shared hit returns 2; both empty returns -1 and leaves the fields
                // as they were.
                if (boxData.size() == 0){
                    boxData = EPatrolDatabase.getInstance().getSharePatrolBoxFromCode(organCode.get(), unitCode.get(), boxCode.get());
                    isPatrol = 2;
                    if (boxData.size() > 0) {
                        setPatrolBoxFromHashMap(boxData);
                    } else {
                        isPatrol = -1;
                    }
                }else{
                    setPatrolBoxFromHashMap(boxData);
                }
            }
            // Runs for every result, including -1, and after any row copy, so it uses the codes
            // now held in the fields; a nonblank unitName is kept.
            if (unitName.get() == null || unitName.get().isEmpty())
                unitName.set(EPatrolDatabase.getInstance().getUnitName(organCode.get(), unitCode.get()));
        }
        return isPatrol;
    }

    public void parseString(String _patrolBoxStr) {
        // String.split drops trailing empty strings, so text from toString ending in ";0;;;;"
        // (empty r_ fields and nfcID) yields 12 parts, which the length checks below turn back
        // into empty strings. Fewer than 12 parts throws ArrayIndexOutOfBoundsException, a
        // non-numeric number field throws NumberFormatException, and a ';' inside any text field
        // shifts every later field.
        String[] boxStr = _patrolBoxStr.split(";");
        boxSN.set(Integer.parseInt(boxStr[0]));
        boxCode.set(boxStr[1]);
        boxName.set(boxStr[2]);
        organCode.set(boxStr[3]);
        unitCode.set(boxStr[4]);
        unitName.set(boxStr[5]);
        longitude.set(Float.parseFloat(boxStr[6]));
        latitude.set(Float.parseFloat(boxStr[7]));
        address.set(boxStr[8]);
        stayTime.set(Integer.parseInt(boxStr[9]));
        deviation.set(Integer.parseInt(boxStr[10]));
        needSignOff.set(Integer.parseInt(boxStr[11]));
        r_organCode.set(boxStr.length>12?boxStr[12]:"");
        r_unitCode.set(boxStr.length>13?boxStr[13]:"");
        r_boxCode.set(boxStr.length>14?boxStr[14]:"");
        nfcID.set(boxStr.length>15?boxStr[15]:"");
    }

    /**
     * Overwrites only the columns a database row carries; unitName, boxSN_QR, the r_ fields and
     * nfcID keep their previous values.
     */
    public void setPatrolBoxFromHashMap(HashMap<String, Object> _patrolBox) {
        boxSN.set(BeltarelUtils.hashMapGetInt(_patrolBox, "boxSN"));
        boxCode.set(BeltarelUtils.hashMapGetString(_patrolBox, "boxCode"));
        boxName.set(BeltarelUtils.hashMapGetString(_patrolBox, "boxName"));
        organCode.set(BeltarelUtils.hashMapGetString(_patrolBox, "organCode"));
        unitCode.set(BeltarelUtils.hashMapGetString(_patrolBox, "unitCode"));
        longitude.set(BeltarelUtils.hashMapGetFloat(_patrolBox, "longitude"));
        latitude.set(BeltarelUtils.hashMapGetFloat(_patrolBox, "latitude"));
        address.set(BeltarelUtils.hashMapGetString(_patrolBox, "address"));
        needSignOff.set(BeltarelUtils.hashMapGetInt(_patrolBox, "needSignOff"));
        stayTime.set(BeltarelUtils.hashMapGetInt(_patrolBox, "stayTime"));
        deviation.set(BeltarelUtils.hashMapGetInt(_patrolBox, "deviation"));
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields are written as the text "null", which parseString reads back as that string
        // rather than as null.
        return this.boxSN.get() + ";" + this.boxCode.get() + ";" + this.boxName.get() + ";" + this.organCode.get() + ";" + this.unitCode.get() + ";" + this.unitName.get() + ";" +
                this.longitude.get() + ";" + this.latitude.get() + ";" + this.address.get() + ";" + this.stayTime.get() + ";" + this.deviation.get() + ";" + this.needSignOff.get() + ";" +
                this.r_organCode.get() + ";" + this.r_unitCode.get() + ";" + this.r_boxCode.get() + ";" + this.nfcID.get();
    }

    public PatrolBox(JSONObject _boxData) {
        // optInt and optString fall back to 0 and an empty string for missing keys, while
        // optDouble falls back to NaN, which the float cast keeps as NaN.
        boxSN.set(_boxData.optInt("boxSN"));
        boxSN_QR.set(_boxData.optInt("boxSN"));
        boxCode.set(_boxData.optString("boxCode"));
        boxName.set(_boxData.optString("boxName"));
        organCode.set(_boxData.optString("organCode"));
        unitCode.set(_boxData.optString("unitCode"));
        unitName.set(_boxData.optString("unitName"));
        longitude.set((float) _boxData.optDouble("longitude"));
        latitude.set((float) _boxData.optDouble("latitude"));
        address.set(_boxData.optString("address"));
        stayTime.set(_boxData.optInt("stayTime"));
        deviation.set(_boxData.optInt("deviation"));
        needSignOff.set(_boxData.optInt("needSignOff"));
        r_organCode.set(_boxData.optString("r_organCode"));
        r_unitCode.set(_boxData.optString("r_unitCode"));
        r_boxCode.set(_boxData.optString("r_boxCode"));
        // Reads the key "NFCID" in upper case, unlike the lowercase "nfcID" used by the map
        // constructor.
        nfcID.set(_boxData.optString("NFCID"));
    }

    /**
     * Reads the same keys as the JSON constructor except "nfcID". Defaults for missing keys come
     * from the BeltarelUtils helpers.
     */
    public PatrolBox(HashMap<String, Object> _boxData) {
        boxSN.set(BeltarelUtils.hashMapGetInt(_boxData, "boxSN"));
        boxSN_QR.set(BeltarelUtils.hashMapGetInt(_boxData, "boxSN"));
        boxCode.set(BeltarelUtils.hashMapGetString(_boxData, "boxCode"));
        boxName.set(BeltarelUtils.hashMapGetString(_boxData, "boxName"));
        organCode.set(BeltarelUtils.hashMapGetString(_boxData, "organCode"));
        unitCode.set(BeltarelUtils.hashMapGetString(_boxData, "unitCode"));
        unitName.set(BeltarelUtils.hashMapGetString(_boxData, "unitName"));
        longitude.set(BeltarelUtils.hashMapGetFloat(_boxData, "longitude"));
        latitude.set(BeltarelUtils.hashMapGetFloat(_boxData, "latitude"));
        address.set(BeltarelUtils.hashMapGetString(_boxData, "address"));
        stayTime.set(BeltarelUtils.hashMapGetInt(_boxData, "stayTime"));
        deviation.set(BeltarelUtils.hashMapGetInt(_boxData, "deviation"));
        needSignOff.set(BeltarelUtils.hashMapGetInt(_boxData, "needSignOff"));
        r_organCode.set(BeltarelUtils.hashMapGetString(_boxData, "r_organCode"));
        r_unitCode.set(BeltarelUtils.hashMapGetString(_boxData, "r_unitCode"));
        r_boxCode.set(BeltarelUtils.hashMapGetString(_boxData, "r_boxCode"));
        nfcID.set(BeltarelUtils.hashMapGetString(_boxData, "nfcID"));
    }
}
