/*
 * Forwards a view click to a VoiceservQueryPage tab handler, passing the clicked view along:
 * onTab1Click for requestId 0 and onTab2Click for any other id.
 */
package tw.com.lorredor.ipolice.page.voiceserv;

import android.view.View;

public final class QueryViewClickListener implements View.OnClickListener {

    public final int requestId;
    public final VoiceservQueryPage page;

    public QueryViewClickListener(VoiceservQueryPage page, int requestId) {
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        switch (requestId) {
            case 0 -> VoiceservQueryPage.onTab1Click(page, view);
            default -> VoiceservQueryPage.onTab2Click(page, view);
        }
    }
}
