package com.gartezo.community.domain;

/** A user who liked a tweet. */
public class LikeUsersVo extends Cuser {
}
