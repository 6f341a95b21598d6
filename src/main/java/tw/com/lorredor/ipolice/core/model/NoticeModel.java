/*
 * Holds one notice record as six strings, built either from a JSON object or directly from six
 * values given in field order.
 */
package tw.com.lorredor.ipolice.core.model;

import org.json.JSONObject;

// 通報轉入紀錄
public class NoticeModel {
    public String fieldName, fieldAlias, fieldData, dataGroup, createDT, lastDT;

    public NoticeModel (JSONObject jData) {
        // optString returns an empty string for missing keys, so the catch only matters for other
        // failures, such as a null jData: the first call then throws, the exception is discarded,
        // and every field stays null instead of the constructor failing.
        try {
            this.fieldName  = jData.optString ("FieldName");
            this.fieldAlias = jData.optString ("FieldAlias");
            this.fieldData  = jData.optString ("FieldData");
            this.dataGroup  = jData.optString ("DataGroup");
            this.createDT   = jData.optString ("CreateDT");
            this.lastDT     = jData.optString ("LastDT");
        } catch (Exception e){

        }
    }

    public String getCreateDT() {
        return createDT;
    }

    public String getDataGroup() {
        return dataGroup;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public String getFieldData() {
        return fieldData;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getLastDT() {
        return lastDT;
    }

    public void setCreateDT(String createDT) {
        this.createDT = createDT;
    }

    public void setDataGroup(String dataGroup) {
        this.dataGroup = dataGroup;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public void setFieldData(String fieldData) {
        this.fieldData = fieldData;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setLastDT(String lastDT) {
        this.lastDT = lastDT;
    }

    /**
     * Takes the six strings in the same order as the field declaration and stores them as given,
     * with no defaults for null.
     */
    public NoticeModel(String fieldName, String fieldAlias, String fieldData, String dataGroup, String createDT, String lastDT) {
        this.fieldName = fieldName;
        this.fieldAlias = fieldAlias;
        this.fieldData = fieldData;
        this.dataGroup = dataGroup;
        this.createDT = createDT;
        this.lastDT = lastDT;
    }
}
