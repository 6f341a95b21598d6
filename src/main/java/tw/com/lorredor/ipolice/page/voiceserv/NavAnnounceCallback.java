/*
 * Routes callbacks to a VoiceservNavigationAnnouncePage from one object that acts as both an HTTP
 * response callback and a plain callback. A plain callback launches the selected page. An HTTP
 * response goes to the stream handler for id 0 and to the update-time handler for any other id.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.service.HttpService;

public final class NavAnnounceCallback
        implements HttpService.HttpServiceCallback, DefaultCallback {

    public final int requestId;
    public final VoiceservNavigationAnnouncePage page;

    public NavAnnounceCallback(VoiceservNavigationAnnouncePage page, int requestId) {
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public final void onCallback() {
        page.launchSelectedPage();
    }

    @Override
    public final void onResponse(String response) {
        switch (requestId) {
            case 0 -> page.onStreamResponse(response);
            default -> page.onUpdateTimeResponse(response);
        }
    }
}
