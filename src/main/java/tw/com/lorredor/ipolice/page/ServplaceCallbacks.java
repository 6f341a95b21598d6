/*
 * Adapts one ServplacePage to two callback interfaces, so the same object can serve as a
 * district-click listener or as an HTTP response callback, and a mode fixed at construction picks
 * which page handler gets a response.
 */
package tw.com.lorredor.ipolice.page;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.fragment.DistrictFragment;

public final class ServplaceCallbacks implements DistrictFragment.OnDistrictClickListener,
        HttpService.HttpServiceCallback {

    public final int mode;
    public final ServplacePage page;

    public ServplaceCallbacks(ServplacePage page, int mode) {

        this.mode = mode;
        this.page = page;
    }

    @Override
    public void setDistrictClick(String district) {
        this.page.showAreaByLocation(district);
    }

    @Override
    public void onResponse(String response) {
        // Only mode 1 goes to the update-time handler; mode 0 and every other value go to the
        // stream handler.
        switch (mode) {
            case 1:
                this.page.handleUpdateTimeResponse(response);
                break;
            default:
                this.page.onStreamResponse(response);
                break;
        }
    }
}
