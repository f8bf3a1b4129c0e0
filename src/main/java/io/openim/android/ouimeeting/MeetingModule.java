/*
 * A uni-app native module that JavaScript calls to open the meeting screen, close it and pass on
 * whether the app is in the background; native code also calls it to push an invite event back to
 * JavaScript. Each constructor call stores the instance in the static inst, so other code reaches
 * the most recent module through it. startMeeting hands the launch to HasPermissions for camera
 * and microphone. inviteUser copies room metadata from the view model into a MeetingInfo and fires
 * it as a global event.
 */
package io.openim.android.ouimeeting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.openim.android.ouimeeting.entity.MeetingInfo;
import io.openim.android.ouimeeting.entity.RoomMetadata;
import io.openim.android.ouimeeting.vm.MeetingVM;
import io.openim.android.pluginlibrary.core.Consumer;
import io.openim.android.pluginlibrary.core.HasPermissions;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MeetingModule extends UniModule {
    /**
     * Overwritten by every constructor call, so it always points at the latest module instance.
     */
    public static MeetingModule inst;
    public MeetingModule() {
        inst = this;
    }
    @UniJSMethod(uiThread = true)
    public void startMeeting(Map<String, String> customType) {
        try {
            Context context = mUniSDKInstance.getContext();

            new HasPermissions(context,  Manifest.permission.CAMERA,  Manifest.permission.RECORD_AUDIO).safeGo(() ->{
                // The context is cast to Activity to read its task id, which is added to the
                // caller's map under "taskId"; the map is changed in place, so it must be mutable.
                String taskId = ((Activity) context).getTaskId() + "";
                customType.put("taskId", taskId);
                // FLAG_ACTIVITY_NEW_TASK is set and the map travels as a Serializable extra, so
                // the map passed in must be Serializable at runtime.
                context.startActivity(new Intent(context, MeetingHomeActivity.class)
                        .putExtra("customType", (Serializable) customType)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set by other code; while it is null, background changes from JavaScript are dropped.
     */
    public Consumer<Boolean> backgroundListener;
    @UniJSMethod(uiThread = true)
    public void onListenerAppBackground(boolean isBackground) {
        if(backgroundListener!=null)
            backgroundListener.accept(isBackground);
    }


    @UniJSMethod(uiThread = true)
    public  void endCall() {
        // The static activity reference is finished and cleared, but the "dismiss" event below
        // fires even when no meeting screen was open.
        if(MeetingHomeActivity.instance!=null){
            MeetingHomeActivity.instance.finish();
            MeetingHomeActivity.instance = null;
        }
        mUniSDKInstance.fireGlobalEventCallback("dismiss", null);
    }


    /**
     * Invite user to the meeting
     * @param meetingVM the meeting view model
     */
    public void inviteUser(MeetingVM meetingVM){
        try {
            MeetingInfo meetingInfo = new MeetingInfo();

            // Any exception in building the payload, such as a missing metadata value, is caught
            // and printed, and then no event fires.
            RoomMetadata roomMetadata = meetingVM.roomMetadata.getValue();
            meetingInfo.inviterNickname = roomMetadata.hostName;
            meetingInfo.inviterUserID = roomMetadata.hostUserID;
            meetingInfo.inviterFaceURL = "";
            meetingInfo.id = roomMetadata.roomID;
            meetingInfo.subject = roomMetadata.meetingName;
            meetingInfo.start = roomMetadata.startTime;
            // Duration is the int-cast difference of the two times; for example, start 1000 and
            // end 4600 give 3600, in whatever unit the metadata uses.
            meetingInfo.duration = (int)(roomMetadata.endTime - roomMetadata.startTime);

            HashMap<String, Object> map = new HashMap<>();
            map.put("customType", 905);
            map.put("data", meetingInfo);
            mUniSDKInstance.fireGlobalEventCallback("Native_InviteUser", map);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
