/*
 * Shows the picture of the animal the player just found, picked by the "AnimalIndex" extra, with a
 * button showing that animal's reward-play image. Tapping the button passes the index and the
 * "TagCount" extra on to ThreeDWorld as "index" and "ScannedCount", then closes this screen. Back
 * is ignored, so the button is the only way forward.
 */
package net.renlero.treasurehunt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;
import net.renlero.treasurehunt.objloader.ThreeDWorld;

public class TreasureHuntScannedAnimal extends Activity implements View.OnClickListener
{
	RelativeLayout mRelativeLayoutAnimal;
	ImageView mImageViewClose;
	
	/**
	 * The two arrays run in parallel, so one index selects the same animal in both; it must be 0
	 * to 3, or onCreate throws ArrayIndexOutOfBoundsException.
	 */
	int animalsIds[] = {R.drawable.scanned_bear,R.drawable.scanned_reindeer,R.drawable.scanned_penguin,R.drawable.scanned_sealion};
	int animalRewardPlayIds[] = {R.drawable.bear_reward_play,R.drawable.reindeer_reward_play,R.drawable.penguin_reward_play,R.drawable.sealion_reward_play};
	int animalId = 0;
	
	int tagCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasure_hunt_find_the_animal);
		
		mRelativeLayoutAnimal = (RelativeLayout)findViewById(R.id.relative_treasurehunt_scannedanimal_animal);
		
		mImageViewClose = (ImageView)findViewById(R.id.imageView_treasurehunt_scannedanimal_close);
		mImageViewClose.setOnClickListener(this);
		
		Intent intent = getIntent();
		// A missing extra falls back to 0, the first animal.
		animalId = intent.getIntExtra("AnimalIndex", 0);
		mRelativeLayoutAnimal.setBackgroundResource(animalsIds[animalId]);
		tagCount = intent.getIntExtra("TagCount", 0);
		mImageViewClose.setImageResource(animalRewardPlayIds[animalId]);
	}
	@Override
	public void onClick(View v)
	{
		v.startAnimation(KinderUtils.onClickAnimation());
		if(v == mImageViewClose)
		{
			Intent intent = new Intent(this,ThreeDWorld.class);
			intent.putExtra("index", animalId);
			intent.putExtra("ScannedCount",tagCount);
			startActivity(intent);
			finish();
		}
		
	}
	/**
	 * The empty body swallows the Back key.
	 */
	@Override
	public void onBackPressed()
	{
	}
}
