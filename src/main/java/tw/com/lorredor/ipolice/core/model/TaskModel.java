package tw.com.lorredor.ipolice.core.model;

public class TaskModel {
    public int DutyTableNo;
    public int DutyTableTimeNo;
    public String DUTYDATE;
    public String DUTYMODE_NAME;
    public String DUTYMODE_NO;
    public String DUTY_NAME;
    public String DUTY_NO;
    public String GroupTime;
    public String MEMO;
    public String ShowIn;
    public String ShowInTime;
    public String ShowOut;
    public String ShowOutTime;
    public String SN;
    public String UserID;
    public String WorkLog_SN;
    public boolean isStartDay;

    public TaskModel() {
        this.isStartDay = false;
    }

    public String isNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Writes sixteen comma-separated values in the order the String constructor reads them back.
     * isStartDay is not included. Null fields print as empty fields and are read back as "". A
     * comma inside any field shifts every later value on parsing.
     */
    public String toString() {
        return String.format("%d,%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", new Object[]{Integer.valueOf(this.DutyTableNo), Integer.valueOf(this.DutyTableTimeNo), isNull(this.DUTYDATE), isNull(this.DUTY_NO), isNull(this.DUTY_NAME), isNull(this.DUTYMODE_NAME), isNull(this.GroupTime), isNull(this.UserID), isNull(this.SN), isNull(this.ShowInTime), isNull(this.ShowOutTime), isNull(this.ShowIn), isNull(this.ShowOut), isNull(this.WorkLog_SN), isNull(this.MEMO), isNull(this.DUTYMODE_NO)});
    }

    /**
     * Fewer than 14 parts leaves every field at its default (0 or null). Parts 0 and 1 must be
     * integers, or parseInt throws NumberFormatException.
     */
    public TaskModel(String value) {
        this.isStartDay = false;
        String[] tempArray = value.split(",", -1);
        if (tempArray.length >= 14) {
            this.DutyTableNo = Integer.parseInt(tempArray[0]);
            this.DutyTableTimeNo = Integer.parseInt(tempArray[1]);
            this.DUTYDATE = isNull(tempArray[2]);
            this.DUTY_NO = isNull(tempArray[3]);
            this.DUTY_NAME = isNull(tempArray[4]);
            this.DUTYMODE_NAME = isNull(tempArray[5]);
            this.GroupTime = isNull(tempArray[6]);
            this.UserID = isNull(tempArray[7]);
            this.SN = isNull(tempArray[8]);
            this.ShowInTime = isNull(tempArray[9]);
            this.ShowOutTime = isNull(tempArray[10]);
            this.ShowIn = isNull(tempArray[11]);
            this.ShowOut = isNull(tempArray[12]);
            this.WorkLog_SN = isNull(tempArray[13]);
            // The -1 limit keeps trailing empty strings, so "1,2,…,WL,," yields 16 parts; these
            // length checks turn parts missing from a shorter row into "".
            this.MEMO = isNull(tempArray.length == 14 ? "" : tempArray[14]);
            this.DUTYMODE_NO = isNull(tempArray.length > 15 ? tempArray[15] : "");
        }
    }
}
