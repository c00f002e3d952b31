/*
 * Acts as the entry screen of the guess-the-sound game, with every tap handled in onClick. The
 * cross image branches on the "InfoPressGuessTheSound" flag in "pref_info": while the flag is
 * unset, a press sets it and opens GuessTheSound. Once the flag is set, the cross just goes back,
 * and every back press sets the flag before leaving.
 */
package net.renlero.sound;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class GuessTheSoundHome extends Activity implements View.OnClickListener {
	ImageView imageViewStart, mImageViewCross, mImageViewBack;
	/**
	 * Tap feedback that fades a clicked view from full to 60% opacity.
	 */
	AlphaAnimation buttonClick = new AlphaAnimation(1f, 0.6f);
	SharedPreferences mSharedPreferencesInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guess_the_sound_home);

		imageViewStart = (ImageView) findViewById(R.id.imageView_start);
		mImageViewCross = (ImageView) findViewById(R.id.imageView1_cross_button_guess_sound_home);
		mImageViewBack = (ImageView) findViewById(R.id.imageView_guess_sound_home_back);

		mImageViewBack.setOnClickListener(this);
		mImageViewCross.setOnClickListener(this);
		imageViewStart.setOnClickListener(this);

		mSharedPreferencesInfo = getSharedPreferences("pref_info", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(buttonClick);
		if (v == imageViewStart) {
			KinderUtils.startHomeScreen(this);
			finish();
		}

		if (v == mImageViewCross) {
			// A key that was never written reads as false, which is why the first press sets the
			// flag and goes on to GuessTheSound.
			boolean isScreenVisitedFirstTime = mSharedPreferencesInfo.getBoolean("InfoPressGuessTheSound", false);
			if (isScreenVisitedFirstTime) {
				onBackPressed();
			} else {
				SharedPreferences.Editor editor = mSharedPreferencesInfo.edit();
				editor.putBoolean("InfoPressGuessTheSound", true);
				editor.commit();
				Intent intent = new Intent(GuessTheSoundHome.this, GuessTheSound.class);
				startActivity(intent);
				finish();
			}
		}

		if (v == mImageViewBack) {
			onBackPressed();
		}
	}

	/**
	 * Also reached from the back image and from later cross presses; the flag is committed before
	 * the normal back handling closes the screen.
	 */
	public void onBackPressed() {
		SharedPreferences.Editor editor = mSharedPreferencesInfo.edit();
		editor.putBoolean("InfoPressGuessTheSound", true);
		editor.commit();
		super.onBackPressed();
	}
}
