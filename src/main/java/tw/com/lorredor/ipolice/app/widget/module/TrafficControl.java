package tw.com.lorredor.ipolice.app.widget.module;

/**
 * One row of the TrafficControl table / Get_TrafficControl reply.
 */
public class TrafficControl {
	private int pid;
	private String createTime;
	private String updateTime;
	private String publishTime_Beg;
	private String publishTime_End;
	private String subject;
	private String content;
	private String fileID;
	private String fileName;

	public TrafficControl(int pid, String createTime, String updateTime, String publishTime_Beg,
						  String publishTime_End, String subject, String content, String fileID, String fileName) {
		this.pid = pid;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.publishTime_Beg = publishTime_Beg;
		this.publishTime_End = publishTime_End;
		this.subject = subject;
		this.content = content;
		this.fileID = fileID;
		this.fileName = fileName;
	}

	public int getPID() {
		return pid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getPublishTime_Beg() {
		return publishTime_Beg;
	}

	public String getPublishTime_End() {
		return publishTime_End;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public String getFileID() {
		return fileID;
	}

	public String getFileName() {
		return fileName;
	}
}
