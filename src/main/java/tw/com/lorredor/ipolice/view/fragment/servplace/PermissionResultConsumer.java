/*
 * Receives the value an RxPermissions request emits and hands it to the matching permission
 * handler: the area fragment's phone callback for kind 0, or the current-location fragment for any
 * other kind.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

import io.reactivex.rxjava3.functions.Consumer;

public final class PermissionResultConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public PermissionResultConsumer(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void accept(Object granted) {
        switch(this.kind) {
            case 0:
                ((ServplaceAreaContentFragment.AreaPhoneCallBack) this.target).handlePermissionResult((Boolean) granted);
                break;
            default:
                ((ServplaceCurrLocFragment) this.target).handlePermissionResult((Boolean) granted);
                break;
        }
    }
}
