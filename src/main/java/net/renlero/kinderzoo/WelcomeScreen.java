/*
 * Welcome screen whose close image opens HomeScreen, after every click plays the shared click
 * animation. Leaving with the back key first calls KinderUtils.facebookLogout, and then the
 * default back handling finishes the activity.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class WelcomeScreen extends Activity implements View.OnClickListener {
	ImageView mImageViewClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);
		mImageViewClose = (ImageView) findViewById(R.id.imageView_in_welcome_close);
		mImageViewClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		// Only the close image has this listener; the screen is not finished, so it stays below
		// HomeScreen in the back stack.
		if (v == mImageViewClose) {
			Intent intent = new Intent(this, HomeScreen.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		KinderUtils.facebookLogout();
		super.onBackPressed();
	}
	
	
}
