/*
 * Event name strings kept in one class; the fields are static but not final, so any assignment
 * elsewhere changes the value every later reader sees.
 */
package com.gartezo.community.common.umeng;

public class UmengEvent {

    public static String TWEET = "tweet";
    public static String SECOND_HAND = "second_hand";
    public static String PROJECT = "project";
    public static String FILE = "projectFile";
    public static String TOPIC = "topic";
    public static String TASK = "task";
    public static String CODE = "code";
    public static String NOTIFY = "notify";
    public static String USER = "user";
    public static String LOCAL = "local";
}
