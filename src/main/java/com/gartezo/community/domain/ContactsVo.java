package com.gartezo.community.domain;

/** A registered user found among the phone's contacts. */
public class ContactsVo extends Cuser {
}
