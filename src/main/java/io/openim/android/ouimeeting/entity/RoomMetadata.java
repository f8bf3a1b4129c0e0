package io.openim.android.ouimeeting.entity;

/**
 * The metadata of a meeting room: its host, name and times.
 */
public class RoomMetadata {
    public String hostName;
    public String hostUserID;
    public String roomID;
    public String meetingName;
    public long startTime;
    public long endTime;
}
