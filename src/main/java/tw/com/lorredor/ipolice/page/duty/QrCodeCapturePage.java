/*
 * Barcode scanning screen built on the ZXing Android Embedded CaptureManager and
 * DecoratedBarcodeView. onCreate creates the manager, configures it from the intent and saved
 * state, and starts decoding. Each later lifecycle callback, the permission result and the saved
 * state are then passed to it, so the scanner follows the activity lifecycle. Key presses reach
 * the scanner view first.
 */
package tw.com.lorredor.ipolice.page.duty;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPolicePage;

public class QrCodeCapturePage extends IPolicePage {

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setNavContentView(R.layout.activity_qr_code_capture_page);
        setNavTitle("新北E勤務");

        barcodeScannerView = findViewById(R.id.barcode_scanner);

        this.capture = new CaptureManager(this, barcodeScannerView);
        // Reads scan options from the launch intent and restores state from savedInstanceState;
        // this has to happen before decode starts.
        this.capture.initializeFromIntent(getIntent(), savedInstanceState);
        this.capture.decode();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // capture is only assigned in onCreate, so these forwarding calls depend on onCreate
        // having run first.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // No super call is made, so only the manager sees the permission result.
        this.capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The scanner view gets the first chance at each key, and only keys it does not consume
        // fall back to the activity's default handling.
        return this.barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
