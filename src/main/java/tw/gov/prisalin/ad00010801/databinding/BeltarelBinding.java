/*
 * Holds an observable title label preset to a version prefix and provides two static binding
 * adapters for layouts: "setVersion" writes a fixed version label into a TextView, and
 * "setBackgroundResource" passes a resource id straight to View.setBackgroundResource.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

public class BeltarelBinding {

    public final ObservableField<String> titleVersion = new ObservableField<>();
    public BeltarelBinding() {
        titleVersion.set("版本:");
    }
    @BindingAdapter("setVersion")
    public static void appVersion(TextView view, String version) {
        view.setText("版本:25.07.1701");
    }
    @BindingAdapter("setBackgroundResource")
    public static void setBackgroundResource(View view, int _id) {
        view.setBackgroundResource(_id);
    }
}
