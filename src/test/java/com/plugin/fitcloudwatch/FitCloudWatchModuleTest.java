/*
 * Exercises the uni-app module FitCloudWatchModule against Robolectric's Bluetooth shadows and a
 * simulated watch published in Watch.nearby. Global events sent through the replaced SDK instance
 * go to events as "name json", and callback replies go to replies. Both are serialized with sorted
 * keys, so the expected strings do not depend on map order. Most tests connect through connect(),
 * which clears both lists afterwards so the assertions see only what the step under test produced.
 */
package com.plugin.fitcloudwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garmetor.wristband2.Watch;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.StepData;

import devices.Devices;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FitCloudWatchModuleTest {
    private static final String MAC = "C0:FF:EE:00:00:01";
    private final List<String> events = new ArrayList<>();
    private final List<String> replies = new ArrayList<>();
    /**
     * invokeAndKeepAlive delegates to invoke, so kept-alive and one-shot replies land in the same
     * list.
     */
    private final UniJSCallback reply = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            replies.add(sorted(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    };
    private Watch watch;
    private FitCloudWatchModule module;

    private static String sorted(Object data) {
        return JSON.toJSONString(data, SerializerFeature.MapSortField);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location and Bluetooth permissions and turns the adapter and location on, so
        // scans and connections are not refused.
        Devices.enableBluetooth(app);
        // The host application sets the SDK up at its start; the module does it once a process.
        WristbandApplication.init(app);
        watch = new Watch("FLink-01", MAC, "0".repeat(76));
        Watch.nearby = watch;
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setName(watch.name);
        module = new FitCloudWatchModule();
        // Replacing the SDK instance is what routes fireGlobalEventCallback into events.
        module.mUniSDKInstance = new UniSDKInstance(app) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                events.add(eventName + " " + sorted(params));
            }
        };
    }

    private void connect(String options) throws InterruptedException {
        module.connect(JSON.parseObject(options), reply);
        // The condition is always false, so the full 100 ms of looper time passes and the
        // connection events are delivered before the lists are cleared.
        Devices.waitUntil(() -> false, 100);
        events.clear();
        replies.clear();
    }

    @Test
    public void scanReportsFLinkNamesOrTheGivenMacAndStops() throws Exception {
        module.startScan(null, reply);
        // With no options only the FLink-01 advertiser is reported, and the device named Other is
        // ignored.
        Devices.advertise(MAC, "FLink-01", -60);
        Devices.advertise("C0:FF:EE:00:00:02", "Other", -70);
        Devices.waitUntil(() -> false, 200);
        assertEquals(List.of("onFitCloudDeviceFound {\"mac\":\"C0:FF:EE:00:00:01\",\"name\":\"FLink-01\",\"rssi\":-60}"), events);

        events.clear();
        // Takes a snapshot of the running scans so the wait below can tell the new filtered scan
        // from the one it replaces.
        Set<ScanCallback> first = new HashSet<>(scans());
        // The MAC is given in lower case yet matches the upper-case advertised address. With it
        // set, only that device is reported, whatever its name.
        module.startScan(JSON.parseObject("{\"mac\": \"c0:ff:ee:00:00:02\"}"), reply);
        assertTrue(Devices.waitUntil(() -> scans().size() == 1 && !first.containsAll(scans()), 3000));
        Devices.advertise("C0:FF:EE:00:00:02", "Other", -70);
        Devices.advertise(MAC, "FLink-01", -60);
        Devices.waitUntil(() -> false, 200);
        assertEquals(List.of("onFitCloudDeviceFound {\"mac\":\"C0:FF:EE:00:00:02\",\"name\":\"Other\",\"rssi\":-70}"), events);

        module.stopScan(null, reply);
        // stopScan must leave no registered scan callback.
        assertTrue(Devices.waitUntil(() -> scans().isEmpty(), 3000));
        assertEquals(List.of("{\"code\":0,\"message\":\"Scan started\"}", "{\"code\":0,\"message\":\"Scan started\"}",
                "{\"code\":0,\"message\":\"Scan stopped\"}"), replies);
    }

    private static Set<ScanCallback> scans() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    @Test
    public void connectWithDefaultsReachesTheWatchAndReportsTheLiveConnection() throws Exception {
        module.connect(JSON.parseObject("{\"mac\": \"" + MAC + "\"}"), reply);
        Devices.waitUntil(() -> false, 100);
        // CONNECTING carries no mac, while CONNECTED carries the address that was connected.
        assertEquals(List.of("onFitCloudConnectionStateChanged {\"state\":\"CONNECTING\"}",
                "onFitCloudConnectionStateChanged {\"mac\":\"C0:FF:EE:00:00:01\",\"state\":\"CONNECTED\"}"), events);
        // These are the defaults the watch received: user id 1000, not male, age 25, height 170.0,
        // weight 65.0, and not bound.
        assertEquals("1000 false 25 170.0 65.0 false", watch.userId + " " + watch.male + " " + watch.age + " "
                + watch.height + " " + watch.weight + " " + watch.bound);
        module.getConnectionState(null, reply);
        // connect replies at once with Connecting..., while getConnectionState reports the live
        // connection's mac, name and state.
        assertEquals(List.of("{\"code\":0,\"message\":\"Connecting...\"}",
                "{\"mac\":\"C0:FF:EE:00:00:01\",\"name\":\"FLink-01\",\"state\":\"CONNECTED\"}"), replies);
    }

    @Test
    public void connectFailures() throws Exception {
        // An empty options object answers code -1 and a malformed address answers code -3, and
        // both reply without waiting.
        module.connect(JSON.parseObject("{}"), reply);
        module.connect(JSON.parseObject("{\"mac\": \"not-a-mac\"}"), reply);
        assertEquals("{\"code\":-1,\"message\":\"Missing mac address\"}", replies.get(0));
        assertTrue(replies.get(1).startsWith("{\"code\":-3,"));

        // A well-formed address with no simulated watch goes from CONNECTING to DISCONNECTED and
        // then raises a connection error with isRetry false.
        module.connect(JSON.parseObject("{\"mac\": \"C0:FF:EE:00:00:09\"}"), reply);
        Devices.waitUntil(() -> false, 100);
        assertEquals(List.of("onFitCloudConnectionStateChanged {\"state\":\"CONNECTING\"}",
                "onFitCloudConnectionStateChanged {\"state\":\"DISCONNECTED\"}",
                "onFitCloudConnectionError {\"error\":\"No watch answers at C0:FF:EE:00:00:09\",\"isRetry\":false}"), events);
    }

    @Test
    public void disconnectClosesOnlyALiveConnection() throws Exception {
        // Whatever this disconnect without a connection replies is cleared by connect() below, so
        // here it only has to not throw.
        module.disconnect(null, reply);
        connect("{\"mac\": \"" + MAC + "\"}");
        module.disconnect(null, reply);
        Devices.waitUntil(() -> false, 100);
        module.getConnectionState(null, reply);
        // The expected result is one Disconnected reply and one DISCONNECTED event, then a
        // getConnectionState reply with neither mac nor name.
        assertEquals(List.of("{\"code\":0,\"message\":\"Disconnected\"}", "{\"state\":\"DISCONNECTED\"}"), replies);
        assertEquals(List.of("onFitCloudConnectionStateChanged {\"state\":\"DISCONNECTED\"}"), events);
    }

    @Test
    public void unbindAnswersWhatTheWatchSays() throws Exception {
        module.unbind(null, reply);
        assertEquals(List.of("{\"code\":-1,\"message\":\"Device not connected\"}"), replies);
        // isBind true leaves the watch bound.
        connect("{\"mac\": \"" + MAC + "\", \"isBind\": true}");
        assertTrue(watch.bound);
        module.unbind(null, reply);
        Devices.waitUntil(() -> false, 100);
        // A second unbind on the now unbound watch answers Unbind failed.
        module.unbind(null, reply);
        Devices.waitUntil(() -> false, 100);
        assertFalse(watch.bound);
        assertEquals(List.of("{\"code\":0,\"message\":\"Unbind success\"}", "{\"code\":-1,\"message\":\"Unbind failed\"}"), replies);
    }

    @Test
    public void realTimeDataAsksTheWatchAndStreamsItsReadingsUntilStopped() throws Exception {
        module.startRealTimeData(null, reply);
        assertEquals(List.of("{\"code\":-1,\"message\":\"Device not connected\"}"), replies);
        connect("{\"mac\": \"" + MAC + "\"}");
        // With no options the watch's flags become 1, heartRate with bloodPressure makes them 5,
        // and stopping sets them to 0.
        module.startRealTimeData(null, reply);
        assertEquals(1, watch.realTimeFlags);
        module.startRealTimeData(JSON.parseObject("{\"heartRate\": true, \"bloodPressure\": true}"), reply);
        assertEquals(5, watch.realTimeFlags);
        // The reading maps to heartRate 72, oxygen 98, diastolic 80, systolic 120 and respiratory
        // rate 16. The reading after stopRealTimeData yields no event, so only this one is
        // expected.
        watch.measure(new HealthyDataResult(72, 98, 80, 120, 16));
        Devices.waitUntil(() -> false, 100);
        module.stopRealTimeData(null, reply);
        assertEquals(0, watch.realTimeFlags);
        watch.measure(new HealthyDataResult(90, 97, 81, 121, 17));
        Devices.waitUntil(() -> false, 100);
        assertEquals(List.of("onFitCloudRealTimeData {\"diastolicPressure\":80,\"heartRate\":72,\"oxygen\":98,"
                + "\"respiratoryRate\":16,\"systolicPressure\":120}"), events);
    }

    @Test
    public void syncDecodesTheStoredRecordsOnceAndRefusesASecondSync() throws Exception {
        // The watch reports a 480-minute time zone offset, yet every timestamp in the expected
        // events equals the stored t.
        watch.timeZoneOffsetMinutes = 480;
        long t = 1_700_000_000_000L;
        watch.steps.add(new StepData(t, 4200, 3.25f, 180.5f));
        watch.sleeps.add(new SleepData(t, List.of(new SleepItemData(t, t + 60_000, 1),
                new SleepItemData(t + 60_000, t + 120_000, 3))));
        watch.sports.add(new SportData(t, 7, 600, 1.5f, 80f, 1800,
                List.of(new SportItem(300, 0.75f, 40f, 900, 150))));
        connect("{\"mac\": \"" + MAC + "\"}");
        module.syncData(null, reply);
        // The second sync, issued before the first finishes, is refused with Syncing in progress
        // and answers ahead of the first sync's Sync complete.
        module.syncData(null, reply);
        Devices.waitUntil(() -> false, 100);
        assertEquals(List.of(
                "onFitCloudStepData {\"stepData\":[{\"calories\":180.5,\"distance\":3.25,\"steps\":4200,\"timestamp\":1700000000000}]}",
                "onFitCloudSleepData {\"sleepData\":[{\"items\":[{\"endTime\":1700000060000,\"startTime\":1700000000000,\"status\":1},"
                        + "{\"endTime\":1700000120000,\"startTime\":1700000060000,\"status\":3}],\"timestamp\":1700000000000}]}",
                "onFitCloudSportData {\"sportData\":[{\"calories\":80.0,\"distance\":1.5,\"duration\":600,\"items\":[{\"calories\":40.0,"
                        + "\"distance\":0.75,\"duration\":300,\"heartRate\":150,\"steps\":900}],\"sportType\":7,\"steps\":1800,"
                        + "\"timestamp\":1700000000000}]}"), events);
        assertEquals(List.of("{\"code\":-1,\"message\":\"Syncing in progress\"}", "{\"code\":0,\"message\":\"Sync complete\"}"), replies);

        events.clear();
        // A sync after the first one completed emits no data events, so each record is delivered
        // only once.
        module.syncData(null, reply);
        Devices.waitUntil(() -> false, 100);
        assertEquals(List.of(), events);
    }
}
