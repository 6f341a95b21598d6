/*
 * Holds the values of a patrol box signature as observable text fields that layouts can bind to,
 * so a bound view refreshes when a field is set. Every field starts null except time and remark.
 */
package tw.gov.prisalin.ad00010801.databinding;

import androidx.databinding.ObservableField;

import tw.gov.prisalin.ad00010801.core.BeltarelUtils;

public class PatrolBoxSignatureBinding {

    public final ObservableField<String> dataVersion = new ObservableField<>();

    public final ObservableField<String> userName = new ObservableField<>();
    public final ObservableField<String> unitName = new ObservableField<>();
    public final ObservableField<String> boxName = new ObservableField<>();
    public final ObservableField<String> boxCode = new ObservableField<>();

    public final ObservableField<String> coordinate = new ObservableField<>();
    public final ObservableField<String> time = new ObservableField<>();
    public final ObservableField<String> needSignOff = new ObservableField<>();
    public final ObservableField<String> address = new ObservableField<>();
    public final ObservableField<String> remark = new ObservableField<>();

    public PatrolBoxSignatureBinding() {
        // time starts as whatever BeltarelUtils.now() returns and remark as an empty string, so
        // neither is null after construction.
        time.set(BeltarelUtils.now());
        remark.set("");
    }

}
