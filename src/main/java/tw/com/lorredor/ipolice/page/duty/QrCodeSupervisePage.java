/*
 * Barcode scanning screen for the supervision flow, driven by a ZXing Android Embedded
 * CaptureManager bound to a DecoratedBarcodeView. onCreate creates the manager, configures it from
 * the launching intent and saved state, and starts decoding. Resume, pause, destroy, saved state
 * and permission results are passed on to the manager, so the camera follows the activity
 * lifecycle. Key events go to the scanner view before the activity.
 */
package tw.com.lorredor.ipolice.page.duty;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class QrCodeSupervisePage extends IPolicePage {

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setNavContentView(R.layout.activity_qr_code_supervise_page);
        setNavTitle("新北E督導");

        barcodeScannerView = findViewById(R.id.barcode_scanner);

        this.capture = new CaptureManager(this, this.barcodeScannerView);
        // Scan options come from the launch intent and prior state from savedInstanceState; this
        // setup has to precede decode.
        this.capture.initializeFromIntent(getIntent(), savedInstanceState);
        this.capture.decode();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // These forwarding calls rely on capture having been assigned in onCreate.
        this.capture.onResume();
    }

    @Override
    public final void onPause() {

        super.onPause();
        this.capture.onPause();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        this.capture.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        this.capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // No super call is made; the manager alone handles the permission result.
        this.capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys the scanner view does not consume fall through to default activity handling.
        return this.barcodeScannerView.onKeyDown(keyCode, event) ||
                super.onKeyDown(keyCode, event);
    }
}
