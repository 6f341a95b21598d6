/*
 * Passes an RxJava Consumer's result to one of five screens' location or permission result
 * handlers. The requestId picks both the handler and the cast of page: 0 goes to
 * VoiceservQueryPage, 1 to 3 go to ActMotherAgreeFragment, ActMotherSetFragment and
 * TaskListFragment in that order, and any other id goes to IllegUploadFragment. The id must match
 * the type of page and the result must be a Boolean, or the casts throw ClassCastException.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import io.reactivex.rxjava3.functions.Consumer;

import tw.com.lorredor.ipolice.view.fragment.actMother.ActMotherAgreeFragment;
import tw.com.lorredor.ipolice.view.fragment.actMother.ActMotherSetFragment;
import tw.com.lorredor.ipolice.view.fragment.duty.TaskListFragment;
import tw.com.lorredor.ipolice.view.fragment.illegal.IllegUploadFragment;

public final class ResultConsumer implements Consumer {

    public final int requestId;
    public final Object page;

    public ResultConsumer(Object page, int requestId) {
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public final void accept(Object result) {
        switch (requestId) {
            case 0 -> VoiceservQueryPage.onPermissionResult((VoiceservQueryPage) page, (Boolean) result);
            case 1 -> ActMotherAgreeFragment.onLocationPermissionResult((ActMotherAgreeFragment) page, (Boolean) result);
            case 2 -> ActMotherSetFragment.onLocationPermissionResult((ActMotherSetFragment) page, (Boolean) result);
            case 3 -> TaskListFragment.onLocationPermissionResult((TaskListFragment) page, (Boolean) result);
            default -> IllegUploadFragment.onLocationPermissionResult((IllegUploadFragment) page, (Boolean) result);
        }
    }
}
