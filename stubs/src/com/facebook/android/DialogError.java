// Stand-in for the old Facebook Android SDK 1.x class com.facebook.android.DialogError (the SDK is
// not available): an error of the log-in dialog.
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	/**
	 * The SDK's DialogError constructor also takes an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
