/*
 * Copies duty schedule fields from a query result map into public strings. Each of the six values
 * goes through String.valueOf, so an absent key, including a NULL column that loadData or
 * queryData leaves out, becomes the text "null" rather than null.
 */
package com.beltarel.ipolicedb.model;

import java.util.HashMap;

public class TaskRecord {
    public String dutyTableTimeNo;
    public String dutyDate;
    public String dutyName;
    public String dutyModeName;
    public String groupTime;
    public String showInTime;
    public String showOutTime;

    public TaskRecord(HashMap<String, Object> data) {
        this.dutyDate = String.valueOf(data.get("dutyDate"));
        this.dutyName = String.valueOf(data.get("dutyName"));
        this.dutyModeName = String.valueOf(data.get("dutyModeName"));
        this.groupTime = String.valueOf(data.get("groupTime"));
        this.showInTime = String.valueOf(data.get("showInTime"));
        this.showOutTime = String.valueOf(data.get("showOutTime"));
    }



    @Override
    public String toString() {
        return "";
    }
}
