/*
 * Shared string constants for the chat code, added to those inherited from EaseConstant: item keys
 * for groups, chat rooms, robots and new friends, message attribute names for robot message type
 * and voice or video calls, account removed and conflict flags, and two change-action names.
 */
package com.gartezo.community.chat;

import com.gartezo.community.easeui.EaseConstant;

public class Constant extends EaseConstant {
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL  = "is_video_call";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
