package com.gartezo.community.widget;

/** Held by the lists as a field, never made. */
public class MyImageGetter {
}
