/*
 * Shared int and String constants: code 11, the operation codes Add, Edit and Delete as 1 to 3,
 * and three key strings.
 */
package com.gartezo.community.common;

/**
 * 修改List时的常量
 */

public final class ListModify {
    public static final int RESULT_EDIT_LIST = 11;

    public static final int Add = 1;
    public static final int Edit = 2;
    public static final int Delete = 3;

    public static final String TYPE = "TYPE";
    public static final String ID = "ID";
    public static final String DATA = "DATA";

}
