/*
 * Stores one traffic statistics entry: an int pid, creation and update times, a subject and
 * content, an attached file's id and name, and an int sort value. All eight fields are public and
 * set in that order by the constructor, and the getters and setters pass values through unchanged.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class TrafficStatistic{
	public int pid;
	public String createTime;
	public String updateTime;
	public String subject;		//整體交通狀況統計分析標題
	public String content;		//整體交通狀況統計分析內容
	public String fileID;			//檔案編號
	public String fileName;			//檔案名稱
	public int sort;			//排序值
			
	/**
	 * Six arguments in a row, from createTime to fileName, are Strings, so only their position
	 * tells them apart.
	 */
	public TrafficStatistic(int pid,String createTime,String updateTime,String subject,String content,String fileID,String fileName,int sort){
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.subject = subject;
		this.content = content;
		this.fileID = fileID;
		this.fileName = fileName;
		this.sort = sort;
	}

	public String getContent() {
		return content;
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

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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
