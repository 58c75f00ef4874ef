/*
 * text is a public field, while suffix is private and exposed only through getSuffix.
 */
package com.gartezo.community.business;

/** One choice of a {@link DropdownListView}: its text and what is shown after it. */
public class DropdownItemObject {

	public String text;
	private String suffix;

	public String getSuffix() {
		return suffix;
	}
}
