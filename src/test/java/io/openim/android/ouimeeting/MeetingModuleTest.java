/*
 * Robolectric tests of MeetingModule. setUp gives each test a live ComponentActivity and a module
 * whose UniSDKInstance records every global event, as its name plus the params JSON, into events.
 * The tests cover several paths. startMeeting starts MeetingHomeActivity directly when camera and
 * audio are already granted, or only after a permission request that grants both. endCall closes
 * that screen. The background flag reaches the listener. inviteUser sends the room's data.
 * MeetingApi is run against a local HTTP server that echoes each request body back as the reply.
 */
package io.openim.android.ouimeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.openim.android.ouimeeting.api.MeetingApi;
import io.openim.android.ouimeeting.entity.RoomMetadata;
import io.openim.android.ouimeeting.vm.MeetingVM;
import io.openim.android.pluginlibrary.core.net.RXRetrofit.Exception.RXRetrofitException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@RunWith(RobolectricTestRunner.class)
public class MeetingModuleTest {
    /**
     * The order matters: answer compares the requested permissions with this array as a list, and
     * reports the results in the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Events are kept in firing order and compared as whole lists, so any extra or missing event
     * fails a test.
     */
    private final List<String> events = new ArrayList<>();
    private ComponentActivity page;
    private MeetingModule module;

    @Before
    public void setUp() {
        // setup() drives the activity to the resumed state, so startMeeting can start activities
        // and request permissions from it.
        page = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        module = new MeetingModule();
        // The override records events instead of dispatching them. fastjson writes null params as
        // null, which gives the recorded string "dismiss null".
        module.mUniSDKInstance = new UniSDKInstance(page) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                events.add(eventName + " " + JSON.toJSONString(params));
            }
        };
    }

    /**
     * A new map is built for each call; the map that reaches the screen also gains a taskId entry.
     */
    private Map<String, String> customType() {
        Map<String, String> customType = new HashMap<>();
        customType.put("roomID", "r1");
        return customType;
    }

    @Test
    public void startMeetingWithPermissionsOpensTheScreenThatEndCallCloses() {
        shadowOf(page.getApplication()).grantPermissions(PERMISSIONS);
        module.startMeeting(customType());
        // getNextStartedActivity takes the oldest start that no check has consumed yet.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MeetingHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Map<?, ?> extra = (Map<?, ?>) intent.getSerializableExtra("customType");
        assertEquals("r1", extra.get("roomID"));
        // The taskId holds the starting page's task id as a string.
        assertEquals(String.valueOf(page.getTaskId()), extra.get("taskId"));

        // The screen is built from the exact intent that startMeeting produced.
        MeetingHomeActivity screen = Robolectric.buildActivity(MeetingHomeActivity.class, intent).setup().get();
        assertSame(screen, MeetingHomeActivity.instance);
        // endCall finishes the screen, clears the static instance and fires a single dismiss event
        // with null params.
        module.endCall();
        assertTrue(screen.isFinishing());
        assertNull(MeetingHomeActivity.instance);
        assertEquals(List.of("dismiss null"), events);
    }

    /** The user answers the permission request that the page shows. */
    private void answer(int... results) {
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(List.of(PERMISSIONS), List.of(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        // The result intent carries the permission names and one result per name, the form in
        // which a permission request reports back.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void startMeetingAsksForPermissionsAndOpensOnlyWhenGranted() {
        module.startMeeting(customType());
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // A single denial is enough to stop the start; null here also shows that answer consumed
        // the request.
        assertNull(shadowOf(page).getNextStartedActivity());

        // Each call makes a fresh request, so the earlier denial is not remembered.
        module.startMeeting(customType());
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MeetingHomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void appBackgroundReachesTheListener() {
        // Called before any listener is set, this must not throw.
        module.onListenerAppBackground(true);
        List<Boolean> seen = new ArrayList<>();
        module.backgroundListener = seen::add;
        module.onListenerAppBackground(true);
        module.onListenerAppBackground(false);
        assertEquals(List.of(true, false), seen);
    }

    @Test
    public void inviteUserSendsTheRoomWithItsHostAsInviter() {
        MeetingVM vm = new MeetingVM();
        module.inviteUser(vm);
        // A new MeetingVM has no room metadata yet, so inviteUser fires nothing.
        assertEquals(List.of(), events);

        RoomMetadata metadata = new RoomMetadata();
        metadata.hostName = "Ann";
        metadata.hostUserID = "u1";
        metadata.roomID = "r1";
        metadata.meetingName = "Plan";
        metadata.startTime = 1000;
        // The duration in the event is endTime minus startTime: 4600 - 1000 = 3600. The face URL
        // goes out as an empty string because none was set.
        metadata.endTime = 4600;
        vm.roomMetadata.setValue(metadata);
        module.inviteUser(vm);
        assertEquals(List.of("Native_InviteUser {\"customType\":905,\"data\":{\"duration\":3600,\"id\":\"r1\","
                + "\"inviterFaceURL\":\"\",\"inviterNickname\":\"Ann\",\"inviterUserID\":\"u1\",\"start\":1000,"
                + "\"subject\":\"Plan\"}}"), events);
    }

    @Test
    public void meetingApiPostsToItsPathAndTurnsTheReply() throws Exception {
        List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records the method, URI and body of each request, then replies 200 with that
        // same body. Each call therefore gets back the JSON it posted.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // The base URL must end in a slash for Retrofit to resolve the API's relative paths
            // against it.
            MeetingApi api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(MeetingApi.class);
            MediaType json = MediaType.parse("application/json");
            String ok = "{\"errCode\":0,\"errDlt\":\"\",\"data\":{\"roomID\":\"r9\",\"startTime\":5}}";
            RoomMetadata room = api.createMeeting(RequestBody.create(json, ok))
                    .map(MeetingApi.turn(RoomMetadata.class)).blockingFirst();
            assertEquals("r9", room.roomID);
            assertEquals(5, room.startTime);
            assertEquals("POST /rtc-meeting/create_immediate_meeting " + ok, requests.get(0));

            // errCode 0 with no data still yields a RoomMetadata object, with its fields left
            // null, rather than a null result.
            RoomMetadata empty = api.getMeetings(RequestBody.create(json, "{\"errCode\":0}"))
                    .map(MeetingApi.turn(RoomMetadata.class)).blockingFirst();
            assertNull(empty.roomID);

            // A non-zero errCode makes turn throw an RXRetrofitException. blockingFirst rethrows
            // it wrapped in a RuntimeException, with errCode as its code and errDlt as its
            // message.
            try {
                api.joinMeeting(RequestBody.create(json, "{\"errCode\":1004,\"errDlt\":\"no such meeting\"}"))
                        .map(MeetingApi.turn(RoomMetadata.class)).blockingFirst();
                fail("an error reply was turned into data");
            } catch (RuntimeException e) {
                RXRetrofitException error = (RXRetrofitException) e.getCause();
                assertEquals(1004, error.code);
                assertEquals("no such meeting", error.getMessage());
            }
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
