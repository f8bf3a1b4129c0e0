/*
 * Drives the camera component, the watch module and the meeting module one after another inside a
 * single Robolectric test, the way a uni-app page would. It prints every callback reply and global
 * event instead of asserting anything. One activity serves as the page, and one UniSDKInstance is
 * shared by all three plugins. Between calls the test pauses so that asynchronous work, such as
 * the camera provider binding, can run before the next call. Each section releases its plugin
 * before the next section starts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;

import androidx.activity.ComponentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ba.camera.CameraView;
import com.garmetor.wristband2.Watch;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.data.StepData;
import com.plugin.fitcloudwatch.FitCloudWatchModule;

import devices.Devices;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.openim.android.ouimeeting.MeetingHomeActivity;
import io.openim.android.ouimeeting.MeetingModule;
import io.openim.android.ouimeeting.entity.RoomMetadata;
import io.openim.android.ouimeeting.vm.MeetingVM;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the three plugins as uni-app does: a page (an activity) with its UniSDKInstance, each
 * plugin created on it and its JS methods called with JSON. Every callback reply and global event
 * is printed. The devices (cameras, a watch advertising over Bluetooth) are Robolectric's and the
 * watch stand-in's. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Builds a callback that prints the method name with the reply serialised by fastjson. One
     * callback is made per call, so each printed line names the call it answers.
     */
    private static UniJSCallback reply(String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("reply " + method + ": " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Kept-alive replies print the same way, so a method that answers repeatedly shows
                // each answer.
                invoke(data);
            }
        };
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume. That makes it a running
        // LifecycleOwner, which CameraManager can bind the camera to.
        ComponentActivity page = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Overriding fireGlobalEventCallback sends every global event fired through this instance
        // to standard output.
        UniSDKInstance instance = new UniSDKInstance(page) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                System.out.println("event " + eventName + ": " + JSON.toJSONString(params));
            }
        };

        // The camera component.
        Devices.addCamera(app, "0", CameraCharacteristics.LENS_FACING_BACK);
        Devices.addCamera(app, "1", CameraCharacteristics.LENS_FACING_FRONT);
        // The permission is granted before onLoad, so the camera starts at once rather than
        // through a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraView camera = new CameraView(instance, null, null);
        page.setContentView(camera.getHostView());
        camera.setListener(reply("setListener"));
        camera.onLoad(JSON.parseObject("{\"isToast\": false, \"isShowBeep\": true, \"captureQuality\": \"HIGH\"}"));
        // The condition never holds, so this only lets 1000 ms pass, which gives the camera
        // provider time to deliver and bind.
        Devices.waitUntil(() -> false, 1000);
        // The default config picks the front lens, so this flips to the back lens, and the next
        // call returns to the front.
        camera.switchCamera(reply("switchCamera"), null);
        camera.setCameraFacing(reply("setCameraFacing"), JSON.parseObject("{\"useFrontCamera\": true}"));
        camera.setCaptureQuality(reply("setCaptureQuality"), JSON.parseObject("{\"quality\": \"MEDIUM\"}"));
        camera.setAutoZoom(reply("setAutoZoom"), JSON.parseObject("{\"enabled\": true, \"mode\": \"TONGUE\"}"));
        camera.performAutoZoom(reply("performAutoZoom"));
        camera.forceAutoZoom(reply("forceAutoZoom"));
        Devices.waitUntil(() -> false, 1000);
        // Robolectric's camera delivers no image to a capture, so this reply does not come.
        camera.takePicture(reply("takePicture"), JSON.parseObject("{\"isCrop\": false}"));
        Devices.waitUntil(() -> false, 1000);
        // Releases the camera, which unbinds it. A capture that is still pending is answered with
        // a failure at this point.
        camera.onActivityDestroy();

        // The watch module, with a watch advertising nearby.
        Devices.enableBluetooth(app);
        Watch watch = new Watch("FLink-Demo", "C0:FF:EE:00:00:01",
                "000000000001" + "00000100" + "0".repeat(56));
        watch.steps.add(new StepData(1_700_000_000_000L, 4200, 3.1f, 180.5f));
        Watch.nearby = watch;
        FitCloudWatchModule fitCloud = new FitCloudWatchModule();
        // The field is set directly because no uni-app runtime injects it here. Whatever the
        // module sends through the instance therefore reaches the printing override.
        fitCloud.mUniSDKInstance = instance;
        fitCloud.startScan(null, reply("startScan"));
        Devices.advertise(watch.address, watch.name, -60);
        Devices.waitUntil(() -> false, 200);
        fitCloud.stopScan(null, reply("stopScan"));
        // The mac is the address of the watch created above.
        fitCloud.connect(JSON.parseObject("{\"mac\": \"C0:FF:EE:00:00:01\", \"isBind\": true}"), reply("connect"));
        Devices.waitUntil(() -> false, 200);
        fitCloud.getConnectionState(null, reply("getConnectionState"));
        fitCloud.startRealTimeData(JSON.parseObject("{\"heartRate\": true, \"oxygen\": true}"), reply("startRealTimeData"));
        watch.measure(new HealthyDataResult(72, 98, 0, 0, 0));
        Devices.waitUntil(() -> false, 200);
        fitCloud.stopRealTimeData(null, reply("stopRealTimeData"));
        fitCloud.syncData(null, reply("syncData"));
        Devices.waitUntil(() -> false, 200);
        fitCloud.unbind(null, reply("unbind"));
        Devices.waitUntil(() -> false, 200);
        fitCloud.disconnect(null, reply("disconnect"));
        Devices.waitUntil(() -> false, 200);
        fitCloud.onActivityDestroy();

        // The meeting module.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MeetingModule meeting = new MeetingModule();
        meeting.mUniSDKInstance = instance;
        Map<String, String> customType = new HashMap<>();
        customType.put("roomID", "room-1");
        meeting.startMeeting(customType);
        Intent started = shadowOf(page).getNextStartedActivity();
        System.out.println("startMeeting opened " + started.getComponent().getShortClassName()
                + " with " + started.getSerializableExtra("customType"));
        // Building the activity from the recorded intent runs onCreate. onCreate sets
        // MeetingHomeActivity.instance, which endCall looks for.
        Robolectric.buildActivity(MeetingHomeActivity.class, started).setup();
        meeting.backgroundListener = isBackground -> System.out.println("app in background: " + isBackground);
        meeting.onListenerAppBackground(true);
        MeetingVM meetingVM = new MeetingVM();
        RoomMetadata metadata = new RoomMetadata();
        metadata.hostName = "Host";
        metadata.hostUserID = "u1";
        metadata.roomID = "room-1";
        metadata.meetingName = "Weekly";
        metadata.startTime = 1000;
        metadata.endTime = 4600;
        meetingVM.roomMetadata.setValue(metadata);
        meeting.inviteUser(meetingVM);
        meeting.endCall();
        // instance is cleared only in onDestroy, so this prints true unless endCall took the
        // screen all the way to destroy.
        System.out.println("meeting screen open after endCall: " + (MeetingHomeActivity.instance != null));
    }
}
