package com.jalralio.androidsdk.tw.ui;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Robolectric's input method manager says it hid the keyboard even when none was shown; a device
 * says so only when it was. The login dialog's down arrow acts on that answer.
 */
@Implements(InputMethodManager.class)
public class ShadowHiddenKeyboard extends ShadowInputMethodManager {

	@Implementation
	@Override
	protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags) {
		boolean shown = isSoftInputVisible();
		super.hideSoftInputFromWindow(windowToken, flags);
		return shown;
	}
}
