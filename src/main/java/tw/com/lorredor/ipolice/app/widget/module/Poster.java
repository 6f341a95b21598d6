/*
 * Stores one poster entry: an int pid, creation and update times, a subject, a file id and name,
 * and a publish window given as begin and end strings. The constructor fills all eight public
 * fields, and the getters and setters copy values in and out without parsing or comparing the
 * publish times.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class Poster{
	public int pid;
	public String createTime;
	public String updateTime;
	public String subject;			//分眾推播圖內容
	public String fileID;			//檔案編號
	public String fileName;			//檔案名稱
	public String publishTimeBeg;
	public String publishTimeEnd;
		
	/**
	 * Arguments follow the field order. The last three, fileName, publishTimeBeg and
	 * publishTimeEnd, are all Strings, so only the caller checks their order.
	 */
	public Poster(int pid,String createTime,String updateTime,String subject,
			String fileID,String fileName,String publishTimeBeg,String publishTimeEnd){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.subject = subject;
		this.fileID = fileID;
		this.fileName = fileName;
		this.publishTimeBeg = publishTimeBeg;
		this.publishTimeEnd = publishTimeEnd;
	}

	public String getCreateTime() {
		return createTime;
	}
	public String getFileID() {
		return fileID;
	}
	public String getFileName() {
		return fileName;
	}
	/**
	 * The accessors are named getPID, getPublishTime_Beg and getPublishTime_End, while the fields
	 * are pid, publishTimeBeg and publishTimeEnd.
	 */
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
	public String getUpdateTime() {
		return updateTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setFileID(String fileID) {
		this.fileID = fileID;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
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
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
		
}
