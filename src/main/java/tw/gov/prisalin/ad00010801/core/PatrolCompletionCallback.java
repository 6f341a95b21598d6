/*
 * Holds every value needed to finish a patrol signature. When the service call completes, it
 * forwards them, along with the returned status and string, in one call to
 * PatrolUtils.handleSignatureServiceResult. All fields are fixed at construction. The object
 * therefore stands for exactly one pending request and cannot be reused for another box or user.
 */
package tw.gov.prisalin.ad00010801.core;

import android.app.Activity;

import tw.gov.prisalin.ad00010801.model.PatrolBox;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public final class PatrolCompletionCallback implements PatrolUtils.ServiceCallBack {
    public final Activity activity;
    public final String authToken;
    public final PatrolBox patrolBox;
    public final BeltarelProgressDialog progressDialog;
    public final String remark;
    public final PatrolUtils.PatrolSignatureCallback signatureCallback;
    public final long timestamp;
    public final String unitCode;
    public final String userId;

    public PatrolCompletionCallback(BeltarelProgressDialog progressDialog, Activity activity, PatrolBox box, String userId, String authToken, String unitCode, String remark, long timestamp, PatrolUtils.PatrolSignatureCallback signatureCallback) {
        this.patrolBox = box;
        this.userId = userId;
        this.authToken = authToken;
        this.unitCode = unitCode;
        this.remark = remark;
        this.timestamp = timestamp;
        this.activity = activity;
        this.signatureCallback = signatureCallback;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onCompleted(DMZUtils.ServiceCallbackStatus serviceCallbackStatus, String str) {
        // The arguments are passed by field name in the order handleSignatureServiceResult
        // expects, which is not the constructor's order. Reordering the constructor's parameters
        // leaves this call unchanged.
        PatrolUtils.handleSignatureServiceResult(this.patrolBox, this.userId, this.authToken, this.unitCode, this.remark, this.timestamp, this.activity, this.signatureCallback, this.progressDialog, serviceCallbackStatus, str);
    }
}
