package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.testing.ServerTest;

/** Open the police Facebook page from home. */
public class HomeFacebookTest extends ServerTest {

    @Test
    public void facebookButtonOpensThePageInTheBrowser() {
        IPoliceHomePage home = Robolectric.setupActivity(IPoliceHomePage.class);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Activities started while the home page was set up were drained above, so the next
        // started activity is the one this click opens.
        home.findViewById(R.id.ibFacebook).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://zh-tw.facebook.com/examplepage/", page.getDataString());
    }

    @Test
    public void facebookAppGetsThePageWhenInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/000000000000000", IPoliceHomePage.getOpenFacebookIntent(app).getDataString());
    }
}
