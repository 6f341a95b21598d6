/*
 * Stores one detailed traffic-law entry that points to a parent entry through the int pidMain,
 * alongside its own pid, times, subject, content and sort value.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class TrafficLaw2{
	public int pid;
	public String createTime;
	public String updateTime;
	/**
	 * Only an int link: nothing here checks that a matching entry exists, and the value is 0 until
	 * set.
	 */
	public int pidMain;				//交通法規標題編號
	public String subject;			//細部法規內容標題
	public String content;			//細部法規內容
	public int sort;				//排序值
			
	/**
	 * pid comes first and pidMain fourth, after the two time strings. Both are ints, so swapping
	 * them compiles without complaint.
	 */
	public TrafficLaw2(int pid,String createTime,String updateTime,int pidMain,String subject,String content,int sort){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.pidMain = pidMain;
		this.subject = subject;
		this.content = content;
		this.sort = sort;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getPID() {
		return pid;
	}

	public int getPID_Main() {
		return pidMain;
	}

	public int getSort() {
		return sort;
	}

	public String getSubject() {
		return subject;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setPID(int pid) {
		this.pid = pid;
	}

	public void setPID_Main(int pIDMain) {
		pidMain = pIDMain;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	
}
