/*
 * Checks that OtaEnterTask asks a connected simulated watch to enter OTA mode and then reports the
 * address, name and mode, or else a failure code. connectedTask publishes a new watch in the
 * shared Watch.nearby, connects the manager to it, and returns a task whose listener appends to
 * outcomes. The 8-character hardware part of the watch's version decides the mode or the failure.
 */
package com.garmetor.wristband2.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothAdapter;

import com.garmetor.wristband2.Watch;
import com.garmetor.wristband2.WristbandApplication;
import com.garmetor.wristband2.WristbandManager;

import devices.Devices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtaEnterTaskTest {
    private static final String MAC = "C0:FF:EE:00:00:01";
    private final List<String> outcomes = new ArrayList<>();
    private WristbandManager manager;

    @Before
    public void setUp() {
        WristbandApplication.init(RuntimeEnvironment.getApplication());
        manager = WristbandApplication.getWristbandManager();
    }

    /** A task for a connected watch whose version has this hardware part. */
    private OtaTask connectedTask(String version) {
        Watch.nearby = new Watch("FLink-01", MAC, version);
        manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), "1000", false, false, 25, 170f, 65f);
        OtaTask task = new OtaEnterTask();
        task.setListener(new OtaListener() {
            @Override
            public void onFailed(int errorCode) {
                outcomes.add("failed " + errorCode);
            }

            @Override
            public void onSucceed(String address, String name, int otaMode) {
                outcomes.add(address + " " + name + " " + otaMode);
            }
        });
        return task;
    }

    /**
     * Builds a 76-character version: 12 fixed characters, the hardware part, then 56 zeros. For
     * example, version("00000100") places 00000100 at offsets 12 to 19.
     */
    private static String version(String hardware) {
        return "000000000001" + hardware + "0".repeat(56);
    }

    @Test
    public void theWatchEntersOtaInTheModeItsHardwareSupportsAndIsLetGo() throws Exception {
        connectedTask(version("00008100")).start(false);
        Devices.waitUntil(() -> !outcomes.isEmpty(), 5000);
        assertEquals(List.of(MAC + " FLink-01 3"), outcomes);
        // After a successful switch into OTA mode the manager no longer holds the connection.
        assertFalse(manager.isConnected());

        outcomes.clear();
        connectedTask(version("00000100")).start(false);
        Devices.waitUntil(() -> !outcomes.isEmpty(), 5000);
        assertEquals(List.of(MAC + " FLink-01 2"), outcomes);
    }

    @Test
    public void versionsWithoutOtaSupportFail() {
        // No wait is needed because each of these fails at once: 4 for an all-zero hardware part,
        // 0 for one containing zz, and 0 for a version one character short of 76.
        connectedTask(version("00000000")).start(false);
        connectedTask(version("0000zz00")).start(false);
        connectedTask("0".repeat(75)).start(false);
        assertEquals(List.of("failed 4", "failed 0", "failed 0"), outcomes);
    }

    @Test
    public void theWatchsRefusalOrErrorFails() throws Exception {
        OtaTask task = connectedTask(version("00000100"));
        // The answer is set after connectedTask, because that call replaces Watch.nearby. Answer 1
        // ends in failure 2 and answer 7 ends in Integer.MAX_VALUE.
        Watch.nearby.enterOtaAnswer = 1;
        task.start(false);
        Devices.waitUntil(() -> !outcomes.isEmpty(), 5000);
        task = connectedTask(version("00000100"));
        Watch.nearby.enterOtaAnswer = 7;
        task.start(false);
        // Waits for two entries because the first refusal is already recorded.
        Devices.waitUntil(() -> outcomes.size() == 2, 5000);
        assertEquals(List.of("failed 2", "failed " + Integer.MAX_VALUE), outcomes);
    }

    @Test
    public void aWatchAlreadyGoneSucceedsAtOnce() {
        OtaTask task = connectedTask(version("00000100"));
        // With no watch published any more, success is reported synchronously, still with the MAC
        // and name of the connection.
        Watch.nearby = null;
        task.start(false);
        assertEquals(List.of(MAC + " FLink-01 2"), outcomes);
    }

    @Test
    public void cancelAndReleaseStopTheRequest() throws Exception {
        connectedTask(version("00000100")).start(true);
        OtaTask cancelled = connectedTask(version("00000100"));
        cancelled.start(false);
        cancelled.cancel();
        OtaTask released = connectedTask(version("00000100"));
        released.start(false);
        released.release();
        // The condition is always false, so the full 2 s runs and any late callback from the
        // cancelled or released task would appear. Only the task started with true reports.
        Devices.waitUntil(() -> false, 2000);
        assertEquals(List.of(MAC + " FLink-01 2"), outcomes);
    }
}
