/*
 * Exposes a CameraX PreviewView as a uni-app component and drives a shared CameraManager from its
 * JS methods. The "load" prop builds a BaCameraConfig, gets the manager, and starts the camera
 * once camera permission is granted, either directly or in onRequestPermissionsResult. takePicture
 * reads its options and captures into a file. The file is then rotated upright from its EXIF tag
 * and recompressed as JPEG, and it is either reported or handed to the CropImage activity, whose
 * answer comes back through onActivityResult. The setter methods rebuild mScanConfig from the
 * previous values and push it to the manager; until "load" has run the manager is null, so each JS
 * method falls into its catch block and reports an error.
 */
package com.ba.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.PreviewView;

import com.alibaba.fastjson.JSONObject;
import com.ba.camera.model.BaCameraConfig;
import com.theartofdev.edmodo.cropper.CropImage;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraView extends UniComponent<PreviewView> {
    private PreviewView mPreviewView;
    /**
     * Assigned only in initCamera via CameraManager.getInstance, so it stays null until the "load"
     * prop has been applied.
     */
    private CameraManager cameraManager;
    private Context mContext;

    /**
     * Kept alive across calls; in this class it only receives the {action:"error"} event sent by
     * finishFailed when camera permission is denied.
     */
    UniJSCallback mListenerCallback;
    /**
     * Replaced on every accepted takePicture call; save, crop and capture-error results all go to
     * whichever callback was stored last.
     */
    UniJSCallback mTakePictureCallback;
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to the request made in
     * initPermission.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 10011;

    // 是否裁剪
    boolean isCrop = false;
    // 保存图片宽度
    int scaleW = 806;
    // 保存图片高度
    int scaleH = 1240;
    // 是否正在拍照
    boolean takePicIng = false;

    /**
     * Null until onLoad or a setter builds one; every setter replaces it with a new instance,
     * copying the fields it does not change from the old one.
     */
    private BaCameraConfig mScanConfig;

    public CameraView(UniSDKInstance uniSDKInstance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(uniSDKInstance, parent, basicComponentData);
    }

    @UniJSMethod
    public void setListener(UniJSCallback callback) {
        this.mListenerCallback = callback;
    }

    @UniJSMethod
    public void takePicture(UniJSCallback callback, JSONObject params) {
        // While a capture is running, the refused call's callback gets ok=false, and
        // mTakePictureCallback still points at the running capture's callback.
        if (takePicIng) {
            onResult(callback, false, "A picture is being taken");
            return;
        }
        this.mTakePictureCallback = callback;
        try {
            String path = "";
            if (params != null) {
                if (params.containsKey("path")) {
                    path = params.getString("path");
                }
                if (params.containsKey("isCrop")) {
                    // isCrop, scaleW and scaleH are fields, so an option left out keeps its value
                    // from the previous call rather than the default; for example, passing scaleW
                    // 0 once makes later calls use the preview ratio until scaleW is passed again.
                    this.isCrop = params.getBooleanValue("isCrop");
                }
                if (params.containsKey("scaleW")) {
                    this.scaleW = params.getInteger("scaleW");
                }
                if (params.containsKey("scaleH")) {
                    this.scaleH = params.getInteger("scaleH");
                }
            }
            onTakePicture(path);
        } catch (Exception e) {
            // onTakePicture may already have set the flag before throwing, for example when
            // cameraManager is still null; clearing it keeps later calls from being answered as
            // busy.
            takePicIng = false;
            onResult(callback, false, "error");
        }
    }

    /***
     * 前后摄像头切换
     * @param callback
     * @param object
     */
    @UniJSMethod
    public void switchCamera(UniJSCallback callback, JSONObject object) {
        try {
            // Leaves the facing value in mScanConfig as it was, unlike setCameraFacing, which
            // records the new side in the config.
            cameraManager.switchCamera();
            onResult(callback, true, "success");
        } catch (Exception e) {
            onResult(callback, false, "error");
        }
    }

    /***
     * 设置相机前后置
     * @param callback
     * @param params { useFrontCamera: Boolean } true: 前置摄像头, false: 后置摄像头
     */
    @UniJSMethod
    public void setCameraFacing(UniJSCallback callback, JSONObject params) {
        try {
            if (params != null && params.containsKey("useFrontCamera")) {
                boolean useFrontCamera = params.getBooleanValue("useFrontCamera");
                // The camera is switched before the config is rebuilt, so an exception here leaves
                // mScanConfig unchanged.
                cameraManager.setCameraFacing(useFrontCamera);

                // 更新配置
                BaCameraConfig.Builder builder = new BaCameraConfig.Builder()
                        .isFacingFront(useFrontCamera)
                        .setSupportZoom(mScanConfig != null ? mScanConfig.isSupportZoom() : true)
                        .setCaptureQuality(mScanConfig != null ? mScanConfig.getCaptureQuality() : "HIGH")
                        .setTablet(mScanConfig != null ? mScanConfig.isTablet() : false);
                // With no previous config, only facing, zoom, quality and tablet are set
                // explicitly; auto zoom and the toast, vibrate and beep flags keep the builder's
                // own defaults.
                if (mScanConfig != null) {
                    builder.setAutoZoomEnabled(mScanConfig.isAutoZoomEnabled())
                            .setAutoZoomMode(mScanConfig.getAutoZoomMode())
                            .isShowToast(mScanConfig.isShowToast())
                            .isShowVibrate(mScanConfig.isShowVibrate())
                            .isShowBeep(mScanConfig.isShowBeep());
                }
                mScanConfig = builder.builder();

                cameraManager.setScanConfig(mScanConfig);
                onResult(callback, true, "success");
            } else {
                onResult(callback, false, "Missing useFrontCamera parameter");
            }
        } catch (Exception e) {
            onResult(callback, false, "error: " + e.getMessage());
        }
    }

    /***
     * 设置拍照质量
     * @param callback
     * @param params { quality: String } "HIGH", "MEDIUM", "LOW"
     */
    @UniJSMethod
    public void setCaptureQuality(UniJSCallback callback, JSONObject params) {
        try {
            if (params != null && params.containsKey("quality")) {
                String quality = params.getString("quality");

                // 验证质量参数
                if (!"HIGH".equals(quality) &&
                        !"MEDIUM".equals(quality) &&
                        !"LOW".equals(quality)) {
                    onResult(callback, false, "Invalid quality parameter. Use HIGH, MEDIUM, or LOW");
                    return;
                }

                // 更新配置
                mScanConfig = new BaCameraConfig.Builder()
                        .setCaptureQuality(quality)
                        .isFacingFront(mScanConfig != null ? mScanConfig.isFacingFront() : true)
                        .setSupportZoom(mScanConfig != null ? mScanConfig.isSupportZoom() : true)
                        .setAutoZoomEnabled(mScanConfig != null ? mScanConfig.isAutoZoomEnabled() : false)
                        .setAutoZoomMode(mScanConfig != null ? mScanConfig.getAutoZoomMode() : "FACE")
                        .setTablet(mScanConfig != null ? mScanConfig.isTablet() : false)
                        .isShowToast(mScanConfig != null ? mScanConfig.isShowToast() : true)
                        .isShowVibrate(mScanConfig != null ? mScanConfig.isShowVibrate() : false)
                        .isShowBeep(mScanConfig != null ? mScanConfig.isShowBeep() : true)
                        .builder();

                cameraManager.setScanConfig(mScanConfig);

                // 重新启动相机以应用新配置
                cameraManager.stopCamera();
                cameraManager.startCamera();

                onResult(callback, true, "success");
            } else {
                onResult(callback, false, "Missing quality parameter");
            }
        } catch (Exception e) {
            onResult(callback, false, "error: " + e.getMessage());
        }
    }

    /***
     * 设置 `自动放大缩小`
     * @param callback
     * @param params { enabled: Boolean, mode: String } mode: "FACE" 或 "TONGUE"（默认为FACE）
     * 自动放大模式，模式们分别为：
     * `FACE`：基于人脸检测的自动放大
     * `TONGUE`：基于舌头检测的自动放大
     */
    @UniJSMethod
    public void setAutoZoom(UniJSCallback callback, JSONObject params) {
        try {
            if (params != null) {
                // getBooleanValue yields false for a missing key, so passing {} turns auto zoom
                // off.
                boolean enabled = params.getBooleanValue("enabled");
                String mode = params.getString("mode");

                // 验证模式参数
                if (mode == null || (!mode.equals("FACE") && !mode.equals("TONGUE"))) {
                    mode = "FACE"; // 默认值
                }

                // 更新配置
                mScanConfig = new BaCameraConfig.Builder()
                        .setAutoZoomEnabled(enabled)
                        .setAutoZoomMode(mode)
                        .isFacingFront(mScanConfig != null ? mScanConfig.isFacingFront() : true)
                        .setSupportZoom(mScanConfig != null ? mScanConfig.isSupportZoom() : true)
                        .setCaptureQuality(mScanConfig != null ? mScanConfig.getCaptureQuality() : "HIGH")
                        .setTablet(mScanConfig != null ? mScanConfig.isTablet() : false)
                        .isShowToast(mScanConfig != null ? mScanConfig.isShowToast() : true)
                        .isShowVibrate(mScanConfig != null ? mScanConfig.isShowVibrate() : false)
                        .isShowBeep(mScanConfig != null ? mScanConfig.isShowBeep() : true)
                        .builder();

                cameraManager.setScanConfig(mScanConfig);

                // 应用设置到相机管理器
                cameraManager.setAutoZoomEnabled(enabled, mode);

                // 如果启用，立即执行一次自动缩放
                if (enabled) {
                    cameraManager.performAutoZoom();
                }

                onResult(callback, true, "success");
            } else {
                onResult(callback, false, "Missing parameters");
            }
        } catch (Exception e) {
            onResult(callback, false, "error: " + e.getMessage());
        }
    }

    /***
     * 手动触发自动缩放
     */
    @UniJSMethod
    public void performAutoZoom(UniJSCallback callback) {
        try {
            // Same call as forceAutoZoom; the two methods differ only in the message text they
            // return, while setAutoZoom uses the non-forced performAutoZoom.
            cameraManager.forcePerformAutoZoom();
            onResult(callback, true, "success");
        } catch (Exception e) {
            onResult(callback, false, "error: " + e.getMessage());
        }
    }

    /***
     * 强制触发自动缩放
     */
    @UniJSMethod
    public void forceAutoZoom(UniJSCallback callback) {
        try {
            cameraManager.forcePerformAutoZoom();
            onResult(callback, true, "force zoom success");
        } catch (Exception e) {
            onResult(callback, false, "force zoom error: " + e.getMessage());
        }
    }

    // 初始化View
    @Override
    protected PreviewView initComponentHostView(Context context) {
        // The context is later cast to Activity for the permission request and for starting the
        // crop activity, so the host context must be an Activity.
        mContext = context;
        mPreviewView = new PreviewView(mContext);
        return mPreviewView;
    }

    @UniComponentProp(name = "load")
    public void onLoad(JSONObject params) {
        // Only keys present in params are set; every other field keeps the builder's default.
        BaCameraConfig.Builder builder = new BaCameraConfig.Builder();
        if (params != null) {
            if (params.containsKey("isToast")) {
                builder.isShowToast(params.getBoolean("isToast"));
            }
            if (params.containsKey("isShowVibrate")) {
                builder.isShowVibrate(params.getBoolean("isShowVibrate"));
            }
            if (params.containsKey("isShowBeep")) {
                builder.isShowBeep(params.getBoolean("isShowBeep"));
            }
            if (params.containsKey("zoom")) {
                builder.setSupportZoom(params.getBoolean("zoom"));
            }
            if (params.containsKey("captureQuality")) {
                builder.setCaptureQuality(params.getString("captureQuality"));
            }
            if (params.containsKey("autoZoomEnabled")) {
                builder.setAutoZoomEnabled(params.getBoolean("autoZoomEnabled"));
            }
            if (params.containsKey("autoZoomMode")) {
                builder.setAutoZoomMode(params.getString("autoZoomMode"));
            }
            if (params.containsKey("isTablet")) {
                builder.setTablet(params.getBoolean("isTablet"));
            }
        }

        // 生成config
        if (this.mScanConfig == null) {
            this.mScanConfig = builder.builder();
        }

        // 初始化相机
        initCamera();
        // 检查权限
        initPermission();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        // The shared manager is released before the superclass handles the destroy.
        cameraManager.release();
        super.onActivityDestroy();
    }

    // 检查权限
    private void initPermission() {
        // If permission is already granted the camera starts here; otherwise startCamera waits for
        // onRequestPermissionsResult with REQUEST_CODE_PERMISSION_CAMERA.
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
        } else {
            startCamera();
        }
    }

    // 初始化相机
    private void initCamera() {
        cameraManager = CameraManager.getInstance(mContext, mPreviewView);
        cameraManager.setScanConfig(mScanConfig);
    }

    private void startCamera() {
        cameraManager.startCamera();
        
        // 如果启用了自动缩放功能，设置自动缩放
        if (mScanConfig != null && mScanConfig.isAutoZoomEnabled()) {
            // Auto zoom is re-applied from the config after every start, so a configured FACE or
            // TONGUE mode takes effect without a setAutoZoom call.
            cameraManager.setAutoZoomEnabled(true, mScanConfig.getAutoZoomMode());
        }
    }

    /**
     * Only one capture runs at a time. The flag is cleared in onImageSaved or onError, or when
     * starting the capture fails; until then takePicture answers a new call as busy and keeps the
     * running capture's callback.
     */
    private void onTakePicture(String path) {
        if (takePicIng) {
            return;
        }
        takePicIng = true;

        // The default target is temp_<current millis>.jpg in the app's external files directory,
        // so each capture gets a new file.
        if (TextUtils.isEmpty(path)) {
            path = mContext.getExternalFilesDir("") + "/temp_" + System.currentTimeMillis() + ".jpg";
        }

        // Used only when scaleW or scaleH is not positive; for example, a preview measured at
        // 1080x1920 gives 1080/1920.
        Rational viewRatio = new Rational(mPreviewView.getMeasuredWidth(), mPreviewView.getMeasuredHeight());
        Rational cropSize;

        // With the default 806 and 1240, cropSize is the Rational 806/1240; a zero or negative
        // value for either falls back to the preview's ratio.
        if (scaleW > 0 && scaleH > 0) {
            cropSize = new Rational(scaleW, scaleH);
        } else {
            cropSize = viewRatio;
        }

        // path is reassigned above, so the callback needs this effectively final copy.
        String finalPath = path;
        cameraManager.takePicture(path, cropSize, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // Cleared before compressing and cropping, so a new capture may start while the
                // crop screen is still open.
                takePicIng = false;
                cameraManager.playBeepSoundAndVibrate();
                
                // 图片压缩
                compressImage(finalPath, 20);
                
                // 是否启动裁剪
                if (isCrop) {
                    // Input and output point to the same file, so a successful crop replaces the
                    // compressed photo, written at quality 10; its result arrives in
                    // onActivityResult.
                    Uri uri = Uri.fromFile(new File(finalPath));
                    Uri outputUri = Uri.fromFile(new File(finalPath));
                    CropImage.activity(uri)
                            .setAutoZoomEnabled(false)
                            .setCropMenuCropButtonTitle("确定")
                            .setAllowRotation(false)
                            .setFixAspectRatio(false)
                            .setAllowFlipping(false)
                            .setOutputCompressQuality(10)
                            .setOutputUri(outputUri)
                            .start((Activity) mContext);
                } else {
                    finishSuccess(finalPath);
                }
            }

            @Override
            public void onError(ImageCaptureException e) {
                takePicIng = false;
                // Goes to the stored callback, which may be the one registered by this capture's
                // takePicture call.
                onResult(mTakePictureCallback, false, e.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, including the permission flow, are left to the superclass call
        // above.
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            return;
        }

        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        // Result codes other than OK and the crop error code, such as the user backing out, send
        // nothing to mTakePictureCallback.
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri = result.getUri();
            // The output URI was built with Uri.fromFile, so its path is the file-system path of
            // the captured file.
            String path = resultUri.getPath();
            finishSuccess(path);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            Exception error = result.getError();
            onResult(mTakePictureCallback, false, error.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // Only one permission is requested, so the first grant result decides; an empty array
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(mContext, "初始化相机失败,相机权限被拒绝", Toast.LENGTH_SHORT).show();
                // Denial is reported through the listener callback, not through any take-picture
                // callback.
                finishFailed("初始化相机失败,相机权限被拒绝");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 失败返回数据
    private void finishFailed(String msg) {
        if (mListenerCallback != null) {
            JSONObject result = new JSONObject();
            result.put("action", "error");
            result.put("msg", msg);
            mListenerCallback.invokeAndKeepAlive(result);
        }
    }

    // 成功返回数据
    private void finishSuccess(String path) {
        // Reads mScanConfig without a null check, so it relies on onLoad having built the config
        // before any capture completes.
        if (mScanConfig.isShowToast() && !TextUtils.isEmpty(path)) {
            Toast.makeText(mContext, path, Toast.LENGTH_SHORT).show();
        }

        if (mTakePictureCallback != null) {
            JSONObject data = new JSONObject();
            data.put("path", path);
            onResult(mTakePictureCallback, true, "success", data);
        }
    }

    private void onResult(UniJSCallback callback, boolean ok, String msg) {
        onResult(callback, ok, msg, null);
    }

    /**
     * Every answer carries ok and msg, and data is added only when given; a null callback means
     * the result is dropped.
     */
    private void onResult(UniJSCallback callback, boolean ok, String msg, JSONObject data) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("ok", ok);
        result.put("msg", msg);
        if (data != null) {
            result.put("data", data);
        }
        // invokeAndKeepAlive lets the same JS callback be called again, which the capture flow
        // relies on when a busy or error answer precedes the final one.
        callback.invokeAndKeepAlive(result);
    }

    /**
     * @description 照片压缩
     */
    private void compressImage(String path, int quality) {
        try {
            // 获取旋转角度
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            // Only the three rotation tags set an angle; any other tag, such as a flip, leaves
            // rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Decodes the full-resolution image into memory, since no sample size is set.
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            
            // The test is on the orientation tag, not the angle, so a flip tag still produces a
            // copy with zero rotation.
            if(orientation != ExifInterface.ORIENTATION_NORMAL){
                // 旋转bitmap
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // The pixels are turned upright here; Bitmap.compress writes no EXIF orientation,
                // so viewers will not rotate the saved file again.
                bmp = Bitmap.createBitmap(bmp, 0,0,bmp.getWidth(), bmp.getHeight(),matrix,true);
            }
            
            // 压缩bitmap
            FileOutputStream outputStream = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            bmp.recycle();
            
        } catch (IOException e) {
            // Only IOException is caught and logged; the capture flow still goes on to crop or
            // report the path afterwards.
            Log.e("CameraView", "Image compression failed: " + e.getMessage());
        }
    }
}
