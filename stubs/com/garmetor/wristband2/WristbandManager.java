// Stand-in for the wristband SDK: the connection to a watch. A connection reaches the watch stand-in
// (Watch.nearby) when its address matches, and lives while that watch stays in range.
package com.garmetor.wristband2;

import android.bluetooth.BluetoothDevice;

import com.garmetor.wristband2.bean.ConnectionError;
import com.garmetor.wristband2.bean.ConnectionState;
import com.garmetor.wristband2.bean.HealthyDataResult;
import com.garmetor.wristband2.bean.SyncDataRaw;
import com.garmetor.wristband2.utils.ConnectedDevice;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;

public class WristbandManager {
    private final PublishSubject<ConnectionState> states = PublishSubject.create();
    private final PublishSubject<ConnectionError> errors = PublishSubject.create();
    private BluetoothDevice device;
    private Watch watch;

    public Observable<ConnectionState> observerConnectionState() {
        return states;
    }

    public Observable<ConnectionError> observerConnectionError() {
        return errors;
    }

    public boolean isConnected() {
        return watch != null && watch == Watch.nearby;
    }

    public BluetoothDevice getConnectedDevice() {
        return isConnected() ? device : null;
    }

    public void connect(BluetoothDevice device, String userId, boolean isBind, boolean isMale,
            int age, float height, float weight) {
        states.onNext(ConnectionState.CONNECTING);
        Watch found = Watch.nearby;
        if (found == null || !found.address.equalsIgnoreCase(device.getAddress())) {
            errors.onNext(new ConnectionError(
                    new IOException("No watch answers at " + device.getAddress()), false));
            states.onNext(ConnectionState.DISCONNECTED);
            return;
        }
        found.userId = userId;
        found.male = isMale;
        found.age = age;
        found.height = height;
        found.weight = weight;
        if (isBind) {
            found.bound = true;
        }
        this.device = device;
        this.watch = found;
        ConnectedDevice.setCurrent(new ConnectedDevice(found.address, found.name, found.version));
        states.onNext(ConnectionState.CONNECTED);
    }

    public void close() {
        device = null;
        watch = null;
        ConnectedDevice.setCurrent(null);
        states.onNext(ConnectionState.DISCONNECTED);
    }

    /** Emits whether the watch held a binding, which it drops. */
    public Observable<Boolean> userUnBind() {
        return Observable.fromCallable(() -> {
            Watch w = connectedWatch();
            boolean wasBound = w.bound;
            w.bound = false;
            return wasBound;
        });
    }

    /** The watch measures what the flags ask for (1 heart rate, 2 oxygen, 4 blood pressure, 8 respiratory rate) until disposed. */
    public Observable<HealthyDataResult> openHealthyRealTimeData(int flags) {
        return Observable.defer(() -> {
            Watch w = connectedWatch();
            w.realTimeFlags = flags;
            return w.readings.doOnDispose(() -> w.realTimeFlags = 0);
        });
    }

    /** The records that the watch stores, a batch for each data type, then completion. */
    public Observable<SyncDataRaw> syncData() {
        return Observable.defer(() -> Observable.fromIterable(connectedWatch().takeRecords()));
    }

    public Observable<Integer> requestEnterOTA() {
        return Observable.fromCallable(() -> connectedWatch().enterOtaAnswer);
    }

    private Watch connectedWatch() throws BleDisconnectedException {
        if (!isConnected()) {
            throw new BleDisconnectedException(device != null ? device.getAddress() : "");
        }
        return watch;
    }
}
