/*
 * Exposes a BLE fitness wristband to a uni-app page as JavaScript-callable methods: scanning,
 * connecting and disconnecting, unbinding, live health readings and syncing stored sleep, sport
 * and step records. Most entry points first call ensureInitialized, which starts the wristband SDK
 * once per process and subscribes this instance to connection state and connection errors. Each
 * method answers its callback at most once with a code/message object through invokeCallback (0
 * means accepted; negative values are failures), while streamed results reach the page as named
 * global events. Each long-running stream is held in its own Disposable field, which is disposed
 * when that stream is restarted or stopped, and all five are disposed in onActivityDestroy. Every
 * subscription is moved to the Android main thread before it builds JSON or fires events.
 */
package com.plugin.fitcloudwatch;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.ConnectionError;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.bean.data.SleepData;
import com.garmetor.wristband2.bean.data.SleepItemData;
import com.garmetor.wristband2.bean.data.SportData;
import com.garmetor.wristband2.bean.data.SportItem;
import com.garmetor.wristband2.bean.data.StepData;
import com.garmetor.wristband2.packet.SyncDataParser;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitCloudWatchModule extends UniModule {
    private static final String TAG = "FitCloudWatchModule";
    /**
     * Static, so SDK initialization happens once per process and is shared by every module
     * instance, while the listener Disposables below belong to each instance.
     */
    private static boolean isInitialized = false;
    /**
     * One handle per live RxJava stream; a field that is null or already disposed means that
     * stream is not running, and the start methods check exactly that before subscribing again.
     */
    private Disposable mScanDisposable;
    private Disposable mStateDisposable;
    private Disposable mErrorDisposable;
    private Disposable mTestingHealthyDisposable;
    private Disposable mSyncDisposable;

    /**
     * Lazily starts the SDK and attaches connection listeners; it is safe to call repeatedly
     * because both steps are guarded. If the uni SDK instance has no context yet, it returns
     * without doing either step.
     */
    private void ensureInitialized() {
        Context context = mUniSDKInstance.getContext();
        if (context == null) {
            return;
        }

        if (!isInitialized) {
            // Ensure we pass Application context
            Application app = (Application) context.getApplicationContext();
            Log.d(TAG, "Initializing WristbandApplication with context: " + app);
            WristbandApplication.init(app);
            // Debug logging is switched on unconditionally whenever the SDK is first initialized.
            WristbandApplication.setDebugEnable(true);
            isInitialized = true;
        }

        // Setup state listeners if not already
        if (mStateDisposable == null || mStateDisposable.isDisposed()) {
            WristbandManager manager = WristbandApplication.getWristbandManager();
            
            // Turns every connection state change into an "onFitCloudConnectionStateChanged"
            // global event carrying the state's name and, when connected, the device MAC.
            mStateDisposable = manager.observerConnectionState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ConnectionState>() {
                        @Override
                        public void accept(ConnectionState state) throws Exception {
                            // Filter: If state is DISCONNECTED but we are still connected in manager, ignore it.
                            if (state == ConnectionState.DISCONNECTED) {
                                WristbandManager m = WristbandApplication.getWristbandManager();
                                if (m.isConnected()) {
                                    return;
                                }
                            }

                            JSONObject data = new JSONObject();
                            data.put("state", state.toString());
                            
                            // The MAC is added only for CONNECTED, and only when the manager can
                            // return the connected device; other states carry just the state name.
                            if (state == ConnectionState.CONNECTED) {
                                WristbandManager m = WristbandApplication.getWristbandManager();
                                BluetoothDevice device = m.getConnectedDevice();
                                if (device != null) {
                                    data.put("mac", device.getAddress());
                                }
                            }
                            
                            mUniSDKInstance.fireGlobalEventCallback("onFitCloudConnectionStateChanged", data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "Connection state error", throwable);
                        }
                    });

            // Connection failures become "onFitCloudConnectionError" events; isRetry is passed
            // through so the page can tell whether the SDK reported the failure as one it will
            // retry.
            mErrorDisposable = manager.observerConnectionError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ConnectionError>() {
                        @Override
                        public void accept(ConnectionError error) throws Exception {
                            JSONObject data = new JSONObject();
                            Throwable throwable = error.getThrowable();
                            // A ConnectionError without a throwable still produces an event, with
                            // a fixed text in place of a message.
                            data.put("error", throwable != null ? throwable.getMessage() : "Unknown connection error");
                            data.put("isRetry", error.isRetry());
                            mUniSDKInstance.fireGlobalEventCallback("onFitCloudConnectionError", data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "Connection error", throwable);
                        }
                    });
        }
    }

    /**
     * Starts a continuous BLE scan and returns "Scan started" at once; each matching advertisement
     * then arrives as an "onFitCloudDeviceFound" event until stopScan, a new startScan or activity
     * destruction disposes the scan.
     */
    @UniJSMethod(uiThread = true)
    public void startScan(JSONObject options, final UniJSCallback callback) {
        ensureInitialized();
        RxBleClient rxBleClient = WristbandApplication.getRxBleClient();
        if (rxBleClient == null) {
            invokeCallback(callback, -1, "BleClient not initialized");
            return;
        }

        // An optional "mac" option narrows the scan to one device; when it is absent or empty,
        // devices are filtered by name instead.
        final String targetMac = (options != null && options.containsKey("mac")) ? options.getString("mac") : null;

        // Low-latency mode with all-matches callbacks reports every advertisement, so the page
        // should expect repeated events for the same MAC with changing rssi.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build();

        // Cancels any previous scan so that only one scan subscription is ever active per module
        // instance.
        if (mScanDisposable != null && !mScanDisposable.isDisposed()) {
            mScanDisposable.dispose();
        }
        
        final Map<String, Boolean> deviceCache = new HashMap<>();
        
        mScanDisposable = rxBleClient.scanBleDevices(scanSettings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScanResult>() {
                    @Override
                    public void accept(ScanResult scanResult) throws Exception {
                        BluetoothDevice device = scanResult.getBleDevice().getBluetoothDevice();
                        String deviceName = device.getName();
                        String deviceMac = device.getAddress();
                        
                        boolean shouldReport = false;
                        // With a target MAC, matching ignores case, so "aa:bb:cc:dd:ee:ff" matches
                        // "AA:BB:CC:DD:EE:FF"; the device name is not checked in this mode.
                        if (targetMac != null && !targetMac.isEmpty()) {
                            if (deviceMac != null && deviceMac.equalsIgnoreCase(targetMac)) {
                                shouldReport = true;
                            }
                        } else {
                            // Without a target, only devices whose advertised name starts with
                            // "FLink" are reported; a device with no name is skipped.
                            if (deviceName != null && deviceName.startsWith("FLink")) {
                                shouldReport = true;
                            }
                        }

                        if (shouldReport) {
                            deviceCache.put(deviceMac, true);
                            
                            JSONObject data = new JSONObject();
                            // A device found by MAC may have a null name, so a fixed placeholder
                            // text is sent instead of null.
                            data.put("name", deviceName != null ? deviceName : "未知设备");
                            data.put("mac", deviceMac);
                            data.put("rssi", scanResult.getRssi());
                            mUniSDKInstance.fireGlobalEventCallback("onFitCloudDeviceFound", data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "Scan failed", throwable);
                        JSONObject data = new JSONObject();
                        data.put("error", throwable.getMessage());
                        mUniSDKInstance.fireGlobalEventCallback("onFitCloudScanError", data);
                        // On scan failure the page receives both an "onFitCloudScanError" event
                        // and a -2 reply to the original callback.
                        invokeCallback(callback, -2, "Scan failed: " + throwable.getMessage());
                    }
                });

        invokeCallback(callback, 0, "Scan started");
    }

    /**
     * Disposing the scan subscription stops the scan; the reply is 0 even when no scan was
     * running.
     */
    @UniJSMethod(uiThread = true)
    public void stopScan(JSONObject options, UniJSCallback callback) {
        if (mScanDisposable != null && !mScanDisposable.isDisposed()) {
            mScanDisposable.dispose();
        }
        invokeCallback(callback, 0, "Scan stopped");
    }

    /**
     * Unlike the other methods, this replies with a state object ({state, mac, name}) rather than
     * {code, message}, and it always replies when a callback is given, even after an exception.
     */
    @UniJSMethod(uiThread = true)
    public void getConnectionState(JSONObject options, UniJSCallback callback) {
        Log.d(TAG, "getConnectionState called by Vue");
        try {
            ensureInitialized();
            WristbandManager manager = WristbandApplication.getWristbandManager();
            JSONObject data = new JSONObject();
            // A null manager is treated the same as no connection and reported as "DISCONNECTED".
            if (manager != null && manager.isConnected()) {
                data.put("state", "CONNECTED");
                BluetoothDevice device = manager.getConnectedDevice();
                if (device != null) {
                    data.put("mac", device.getAddress());
                    data.put("name", device.getName());
                }
            } else {
                data.put("state", "DISCONNECTED");
            }
            if (callback != null) {
                Log.d(TAG, "getConnectionState invoking callback with result: " + data.toString());
                callback.invoke(data);
            } else {
                Log.e(TAG, "getConnectionState callback is null!");
            }
        } catch (Exception e) {
            Log.e(TAG, "getConnectionState error", e);
            // Any exception still yields a usable answer: state "DISCONNECTED" plus the
            // exception's message under "error".
            if (callback != null) {
                JSONObject errorData = new JSONObject();
                errorData.put("state", "DISCONNECTED");
                errorData.put("error", e.getMessage());
                callback.invoke(errorData);
            }
        }
    }

    /**
     * Requests a connection to the device with the given MAC and replies "Connecting..." right
     * away; success or failure later arrives through the connection state and error events set up
     * in ensureInitialized.
     */
    @UniJSMethod(uiThread = true)
    public void connect(JSONObject options, UniJSCallback callback) {
        ensureInitialized();
        if (options == null || !options.containsKey("mac")) {
            invokeCallback(callback, -1, "Missing mac address");
            return;
        }
        String mac = options.getString("mac");
        String userId = options.getString("userId");
        // A missing userId falls back to "1000".
        if (userId == null) userId = "1000";
        
        // getBooleanValue and getIntValue/getFloatValue return false or 0 for absent keys, which
        // is what triggers the defaults below.
        boolean isBind = options.getBooleanValue("isBind");
        // The "sex" option is read as a boolean and passed as the male flag.
        boolean isMale = options.getBooleanValue("sex");
        int age = options.getIntValue("age");
        // Zero is treated as "not supplied", so an explicit 0 is also replaced: age 0 becomes 25,
        // height 0 becomes 170, weight 0 becomes 65.
        if (age == 0) age = 25;
        float height = options.getFloatValue("height");
        if (height == 0) height = 170f;
        float weight = options.getFloatValue("weight");
        if (weight == 0) weight = 65f;

        // A device without a Bluetooth adapter gets -2 before any device lookup is tried.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            invokeCallback(callback, -2, "Bluetooth not supported");
            return;
        }

        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC, which the catch
            // below turns into a -3 reply.
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            WristbandApplication.getWristbandManager().connect(device, userId, isBind, isMale, age, height, weight);
            invokeCallback(callback, 0, "Connecting...");
        } catch (Exception e) {
            Log.e(TAG, "Bluetooth device error", e);
            invokeCallback(callback, -3, "Bluetooth device error: " + e.getMessage());
        }
    }

    /**
     * Closes the link only when the manager reports a connection; otherwise it replies -1 and
     * changes nothing.
     */
    @UniJSMethod(uiThread = true)
    public void disconnect(JSONObject options, UniJSCallback callback) {
        ensureInitialized();
        WristbandManager manager = WristbandApplication.getWristbandManager();
        if (manager.isConnected()) {
            // Any resulting state change reaches the page through the state listener, which
            // ignores DISCONNECTED only while isConnected is still true.
            manager.close();
            invokeCallback(callback, 0, "Disconnected");
        } else {
            invokeCallback(callback, -1, "Not connected");
        }
    }

    /**
     * Asks the connected watch to remove the user binding; the callback is answered once, when the
     * device replies or the request fails.
     */
    @UniJSMethod(uiThread = true)
    public void unbind(JSONObject options, UniJSCallback callback) {
        ensureInitialized();
        WristbandManager manager = WristbandApplication.getWristbandManager();
        if (!manager.isConnected()) {
            invokeCallback(callback, -1, "Device not connected");
            return;
        }

        manager.userUnBind()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // A null or false result is treated as failure (-1); a thrown error gives
                        // -2 with the error's message.
                        if (result != null && result) {
                            invokeCallback(callback, 0, "Unbind success");
                        } else {
                            invokeCallback(callback, -1, "Unbind failed");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "Unbind error", throwable);
                        invokeCallback(callback, -2, throwable.getMessage());
                    }
                });
    }

    /**
     * Opens a live health measurement stream for the metrics chosen in options; each reading is
     * fired as an "onFitCloudRealTimeData" event until stopRealTimeData or a later call replaces
     * it.
     */
    @UniJSMethod(uiThread = true)
    public void startRealTimeData(JSONObject options, UniJSCallback callback) {
        ensureInitialized();
        WristbandManager manager = WristbandApplication.getWristbandManager();
        if (!manager.isConnected()) {
            invokeCallback(callback, -1, "Device not connected");
            return;
        }

        // Bit flags: 1 heart rate, 2 oxygen, 4 blood pressure, 8 respiratory rate
        int flags = 0;
        // Example: heartRate and bloodPressure set gives flags = 1 | 4 = 5; null options or no
        // true flags fall through to the heart-rate default.
        if (options != null) {
            if (options.getBooleanValue("heartRate")) flags |= 1;
            if (options.getBooleanValue("oxygen")) flags |= 2;
            if (options.getBooleanValue("bloodPressure")) flags |= 4;
            if (options.getBooleanValue("respiratoryRate")) flags |= 8;
        }
        if (flags == 0) flags = 1; // Default to heart rate

        // Only one measurement stream is kept; starting again with different flags disposes the
        // old stream first.
        if (mTestingHealthyDisposable != null && !mTestingHealthyDisposable.isDisposed()) {
            mTestingHealthyDisposable.dispose();
        }

        mTestingHealthyDisposable = manager.openHealthyRealTimeData(flags)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HealthyDataResult>() {
                    @Override
                    public void accept(HealthyDataResult result) throws Exception {
                        JSONObject data = new JSONObject();
                        // All five values are sent on every reading, whichever flags were
                        // requested.
                        data.put("heartRate", result.getHeartRate());
                        data.put("oxygen", result.getOxygen());
                        data.put("diastolicPressure", result.getDiastolicPressure());
                        data.put("systolicPressure", result.getSystolicPressure());
                        data.put("respiratoryRate", result.getRespiratoryRate());
                        mUniSDKInstance.fireGlobalEventCallback("onFitCloudRealTimeData", data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "Real time data error", throwable);
                        JSONObject data = new JSONObject();
                        data.put("error", throwable.getMessage());
                        mUniSDKInstance.fireGlobalEventCallback("onFitCloudRealTimeDataError", data);
                    }
                });
        
        // The reply confirms only that the subscription was made; failures later arrive as
        // "onFitCloudRealTimeDataError" events, not through this callback.
        invokeCallback(callback, 0, "Real time data started");
    }

    /**
     * Replies 0 whether or not a stream was running.
     */
    @UniJSMethod(uiThread = true)
    public void stopRealTimeData(JSONObject options, UniJSCallback callback) {
        if (mTestingHealthyDisposable != null && !mTestingHealthyDisposable.isDisposed()) {
            mTestingHealthyDisposable.dispose();
        }
        invokeCallback(callback, 0, "Real time data stopped");
    }

    /**
     * Pulls stored records from the watch; each incoming block is parsed by its data type and
     * fired as its own event, and the callback is answered once, with 0 on completion or -2 on
     * error.
     */
    @UniJSMethod(uiThread = true)
    public void syncData(JSONObject options, final UniJSCallback callback) {
        ensureInitialized();
        WristbandManager manager = WristbandApplication.getWristbandManager();
        if (!manager.isConnected()) {
            invokeCallback(callback, -1, "Device not connected");
            return;
        }

        // The guard only blocks while the previous sync subscription is still live; once RxJava
        // delivers completion or error, that subscription reports disposed and a new sync may
        // start.
        if (mSyncDisposable != null && !mSyncDisposable.isDisposed()) {
            invokeCallback(callback, -1, "Syncing in progress");
            return;
        }

        mSyncDisposable = manager.syncData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SyncDataRaw>() {
                    @Override
                    public void accept(SyncDataRaw syncDataRaw) throws Exception {
                        JSONObject data = new JSONObject();
                        
                        // Data types: 2 sleep, 16 sport, 1 step
                        if (syncDataRaw.getDataType() == 2) {
                            // The raw bytes are parsed with the block's own config; a null result
                            // produces an empty "sleepData" array rather than no event.
                            List<SleepData> sleepList = SyncDataParser.parserSleepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            JSONArray sleepArray = new JSONArray();
                            if (sleepList != null) {
                                for (SleepData sleep : sleepList) {
                                    JSONObject sleepObj = new JSONObject();
                                    sleepObj.put("timestamp", sleep.getTimeStamp());
                                    JSONArray items = new JSONArray();
                                    // Each sleep record keeps its segments as an items array of
                                    // startTime, endTime and status; a record with null items gets
                                    // an empty array.
                                    if (sleep.getItems() != null) {
                                        for (SleepItemData item : sleep.getItems()) {
                                            JSONObject itemObj = new JSONObject();
                                            itemObj.put("startTime", item.getStartTime());
                                            itemObj.put("endTime", item.getEndTime());
                                            itemObj.put("status", item.getStatus());
                                            items.add(itemObj);
                                        }
                                    }
                                    sleepObj.put("items", items);
                                    sleepArray.add(sleepObj);
                                }
                            }
                            data.put("sleepData", sleepArray);
                            Log.i(TAG, "Sync sleepData: " + sleepArray.toJSONString());
                            mUniSDKInstance.fireGlobalEventCallback("onFitCloudSleepData", data);
                        } else if (syncDataRaw.getDataType() == 16) {
                            List<SportData> sportList = SyncDataParser.parserSportData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            JSONArray sportArray = new JSONArray();
                            if (sportList != null) {
                                for (SportData sport : sportList) {
                                    JSONObject sportObj = new JSONObject();
                                    sportObj.put("timestamp", sport.getTimeStamp());
                                    sportObj.put("sportType", sport.getSportType());
                                    sportObj.put("duration", sport.getDuration());
                                    sportObj.put("distance", sport.getDistance());
                                    sportObj.put("calories", sport.getCalories());
                                    sportObj.put("steps", sport.getSteps());
                                    
                                    JSONArray items = new JSONArray();
                                    if (sport.getItems() != null) {
                                        for (SportItem item : sport.getItems()) {
                                            JSONObject itemObj = new JSONObject();
                                            itemObj.put("duration", item.getDuration());
                                            itemObj.put("distance", item.getDistance());
                                            itemObj.put("calories", item.getCalories());
                                            itemObj.put("steps", item.getSteps());
                                            itemObj.put("heartRate", item.getHeartRate());
                                            items.add(itemObj);
                                        }
                                    }
                                    sportObj.put("items", items);
                                    sportArray.add(sportObj);
                                }
                            }
                            data.put("sportData", sportArray);
                            Log.i(TAG, "Sync sportData: " + sportArray.toJSONString());
                            mUniSDKInstance.fireGlobalEventCallback("onFitCloudSportData", data);
                        } else if (syncDataRaw.getDataType() == 1) {
                            List<StepData> stepList = SyncDataParser.parserStepData(syncDataRaw.getDatas(), syncDataRaw.getConfig());
                            JSONArray stepArray = new JSONArray();
                            if (stepList != null) {
                                for (StepData step : stepList) {
                                    JSONObject stepObj = new JSONObject();
                                    stepObj.put("timestamp", step.getTimeStamp());
                                    stepObj.put("steps", step.getStep());
                                    stepObj.put("distance", step.getDistance());
                                    stepObj.put("calories", step.getCalories());
                                    stepArray.add(stepObj);
                                }
                            }
                            data.put("stepData", stepArray);
                            Log.i(TAG, "Sync stepData: " + stepArray.toJSONString());
                            mUniSDKInstance.fireGlobalEventCallback("onFitCloudStepData", data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "Sync error", throwable);
                        invokeCallback(callback, -2, throwable.getMessage());
                    }
                }, new Action() {
                    // Completion is reported only after every block has been handled, because
                    // onComplete follows all onNext calls on the same stream.
                    @Override
                    public void run() throws Exception {
                        invokeCallback(callback, 0, "Sync complete");
                    }
                });
    }

    /**
     * Replies use the shape {code, message}; with a null callback the result is dropped silently.
     */
    private void invokeCallback(UniJSCallback callback, int code, String message) {
        if (callback != null) {
            JSONObject res = new JSONObject();
            res.put("code", code);
            res.put("message", message);
            callback.invoke(res);
        }
    }

    /**
     * Disposing every stream stops the scan, live measurement and sync and detaches this
     * instance's connection listeners; the static init flag stays set, so the SDK is not
     * initialized a second time.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mScanDisposable != null) mScanDisposable.dispose();
        if (mStateDisposable != null) mStateDisposable.dispose();
        if (mErrorDisposable != null) mErrorDisposable.dispose();
        if (mTestingHealthyDisposable != null) mTestingHealthyDisposable.dispose();
        if (mSyncDisposable != null) mSyncDisposable.dispose();
    }
}
