package tw.com.lorredor.ipolice.core.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;

import okhttp3.Request;
import stubserver.Req;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** A request to one of the code's own hosts reaches the server setting with its path, query and host. */
public class ServerConfigTest extends ServerTest {

    @Test
    public void versionCheckGoesToTheServerSetting() {
        String[] reply = new String[1];
        OkHttpClientManager.getAsyn("https://app2.ntpd.gov.tw/API/GetAppVersion?System=Android", new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                reply[0] = "failed: " + e;
            }

            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        });
        waitUntil(() -> reply[0] != null);

        Req req = server.requests.get(server.requests.size() - 1);
        assertEquals("/API/GetAppVersion", req.path);
        assertEquals("Android", req.p("System"));
        assertEquals("app2.ntpd.gov.tw", req.host);
    }
}
