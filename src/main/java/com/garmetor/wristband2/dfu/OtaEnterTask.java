/*
 * Puts the connected wristband into OTA mode, picking the mode from the hardware field of the
 * current device's version string. start copies address, name and version from ConnectedDevice and
 * derives otaMode from flag bits in the third hardware byte. When connected, it asks
 * WristbandManager to enter OTA and maps the reply, delayed one second and observed on the main
 * thread, to a result. The finished flag lets notifyFailure and notifySuccess report at most once
 * per start, and release and cancel set it so that later results are dropped.
 */
package com.garmetor.wristband2.dfu;

import android.text.TextUtils;

import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.utils.BytesUtil;
import com.garmetor.wristband2.utils.ConnectedDevice;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

class OtaEnterTask implements OtaTask {

    private WristbandManager wristbandManager;

    private OtaListener listener;

    private Disposable enterSubscription;

    /**
     * Guards the listener: set by the first notification, by release and by cancel, and cleared
     * only by start.
     */
    private boolean finished;

    private String deviceAddress;
    private String deviceName;

    /**
     * Set to 3 when flag 0x80 is present, otherwise to 2 when flag 0x01 is present.
     */
    private int otaMode;

    public OtaEnterTask() {
        wristbandManager = WristbandApplication.getWristbandManager();
    }

    private void notifyFailure(int code) {
        if (!finished) {
            finished = true;
            if (listener != null) {
                listener.onFailed(code);
            }
        }
    }

    private void notifySuccess() {
        if (!finished) {
            finished = true;
            //connection need to disconnect after ota mode enter.
            wristbandManager.close();
            if (listener != null) {
                listener.onSucceed(deviceAddress, deviceName, otaMode);
            }
        }
    }

    @Override
    public void release() {
        finished = true;
        listener = null;
        if (enterSubscription != null && !enterSubscription.isDisposed()) {
            enterSubscription.dispose();
        }
    }

    @Override
    public void setListener(OtaListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(boolean retry) {

        // Cleared so that a new start can report again after an earlier result or cancel.
        finished = false;

        String hardwareVersion = null;
        ConnectedDevice deviceInfo = ConnectedDevice.getCurrent();
        if (deviceInfo != null) {
            deviceAddress = deviceInfo.getAddress();
            deviceName = deviceInfo.getName();
            hardwareVersion = deviceInfo.getVersion();
        }

        //check hardware version first
        if (TextUtils.isEmpty(hardwareVersion) || hardwareVersion.length() < 76) {
            notifyFailure(0);
            return;
        }

        byte[] hardware = BytesUtil.hexStr2Bytes(WristbandVersion.get_version_hardware(hardwareVersion));
        if (hardware == null || hardware.length != 4) {
            notifyFailure(0);
            return;
        }

        // Example: byte 0x81 gives mode 3 because 0x80 is tested first, 0x01 gives mode 2, and
        // 0x00 fails with code 4.
        boolean support_dfu = (hardware[2] & 0x01) > 0;
        if ((hardware[2] & 0x80) > 0) {
            otaMode = 3;
        } else if (support_dfu) {
            otaMode = 2;
        } else {
            notifyFailure(4);
            return;
        }

        if (wristbandManager.isConnected()) {
            // Reply 0 means success, reply 1 fails with code 2 and any other reply with
            // Integer.MAX_VALUE. A disconnect error gives code 3, and any other error gives code
            // 1.
            enterSubscription = wristbandManager.requestEnterOTA()
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer code) throws Exception {
                            if (code == 0) {
                                notifySuccess();
                            } else if (code == 1) {
                                notifyFailure(2);
                            } else {
                                notifyFailure(Integer.MAX_VALUE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable instanceof BleDisconnectedException) {
                                notifyFailure(3);
                            } else {
                                notifyFailure(1);
                            }
                        }
                    });
        } else {
            // Without a connection, entry is reported as succeeded at once, using the stored
            // address, name and mode.
            notifySuccess();
        }
    }

    @Override
    public void cancel() {

        // Unlike release, the listener is kept, so a later start can report to it again.
        finished = true;

        if (enterSubscription != null && !enterSubscription.isDisposed()) {
            enterSubscription.dispose();
        }
    }
}
