package tw.com.lorredor.ipolice.page;

import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

/**
 * Restores accessibility focus to the last focused view after a screen rotation.
 */
class IPolicePage$1 implements SensorEventListener {
    public final IPolicePage this$0;

    public IPolicePage$1(IPolicePage this$0) {
        this.this$0 = this$0;
    }

    // 螢幕翻轉事件
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor events arrive constantly, so work runs only when the configuration orientation
        // differs from the last one recorded.
        if (IPolicePage.getCurrentOrientation(this.this$0) == this.this$0.getResources().getConfiguration().orientation) {
            return;
        }
        // Recorded before the null check, so a later rotation is compared against the new
        // orientation.
        IPolicePage.setCurrentOrientation(this.this$0, this.this$0.getResources().getConfiguration().orientation);
        if (IPolicePage.getCurrentAccessibilityView(this.this$0) == null) {
            return;
        }
        ScrollView scrollView = this.this$0.getParentScrollView(IPolicePage.getCurrentAccessibilityView(this.this$0).getParent());
        if (scrollView == null) {
            IPolicePage.getCurrentAccessibilityView(this.this$0).sendAccessibilityEvent(8);
            IPolicePage.setCurrentAccessibilityView(this.this$0, null);
            return;
        }
        IPolicePage.getCurrentAccessibilityView(this.this$0).post(new Runnable() {
            @Override
            public void run() {
                int sdkInt = Build.VERSION.SDK_INT;
                // scrollToDescendant exists from API 29. Older versions scroll to the view's
                // bottom edge instead.
                if (sdkInt >= 29) {
                    scrollView.scrollToDescendant(IPolicePage.getCurrentAccessibilityView(this$0));
                } else {
                    // The field is cleared below before this posted scroll runs
                    View focusedView = IPolicePage.getCurrentAccessibilityView(this$0);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect rect = new Rect();
                            focusedView.getDrawingRect(rect);
                            scrollView.offsetDescendantRectToMyCoords(focusedView, rect);
                            scrollView.scrollTo(0, rect.bottom);
                        }
                    });
                }
                IPolicePage.getCurrentAccessibilityView(this$0).sendAccessibilityEvent(8);
                // Cleared so the view is refocused only once per rotation.
                IPolicePage.setCurrentAccessibilityView(this$0, null);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
