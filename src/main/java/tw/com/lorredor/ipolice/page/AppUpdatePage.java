package tw.com.lorredor.ipolice.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

/**
 * Opened by the version check when the server's version is newer: the app goes no further, the user is sent to
 * the store to update.
 */
public class AppUpdatePage extends AppCompatActivity {
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipolice_applaunch_page);
        BeltarelUtils.showDoneMessageDialog(this, getString(R.string.app_update_notice), (dialog, which) -> {
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            finish();
        });
    }
}
