/*
 * Collects a user's name, phone number and email, registers a made video with a web service on a
 * background task, and then either uploads the video to Facebook or moves on to the help screen.
 * onCreate reads the video title, video name, thumbnail name and local video path from the
 * launching intent. Both action buttons build the same five-string array, which doInBackground
 * unpacks by position. The isShare flag, set by whichever button was clicked, decides after a
 * successful registration whether the Facebook upload starts. Lifecycle and activity-result
 * callbacks are forwarded to the ShareFacebook helper, which onCreate creates before any of them
 * can run.
 */
package net.renlero.movie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.renlero.facebook.ShareFacebook;
import net.renlero.kinderzoo.HomeInformationList;
import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.NetworkProcessor;
import net.renlero.kinderzoo.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MovieShare extends Activity implements View.OnClickListener{

	EditText mEditTextEmail;
	EditText mEditTextMobile;
	EditText mEditTextName;
	TextView mTextViewObsHer;
	TextView textView1_movie_list_row_videoname;
	ImageView mImageViewFacebookShare;
	ImageView mImageViewNoThanks;
	ImageView mImageViewBack;
	String videoTitle = "";
	String name="";
	String videoName = "";
	String downloadedVideoPath = "";
	String thumbnailName="";
	SharedPreferences mPreferencesUser;
	ShareFacebook share;
	/**
	 * Receives the result of the Facebook upload. On success it opens the help screen with the
	 * name captured in onClick. On error nothing happens, so the user stays on this screen.
	 */
	ShareFacebook.OnFacebookResult mOnResult = new ShareFacebook.OnFacebookResult() {

		@Override
		public void onSuccess(Response response) {
			Intent helpIntent = new Intent(MovieShare.this, MovieHelp.class);
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This is the activity field that onClick fills from the name box, not a local
			// variable.
			helpIntent.putExtra("name", name);
			startActivity(helpIntent);
		}

		@Override
		public void onError(Response response) {
		}
	};
	/**
	 * Written by onClick and read in onPostExecute: true starts the upload, false goes straight to
	 * the help screen.
	 */
	boolean isShare = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_share);

		mImageViewNoThanks = (ImageView) findViewById(R.id.imageView_movie_share_nothanks);
		mImageViewNoThanks.setOnClickListener(this);

		mImageViewBack = (ImageView) findViewById(R.id.imageView_movie_share_top_bar_back);
		mImageViewBack.setOnClickListener(this);

		mImageViewFacebookShare = (ImageView) findViewById(R.id.imageView_movie_share_facebookshare);
		mImageViewFacebookShare.setOnClickListener(this);
		
		mEditTextEmail = (EditText)findViewById(R.id.editText_movie_share_email);
		mEditTextMobile = (EditText)findViewById(R.id.editText_movie_share_phone);
		mEditTextName = (EditText)findViewById(R.id.editText1_movie_share_name);
		
		mEditTextEmail.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mEditTextName.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mEditTextMobile.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		Intent intent = getIntent();
		videoTitle = intent.getStringExtra("videoTitle");
		videoName = intent.getStringExtra("videoName");
		 thumbnailName = intent.getStringExtra("Thumbnail");
		downloadedVideoPath = intent.getStringExtra("videoPath");

		mPreferencesUser = getSharedPreferences("pref_user", MODE_PRIVATE);
		
		mTextViewObsHer = (TextView)findViewById(R.id.textView3);
		mTextViewObsHer.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		textView1_movie_list_row_videoname = (TextView)findViewById(R.id.textView1_movie_list_row_videoname);
		textView1_movie_list_row_videoname.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		// Turns the tail of the text, from the phrase to the end, into a link. For example, if the
		// phrase starts at index 27 of a 40-character text, the span covers 27 to 40.
		String text = mTextViewObsHer.getText().toString();
		int lastIndex = text.indexOf("Lær mere her");
		SpannableString ss = new SpannableString(text);
	
		ClickableSpan cs = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// The linked information screen opens only when the device is online. Otherwise an
				// alert is shown and nothing starts.
				if (NetworkProcessor.isInternetAvailable(getApplicationContext())) {
					Intent i2 = new Intent(MovieShare.this, HomeInformationList.class);
					i2.putExtra("HelpTH", true);
					startActivity(i2);
				} else {
					String message = getResources().getString(R.string.no_internet);
					KinderUtils.alert(MovieShare.this, message);
				}
			}
		};
		ss.setSpan(cs, lastIndex, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextViewObsHer.setText(ss);
		// Without LinkMovementMethod, taps on the text never reach the ClickableSpan.
		mTextViewObsHer.setMovementMethod(LinkMovementMethod.getInstance()); 
	
		// Passing savedInstanceState lets the helper restore its session state, which
		// onSaveInstanceState stores through the same helper.
		share = new ShareFacebook(this, mOnResult);
		share.createSessionObjectForFacebook(savedInstanceState);
		share.setSuccessMessage("Din film er delt på Facebook.");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		share.onSaveInstanceState(outState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		share.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		share.onStop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		share.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		// Registers the video with empty name, email and phone. Because isShare is false, success
		// leads to the help screen without a name extra.
		if(v == mImageViewNoThanks){
			isShare = false;
			String name = "";
			String email = "";
			String mobile = "";
			// The order title, email, mobile, name, videoName must match the indexes
			// doInBackground reads, 0 to 4.
			String[] strings = {videoTitle , email, mobile, name, videoName};
			if (NetworkProcessor.isInternetAvailable(getApplicationContext())) {
				new VideoRegisterAsyncTask().execute(strings);
			} else {
				String message = getResources().getString(R.string.no_internet);
				KinderUtils.alert(MovieShare.this, message);
			}
		}

		if(v == mImageViewBack){
			this.onBackPressed();
			finish();
		}

		if(v == mImageViewFacebookShare){
			isShare = true;
			// The fields are checked in the order name, mobile, email. The first empty one shows
			// the same message and stops there.
			String name = mEditTextName.getText().toString();
			String mobile = mEditTextMobile.getText().toString();
			String email = mEditTextEmail.getText().toString();
			// Stored before validation so that the upload success callback can pass the name on.
			this.name=name;
			if (name.equals("")) {
				String message = getResources().getString(R.string.all_fields_required);
				KinderUtils.alert(MovieShare.this, message);
			}else if (mobile.equals("")) {
				String message = getResources().getString(R.string.all_fields_required);
				KinderUtils.alert(MovieShare.this, message);
			}else if (email.equals("")) {
				String message = getResources().getString(R.string.all_fields_required);
				KinderUtils.alert(MovieShare.this, message);
			}else {
				if (email.contains("@") && email.contains(".")) {
					String[] strings = {videoTitle , email, mobile, name, videoName};
					if (NetworkProcessor.isInternetAvailable(getApplicationContext())) {
						new VideoRegisterAsyncTask().execute(strings);
					} else {
						String message = getResources().getString(R.string.no_internet);
						KinderUtils.alert(MovieShare.this, message);
					}
				} else {
					String message = getResources().getString(R.string.invalid_email);
					KinderUtils.alert(MovieShare.this, message);
				}
			}
		}
	}

	/**
	 * Pairs params[i] with values[i] for each index of values. params must therefore be at least
	 * as long as values, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private ArrayList<NameValuePair> urlBuilder(String[] params, String[] values) {
		ArrayList<NameValuePair> arraylist = new ArrayList<NameValuePair>();
		for (int i = 0; i < values.length; i++) {
			arraylist.add(new BasicNameValuePair(params[i], values[i]));
		}
		return arraylist;
	}

	class VideoRegisterAsyncTask extends AsyncTask<String, String, String> {
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it. The custom view is set after show().
			mProgressDialog = new ProgressDialog(MovieShare.this);
			mProgressDialog.show();
			mProgressDialog.setCancelable(false);
			View view =getLayoutInflater().inflate(R.layout.dialog_view, null);
			TextView mTextView = (TextView)view.findViewById(R.id.textView1dialogMessage);
			mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
			mTextView.setText(getResources().getString(R.string.loading));
			mProgressDialog.setContentView(view);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if any step throws. onPostExecute then shows the error.
			String response = null;
			try {
				String title = params[0];
				String email = params[1];
				String mobile = params[2];
				String name = params[3];
				String videoName = params[4];

				String url = "https://videoshare.example/app/ws/registervideo.php?";
				// The keys line up position by position with the values. The device id and the
				// activity's thumbnail name are added to the four user fields and the video name.
				List<NameValuePair> values = urlBuilder(new String[] { "name",
						"email", "phone", "title", "video", "dtoken", "thumbnail" },
						new String[] { name, email, mobile, title, videoName,
						KinderUtils.generateAndroidId(getApplicationContext()),thumbnailName });

				// Sends a GET request with the pairs as parameters, then reduces the reply to a
				// status string that onPostExecute compares against "failure".
				String sessionValue = NetworkProcessor
						.requestWithGetMethod(url, values);
				response = NetworkProcessor
						.parseVideoRegisterResponse(sessionValue);
			} catch (Exception e) {
				System.out.println("exception " + e.getLocalizedMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			// Null means the request or the parse failed, and like "failure" in any letter case
			// it is an error. Any other value counts as registered.
			if (result == null) {
				KinderUtils.alert(MovieShare.this, getResources().getString(R.string.share_error));
			} else {
				if (result.equalsIgnoreCase("failure")) {
					String string = getResources().getString(R.string.share_error);
					KinderUtils.alert(MovieShare.this, string);
				} else {
					// The shared text uses what is in the name box when the registration finishes,
					// not the name stored at click time.
					if(isShare){
						share.setTitleOfTextToShare(videoTitle);
						share.setTextToShare(mEditTextName.getText().toString()+" har lavet en film i Kinder Zoo App \u0301en og er med i konkurrencen om et rejsegavekort til Escape Travel til værdi af kr. 10.000. Se flere film på Kinder Pingui Facebook-siden.\n"
								+ "Eller prøv selv den sjove Kinder Zoo App.");
						share.setVideoFile(new File(downloadedVideoPath));
						// The outcome of the upload arrives later through mOnResult.
						share.uploadVideoRequest();
					}else{
						// This is the no-thanks path. The help screen opens without a name extra
						// and with the same clear-top flag as the upload path.
						Intent i = new Intent(MovieShare.this, MovieHelp.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				}
			}
			super.onPostExecute(result);
		}
	}
}
