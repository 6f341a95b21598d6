/*
 * Holds a TaskRecordFragment and the progress dialog shown for one request, and on response passes
 * both, plus the raw body, to the matching static handler.
 */
package tw.com.lorredor.ipolice.view.fragment.duty;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * 依 type 將伺服器回應轉給 TaskRecordFragment：0 為送出工作紀錄，其他為片語
 */
public final class TaskRecordResponseHandler
implements HttpService.HttpServiceCallback {
    public final int type;
    public final TaskRecordFragment fragment;
    public final BeltarelProgressDialog pd;

    public TaskRecordResponseHandler(TaskRecordFragment taskRecordFragment, BeltarelProgressDialog beltarelProgressDialog, int type) {
        this.type = type;
        this.fragment = taskRecordFragment;
        this.pd = beltarelProgressDialog;
    }

    @Override
    public final void onResponse(String string) {
        // callAPIWriteWorkRecord uses type 0 and getInputWord uses type 1; any value other than 0
        // lands on the phrase handler, which dismisses the dialog first.
        switch (this.type) {
            case 0: {
                TaskRecordFragment.handleWriteRecordResponse(this.fragment, this.pd, string);
                return;
            }
            default: {
                TaskRecordFragment.handleInputWordResponse(this.fragment, this.pd, string);
                return;
            }
        }
    }
}
