/*
 * Holds one case-progress message read from a JSON object, with public fields that are also
 * reachable through getters and setters. At construction the creation time is passed once through
 * StringContent.DT_Transform, while the last-modified time is kept as received.
 */
package tw.com.lorredor.ipolice.core.model;

import org.json.JSONObject;

import tw.com.lorredor.ipolice.core.StringContent;

public class CaseProgressModel {
    public int     kind;
    public boolean broadcast,read,del;
    public String  messageNo,message,createDT,lastDT;

    public CaseProgressModel (JSONObject jData) {
        this.messageNo  = jData.optString  ("MessageNo");
        // Kind falls back to 0 when missing or non-numeric, and the three flags below fall back to
        // false, so a sparse object still yields a usable record.
        this.kind       = jData.optInt     ("Kind",0);
        this.message    = jData.optString  ("Message");
        this.broadcast  = jData.optBoolean ("IsBroadcast");
        this.read       = jData.optBoolean ("IsRead");
        this.del        = jData.optBoolean ("IsDel");
        // CreateDT is read raw and then replaced by DT_Transform's result; LastDT gets no such
        // step, so the two times may differ in format.
        this.createDT   = jData.optString  ("CreateDT");
        this.createDT   = StringContent.DT_Transform(createDT);
        this.lastDT     = jData.optString  ("LastDT");
    }

    public String getCreateDT() {
        return createDT;
    }

    public boolean getIsBroadcast() {
        return broadcast;
    }

    public boolean getIsDel() {
        return del;
    }

    public boolean getIsRead() {
        return read;
    }

    public int getKind() {
        return kind;
    }

    public String getLastDT() {
        return lastDT;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageNo() {
        return messageNo;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * Stores the value as given, without the DT_Transform step that the constructor applies.
     */
    public void setCreateDT(String createDT) {
        this.createDT = createDT;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLastDT(String lastDT) {
        this.lastDT = lastDT;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageNo(String messageNo) {
        this.messageNo = messageNo;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
