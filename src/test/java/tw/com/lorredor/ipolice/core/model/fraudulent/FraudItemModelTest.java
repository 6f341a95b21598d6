/*
 * Runs video links through FraudItemModel.setData4List and checks the preview picture address it
 * derives. YouTube watch links and short links reduce to their video ID, with query parameters
 * dropped. A Drive file link becomes a thumbnail request for its file ID.
 */
package tw.com.lorredor.ipolice.core.model.fraudulent;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video preview picture a fraud-zone list item derives from its video link. */
@RunWith(RobolectricTestRunner.class)
public class FraudItemModelTest {

    private static String preview(String videoUrl) throws Exception {
        FraudItemModel model = new FraudItemModel();
        model.setData4List(new JSONObject().put("SN", 1).put("DataMode", 1).put("VideoLinkUrl", videoUrl));
        return model.videoPreviewURL;
    }

    @Test
    public void youtubeAndDriveLinksGiveTheirThumbnails() throws Exception {
        assertEquals("http://img.youtube.com/vi/abc123/1.jpg", preview("https://www.youtube.com/watch?v=abc123&list=PL9"));
        assertEquals("http://img.youtube.com/vi/xyz/1.jpg", preview("https://youtu.be/xyz?list=PL1"));
        assertEquals("https://drive.google.com/thumbnail?id=1AbC", preview("https://drive.google.com/file/d/1AbC/view?usp=sharing"));
        // Any other host yields an empty string rather than null.
        assertEquals("", preview("https://video.example/v/1"));
    }
}
