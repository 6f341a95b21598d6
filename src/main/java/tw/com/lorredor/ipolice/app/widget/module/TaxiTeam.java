/*
 * Stores one taxi team record: an int pid, creation and update times, the team name, a phone
 * number and a mobile number. All are public fields, filled by the constructor in that order.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class TaxiTeam{
	public int pid;
	public String createTime;
	public String updateTime;
	public String taxiTeamName;	//計程車隊名稱
	public String tel;				//電話
	public String mobileNum;		//手機
	
	public TaxiTeam(int pid,String createTime,String updateTime,String taxiTeamName,String tel,String mobileNum){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.taxiTeamName = taxiTeamName;
		this.tel = tel;
		this.mobileNum = mobileNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public int getPID() {
		return pid;
	}

	public String getTEL() {
		return tel;
	}

	public String getTaxiTeamName() {
		return taxiTeamName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setPID(int pid) {
		this.pid = pid;
	}

	/**
	 * The field is tel while its accessors are getTEL and setTEL. Because the parameter is spelled
	 * tEL, the bare assignment still reaches the field.
	 */
	public void setTEL(String tEL) {
		tel = tEL;
	}

	public void setTaxiTeamName(String taxiTeamName) {
		this.taxiTeamName = taxiTeamName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	
	
		
}
