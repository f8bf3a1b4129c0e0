package io.openim.android.ouimeeting.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.openim.android.ouimeeting.entity.RoomMetadata;

/**
 * State of the open meeting. roomMetadata holds no value until the room's metadata arrives.
 */
public class MeetingVM extends ViewModel {
    public final MutableLiveData<RoomMetadata> roomMetadata = new MutableLiveData<>();
}
