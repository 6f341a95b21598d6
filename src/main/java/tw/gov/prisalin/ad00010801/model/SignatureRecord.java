/*
 * Holds one signature row as five nullable strings with a DiffUtil callback that treats rows with
 * the same boxName as one list item and compares their contents with equals.
 */
package tw.gov.prisalin.ad00010801.model;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class SignatureRecord {
    public String dateTime;
    public String boxCode;
    public String boxName;
    public String deviation;
    public String reportType;

    public static DiffUtil.ItemCallback<SignatureRecord> DIFF_CALLBACK = new DiffUtil.ItemCallback<SignatureRecord>() {
        @Override
        public boolean areItemsTheSame(@NonNull SignatureRecord _oldItem, @NonNull SignatureRecord _newItem) {
            // boxName.equals is called on the old row, so boxName must be set before the row
            // reaches a list diff.
            return _oldItem.boxName.equals(_newItem.boxName);
        }

        @Override
        public boolean areContentsTheSame(@NonNull SignatureRecord _oldItem, @NonNull SignatureRecord _newItem) {
            return _oldItem.equals(_newItem);
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)  return true;
        if (o == null || getClass() != o.getClass())  return false;
        SignatureRecord record = (SignatureRecord) o;
        // dateTime is not compared, so two rows of the same box that differ only in time count as
        // unchanged contents.
        return Objects.equals(boxName, record.boxName) &&
                Objects.equals(boxCode, record.boxCode) &&
                Objects.equals(deviation, record.deviation) &&
                Objects.equals(reportType, record.reportType);
    }
}
