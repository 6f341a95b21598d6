package tw.com.lorredor.ipolice.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * run() executes at most once per instance, on the first accessibility focus cleared event
 * reported through rootView.
 */
public abstract class OnFirstAccessibilityFocusRunner extends View.AccessibilityDelegate implements Runnable {
    @NonNull
    private final View rootView;

    private boolean hasAlreadyRun = false;

    public OnFirstAccessibilityFocusRunner(@NonNull View view) {
        rootView = view;
        // Constructing the object is enough to arm it, since the delegate is registered here.
        init();
    }

    /**
     * 設置一般無障礙焦點處理器，對於無障礙焦點變換（視覺障礙者移動手指停留在某個 view 上稱為無障礙焦點，焦點改變時會由 TalkBack 唸出 view 內容）
     * 只對 res/layout 內的某 xml layout 檔的最上層有效（所以上層 layout 會正好是整個頁面，才能進到這個 get focus 狀況）
     */
    private void init() {
        rootView.setAccessibilityDelegate(this);
    }

    /**
     * 因為只是拿 AccessibilityDelegate 執行 run，其他細節處理還是會對其他頁面生效
     * 所以還是要 super
     */
    @Override
    public boolean onRequestSendAccessibilityEvent(@Nullable ViewGroup parent, @Nullable View child, @Nullable AccessibilityEvent event) {
        // The flag is set and the delegate removed before run(), so an event raised during run()
        // cannot trigger it again.
        if (!hasAlreadyRun && event != null && event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
            hasAlreadyRun = true;

            //清除處理器，以後就不會收到 event 了
            rootView.setAccessibilityDelegate(null);

            run();
        }

        // super is always called so normal event delivery continues, including on the triggering
        // event.
        return super.onRequestSendAccessibilityEvent(parent, child, event);
    }
}
