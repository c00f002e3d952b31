/*
 * Movie menu screen that leads to the own-movie list, the home screen, the how-to slider and the
 * new-movie flow. For a new movie it counts the stored movies from KinderUtils.getMovies. Four or
 * more open PreviewAndChoose at once. Fewer bring up an offer to download the videos named by
 * KinderUtils.getFourVideosNames through FixedVideosDownloader, whose finish callback then opens
 * PreviewAndChoose. With no movies at all, the offer is made only when at least 100 MB of external
 * space is free.
 */
package net.renlero.movie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.renlero.kinderzoo.AvailableSpaceHandler;
import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class MovieHelp extends Activity implements View.OnClickListener {

	ImageView mImageViewMineFilm, mImageViewBack, mImageViewStart, mImageViewhjelp, mImageViewLavNyFilm,mImageViewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_help);
		mImageViewMineFilm = (ImageView) findViewById(R.id.imageView_movie_help_mine_film);
		mImageViewMineFilm.setOnClickListener(this);
		mImageViewBack = (ImageView) findViewById(R.id.imageView_movie_help_top_bar_back);
		mImageViewBack.setOnClickListener(this);
		mImageViewStart = (ImageView) findViewById(R.id.imageView_movie_help_start);
		mImageViewStart.setOnClickListener(this);
		mImageViewhjelp = (ImageView) findViewById(R.id.imageView_movie_help_hjelp);
		mImageViewhjelp.setOnClickListener(this);
		mImageViewLavNyFilm = (ImageView) findViewById(R.id.imageView_movie_help_lavnyfilm);
		mImageViewLavNyFilm.setOnClickListener(this);

		mImageViewInfo = (ImageView)findViewById(R.id.imageView_movie_help_info);
		mImageViewInfo.setOnClickListener(this);
		// The info image is hidden; the help image opens the same slider instead.
		mImageViewInfo.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		// Separate ifs rather than else-if, but each view matches only one branch.
		if (v == mImageViewMineFilm) {
			Intent intent = new Intent(this, MovieList.class);
			startActivity(intent);
		}
		if (v == mImageViewBack) {
			// Runs the default back handling, then finish, so this screen closes either way.
			onBackPressed();
			finish();
		}
		if (v == mImageViewStart) {
			KinderUtils.startHomeScreen(this);
			finish();
		}
		if (v == mImageViewLavNyFilm) {
			ArrayList<File> videos = KinderUtils.getMovies();
			// With 0 movies the space check runs first, with 1 to 3 the download offer shows at
			// once, and with 4 or more the chooser opens.
			if (videos.isEmpty()) {
				noVideoAndFinish();
			}
			else if (videos.size() < 4) {
				alert();
			} else {
				Intent intent = new Intent(this, PreviewAndChoose.class);
				startActivity(intent);
			}

		}
		
		if (v== mImageViewhjelp) {
			Intent intent = new Intent(this,MovieInfoSlider.class);
			startActivityForResult(intent, 13);
		}
	}

	public void alert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MovieHelp.this);
		String mMessage=getResources().getString(R.string.video_download_alert);
		View customTitleView = getLayoutInflater().inflate(R.layout.dialog_view_alert, null);

		TextView mTextView = (TextView) customTitleView.findViewById(R.id.textView1dialogMessage);

		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextView.setText(mMessage);


		builder.setCustomTitle(customTitleView);

		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Runs the downloads in the background; PreviewAndChoose opens only if all
				// succeed, otherwise the downloader shows its own error alert.
				new FixedVideosDownloader(MovieHelp.this, downloadFinish).execute(KinderUtils.getFourVideosNames());
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	
	}

	/**
	 * Initialised with the activity, so the callback always starts PreviewAndChoose from this
	 * MovieHelp instance.
	 */
	FixedVideosDownloader.DownloadFinish downloadFinish = new FixedVideosDownloader.DownloadFinish() {
		@Override
		public void onFinish() {

			Intent intent = new Intent(MovieHelp.this, PreviewAndChoose.class);
			startActivity(intent);

		}
	};

	private void noVideoAndFinish() {

		// Below 100, for example 80, only a message is shown and nothing downloads; at 100 or
		// above the download offer appears.
		if (AvailableSpaceHandler.getExternalAvailableSpaceInMB() < 100) {
			KinderUtils.alert(this, "Rummet er mindre end 100 MB.");
		} else {
			alert();
		}

	}

}
