package com.gartezo.community.domain;

/** A user as the friend lists show it. */
public class FriendVo extends Cuser {
}
