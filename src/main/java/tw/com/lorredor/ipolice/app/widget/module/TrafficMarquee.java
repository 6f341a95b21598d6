/*
 * Stores one scrolling-text entry: an int pid, creation and update times, a publish window as
 * begin and end strings, the text itself and an int sort value. The constructor sets all seven
 * public fields in that order. The accessors copy values without parsing the dates or checking
 * that the window's begin comes before its end.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class TrafficMarquee{
	public int pid;
	public String createTime;
	public String updateTime;
	public String publishTimeBeg;
	public String publishTimeEnd;
	public String textContent;		//表示中間的滾動訊息內容
	public int sort;			//表示排序欄位
			
	/**
	 * publishTimeBeg, publishTimeEnd and textContent are three adjacent Strings, so the compiler
	 * cannot catch them being swapped.
	 */
	public TrafficMarquee(int pid,String createTime,String updateTime,String publishTimeBeg,String publishTimeEnd,String textContent,int sort){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.publishTimeBeg = publishTimeBeg;
		this.publishTimeEnd = publishTimeEnd;
		this.textContent = textContent;
		this.sort = sort;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getPID() {
		return pid;
	}

	public String getPublishTime_Beg() {
		return publishTimeBeg;
	}

	public String getPublishTime_End() {
		return publishTimeEnd;
	}

	public int getSort() {
		return sort;
	}

	public String getTextContent() {
		return textContent;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setPID(int pid) {
		this.pid = pid;
	}

	public void setPublishTime_Beg(String publishTime_Beg) {
		this.publishTimeBeg = publishTime_Beg;
	}

	public void setPublishTime_End(String publishTime_End) {
		this.publishTimeEnd = publishTime_End;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	
	
		
}
