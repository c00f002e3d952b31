/*
 * Shows the splash layout for WAIT_MILLIS (3000 ms), then opens WelcomeScreen and finishes itself.
 * onCreate stores the instance in the static mSplashScreen and posts STOP_SPLASH to the static
 * handler with that delay. The handler reaches the activity only through that field, and onDestroy
 * clears it.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SplashScreen extends Activity {

	/**
	 * Set in onCreate and nulled in onDestroy; the handler dereferences it, so it must be set
	 * whenever STOP_SPLASH is delivered.
	 */
	static SplashScreen mSplashScreen;
	private static final int STOP_SPLASH = 0;
	private static final long WAIT_MILLIS = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		mSplashScreen = this;

		Message msg = new Message();
		msg.what = STOP_SPLASH;
		handlerSplash.sendMessageDelayed(msg, WAIT_MILLIS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that is turned or left drops its message, so only the current one goes on.
		handlerSplash.removeMessages(STOP_SPLASH);
		mSplashScreen = null;
	}

	/**
	 * Static, so it is shared by every instance and runs on the thread that loaded the class.
	 */
	private static Handler handlerSplash = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_SPLASH:
				Intent intentHomeScreen = new Intent(mSplashScreen, WelcomeScreen.class);
				mSplashScreen.startActivity(intentHomeScreen);
				mSplashScreen.finish();
				break;
			}
		}
	};
}
