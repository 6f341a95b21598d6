package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.app.ProgressDialog;

import java.util.ArrayList;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.dialog.BeltarelProgressDialog;

/**
 * Shared callback for the illegal-report fragments; kind selects which
 * fragment handler receives the call.
 *
 *   kind 0  — list ready for IllegContentFragment
 *   kind 1  — list ready for CameraResultListener
 *   default — IllegContentFragment with its progress dialog
 *
 * onResponse always forwards to IllegRuleFragment.
 */
public final class IllegDispatchCallback implements DefaultCallback, HttpService.HttpServiceCallback {
    /**
     * kind must match the runtime types of target and data for its branch; each branch casts both,
     * so a mismatch throws ClassCastException at callback time.
     */
    public final int kind;
    public final Object target;
    public final Object data;

    public IllegDispatchCallback(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * kind 0 and 1 hand the list over, and any other kind is treated as the image-picker launch,
     * so an unknown kind takes the last branch rather than failing.
     */
    @Override
    public void onCallback() {
        switch (kind) {
            case 0:
                ((IllegContentFragment) target).applyPickedMedia((ArrayList) data);
                return;
            case 1:
                ((CameraResultListener) target).handlePickedMedia((ArrayList) data);
                return;
            default:
                ((IllegContentFragment) target).launchImagePicker((ProgressDialog) data);
                return;
        }
    }

    /**
     * kind is ignored here; target must be an IllegRuleFragment and data a BeltarelProgressDialog
     * whenever this instance is used as an HttpServiceCallback.
     */
    @Override
    public void onResponse(String json) {
        ((IllegRuleFragment) target).parseNoticeList((BeltarelProgressDialog) data, json);
    }
}
