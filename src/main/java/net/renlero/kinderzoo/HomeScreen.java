/*
 * Main menu that sends the user to one of three games or to the information list. For each game it
 * reads a boolean from the private pref_info preferences at click time and picks between two start
 * screens. Nothing shown here writes those flags, so a missing key counts as false. Every launch
 * goes through startActivityNew with no extras.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import net.renlero.movie.MovieHelp;
import net.renlero.movie.MovieInfoSlider;
import net.renlero.sound.GuessTheSound;
import net.renlero.sound.GuessTheSoundHome;
import net.renlero.treasurehunt.TreasureHuntHome;
import net.renlero.treasurehunt.TreasureHuntInfo;

public class HomeScreen extends Activity implements View.OnClickListener
{
	FrameLayout mButtonGuessSound;
	FrameLayout mButtonMakeMovie;
	FrameLayout mButtonTreasureHunt;

	Button mButtonInfo;
	SharedPreferences mSharedPreferencesInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		initComponents();
	
	}

	private void initComponents()
	{
		mButtonGuessSound = (FrameLayout) findViewById(R.id.frameLayout1_guess_sound_home);
		mButtonMakeMovie = (FrameLayout) findViewById(R.id.FrameLayout01_make_movie_home);
		mButtonTreasureHunt = (FrameLayout) findViewById(R.id.FrameLayout03_treasure_hunt_home);
		
		mButtonInfo=(Button) findViewById(R.id.button_info);

		mButtonGuessSound.setOnClickListener(this);
		mButtonMakeMovie.setOnClickListener(this);
		mButtonTreasureHunt.setOnClickListener(this);
		mButtonInfo.setOnClickListener(this);
		
		// The preferences are opened once here and reused by every click. Reading them at click
		// time means changes made by the game screens are seen on the next tap.
		this.mSharedPreferencesInfo = getSharedPreferences("pref_info",MODE_PRIVATE);
	}

	@Override
	public void onClick(View v)
	{
		v.startAnimation(KinderUtils.onClickAnimation());
		
		switch (v.getId())
		{
			case R.id.frameLayout1_guess_sound_home:
				// True opens GuessTheSound directly; false, including when the key was never
				// stored, opens GuessTheSoundHome.
				boolean isScreenVisitedFirstTime=mSharedPreferencesInfo.getBoolean("InfoPressGuessTheSound", false);
				if (isScreenVisitedFirstTime)
				{
					startActivityNew(GuessTheSound.class);
				}
				else
				{
					startActivityNew(GuessTheSoundHome.class);
				}
				break;
			case R.id.FrameLayout01_make_movie_home:
				boolean isScrennInfoMovieFirstTime=mSharedPreferencesInfo.getBoolean("InfoPressMakeMovie", false);
				if (isScrennInfoMovieFirstTime)
				{
					// The SD card is checked only on the true branch; MovieInfoSlider opens even
					// without a card.
					if(KinderUtils.isSdCardAvailable())
					{
						startActivityNew(MovieHelp.class);
					}
					else
					{
						KinderUtils.alert(this,"No sd card! Please try later.");						
					}
				}
				else
				{
					startActivityNew(MovieInfoSlider.class);
				}
				break;
			case R.id.FrameLayout03_treasure_hunt_home:
				boolean isScrennInfoFirstTime=mSharedPreferencesInfo.getBoolean("InfoPressTreasureHunt", false);
				// True opens TreasureHuntInfo; false opens TreasureHuntHome.
				if (isScrennInfoFirstTime)
				{
					startActivityNew(TreasureHuntInfo.class);
				}
				else
				{
					startActivityNew(TreasureHuntHome.class);
				}
				break;
	
			case R.id.button_info:
				// No Help or HelpTH extras are added, so the list and the pages it loads see both
				// as false.
				startActivityNew(HomeInformationList.class);
				break;
		}
	}

	/*
	 * Create a new intent and starts new activity.
	 */
	private void startActivityNew(Class<?> activity)
	{
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}
}
