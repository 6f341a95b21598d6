/*
 * Records video from the back camera through a GPU recorder that draws a date-time stamp in the
 * top-right corner of every frame. The recorder is built in onResume when camera, audio and, up to
 * Android 9, storage permissions are already held; otherwise it is built from the permission
 * result. onStop tears down both the recorder and its GLSurfaceView, so a later resume builds
 * fresh ones. A single button starts or stops recording by comparing its label with the
 * start-record string, and each start first computes a new file path under DCIM/Camera.
 * RecorderListener reads that folder and path back through the static accessors once recording
 * completes.
 */
package tw.com.lorredor.ipolice.app.illegal;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daasuu.gpuv.camerarecorder.GPUCameraRecorder;
import com.daasuu.gpuv.camerarecorder.GPUCameraRecorderBuilder;
import com.daasuu.gpuv.camerarecorder.LensFacing;
import com.daasuu.gpuv.egl.filter.GlOverlayFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.BeltarelUtils;

public class IllegalRecorderActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to checkPermission's request.
     */
    private static final int PERMISSION_RECORDER_REQUEST_CODE = 1;

    private GPUCameraRecorder gpuCameraRecorder;
    /**
     * Only the part below storageFolder, for example "/Camera/Record_" plus 14 digits plus ".mp4".
     * The recorder and RecorderListener both join it to storageFolder.
     */
    private String filepath;
    private String storageFolder;
    private GLSurfaceView glSurfaceView;
    private Button recordBtn;

    /**
     * Width in pixels, used to right-align the stamp and to fit its text to half the screen.
     */
    private int screenWidth;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Stays null until the first timer tick, about a second after the first frame is drawn, and no
     * stamp is drawn before then.
     */
    private String text2;
    /**
     * Set once and never cleared, so a filter rebuilt after onStop and onResume keeps using the
     * timer that is already running.
     */
    private boolean isScheduled = false;

    // Accessors used by the recording listener
    public static String getStorageFolder(IllegalRecorderActivity activity) {
        return activity.storageFolder;
    }

    public static String getFilepath(IllegalRecorderActivity activity) {
        return activity.filepath;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_record);

        ImageView return_btn = findViewById(R.id.title_bar_return);
        return_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        recordBtn = findViewById(R.id.btn_record);
        recordBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label doubles as the recording state: the start string means idle,
                        // and any other text means a recording is running.
                        if (recordBtn.getText().equals(getResources().getString(R.string.start_record))) {
                            // Must run before start() because start() reads storageFolder and
                            // filepath.
                            getVideoFilePath();
                            gpuCameraRecorder.start(storageFolder + filepath);
                            recordBtn.setText(getResources().getString(R.string.end_record));
                        } else {
                            gpuCameraRecorder.stop();
                            recordBtn.setText(getResources().getString(R.string.start_record));
                        }
                    }
                });

        BeltarelUtils.updateAppUseCount(this, "H04");
    }

    @Override
    public void onDestroy() {
        // The timer exists only once the overlay has drawn a frame, so it can still be null here.
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_RECORDER_REQUEST_CODE) {
            // Every permission that was asked must be granted before the camera is set up;
            // otherwise the screen closes.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                setUpCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When this returns false, the permission request is already pending and setUpCamera runs
        // from onRequestPermissionsResult instead.
        if (checkPermission()) {
            setUpCamera();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops any recording in progress, which triggers the completion
        // callback.
        releaseCamera();
    }

    /**
     * Returns true when storage (asked only up to Android 9, which still grants it), audio and
     * camera are all held, or always below API 23. Otherwise it requests only the missing ones and
     * returns false.
     */
    private boolean checkPermission() {
        boolean flag = true;

        final List<String> permissionList = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                    && ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(WRITE_EXTERNAL_STORAGE);
                flag = false;
            }
            if (ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(RECORD_AUDIO);
                flag = false;
            }
            if (ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(CAMERA);
                flag = false;
            }

            if (!flag) {
                ActivityCompat.requestPermissions(
                        this,
                        permissionList.toArray(new String[permissionList.size()]),//permissions that needs to be asked for
                        PERMISSION_RECORDER_REQUEST_CODE);//any code
            }
        }
        return flag;
    }

    /**
     * Keeps only the width, because the overlay needs nothing else.
     */
    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    private void getVideoFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera");

        // mkdir creates only the last level, so the DCIM directory must already exist.
        if (!dir.exists())
            dir.mkdir();

        storageFolder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();

        // The name has second resolution, so two recordings started in the same second get the
        // same file name.
        filepath = "/Camera/Record_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
    }

    /**
     * Every step is skipped for parts that were never built, for example when permissions were
     * refused. Nulling both fields lets the next setUpCamera build everything again.
     */
    private void releaseCamera() {
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }

        if (gpuCameraRecorder != null) {
            gpuCameraRecorder.stop();
            gpuCameraRecorder.release();
            gpuCameraRecorder = null;
        }

        if (glSurfaceView != null) {
            ConstraintLayout viewLayout = findViewById(R.id.wrap_view);
            viewLayout.removeView(glSurfaceView);
            glSurfaceView = null;
        }
    }

    private void setUpCamera() {
        // A recorder that is still alive (resume without stop, or set up after the permission
        // result) is kept as it is.
        if (gpuCameraRecorder != null) {
            return;
        }
        // The width must be known before the first frame, because drawCanvas reads it.
        getScreenSize();
        // Called on the UI thread from onResume or the permission result, so runOnUiThread runs at
        // once and glSurfaceView is set before the builder reads it.
        setUpCameraView();
        gpuCameraRecorder = new GPUCameraRecorderBuilder(this, glSurfaceView)
                .cameraRecordListener(new RecorderListener(this))
                .lensFacing(LensFacing.BACK)
                .build();

        // drawCanvas runs for each frame and draws the current stamp over the camera image.
        gpuCameraRecorder.setFilter(new GlOverlayFilter() {
            @Override
            public void drawCanvas(Canvas canvas) {
              // Start the clock that updates the timestamp text only once
              if (!isScheduled) {
                   timer = new Timer();
                   timerTask = new TimerTask() {
                   @Override
                   public void run() {
                       final Date currentTime = Calendar.getInstance().getTime();
                       final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                       // Written on the Timer thread and read by drawCanvas() on the drawing thread.
                       text2 = sdf.format(currentTime);
                   }
               };
                   // First tick after 1000 ms, then one every 1000 ms.
                   timer.schedule(timerTask, 1000, 1000);
                   isScheduled = true;
              }

              if (text2 != null) {
                  Paint paint = new Paint();
                  paint.setColor(Color.WHITE);
                  paint.setTextAlign(Paint.Align.RIGHT);
                  Rect textBounds = new Rect();
                  paint.getTextBounds(text2, 0,
                          text2.length(), textBounds);

                  // Scales the text size so the stamp fills about half the screen width.
                  BeltarelUtils.setTextSizeForWidth(paint, screenWidth / 2, text2);
                  // top is negative, so the text's top lands 10 px below the edge; with a top of
                  // -40 the baseline y is 50.
                  float y = 0 - paint.getFontMetricsInt().top + 10;
                  // With right alignment, x is the text's right end; on a 1080 px screen it is
                  // drawn ending at 1060.
                  canvas.drawText(text2, screenWidth - 20, y, paint);
              }
            }
        });

    }

    private void setUpCameraView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout tempView = findViewById(R.id.wrap_view);
                // Clears any earlier surface so only the new one stays in the layout.
                tempView.removeAllViews();
                glSurfaceView = null;
                glSurfaceView = new GLSurfaceView(IllegalRecorderActivity.this);

                tempView.addView(glSurfaceView);
            }
        });
    }
}
