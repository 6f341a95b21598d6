/*
 * Keeps one progress message of a case: its number, an integer kind, the text, broadcast, read and
 * deleted flags, and creation and last-change times as strings. The constructor sets all eight
 * fields in one call, and the setters change them one at a time. The boolean setters drop the "Is"
 * prefix that their getters use, so setRead pairs with getIsRead.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class CaseProgress {
	/**
	 * These initial values never survive construction, because the only constructor assigns every
	 * field.
	 */
	public String messageNo = null;
	public int kind = 0;
	public String message = null;
	public boolean isBroadcast = false;
	public boolean isRead = false;
	public boolean isDel = false;
	public String createDT = null;
	public String lastDT = null;
	
	public CaseProgress(String aMessageNo, int aKind, String aMessage,
			boolean aIsBroadcast, boolean aIsRead, boolean aIsDel,
			String aCreateDT, String aLastDT) {

		messageNo = aMessageNo;
		kind = aKind;
		message = aMessage;
		isBroadcast = aIsBroadcast;
	    isRead = aIsRead;
		isDel = aIsDel;
		createDT = aCreateDT;
		lastDT = aLastDT;
	}

	
	public String getCreateDT() {
		return createDT;
	}
	public boolean getIsBroadcast() {
		return isBroadcast;
	}
	public boolean getIsDel() {
		return isDel;
	}
	public boolean getIsRead() {
		return isRead;
	}
	public int getKind() {
		return kind;
	}
	
	public String getLastDT() {
		return lastDT;
	}
	public String getMessage() {
		return message;
	}
	
	public String getMessageNo() {
		return messageNo;
	}
	public void setBroadcast(boolean aIsBroadcast) {
		isBroadcast = aIsBroadcast;
	}
	public void setCreateDT(String aCreateDT) {
		createDT = aCreateDT;
	}
	public void setDel(boolean aIsDel) {
		isDel = aIsDel;
	}
	public void setKind(int aKind) {
		kind = aKind;
	}
	
	public void setLastDT(String aLastDT) {
		lastDT = aLastDT;
	}
	public void setMessage(String aMessage) {
		message = aMessage;
	}
	
	public void setMessageNo(String aMessageNo) {
		messageNo = aMessageNo;
	}
	public void setRead(boolean aIsRead) {
		isRead = aIsRead;
	}
	

}
