/*
 * Turns a Boolean emitted by an RxJava stream into a call on one of three HomePage
 * permission-result bridges, picked by the kind fixed at construction.
 */
package tw.gov.prisalin.ad00010801.page;

import io.reactivex.rxjava3.functions.Consumer;

public final class HomeRxConsumer implements Consumer {
    public final HomePage page;
    public final int kind;

    public HomeRxConsumer(HomePage homePage, int i) {
        this.kind = i;
        this.page = homePage;
    }

    @Override
    public final void accept(Object obj) {
        // Each emitted value must be a Boolean, or the cast fails. Kind 0 and kind 1 are explicit,
        // and every other kind takes the default.
        switch (kind) {
            case 0:
                HomePage.bridgeLocateMapPermissionResult(page, (Boolean) obj);
                return;
            case 1:
                HomePage.bridgeNfcPermissionResult(page, (Boolean) obj);
                return;
            default:
                HomePage.bridgeLocationPermissionResult(page, (Boolean) obj);
                return;
        }
    }
}
