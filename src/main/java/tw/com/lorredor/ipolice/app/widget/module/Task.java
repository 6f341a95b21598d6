package tw.com.lorredor.ipolice.app.widget.module;

public class Task {
    public int DutyTableNo;

    public int DutyTableTimeNo;

    public String DUTYDATE;

    public String DUTY_NO;

    public String DUTY_NAME;

    public String DUTYMODE_NAME;

    public String GroupTime;

    public String SN;

    public String WorkLog_SN;

    public String ShowInTime;
    public String ShowOutTime;
    public String ShowIn;
    public String ShowOut;
    
    public String UserID;
    public String MEMO;
    public String DUTYMODE_NO;
    public boolean isStartDay=false;
    
    public Task() {
        super();
    }

    @Override
    public String toString() {
        // Field order here must match the parser below. A null field prints as an empty field and
        // reads back as "".
        return String.format(
                "%d,%d,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                DutyTableNo, DutyTableTimeNo, isNull(DUTYDATE), isNull(DUTY_NO), isNull(DUTY_NAME),
                isNull(DUTYMODE_NAME), isNull(GroupTime), isNull(UserID), isNull(SN), isNull(ShowInTime),
                isNull(ShowOutTime), isNull(ShowIn), isNull(ShowOut), isNull(WorkLog_SN),
                isNull(MEMO), isNull(DUTYMODE_NO));
    }

    // Parses the comma-separated form written by toString(); MEMO and DUTYMODE_NO may be missing
    public Task(String metadataValues) {
        // split keeps trailing empty strings, so a row ending "WL,," yields 16 values and MEMO and
        // DUTYMODE_NO become "".
        String[] values = metadataValues.split(",", -1);
        // Fewer than 14 values leaves ints at 0 and Strings null.
        if (values.length >= 14) {
            // Throws NumberFormatException if either of the first two values is not an integer.
            DutyTableNo=Integer.parseInt(values[0]);

            DutyTableTimeNo=Integer.parseInt(values[1]);

            DUTYDATE=isNull(values[2]);

            DUTY_NO=isNull(values[3]);

            DUTY_NAME=isNull(values[4]);

            DUTYMODE_NAME=isNull(values[5]);

            GroupTime=isNull(values[6]);

            UserID=isNull(values[7]);

            SN=isNull(values[8]);
            ShowInTime=isNull(values[9]);
            ShowOutTime=isNull(values[10]);
            ShowIn=isNull(values[11]);
            ShowOut=isNull(values[12]);

            WorkLog_SN=isNull(values[13]);

            MEMO=isNull(values.length==14?"":values[14]);
            DUTYMODE_NO=isNull(values.length<=15?"":values[15]);
        }
    }

    public String isNull(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }
}
