/*
 * Shows four sample videos as tilted, rounded thumbnails and lets the user play any of them or
 * mark one with a cross, then hands the chosen file's path and name to MakeAMovie. When fewer than
 * four videos are on the device, onCreate first downloads the missing ones and builds the views
 * only in the download callback. selectedIndex stays -1 until a cross is tapped, and the next
 * button stays hidden until then, so goNext only runs with a chosen slot. Before moving on, the
 * numbered variants sharing the chosen file's base name are downloaded if any are missing.
 */
package net.renlero.movie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class PreviewAndChoose extends Activity implements View.OnClickListener {

	/**
	 * Slot i ties together entry i of every id array and view array below.
	 */
	RelativeLayout[] mRelativeLayoutVideoThumbnail = new RelativeLayout[4];
	ImageView[] mImageViewPreviewCross = new ImageView[4];
	ImageView mImageViewBack, mImageViewInfo, mImageViewStart, mImageViewNext;
	ArrayList<File> mArrayListVideosPath;
	TextView mTextViewText;
	/**
	 * -1 means no slot is chosen yet. performPreviewCrossAction sets it to 0 to 3.
	 */
	private int selectedIndex = -1;
	int[] mPreviewIds = {
			R.id.relativeLayout_movie_preview_for_video_thumbnail1,
			R.id.relativeLayout_movie_preview_for_video_thumbnail2,
			R.id.relativeLayout_movie_preview_for_video_thumbnail3,
			R.id.relativeLayout_movie_preview_for_video_thumbnail4 };
	int[] mPreviewCrossIds = { R.id.imageView_movie_preview_cross1,
			R.id.ImageView_movie_preview_cross2,
			R.id.ImageView_movie_preview_cross3,
			R.id.ImageView_movie_preview_cross4 };
	int[] mPreviewParentIds = {
			R.id.relativeLayout_movie_preview_parent1,
			R.id.relativeLayout_movie_preview_parent2,
			R.id.relativeLayout_movie_preview_parent3,
			R.id.relativeLayout_movie_preview_parent4 };
	int[] mPreviewImageRelativeIds = {
			R.id.img1_relative,
			R.id.img2_relative,
			R.id.img3_relative,
			R.id.img4_relative, };
	RelativeLayout[] mRelativeLayoutVideoThumbnailParent = new RelativeLayout[4];
	RelativeLayout[] imageRelative = new RelativeLayout[4];

	ArrayList<Video> allVideos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_preview_and_choose);
		selectedIndex = -1;
		mArrayListVideosPath = KinderUtils.getMovies();
		if (mArrayListVideosPath.size() < 4) {
			// Only names not yet on the device are fetched. The views are built afterwards in
			// downloadFinish.
			ArrayList<String> list = KinderUtils.remainingFilesToDownload(KinderUtils.getFourVideosNames());
			String[] namesAnimals = list.toArray(new String[list.size()]);
			new FixedVideosDownloader(this, downloadFinish).execute(namesAnimals);
		} else {
			initViews();
		}

	}

	@SuppressLint("NewApi")
	private void initViews() {
		// One shared paint with anti-aliasing and bitmap filtering is applied to every software
		// layer that is rotated or shows a scaled thumbnail.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		for (int i = 0; i < 4; i++) {
			// wiring views that contain video thumbnail
			mRelativeLayoutVideoThumbnail[i] = (RelativeLayout) findViewById(mPreviewIds[i]);
			mRelativeLayoutVideoThumbnail[i].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

			// wiring views that contain preview cross
			mImageViewPreviewCross[i] = (ImageView) findViewById(mPreviewCrossIds[i]);
			mImageViewPreviewCross[i].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

			mRelativeLayoutVideoThumbnail[i].setOnClickListener(this);
			mImageViewPreviewCross[i].setOnClickListener(this);

			mRelativeLayoutVideoThumbnailParent[i] = (RelativeLayout) findViewById(mPreviewParentIds[i]);
			mRelativeLayoutVideoThumbnailParent[i].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			imageRelative[i] = (RelativeLayout) findViewById(mPreviewImageRelativeIds[i]);
			imageRelative[i].setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
			// A slot without a matching file keeps its layout background. If a thumbnail cannot be
			// made, the NullPointerException is swallowed and the slot stays plain.
			if (mArrayListVideosPath.size() > i) {
				try {
					// Takes a frame from the video at 5L, scales it to 275 by 275, and rounds its
					// corners with a sky-blue border.
					Bitmap bmpThumbnail = Bitmap.createScaledBitmap(KinderUtils.getThumbnail(5L,
									mArrayListVideosPath.get(i).getAbsolutePath()), 275, 275, true);
					bmpThumbnail = KinderUtils.getRoundedCornerBitmap(
							bmpThumbnail, getResources().getColor(R.color.sky_blue), 5, 0, this);
					Drawable drawable = new BitmapDrawable(getResources(),
							bmpThumbnail);
					drawable.setFilterBitmap(true);
					mRelativeLayoutVideoThumbnail[i]
							.setBackgroundDrawable(drawable);
				} catch (NullPointerException e) {
				}
			}
		}

		mImageViewBack = (ImageView) findViewById(R.id.imageView_movie_preview_top_bar_back);
		mImageViewInfo = (ImageView) findViewById(R.id.imageView_movie_preview_info);
		mImageViewStart = (ImageView) findViewById(R.id.imageView_movie_preview_start);
		mImageViewInfo.setOnClickListener(this);
		mImageViewStart.setOnClickListener(this);
		mImageViewBack.setOnClickListener(this);

		// The slots alternate between a tilt of -3 and +5 degrees.
		imageRelative[0].setRotation(-3.0f);
		imageRelative[1].setRotation(5.0f);
		imageRelative[2].setRotation(-3.0f);
		imageRelative[3].setRotation(5.0f);
		
		mTextViewText = (TextView)findViewById(R.id.textView1_movie_preview_text_gennemse);
		mTextViewText.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mImageViewNext = (ImageView)findViewById(R.id.imageView_movie_preview_next);
		// The next button appears only after a cross is chosen. Until then the prompt text is
		// shown in its place.
		mImageViewNext.setVisibility(View.GONE);
		mTextViewText.setVisibility(View.VISIBLE);
		mImageViewNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		if (v == mImageViewStart) {
			KinderUtils.startHomeScreen(this);
			finish();
		} else if (v == mImageViewBack) {
			onBackPressed();
			finish();
		} else if (v == mImageViewInfo) {
			Intent i = new Intent(PreviewAndChoose.this,
					MovieInfoSlider.class);
			startActivityForResult(i, 13);
		} else if (v == mImageViewPreviewCross[0]) {
			performPreviewCrossAction(0);
		} else if (v == mImageViewPreviewCross[1]) {
			performPreviewCrossAction(1);
		} else if (v == mImageViewPreviewCross[2]) {
			performPreviewCrossAction(2);
		} else if (v == mImageViewPreviewCross[3]) {
			performPreviewCrossAction(3);
		} else if (v == mRelativeLayoutVideoThumbnail[0]) {
			performVideoPlayAction(0);
		} else if (v == mRelativeLayoutVideoThumbnail[1]) {
			performVideoPlayAction(1);
		} else if (v == mRelativeLayoutVideoThumbnail[2]) {
			performVideoPlayAction(2);
		} else if (v == mRelativeLayoutVideoThumbnail[3]) {
			performVideoPlayAction(3);
		} else if (v == mImageViewNext) {
			if (selectedIndex != -1) {
				// The chosen file's name drives which variants must be present before MakeAMovie
				// starts.
				String animalType = mArrayListVideosPath.get(selectedIndex).getName();
				ArrayList<String> list = KinderUtils.remainingFilesToDownload(animalsOtherVideoNames(animalType));
				if (list.size() > 0) {
					String[] namesAnimals = new String[list.size()];
					for (int i = 0; i < namesAnimals.length; i++) {
						namesAnimals[i] = list.get(i);
					}
					// Downloads the missing variants first, then downloadFinishNext calls goNext.
					new FixedVideosDownloader(this, downloadFinishNext).execute(namesAnimals);
				} else {
					goNext();
				}
			}
		}
	}

	/**
	 * Reads the file list again after the download so the new files get thumbnails.
	 */
	FixedVideosDownloader.DownloadFinish downloadFinish = new FixedVideosDownloader.DownloadFinish() {

		@Override
		public void onFinish() {
			mArrayListVideosPath = KinderUtils.getMovies();
			initViews();
		}
	};
	
	FixedVideosDownloader.DownloadFinish downloadFinishNext = new FixedVideosDownloader.DownloadFinish() {

		@Override
		public void onFinish() {
			goNext();
		}
	};

	/**
	 * Needs selectedIndex to be set, which the onClick guard ensures.
	 */
	private void goNext() {
		Intent i = new Intent(PreviewAndChoose.this,
				MakeAMovie.class);
		i.putExtra("videoPath", mArrayListVideosPath.get(selectedIndex).toString());
		i.putExtra("AnimalType", mArrayListVideosPath.get(selectedIndex).getName());
		startActivity(i);
	}

	private String[] animalsOtherVideoNames(String animalType) {
		String[] videoNames = new String[4];
		// The name must contain a '.', because everything from the first one onward is cut off.
		// For example, "abc.mp4" yields "abc1.mp4" through "abc4.mp4".
		animalType = animalType.substring(0, animalType.indexOf("."));
		for (int i = 0; i < videoNames.length; i++) {
			videoNames[i] = animalType + (i + 1) + ".mp4";
		}
		return videoNames;
	}

	private void performVideoPlayAction(int index) {
		// Hands the file to any installed app that can show video/mp4.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.fromFile(mArrayListVideosPath.get(index));
		intent.setDataAndType(data, "video/mp4");
		startActivity(intent);
	}

	/**
	 * The parameter shadows the field, so it is stored first. Then all four slots are repainted:
	 * the chosen one green with the cross image, the others sky blue with the cross cleared.
	 */
	private void performPreviewCrossAction(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		for (int i = 0; i < 4; i++) {
			if (i == selectedIndex) {
				mImageViewPreviewCross[i].setImageResource(R.drawable.kinder_cross_green);
				mImageViewPreviewCross[i].setBackgroundResource(R.drawable.border_green_thin);
				mRelativeLayoutVideoThumbnailParent[i].setBackgroundResource(R.drawable.border_green);
			} else {
				mImageViewPreviewCross[i].setImageBitmap(null);
				mImageViewPreviewCross[i].setBackgroundResource(R.drawable.border_sky_blue_thin);
				mRelativeLayoutVideoThumbnailParent[i]
						.setBackgroundResource(R.drawable.border_sky_blue);
			}
		}
		mImageViewNext.setVisibility(View.VISIBLE);
		mTextViewText.setVisibility(View.GONE);
	}
}
