/*
 * Holds the single token field tk, which is read and written through its getter and setter.
 */
package com.gartezo.community;

/** The server's answer to a right SMS code: the token that allows the reset. */
public class ForgetPassword {

	private String tk;

	public String getTk() {
		return tk;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}
}
