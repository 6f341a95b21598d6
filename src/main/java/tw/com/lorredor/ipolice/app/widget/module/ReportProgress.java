/*
 * Pairs an application number with its case status text; both are public strings set by the
 * constructor and exposed through matching getters and setters.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class ReportProgress{
	public String applyNo;//報驗證號碼
	public String caseStatuText;//案件狀態
		
	public ReportProgress(String applyNo,String caseStatuText){
		this.applyNo = applyNo;
		this.caseStatuText = caseStatuText;
	}

	public String getApplyNo() {
		return applyNo;
	}

	public String getCaseStatuText() {
		return caseStatuText;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}

	public void setCaseStatuText(String caseStatuText) {
		this.caseStatuText = caseStatuText;
	}	
}
