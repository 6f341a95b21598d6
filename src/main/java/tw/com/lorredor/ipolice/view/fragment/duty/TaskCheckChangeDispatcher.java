/*
 * Forwards RadioGroup selection changes to a static handler picked by type, passing along the
 * group and the checked id.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import tw.com.lorredor.ipolice.view.fragment.illegal.IllegContentFragment;

/**
 * 依 type 將 RadioGroup 的選取事件轉給對應的頁面
 */
public final class TaskCheckChangeDispatcher
implements RadioGroup.OnCheckedChangeListener {
    public final int type;
    public final Object target;

    public TaskCheckChangeDispatcher(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Type 0 casts the target to TaskCheckFragment, and any other type casts it to
        // LinearLayout, so the constructor's type and object must match or the cast throws when
        // the event fires.
        switch (this.type) {
            case 0: {
                TaskCheckFragment.callOnCheckedChanged((TaskCheckFragment)this.target, radioGroup, checkedId);
                return;
            }
            default: {
                IllegContentFragment.updateResidentLayout((LinearLayout)this.target, radioGroup, checkedId);
                return;
            }
        }
    }
}
