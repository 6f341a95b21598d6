/*
 * Runs a QR code scan screen with the same drawer, toolbar and title bar as
 * NewTaipeiETaskActivity. A CaptureManager tied to the DecoratedBarcodeView does the scanning and
 * is started from the launching intent in onCreate. Pause, resume, destroy, the saved state and
 * the permission result are passed on to it so the camera follows the activity's state. Key
 * presses go to the scanner view first.
 */
package tw.com.lorredor.ipolice.app.other.set;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.adapter.NavigationAdapter;
import tw.com.lorredor.ipolice.core.ActivityHelper;

public class QrCodeCaptureActivity extends AppCompatActivity {
    /**
     * Created in onCreate; the lifecycle forwards below assume it is set.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private DrawerLayout drawerLayout;
    private String[] left_navigation_array;
    // 設定各種 Button 及 "附加功能 Button" 的 OnClickListener
    private View.OnClickListener BtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.go_home) { // Go home button
                // Passes the activity itself and -1 as the position, where drawer items pass their
                // list index.
                ActivityHelper.IntentActivity(QrCodeCaptureActivity.this, -1);
            } else if (id == R.id.index_btn) { // Left Index ListView Button
                if (getDrawerLayout(QrCodeCaptureActivity.this) != null) {
                    if (getDrawerLayout(QrCodeCaptureActivity.this).isDrawerOpen(Gravity.START)) {
                        getDrawerLayout(QrCodeCaptureActivity.this).closeDrawers();
                    } else {
                        getDrawerLayout(QrCodeCaptureActivity.this).openDrawer(Gravity.START);
                    }
                }
            } else if (id == R.id.title_bar_return) {
                QrCodeCaptureActivity.this.finish();
            }
        }
    };
    public QrCodeCaptureActivity() {
        super();
    }
    private void initPara() {
        this.left_navigation_array = getResources().getStringArray(R.array.left_navigation_array);
    }

    private void initTitleBar() {
        ((TextView) this.findViewById(R.id.title_bar_title_label)).setText(getString(R.string.new_taipei_e_task));
        ((ImageView) this.findViewById(R.id.title_bar_return)).setOnClickListener(BtnListener);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Inflate the custom toolbar holding the index and home buttons
        final View customActionBarView = getLayoutInflater().inflate(R.layout.custom_toolbar, null);
        ImageView mBtnIndex = (ImageView) customActionBarView.findViewById(R.id.index_btn);
        ImageView mBtnToGoHome = (ImageView) customActionBarView.findViewById(R.id.go_home);
        // Show the custom toolbar view
        toolbar.addView(customActionBarView);

        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerlayout);
        ListView left_navigation = (ListView) findViewById(R.id.left_navigation);
        left_navigation.setOnItemClickListener(LeftNavigationListener);
        left_navigation.setAdapter(new NavigationAdapter(this, this.left_navigation_array));
        mBtnIndex.setOnClickListener(BtnListener);
        mBtnToGoHome.setOnClickListener(BtnListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_capture);

        this.barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // initializeFromIntent reads scan options from the launching intent and restores state
        // from savedInstanceState, and decode then starts looking for a code.
        this.capture = new CaptureManager(this, barcodeScannerView);
        this.capture.initializeFromIntent(getIntent(), savedInstanceState);
        this.capture.decode();

        // The drawer and toolbar setup runs after setContentView because it looks up views in the
        // scan layout.
        this.initPara();
        this.initTitleBar();
        this.initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the capture manager's resources once the activity is destroyed.
        this.capture.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the manager stops the camera while the screen is hidden, and onResume restarts
        // it.
        this.capture.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; the default handling runs only when the scanner
        // view returns false.
        return this.barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result goes straight to the manager; the superclass method is not called.
        this.capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.capture.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the superclass so the manager's state rides in the same bundle that onCreate
        // later passes back to initializeFromIntent.
        this.capture.onSaveInstanceState(outState);
    }

    private AdapterView.OnItemClickListener LeftNavigationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Navigation happens only while the drawer is open, and the drawer is closed first.
            if (getDrawerLayout(QrCodeCaptureActivity.this).isDrawerOpen(Gravity.START)) {
                getDrawerLayout(QrCodeCaptureActivity.this).closeDrawers();
                ActivityHelper.IntentActivity(QrCodeCaptureActivity.this, position);
            }
        }
    };

    /**
     * Static accessor used by the listeners; it returns null until initView has run.
     */
    public static DrawerLayout getDrawerLayout(QrCodeCaptureActivity host) {
        return host.drawerLayout;
    }
}
