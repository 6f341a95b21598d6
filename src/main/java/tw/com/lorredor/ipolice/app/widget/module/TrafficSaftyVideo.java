/*
 * Stores one video link entry: an int pid, creation and update times, a subject, the url, and a
 * publish window as begin and end strings, all set together by the constructor. The url is kept as
 * a plain String, and nothing here parses or checks it.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class TrafficSaftyVideo{
	public int pid;
	public String createTime;
	public String updateTime;
	public String subject;			//影音連結內容
	public String url;				//影音連結網址
	public String publishTimeBeg;
	public String publishTimeEnd;
			
	public TrafficSaftyVideo(int pid,String createTime,String updateTime,String subject,String url,String publishTimeBeg,String publishTimeEnd){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.subject = subject;
		this.url = url;
		this.publishTimeBeg = publishTimeBeg;
		this.publishTimeEnd = publishTimeEnd;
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

	public String getSubject() {
		return subject;
	}

	public String getURL() {
		return url;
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

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * The accessors are getURL and setURL while the field is url. Because the parameter uRL
	 * differs from the field name, the assignment works without this.
	 */
	public void setURL(String uRL) {
		url = uRL;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	
	
}
