package com.jalralio.test.demo;

import static org.junit.Assert.assertTrue;

import com.jalralio.androidsdk.tw.SdkTestBase;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;

import org.junit.Test;

/**
 * The demo's start: MainActivity runs the SDK against the stand-in server, and its login button
 * shows the login dialog. `mvn -B test -Dtest=MainActivityTest` is the README's start command.
 */
public class MainActivityTest extends SdkTestBase {

	@Test
	public void loginButtonShowsTheLoginDialog() throws Exception {
		click(activity.findViewById(R.id.wx_main_button_select_login_type));
		assertTrue(Play800BaseActivity.LoginDialog.isShowing());
	}
}
