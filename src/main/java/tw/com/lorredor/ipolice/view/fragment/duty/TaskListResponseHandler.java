/*
 * Receives an HttpService response string and hands it, together with the progress dialog opened
 * before the request, to a TaskListFragment static handler chosen by type.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * 依 type 將伺服器回應轉給 TaskListFragment
 */
public final class TaskListResponseHandler
implements HttpService.HttpServiceCallback {
    public final int type;
    public final TaskListFragment fragment;
    public final BeltarelProgressDialog pd;

    public TaskListResponseHandler(TaskListFragment taskListFragment, BeltarelProgressDialog beltarelProgressDialog, int type) {
        this.type = type;
        this.fragment = taskListFragment;
        this.pd = beltarelProgressDialog;
    }

    @Override
    public final void onResponse(String string) {
        // Type 0 routes to onDailyWorkResult and any other value to onNowTimeResult; the dialog
        // held here is passed through unchanged for the handler to use.
        switch (this.type) {
            case 0: {
                TaskListFragment.onDailyWorkResult(this.fragment, this.pd, string);
                return;
            }
            default: {
                TaskListFragment.onNowTimeResult(this.fragment, this.pd, string);
                return;
            }
        }
    }
}
