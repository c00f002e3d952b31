/*
 * Final step for a made movie: it shows a thumbnail of the video at videoPath and plays it on
 * request. It also asks for a title before handing the title, name, path and thumbnail name to
 * MovieShare. onCreate reads videoName and Thumbnail from the intent, and initComponents reads
 * videoPath, wires the views and loads the thumbnail. Tapping the preview image hides it and plays
 * the video, and onCompletion swaps them back. The device back key does nothing, so the screen is
 * left only through the back, start or next controls.
 */
package net.renlero.movie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class MovieCompelition extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	ImageView mImageViewBack, mImageViewMovieStart, mImageViewStart, mImageViewNext,mImageViewInfo;
	VideoView mVideoViewPreview;
	TextView mTextViewTitle, mTextViewDescription;
	/**
	 * Start as empty strings but are overwritten from intent extras, which are null when an extra
	 * is absent.
	 */
	String path = "", videoName = "",thumbnailName = "";
	MediaController mediaController;
	EditText mEditTextTitle;
	RelativeLayout mRelativeLayoutPreviewThumbnail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_compelition);
		// Must exist before initComponents, which anchors it to the video view.
		mediaController = new MediaController(this);
		videoName = getIntent().getStringExtra("videoName");
		thumbnailName = getIntent().getStringExtra("Thumbnail");
		initComponents();
	}

	/**
	 * initialize components
	 */
	private void initComponents() {
		mTextViewDescription = (TextView) findViewById(R.id.textView1_movie_list_row_videoname);
		mTextViewTitle = (TextView) findViewById(R.id.movie_completion_tile);
		mTextViewTitle.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextViewDescription.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mRelativeLayoutPreviewThumbnail = (RelativeLayout) findViewById(R.id.relativeLayout_movie_completion_for_video_thumbnail1);
		mImageViewNext = (ImageView) findViewById(R.id.imageView_movie_compelition_next);
		mImageViewNext.setOnClickListener(this);
		
		mImageViewInfo = (ImageView)findViewById(R.id.imageView_movie_completion_info);
		mImageViewInfo.setOnClickListener(this);
		
       
		mImageViewBack = (ImageView) findViewById(R.id.imageView_movie_completion_top_bar_back);
		mImageViewBack.setOnClickListener(this);
		mImageViewStart = (ImageView) findViewById(R.id.imageView_movie_completion_start);
		mImageViewStart.setOnClickListener(this);
		mImageViewMovieStart = (ImageView) findViewById(R.id.ImageView_movie_completion_preview);
		mImageViewMovieStart.setOnClickListener(this);
		mVideoViewPreview = (VideoView) findViewById(R.id.videoView1_movie_completion);
		mVideoViewPreview.setOnCompletionListener(this);
		path = getIntent().getStringExtra("videoPath");
		// The same path also feeds the thumbnail below and is passed on to MovieShare.
		mVideoViewPreview.setVideoPath(path);
		mediaController.setAnchorView(mVideoViewPreview);
		mVideoViewPreview.setMediaController(mediaController);
		Bitmap bitmap = KinderUtils.getThumbnail(7, path);
		// The bitmap from KinderUtils.getThumbnail for this path becomes the background of the
		// preview area.
		mRelativeLayoutPreviewThumbnail.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		mEditTextTitle = (EditText) findViewById(R.id.editText_movie_completion_movie_name);
		mEditTextTitle.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
	}

	

	
	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		if (v == mImageViewNext) {
			String title = mEditTextTitle.getText().toString();
			// An empty title shows a red error on the field and keeps this screen; any other text,
			// even only spaces, moves on to MovieShare without finishing this screen.
			if (title.equals("")) {
				String error = getResources().getString(R.string.giv_en_title);
				mEditTextTitle.setError(Html.fromHtml("<font color='red'>" + error + "</font>"));
			} else {
				startActivityNew(MovieShare.class, title);
			}

		}else 
			if (v == mImageViewBack) {
				// onBackPressed is empty here, so finish alone closes the screen.
				onBackPressed();
				finish();
		
		}else 
			if (v == mImageViewStart) {
				KinderUtils.startHomeScreen(this);
				finish();
		
		}else if (v == mImageViewMovieStart) {
			// The start image and the video view take turns being visible; onCompletion restores
			// the image when playback ends.
			mImageViewMovieStart.setVisibility(View.GONE);
			mVideoViewPreview.setVisibility(View.VISIBLE);
			mVideoViewPreview.start();
		}else if (v == mImageViewInfo) {
			Intent intent=new Intent(this,MovieInfoSlider.class);
			// Opens the how-to slider with request code 13, the same code MovieHelp uses.
			startActivityForResult(intent,13);
		}
	}

	/**
	 * start new activity with the movie details
	 * 
	 * @param activity
	 *            class of the activity to start
	 * @param movieTitle
	 *            title entered for the movie
	 */
	private void startActivityNew(Class<?> activity, String movieTitle) {
		// Forwards the extras this screen received, under the same keys, plus the entered title as
		// videoTitle.
		Intent intent = new Intent(this, activity);
		intent.putExtra("videoTitle", movieTitle);
		intent.putExtra("videoName", videoName);
		intent.putExtra("videoPath", path);
		intent.putExtra("Thumbnail", thumbnailName);
		startActivity(intent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mVideoViewPreview.setVisibility(View.GONE);
		mImageViewMovieStart.setVisibility(View.VISIBLE);
	}
	/**
	 * Left empty, so the device back key is ignored on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
