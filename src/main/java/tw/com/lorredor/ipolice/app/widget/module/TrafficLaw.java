/*
 * Stores one traffic-law entry: an int pid, creation and update times, a subject, its content and
 * an int sort value. All are public and set together by the constructor.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class TrafficLaw{
	public int pid;
	public String createTime;
	public String updateTime;
	public String subject;		//法規標題
	public String content;		//內容
	/**
	 * Only stored here; nothing in this class compares entries by sort, so ordering and ties are
	 * left to the code that reads it.
	 */
	public int sort;			//排序值
			
	public TrafficLaw(int pid,String createTime,String updateTime,String subject,String content,int sort){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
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
