package com.gartezo.community.easeui;

/** The chat layer's constants; the app's own are in chat.Constant. */
public class EaseConstant {
}
