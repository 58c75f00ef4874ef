package com.gartezo.community.domain;

/** A user's details, as GET /api/user/key/{userId} sends them. */
public class CuserDetailVo extends Cuser {
}
