package com.gartezo.community.domain;

/** A liker, as TweetDetail holds it. */
public class LikeUsers {
}
