package io.openim.android.ouimeeting;

import android.app.Activity;
import android.os.Bundle;

import io.openim.android.ouimeeting.databinding.ActivityMeetingHomeBinding;

/**
 * The meeting home screen, opened by MeetingModule.startMeeting with the "customType" extra. While
 * it is open it is reachable as {@link #instance}, so that MeetingModule.endCall can finish it.
 */
public class MeetingHomeActivity extends Activity {
    public static MeetingHomeActivity instance;

    private ActivityMeetingHomeBinding view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = ActivityMeetingHomeBinding.inflate(getLayoutInflater());
        setContentView(view.getRoot());
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
