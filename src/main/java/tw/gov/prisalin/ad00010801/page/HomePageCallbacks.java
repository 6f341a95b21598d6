/*
 * Gathers many listener and service-callback interfaces into one object that forwards each event
 * to a static bridge method on a page class. The single stored page is cast, at call time, to the
 * class the bridge expects. All callbacks except onCompletion cast it to HomePage, while
 * onCompletion casts it to PatrolBoxSignaturePage. An instance therefore works only for the
 * callbacks that match its page's real class. Each method returns, or passes along, exactly what
 * the bridge gives or receives.
 */
package tw.gov.prisalin.ad00010801.page;

import android.view.View;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import org.json.JSONObject;

import tw.gov.prisalin.ad00010801.core.DMZUtils;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.callback.OnItemClickListener;
import tw.gov.prisalin.ad00010801.core.service.RotateSensor;
import tw.gov.prisalin.ad00010801.model.PatrolBoxMarker;
import tw.gov.prisalin.ad00010801.view.NFCInductionDialog;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public final class HomePageCallbacks implements NFCInductionDialog.NFCInductionDialogCallback, PatrolUtils.ServiceCallBack,
        PatrolUtils.GetDutyInfoCallBack, OnItemClickListener, RotateSensor.RotateSensorDelegate,
        PatrolUtils.SendRecordDelegate, ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterItemClickListener, PatrolUtils.PatrolSignatureCallback {
    /**
     * Typed as the common base class so that HomePage and PatrolBoxSignaturePage instances can
     * both be held. Each method narrows it with a cast, which throws ClassCastException when the
     * kind of page is wrong.
     */
    public final PatrolBoxPage page;

    public HomePageCallbacks(PatrolBoxPage patrolBoxPage) {
        this.page = patrolBoxPage;
    }

    @Override
    public final boolean onClusterClick(Cluster cluster) {
        // The returned boolean comes straight from the bridge and tells the clustering library
        // whether the click was consumed.
        return HomePage.bridgeClusterClick((HomePage) this.page, cluster);
    }

    @Override
    public final boolean onClusterItemClick(ClusterItem clusterItem) {
        // Each item the cluster manager delivers must be a PatrolBoxMarker, or the cast fails.
        return HomePage.bridgeClusterItemClick((HomePage) this.page, (PatrolBoxMarker) clusterItem);
    }

    @Override
    public final void onCompleted(DMZUtils.ServiceCallbackStatus serviceCallbackStatus, String str) {
        HomePage.bridgeDownloadUserLoginResult((HomePage) this.page, serviceCallbackStatus, str);
    }

    @Override
    public final void onCompletion(BeltarelProgressDialog beltarelProgressDialog, int i, JSONObject object) {
        // The only callback bound to a signature page rather than the home page.
        PatrolBoxSignaturePage.postSendResult((PatrolBoxSignaturePage) this.page, beltarelProgressDialog, i, object);
    }

    @Override
    public final void onFinish(String str) {
        HomePage.bridgeStartAutoSendRecordResult((HomePage) this.page, str);
    }

    @Override
    public final void onItemClick(View view, int i) {
        HomePage.bridgeNewPatrolBoxClick((HomePage) this.page, view, i);
    }

    @Override
    public final void onNFCCancelClicked() {
        HomePage.bridgeStartNfcScanningReset((HomePage) this.page);
    }

    @Override
    public final void onRotate(float f) {
        HomePage.bridgeStartHeadingAnimation((HomePage) this.page, f);
    }

    /**
     * An overload of the earlier onCompleted, picked by the first argument's type: duty info here,
     * service status there.
     */
    @Override
    public final void onCompleted(PatrolUtils.GetDutyInfo getDutyInfo, String str) {
        HomePage.bridgeHourCheckDutyResult((HomePage) this.page, getDutyInfo, str);
    }
}
