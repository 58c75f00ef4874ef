/*
 * Callback that receives a toggle's new state; on is true when switched on.
 */
package com.gartezo.community.combine;

public interface OnToggleStateChangeListener {
    public void onToggleStateChange(boolean on);
}
