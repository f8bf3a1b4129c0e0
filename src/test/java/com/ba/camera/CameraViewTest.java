/*
 * Tests CameraView through the calls a page makes, checking the lens CameraX opens, zoom ratios,
 * capture settings and the exact JSON of each reply. setUp registers a back camera and a front
 * camera, builds a resumed activity and attaches the view. Only load grants the camera permission,
 * so the request path can be tested too. Where Robolectric gives no real behaviour, shadows write
 * a captured file, find a placed face and return a set preview frame. tearDown unbinds and shuts
 * down the camera provider so no test sees another test's camera.
 */
package com.ba.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;

import androidx.activity.ComponentActivity;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ba.camera.model.BaCameraConfig;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import devices.Devices;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
    private static final String OK = "{\"msg\":\"success\",\"ok\":true}";
    private final List<String> replies = new ArrayList<>();
    private final UniJSCallback reply = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            // MapSortField orders keys alphabetically, so replies compare as plain strings
            // whatever order CameraView used.
            replies.add(JSON.toJSONString(data, SerializerFeature.MapSortField));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };
    private Application app;
    private ComponentActivity page;
    private CameraView camera;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Devices.addCamera(app, "0", CameraCharacteristics.LENS_FACING_BACK);
        Devices.addCamera(app, "1", CameraCharacteristics.LENS_FACING_FRONT);
        page = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        camera = new CameraView(new UniSDKInstance(page), null, null);
        page.setContentView(camera.getHostView());
        camera.setListener(reply);
    }

    @After
    public void tearDown() throws Exception {
        // The provider is process-wide, so a camera bound in one test could otherwise stay open in
        // the next. The wait gives the asynchronous shutdown time to run.
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(app).get();
        provider.unbindAll();
        provider.shutdownAsync();
        Devices.waitUntil(() -> false, 300);
    }

    /** The lens facing of the camera that is opening or open, or -1. */
    private int lens() throws Exception {
        // A camera counts from the moment it leaves CLOSED, so one that is still opening already
        // returns its lens.
        for (CameraInfo info : ProcessCameraProvider.getInstance(app).get().getAvailableCameraInfos()) {
            CameraState state = info.getCameraState().getValue();
            if (state != null && state.getType() != CameraState.Type.CLOSED) {
                return info.getLensFacing();
            }
        }
        return -1;
    }

    private void assertLens(int expected) throws Exception {
        // Waits up to 5 s for a match, then 200 ms more, and checks again. A lens that matched
        // only briefly therefore fails.
        Devices.waitUntil(() -> {
            try {
                return lens() == expected;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        Devices.waitUntil(() -> false, 200);
        assertEquals(expected, lens());
    }

    private float zoom() throws Exception {
        // The zoom ratio applies asynchronously, so it is read after 300 ms. Only the front camera
        // is read, because every zoom test uses it.
        Devices.waitUntil(() -> false, 300);
        CameraInfo front = ProcessCameraProvider.getInstance(app).get()
                .getCameraInfo(CameraSelector.DEFAULT_FRONT_CAMERA);
        return front.getZoomState().getValue().getZoomRatio();
    }

    /** Toast, vibrate and beep of the component's config. */
    private String signals() {
        // The result reads "toast/vibrate/beep", for example "false/true/false". When that string
        // is unchanged after a later call, the call kept the settings from load.
        BaCameraConfig config = ReflectionHelpers.getField(camera, "mScanConfig");
        return config.isShowToast() + "/" + config.isShowVibrate() + "/" + config.isShowBeep();
    }

    private void load(String params) {
        // Granting the permission first makes onLoad start the camera without a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onLoad(JSON.parseObject(params));
    }

    @Test
    public void loadWithCameraGrantedStartsTheConfiguredCamera() throws Exception {
        load("{\"isToast\": false}");
        assertLens(CameraSelector.LENS_FACING_FRONT);
    }

    @Test
    public void loadAsksForTheCameraAndStartsOnGrantOrReportsADenial() throws Exception {
        camera.onLoad(null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        assertLens(-1);
        String[] permissions = {Manifest.permission.CAMERA};
        // The result is delivered with request code 10011, which CameraView acts on. A grant
        // starts the front camera, and the later denial yields only the error reply.
        camera.onRequestPermissionsResult(10011, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertLens(CameraSelector.LENS_FACING_FRONT);
        camera.onRequestPermissionsResult(10011, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("{\"action\":\"error\",\"msg\":\"初始化相机失败,相机权限被拒绝\"}"), replies);
    }

    @Test
    public void switchCameraAndSetCameraFacingRebindTheLens() throws Exception {
        load("{\"isToast\": false, \"isShowVibrate\": true, \"isShowBeep\": false}");
        assertLens(CameraSelector.LENS_FACING_FRONT);
        camera.switchCamera(reply, null);
        assertLens(CameraSelector.LENS_FACING_BACK);
        camera.setCameraFacing(reply, JSON.parseObject("{\"useFrontCamera\": true}"));
        assertLens(CameraSelector.LENS_FACING_FRONT);
        assertEquals("false/true/false", signals());
        camera.setCameraFacing(reply, JSON.parseObject("{}"));
        assertEquals(List.of(OK, OK, "{\"msg\":\"Missing useFrontCamera parameter\",\"ok\":false}"), replies);
    }

    @Test
    @Config(shadows = CaptureShadow.class, instrumentedPackages = "androidx.camera.core")
    public void setCaptureQualityRestartsTheCameraInThatModeForAKnownQuality() throws Exception {
        load("{\"captureQuality\": \"HIGH\", \"isToast\": false, \"isShowVibrate\": true, \"isShowBeep\": false}");
        camera.switchCamera(reply, null);
        assertLens(CameraSelector.LENS_FACING_BACK);
        camera.takePicture(reply, JSON.parseObject("{}"));
        // HIGH binds maximize-quality mode with JPEG 95, as the shadow records at capture time.
        assertEquals(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY + "/95", CaptureShadow.lastMode);
        camera.setCaptureQuality(reply, JSON.parseObject("{\"quality\": \"LOW\"}"));
        assertLens(CameraSelector.LENS_FACING_BACK);
        assertEquals("false/true/false", signals());
        camera.takePicture(reply, JSON.parseObject("{}"));
        // LOW rebinds with minimize-latency mode and JPEG 60, and the back lens chosen earlier
        // stays.
        assertEquals(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY + "/60", CaptureShadow.lastMode);
        // Earlier replies, including the shadow's successful saves, are cleared so that only the
        // rejection is compared.
        replies.clear();
        camera.setCaptureQuality(reply, JSON.parseObject("{\"quality\": \"ULTRA\"}"));
        assertEquals(List.of("{\"msg\":\"Invalid quality parameter. Use HIGH, MEDIUM, or LOW\",\"ok\":false}"), replies);
    }

    @Test
    public void takePictureAnswersACaptureErrorAndDestroyReleasesTheCamera() throws Exception {
        camera.takePicture(reply, JSON.parseObject("{}"));
        load("{}");
        // Right after load the provider has not yet delivered, so imageCapture is still null and
        // CameraManager reports that the camera is not started.
        camera.takePicture(reply, JSON.parseObject("{}"));
        Devices.waitUntil(() -> replies.size() > 1, 1000);
        assertEquals(List.of("{\"msg\":\"error\",\"ok\":false}", "{\"msg\":\"Camera is not started\",\"ok\":false}"), replies);
        assertLens(CameraSelector.LENS_FACING_FRONT);
        // Robolectric's own capture never saves, so this 3:4 request stays pending until destroy,
        // which answers it as the third reply.
        camera.takePicture(reply, JSON.parseObject("{\"scaleW\": 3, \"scaleH\": 4}"));
        Devices.waitUntil(() -> false, 500);
        camera.onActivityDestroy();
        assertLens(-1);
        assertEquals("{\"msg\":\"Camera is closed.\",\"ok\":false}", replies.get(2));
    }

    /** Robolectric's camera saves no image: this capture writes a 40 x 60 picture of noise that EXIF turns by 90 degrees. */
    @Implements(ImageCapture.class)
    public static class CaptureShadow {
        static String lastMode;
        @RealObject
        private ImageCapture capture;

        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                ImageCapture.OnImageSavedCallback callback) throws Exception {
            lastMode = capture.getCaptureMode() + "/" + capture.getJpegQuality();
            File file = options.getFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Seed 1 gives the same noise on every run. OR-ing in full alpha makes every pixel
                // opaque.
                Bitmap.createBitmap(new Random(1).ints(40 * 60).map(c -> c | 0xff000000).toArray(), 40, 60,
                        Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            ExifInterface exif = new ExifInterface(file.getPath());
            // A 90-degree orientation means an upright copy is 60 wide and 40 tall; that width is
            // how the tests detect the turn.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
            // The callback runs on the executor CameraManager passed, the main one, as a real
            // capture's would.
            executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file))));
        }
    }

    @Test
    @Config(shadows = CaptureShadow.class, instrumentedPackages = "androidx.camera.core")
    public void aSavedPictureBeepsVibratesIsTurnedUprightAndAnswersItsPath() throws Exception {
        load("{\"isToast\": false, \"isShowVibrate\": true}");
        assertLens(CameraSelector.LENS_FACING_FRONT);
        File picture = new File(app.getCacheDir(), "picture.jpg");
        camera.takePicture(reply, JSON.parseObject("{\"path\": \"" + picture.getPath() + "\"}"));
        Devices.waitUntil(() -> !replies.isEmpty(), 1000);
        assertEquals(List.of("{\"data\":{\"path\":\"" + picture.getPath() + "\"},\"msg\":\"success\",\"ok\":true}"), replies);
        // The width is 60, not 40, because the saved file was turned upright according to its EXIF
        // orientation.
        assertEquals(60, BitmapFactory.decodeFile(picture.getPath()).getWidth());
        // The same PreviewView returns the same shared manager, so this SoundPool is the one that
        // played the beep.
        SoundPool sounds = ReflectionHelpers.getField(CameraManager.getInstance(page, camera.getHostView()), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.ba_takepicture_beep));
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * NATIVE graphics gives real bitmap decoding and encoding, which the crop activity needs to
     * write an actual cropped file.
     */
    @Test
    @Config(shadows = CaptureShadow.class, instrumentedPackages = "androidx.camera.core")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takePictureWithCropAnswersTheCroppedFile() throws Exception {
        load("{\"isToast\": true}");
        assertLens(CameraSelector.LENS_FACING_FRONT);
        // With isCrop true, the saved picture goes to the crop activity for a result instead of
        // being answered at once.
        camera.takePicture(reply, JSON.parseObject("{\"isCrop\": true}"));
        Devices.waitUntil(() -> false, 300);
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // The crop activity runs from the request intent. Its result is handed back with code 203,
        // which CameraView handles as the crop's answer.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        camera.onActivityResult(203, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String path = CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath();
        // The cropped file is written under the app's external files directory, with a temp_
        // prefix.
        assertTrue(path.startsWith(app.getExternalFilesDir("").getPath() + "/temp_"));
        assertEquals(List.of("{\"data\":{\"path\":\"" + path + "\"},\"msg\":\"success\",\"ok\":true}"), replies);
        assertEquals(path, ShadowToast.getTextOfLatestToast());
        assertEquals(60, BitmapFactory.decodeFile(path).getWidth());
        // the first end marker (0xFFD9, which never occurs inside the coded data) ends the file
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        int end = 0;
        while (jpeg[end] != (byte) 0xff || jpeg[end + 1] != (byte) 0xd9) {
            end++;
        }
        // The marker must be the last two bytes, so nothing follows the image data.
        assertEquals(jpeg.length - 2, end);
        new File(path).delete();
        crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        camera.onActivityResult(203, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // After the cropped file is deleted, a second crop from the same request is answered with
        // a failure whose message begins with that path.
        assertTrue(replies.get(1), replies.get(1).startsWith("{\"msg\":\"" + path) && replies.get(1).endsWith(",\"ok\":false}"));
    }

    /** Robolectric has no face detector: this one finds the face that the test places. */
    @Implements(FaceDetector.class)
    public static class FaceShadow {
        static PointF eyes;
        static float eyesDistance;
        @RealObject
        private FaceDetector detector;

        /**
         * Left empty so that constructing a detector does no native setup.
         */
        @Implementation
        protected void __constructor__(int width, int height, int maxFaces) {
        }

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // With no placed eyes there is no face, so auto zoom leaves the ratio alone.
            if (eyes == null) {
                return 0;
            }
            // A Face is built by reflection and given the placed midpoint and eye distance through
            // the private fields that getMidPoint and eyesDistance read.
            faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, detector));
            ReflectionHelpers.setField(faces[0], "mMidPointX", eyes.x);
            ReflectionHelpers.setField(faces[0], "mMidPointY", eyes.y);
            ReflectionHelpers.setField(faces[0], "mEyesDist", eyesDistance);
            return 1;
        }
    }

    /** Robolectric's camera streams no preview: this is the frame that the view shows. */
    @Implements(PreviewView.class)
    public static class FrameShadow extends ShadowViewGroup {
        @Implementation
        protected Bitmap getBitmap() {
            // A blank 320 x 480 frame sets the sizes that the zoom factors are computed from.
            return Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    @Config(shadows = {FaceShadow.class, FrameShadow.class}, instrumentedPackages = "androidx.camera.view")
    public void autoZoomFillsTheViewWithTheFaceOrTheMouthWithinTheZoomRange() throws Exception {
        // With no face, performAutoZoom still replies OK, but the ratio stays 1.
        FaceShadow.eyes = null;
        load("{\"autoZoomEnabled\": true, \"isToast\": false, \"isShowVibrate\": true, \"isShowBeep\": false}");
        assertLens(CameraSelector.LENS_FACING_FRONT);
        camera.performAutoZoom(reply);
        assertEquals(1f, zoom(), 0.001f);

        // eyes 80 px apart: the mouth (120 x 120 px) fills the 320 x 480 frame at 8/3; the face
        // (240 x 320 px) then needs 4/3 more, and after that 4/3 more than the 4x maximum
        FaceShadow.eyes = new PointF(160, 200);
        FaceShadow.eyesDistance = 80;
        camera.setAutoZoom(reply, JSON.parseObject("{\"enabled\": true, \"mode\": \"TONGUE\"}"));
        assertEquals(8f / 3, zoom(), 0.001f);
        assertEquals("false/true/false", signals());
        camera.setAutoZoom(reply, JSON.parseObject("{\"enabled\": false}"));
        assertEquals(8f / 3, zoom(), 0.001f);
        // The zoom still moves here, now to the face region: 8/3 × 4/3 = 32/9, about 3.56.
        camera.performAutoZoom(reply);
        assertEquals(32f / 9, zoom(), 0.001f);
        // 32/9 × 4/3 = 128/27 is requested and clamped to 4. The replies are four plain OKs and a
        // distinct force-zoom success.
        camera.forceAutoZoom(reply);
        assertEquals(4f, zoom(), 0.001f);
        assertEquals(List.of(OK, OK, OK, OK, "{\"msg\":\"force zoom success\",\"ok\":true}"), replies);
    }

    @Test
    @Config(shadows = {FaceShadow.class, FrameShadow.class}, instrumentedPackages = "androidx.camera.view")
    public void autoZoomLeavesTheZoomWhenZoomIsNotSupported() throws Exception {
        FaceShadow.eyes = new PointF(160, 200);
        // Eyes 40 px apart give a 120 x 160 face region, which would zoom by min(320/120, 480/160)
        // = 8/3 if zoom were supported.
        FaceShadow.eyesDistance = 40;
        // "zoom": false turns zoom support off, so forcePerformAutoZoom returns early, while the
        // call still replies success.
        load("{\"zoom\": false}");
        assertLens(CameraSelector.LENS_FACING_FRONT);
        camera.forceAutoZoom(reply);
        assertEquals(1f, zoom(), 0.001f);
        assertEquals(List.of("{\"msg\":\"force zoom success\",\"ok\":true}"), replies);
    }
}
