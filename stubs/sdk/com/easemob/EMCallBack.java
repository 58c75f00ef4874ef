/*
 * Stand-in for EaseMob's chat SDK (com.easemob), an outside service that can't be had here:
 * the callback of its calls that finish later.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
