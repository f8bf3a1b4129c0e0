/*
 * Runs CameraX preview and still capture for the camera component, and derives auto zoom from face
 * detection on preview frames. getInstance shares one manager per PreviewView. startCamera fetches
 * the camera provider asynchronously, and bindCamera then binds a Preview and an ImageCapture to
 * the context's lifecycle, rebuilding both whenever the lens changes. camera and imageCapture are
 * non-null only while a binding holds; the calls that need them check them, so a call made before
 * the provider arrives or after stopCamera does nothing or reports an error.
 */
package com.ba.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.FaceDetector;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.Rational;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.ba.camera.model.BaCameraConfig;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

/**
 * Runs the CameraX camera behind CameraView: preview into its PreviewView and still capture, bound
 * to the host activity's lifecycle (the context must be a LifecycleOwner). One instance serves one
 * PreviewView at a time.
 */
public class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * The shared manager. It is replaced whenever getInstance receives a different PreviewView,
     * and cleared only by release of that same manager.
     */
    private static CameraManager instance;

    private final Context context;
    private final PreviewView previewView;
    private final SoundPool soundPool;
    private final int beepSoundId;

    private BaCameraConfig config;
    /**
     * The lens currently wanted. It is taken from the config only while no camera is bound; after
     * that, switchCamera and setCameraFacing change it.
     */
    private boolean facingFront;
    private boolean autoZoomEnabled;
    private String autoZoomMode;

    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private ImageCapture imageCapture;

    private CameraManager(Context context, PreviewView previewView) {
        this.context = context;
        this.previewView = previewView;
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        // The beep is loaded once here and later played by its id.
        beepSoundId = soundPool.load(context, R.raw.ba_takepicture_beep, 1);
        // A default config is applied so that config is never null before the view supplies its
        // own. Its defaults choose the front lens.
        setScanConfig(new BaCameraConfig.Builder().builder());
    }

    public static synchronized CameraManager getInstance(Context context, PreviewView previewView) {
        // The comparison is by identity. A different view gets a fresh manager with its own
        // SoundPool, while the same view gets the existing one.
        if (instance == null || instance.previewView != previewView) {
            instance = new CameraManager(context, previewView);
        }
        return instance;
    }

    /** Once the camera runs, the lens chosen by switchCamera or setCameraFacing stays. */
    public void setScanConfig(BaCameraConfig config) {
        this.config = config;
        if (camera == null) {
            facingFront = config.isFacingFront();
        }
        // Auto zoom settings are overwritten on every call, so they follow the newest config even
        // while a camera is bound.
        autoZoomEnabled = config.isAutoZoomEnabled();
        autoZoomMode = config.getAutoZoomMode();
    }

    /** Binds preview and capture once the camera provider is ready. */
    public void startCamera() {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(context);
        // The listener runs on the main thread. If get() throws, nothing binds and camera stays
        // null.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
            } catch (Exception e) {
                Log.e(TAG, "Camera provider unavailable", e);
                return;
            }
            bindCamera();
        }, ContextCompat.getMainExecutor(context));
    }

    public void stopCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        // With these cleared, takePicture reports "Camera is not started", and setCameraFacing
        // only records the lens until the next start.
        camera = null;
        imageCapture = null;
    }

    public void switchCamera() {
        // From front this asks for back, and from back for front. The flip is recorded even when
        // no camera is bound.
        setCameraFacing(!facingFront);
    }

    public void setCameraFacing(boolean front) {
        facingFront = front;
        // Only a bound camera is rebound; otherwise the lens takes effect at the next bindCamera.
        // A non-null camera implies that cameraProvider is already set.
        if (camera != null) {
            bindCamera();
        }
    }

    private void bindCamera() {
        // Unbinding everything first leaves exactly the new Preview and ImageCapture bound, so a
        // rebind replaces the use cases rather than adding to them.
        cameraProvider.unbindAll();
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // "HIGH" gives maximize-quality mode with JPEG 95. "MEDIUM" gives minimize-latency with
        // 80. "LOW" or any other string, including null, gives minimize-latency with 60.
        String quality = config.getCaptureQuality();
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode("HIGH".equals(quality) ? ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY
                        : ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setJpegQuality("HIGH".equals(quality) ? 95 : "MEDIUM".equals(quality) ? 80 : 60)
                .build();
        CameraSelector selector = facingFront ? CameraSelector.DEFAULT_FRONT_CAMERA
                : CameraSelector.DEFAULT_BACK_CAMERA;
        try {
            // The cast requires the context to be a LifecycleOwner. CameraX then opens and closes
            // the camera along with that lifecycle.
            camera = cameraProvider.bindToLifecycle((LifecycleOwner) context, selector, preview, imageCapture);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No camera facing " + (facingFront ? "front" : "back"), e);
            camera = null;
            imageCapture = null;
        }
    }

    public void setAutoZoomEnabled(boolean enabled, String mode) {
        // Takes effect at the next performAutoZoom; nothing is zoomed here.
        autoZoomEnabled = enabled;
        autoZoomMode = mode;
    }

    /** Zooms to the face, or the mouth below it, when auto zoom is on. */
    public void performAutoZoom() {
        if (autoZoomEnabled) {
            forcePerformAutoZoom();
        }
    }

    /**
     * Finds the region of the current auto zoom mode in the preview frame and sets the zoom ratio so
     * that it fills the view, within the camera's range. With zoom not supported by the config, no
     * frame or no face, the zoom stays.
     */
    public void forcePerformAutoZoom() {
        if (camera == null || !config.isSupportZoom()) {
            return;
        }
        // The preview picture already shows the current zoom, so the factor found below multiplies
        // the present ratio instead of replacing it.
        Bitmap frame = previewView.getBitmap();
        ZoomState zoom = camera.getCameraInfo().getZoomState().getValue();
        if (frame == null || zoom == null) {
            return;
        }
        RectF region = findRegion(frame, autoZoomMode);
        if (region == null) {
            return;
        }
        // Taking the smaller factor keeps the whole region in view. For example, a 320 x 480 frame
        // and a 120 x 120 region give min(8/3, 4) = 8/3, so from ratio 1 the new ratio is 8/3.
        float fill = Math.min(frame.getWidth() / region.width(), frame.getHeight() / region.height());
        // The result is clamped to the camera's range: with a maximum of 4, a request of 128/27
        // (about 4.74) is set as 4.
        float ratio = Math.max(zoom.getMinZoomRatio(),
                Math.min(zoom.getMaxZoomRatio(), zoom.getZoomRatio() * fill));
        camera.getCameraControl().setZoomRatio(ratio);
    }

    /** The face ("FACE") or the mouth region below it ("TONGUE"), in frame pixels, or null. */
    private static RectF findRegion(Bitmap frame, String mode) {
        // FaceDetector reads RGB_565 bitmaps of even width.
        Bitmap bitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth() & ~1, frame.getHeight())
                .copy(Bitmap.Config.RGB_565, false);
        // The copy above is cut to an even width by clearing the lowest bit, so 321 becomes 320.
        // Only one face is looked for, and a result of 0 means none was found.
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1).findFaces(bitmap, faces) == 0) {
            return null;
        }
        PointF eyes = new PointF();
        faces[0].getMidPoint(eyes);
        float d = faces[0].eyesDistance();
        if ("TONGUE".equals(mode)) {
            // TONGUE region: a square 1.5d wide, centred under the eyes, running from 0.75d to
            // 2.25d below them. With d = 80 it is 120 x 120.
            return new RectF(eyes.x - 0.75f * d, eyes.y + 0.75f * d, eyes.x + 0.75f * d, eyes.y + 2.25f * d);
        }
        // FACE region: 3d wide, from 1.5d above the eyes to 2.5d below them, so 240 x 320 for d =
        // 80. It may extend past the frame edges.
        return new RectF(eyes.x - 1.5f * d, eyes.y - 1.5f * d, eyes.x + 1.5f * d, eyes.y + 2.5f * d);
    }

    /** Saves a capture cropped to cropAspect into path; the outcome goes to callback on the main thread. */
    public void takePicture(String path, Rational cropAspect, ImageCapture.OnImageSavedCallback callback) {
        if (imageCapture == null) {
            // The error is reported synchronously on the caller's thread, not through the main
            // executor.
            callback.onError(new ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA,
                    "Camera is not started", null));
            return;
        }
        // The crop ratio is set before every capture, so each call's ratio applies to its own
        // picture.
        imageCapture.setCropAspectRatio(cropAspect);
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(new File(path)).build(),
                ContextCompat.getMainExecutor(context), callback);
    }

    public void playBeepSoundAndVibrate() {
        // Plays at full volume on both channels, with priority 0, no loop and normal rate.
        if (config.isShowBeep()) {
            soundPool.play(beepSoundId, 1f, 1f, 0, 0, 1f);
        }
        if (config.isShowVibrate()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A single 100 ms pulse at default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public void release() {
        stopCamera();
        soundPool.release();
        // Clears the shared slot only if it still points here, so releasing an older manager does
        // not drop a newer one made for another view.
        synchronized (CameraManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
