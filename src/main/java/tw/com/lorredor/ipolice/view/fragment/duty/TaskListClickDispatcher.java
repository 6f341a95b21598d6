/*
 * Forwards a dialog button click to one of three static TaskListFragment handlers, picked by the
 * type fixed at construction, so one listener class serves several dialogs.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import android.content.DialogInterface;

/**
 * 依 type 將對話框按鈕事件轉給 TaskListFragment
 */
public final class TaskListClickDispatcher
implements DialogInterface.OnClickListener {
    public final int type;
    public final TaskListFragment fragment;

    public TaskListClickDispatcher(TaskListFragment taskListFragment, int type) {
        this.type = type;
        this.fragment = taskListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Type 0 goes to onOpenLocationSettingsClick and 1 to onPreviousDutyConfirmed; any other
        // value, including negatives, goes to onOpenAppSettingsClick2.
        switch (this.type) {
            case 0: {
                TaskListFragment.onOpenLocationSettingsClick(this.fragment, dialogInterface, which);
                return;
            }
            case 1: {
                TaskListFragment.onPreviousDutyConfirmed(this.fragment, dialogInterface, which);
                return;
            }
            default: {
                TaskListFragment.onOpenAppSettingsClick2(this.fragment, dialogInterface, which);
                return;
            }
        }
    }
}
