/*
 * Camera screen that takes one photo for a report and hands its file path back to the screen that
 * started it. onCreate sets the layout, wires the capture and back buttons, and binds a back-lens
 * preview and a still-capture use case to this activity's lifecycle. A capture writes a JPEG into
 * the app's external pictures directory and briefly flashes the screen white. On success the image
 * is also copied through FileHelper, the path goes back under "CameraUri" with result code 99, and
 * the activity finishes. On failure the camera's error message is shown as a toast.
 */
package tw.com.lorredor.ipolice.app.illegal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraX;
import androidx.camera.core.FlashMode;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.helper.FileHelper;

public class IllegalCameraActivity extends AppCompatActivity {

    private ConstraintLayout layMain;
    /**
     * Created in bindCamera, which onCreate calls before any button can be pressed;
     * onCaptureClicked reads it without a null check.
     */
    private ImageCapture imageCapture;

    @SuppressLint("RestrictedApi")
    private void bindCamera() {
        // Detaches every use case bound earlier, so binding again starts clean and no two previews
        // or captures compete for the camera.
        CameraX.unbindAll();

        PreviewConfig previewConfig = new PreviewConfig.Builder()
                .setLensFacing(CameraX.LensFacing.BACK).build();
        Preview preview = new Preview(previewConfig);
        TextureView textureView = findViewById(R.id.textureView);
        // Each time the preview output changes, its SurfaceTexture is placed into the TextureView
        // so the camera frames show on screen.
        preview.setOnPreviewOutputUpdateListener(output -> bindPreviewSurface(textureView, output));

        // The target rotation is read from the display once, at bind time, so saved photos follow
        // the screen's orientation at that moment; flash is always off.
        ImageCaptureConfig imageCaptureConfig = new ImageCaptureConfig.Builder().setTargetRotation(
                getWindowManager().getDefaultDisplay().getRotation())
                .setLensFacing(CameraX.LensFacing.BACK)
                .setFlashMode(FlashMode.OFF)
                .build();
        imageCapture = new ImageCapture(imageCaptureConfig);

        // Tying both use cases to this activity's lifecycle lets CameraX open and close the camera
        // as the activity starts and stops.
        CameraX.bindToLifecycle(this, imageCapture, preview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_camera);

        ImageButton btnCapture = findViewById(R.id.ibtnCapture);
        ImageView ivBack = findViewById(R.id.ivBack);
        layMain = findViewById(R.id.layMain);

        btnCapture.setOnClickListener(v -> onCaptureClicked(this, v));
        ivBack.setOnClickListener(v -> onBackClicked(this, v));

        bindCamera();
    }

    /**
     * Covers the whole layout with a white foreground and removes it 50 ms later, which gives the
     * look of a shutter flash.
     */
    private static void showCaptureOverlay(IllegalCameraActivity ctx) {
        ctx.layMain.setForeground(new ColorDrawable(Color.WHITE));
        ctx.layMain.postDelayed(() -> hideCaptureOverlay(ctx), 50);
    }

    private static void hideCaptureOverlay(IllegalCameraActivity ctx) {
        ctx.layMain.setForeground(null);
    }

    private static void bindPreviewSurface(TextureView tv, Preview.PreviewOutput output) {
        tv.setSurfaceTexture(output.getSurfaceTexture());
    }

    private static void onCaptureClicked(IllegalCameraActivity ctx, View v) {
        final IllegalCameraActivity activity = ctx;
        // The timestamp goes down to the second in yyyyMMdd_HHmmss form and becomes part of the
        // file name after "ireport-".
        String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        try {
            File file = FileHelper.createWorkingFile(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ireport-" + dateString, ".jpg");
            activity.imageCapture.takePicture(file, new ImageCapture.OnImageSavedListener() {
                @Override
                public void onImageSaved(@NonNull File file) {
                    try {
                        String tmpStr = file.getName();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes the full JPEG into a Bitmap with default options and passes it
                        // to FileHelper.saveImage under the same file name.
                        Bitmap imgbmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        FileHelper.saveImage(activity, imgbmp,  tmpStr);
                    } catch (Exception ex) {
                        // the captured file is returned even if the copy fails
                    }
                    // The caller must look for result code 99, not RESULT_OK, and read the path
                    // from the "CameraUri" extra.
                    Intent iResult = new Intent();
                    iResult.putExtra("CameraUri", file.getAbsolutePath());
                    activity.setResult(99, iResult);
                    activity.finish();
                }

                @Override
                public void onError(@NonNull ImageCapture.UseCaseError useCaseError, @NonNull String message, @Nullable Throwable cause) {
                    // The toast is posted through runOnUiThread, so it is shown on the main thread
                    // whatever thread this callback runs on.
                    activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                }
            });
        } catch (IOException ex) {
            // If the working file cannot be created, no picture is taken and the activity stays
            // open; the flash below is still scheduled.
            ex.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flash starts 100 ms after the tap and lasts 50 ms. It is limited to API 23 and
            // up because View.setForeground exists only from that level.
            activity.layMain.postDelayed(() -> showCaptureOverlay(activity), 100);
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives the default canceled result and
     * no path.
     */
    private static void onBackClicked(IllegalCameraActivity ctx, View v) {
        ctx.finish();
    }
}
