/*
 * Sensor listener that moves accessibility focus back to the view IPolicePage recorded after the
 * screen turns. Each sensor event is only a trigger: the listener acts only when the configuration
 * orientation differs from the one stored on the page, and then stores the new one. If a view was
 * recorded, it refocuses that view at once, or first scrolls the enclosing ScrollView to it. It
 * then clears the record so the view isn't refocused on the next turn.
 */
package tw.com.lorredor.ipolice.page;

import android.view.accessibility.AccessibilityEvent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.view.View;
import android.widget.ScrollView;

class RotationFocusListener implements SensorEventListener {
    public final IPolicePage page;

    public RotationFocusListener(IPolicePage page) {
        this.page = page;
    }

    // 螢幕翻轉事件
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Most events end here, since the orientation stays the same between turns.
        if (IPolicePage.getCurrentOrientation(this.page) == this.page.getResources().getConfiguration().orientation) {
            return;
        }
        // The orientation is stored before the null check, so a turn with no recorded view still
        // updates it.
        IPolicePage.setCurrentOrientation(this.page, this.page.getResources().getConfiguration().orientation);
        if (IPolicePage.getCurrentAccessibilityView(this.page) == null) {
            return;
        }
        ScrollView scrollView = this.page.getParentScrollView(IPolicePage.getCurrentAccessibilityView(this.page).getParent());
        if (scrollView == null) {
            IPolicePage.getCurrentAccessibilityView(this.page).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            IPolicePage.setCurrentAccessibilityView(this.page, null);
            return;
        }
        // The work goes through the view's message queue, so the scroll and focus run after the
        // work already queued there.
        IPolicePage.getCurrentAccessibilityView(this.page).post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // scrollToDescendant exists from API 29 (Q); older versions work out the
                    // scroll position themselves below.
                    scrollView.scrollToDescendant(IPolicePage.getCurrentAccessibilityView(page));
                } else {
                    // The field is cleared below before this posted scroll runs
                    View focusedView = IPolicePage.getCurrentAccessibilityView(page);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect rect = new Rect();
                            focusedView.getDrawingRect(rect);
                            // Converts the view's own bounds into the scroll view's coordinates: a
                            // view 80 px tall placed 400 px down gives a rect bottom of 480, so
                            // the call is scrollTo(0, 480).
                            scrollView.offsetDescendantRectToMyCoords(focusedView, rect);
                            scrollView.scrollTo(0, rect.bottom);
                        }
                    });
                }
                // The focus event is sent right after the scroll request, before the scroll posted
                // above for older versions has run.
                IPolicePage.getCurrentAccessibilityView(page).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                IPolicePage.setCurrentAccessibilityView(page, null);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
