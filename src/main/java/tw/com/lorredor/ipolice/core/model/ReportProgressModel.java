/*
 * Reads an application number and its case status text from a JSON object.
 */
package tw.com.lorredor.ipolice.core.model;

import org.json.JSONObject;

public class ReportProgressModel {
    public String applyNo;
    public String caseStatuText;

    public ReportProgressModel(JSONObject jsonObject) {
        // getString throws when a key is missing. The catch swallows that, so a missing ApplyNo
        // leaves both fields null, while a missing CaseStatuText leaves only that field null.
        try {
            this.applyNo = jsonObject.getString("ApplyNo");
            this.caseStatuText = jsonObject.getString("CaseStatuText");
            return;
        } catch (Exception err) {
            return;
        }
    }

    public String getApplyNo() {
        return this.applyNo;
    }

    public String getCaseStatuText() {
        return this.caseStatuText;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public void setCaseStatuText(String caseStatuText) {
        this.caseStatuText = caseStatuText;
    }
}
