package io.openim.android.ouimeeting.entity;

/**
 * A meeting as an invitation describes it to the invited user.
 */
public class MeetingInfo {
    public String inviterNickname;
    public String inviterUserID;
    public String inviterFaceURL;
    public String id;
    public String subject;
    public long start;
    public int duration;
}
