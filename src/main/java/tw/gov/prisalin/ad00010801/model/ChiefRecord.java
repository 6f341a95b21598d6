/*
 * Holds one chief report row as four plain strings and supplies a DiffUtil callback for list
 * adapters, which treats rows as the same item when dateTime matches and as unchanged only when
 * all four fields are equal.
 */
package tw.gov.prisalin.ad00010801.model;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class ChiefRecord {
    public String dateTime = "";
    public String reportType = "";
    public String unitName = "";
    public String userName = "";

    public ChiefRecord(String _dateTime, String _reportType, String _unitName, String _userName) {
        this.dateTime = _dateTime;
        this.reportType = _reportType;
        this.unitName = _unitName;
        this.userName = _userName;
    }

    public static DiffUtil.ItemCallback<ChiefRecord> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChiefRecord>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChiefRecord oldConcert, @NonNull ChiefRecord newConcert) {
            // Calls equals on the old row's dateTime directly, so that field must be non-null here
            // although equals below tolerates nulls.
            return oldConcert.dateTime.equals(newConcert.dateTime);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChiefRecord oldConcert,
                                          @NonNull ChiefRecord newConcert) {
            return oldConcert.equals(newConcert);
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)  return true;
        if (o == null || getClass() != o.getClass())  return false;
        ChiefRecord record = (ChiefRecord) o;
        // Objects.equals lets a null field match only another null; for example, two rows with
        // null unitName and the other three fields equal are equal.
        return Objects.equals(dateTime, record.dateTime) &&
                Objects.equals(reportType, record.reportType) &&
                Objects.equals(unitName, record.unitName) &&
                Objects.equals(userName, record.userName);
    }
}
