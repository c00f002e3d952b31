/*
 * Plays a fanfare from the app's assets when shown and records in the "winner_pref" preferences
 * that the player has won. The next button leads to TreasureHuntShare, and Back is ignored. The
 * MediaPlayer created in onCreate is released in onDestroy.
 */
package net.renlero.treasurehunt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class TreasureHuntWinner extends Activity implements View.OnClickListener
{
	ImageView mImageViewNext;
	MediaPlayer mPlayer;
	private final static String WINNER_SOUND = "fanfare.mp3";
	private static final String INTERFACE_FOLDER = "interfacesounds";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasure_hunt_winner);
		
		mImageViewNext = (ImageView)findViewById(R.id.imageView_treasurehunt_winner_next);
		mImageViewNext.setOnClickListener(this);
		
		KinderUtils.push(this);
		
		mPlayer = new MediaPlayer();
		playSound(WINNER_SOUND);
		
		SharedPreferences sp = getSharedPreferences("winner_pref", MODE_PRIVATE);
		// commit writes synchronously, so the "Winner" flag is stored before the screen can be
		// left.
		sp.edit().putBoolean("Winner", true).commit();
	}
	@Override
	public void onClick(View v)
	{
		v.startAnimation(KinderUtils.onClickAnimation());
		
		if(v == mImageViewNext)
		{
			Intent intent = new Intent(this,TreasureHuntShare.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mPlayer.release();
	}
	@Override
	public void onBackPressed()
	{
	}
	/**
	 * Opens interfacesounds/file from assets and resets the player to idle so setDataSource is
	 * allowed. It closes the descriptor once the player has taken it, then prepares synchronously
	 * and starts. It is skipped if a sound is already playing. Any failure is printed, and the
	 * screen continues silently.
	 */
	private void playSound(String file) 
	{		
		try
		{
			if(!mPlayer.isPlaying())
			{
				AssetFileDescriptor fileDescriptor = getAssets().openFd(INTERFACE_FOLDER+"/"+file);
				
				mPlayer.reset();
				mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				fileDescriptor.close();
				
				mPlayer.prepare();
				mPlayer.start();
			}
		}
		catch(Exception exp)
		{
			System.out.println("ImageTarget/playSound exception "+exp.getLocalizedMessage());
		}
	}	

}
