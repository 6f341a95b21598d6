/*
 * Checks how CaseProgressAdapter turns a message into a row's title and content. row() wraps one
 * model, built from a JSON object, in a single-item adapter, inflates row 0 with no parent and
 * reads the two text views. Kind 9 messages are split at "|", and other kinds are split after a
 * bracketed label, with the formatted creation time added to the title.
 */
package tw.com.lorredor.ipolice.view.adapter.pushNotice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.CaseProgressModel;

/** How a case-progress message is split into the row's title and content. */
@RunWith(RobolectricTestRunner.class)
public class CaseProgressAdapterTest {

    /**
     * The CreateDT is given in the /Date(...)/ form; getView with a null convertView and parent
     * inflates a new row every call.
     */
    private static String[] row(int kind, String message) throws Exception {
        CaseProgressModel model = new CaseProgressModel(new JSONObject()
                .put("Kind", kind).put("Message", message).put("CreateDT", "/Date(1765238400000)/"));
        View v = new CaseProgressAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(model)).getView(0, null, null);
        return new String[]{((TextView) v.findViewById(R.id.title)).getText().toString(),
                ((TextView) v.findViewById(R.id.content)).getText().toString()};
    }

    @Test
    public void linkMessagePadsItsDateAndShowsTheMiddlePart() throws Exception {
        // Kind 9 takes the first "|" part as the title with month and day padded to two digits,
        // and the middle part as the content; the third part appears in neither.
        String[] r = row(9, "2025-3-5 10:20|已完成筆錄|https://example.org/case");
        assertEquals("2025-03-05 10:20", r[0]);
        assertEquals("已完成筆錄", r[1]);
    }

    @Test
    public void otherMessageSplitsAtTheBracketAndAddsItsTime() throws Exception {
        // A second model with the same CreateDT supplies the expected time text, so the test does
        // not hardcode the adapter's date format.
        CaseProgressModel model = new CaseProgressModel(new JSONObject().put("CreateDT", "/Date(1765238400000)/"));
        String[] r = row(1, "[受理通知]您的案件已受理");
        assertEquals("[受理通知]" + model.getCreateDT(), r[0]);
        assertEquals("您的案件已受理", r[1]);
        // A message that is only the bracketed label yields that label alone as the title, with no
        // time added.
        assertEquals("[受理通知]", row(1, "[受理通知]")[0]);
    }
}
