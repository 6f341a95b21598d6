/*
 * RxJava consumer that receives a permission result as a Boolean and hands it to the page whose
 * type the kind names. It implements the raw Consumer, so accept takes Object and casts both the
 * page and the value.
 */
package tw.com.lorredor.ipolice.page;

import io.reactivex.rxjava3.functions.Consumer;

public final class RxResultConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        // 0 expects an AirDefensetPage, 1 a MyFavoritePage, 2 a ReportTheCrimePage and any other
        // value a ServplacePage. A non-Boolean emission or a mismatched page throws
        // ClassCastException.
        switch(kind) {
            case 0:
                AirDefensetPage.handlePermissionResult(
                        (AirDefensetPage)page,
                        (Boolean)obj
                );
                break;
            case 1:
                MyFavoritePage.onPermissionResult(
                        (MyFavoritePage) page,
                        (Boolean) obj
                );
                break;
            case 2:
                ((ReportTheCrimePage) page).onCallPermissionResult(
                        (Boolean) obj
                );
                break;
            default:
                ServplacePage.onLocationPermissionResult(
                        (ServplacePage) page,
                        (Boolean) obj
                );
                break;
        }
    }

    public RxResultConsumer(IPolicePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final IPolicePage page;
}
