/*
 * Forwards a Boolean from an RxJava stream to the camera-permission handler of either a signature
 * page or an input page, picked by kind.
 */
package tw.gov.prisalin.ad00010801.page;

import io.reactivex.rxjava3.functions.Consumer;

public final class PatrolBoxConsumer implements Consumer {
    public final int kind;
    public final PatrolBoxPage page;

    public PatrolBoxConsumer(PatrolBoxPage patrolBoxPage, int i) {
        this.kind = i;
        this.page = patrolBoxPage;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 needs a PatrolBoxSignaturePage. Every other kind needs a PatrolInputPage, or the
        // cast fails.
        if (kind != 0) {
            PatrolInputPage.handleCameraPermission((PatrolInputPage) page, (Boolean) obj);
        } else {
            PatrolBoxSignaturePage.onCameraPermissionResult((PatrolBoxSignaturePage) page, (Boolean) obj);
        }
    }
}
