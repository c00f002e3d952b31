/*
 * Collects the player's name, phone and email, and on the share button checks them before acting.
 * It then registers the user with a web service in the background and gives ShareFacebook a badge
 * image and a text to post. ShareFacebook is created in onCreate, and the save, start, stop and
 * activity-result callbacks are forwarded to it, so it must exist before any of them run. A
 * successful post, or the No thanks button, opens TreasureHuntInfo with "IsAfterScan" and
 * finishes. The instruction text ends in a tappable help link.
 */
package net.renlero.treasurehunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Response;

import net.renlero.facebook.ShareFacebook;
import net.renlero.kinderzoo.HomeInformationList;
import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.NetworkProcessor;
import net.renlero.kinderzoo.R;

public class TreasureHuntShare extends Activity implements View.OnClickListener
{
	ImageView mImageViewNoThanks;
	ImageView mImageViewFacebookShare;
	EditText mEditTextName;
	EditText mEditTextEmail;
	EditText mEditTextPhone;
	ShareFacebook share;
	/**
	 * Holds the instruction text whose tail is turned into a clickable link in onCreate.
	 */
	TextView mTextViewObsHer = null;
	
	TextView textView1_movie_list_row_videonametreasurehuntshare;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasure_hunt_share);
		
		textView1_movie_list_row_videonametreasurehuntshare = (TextView)findViewById(R.id.textView1_movie_list_row_videonametreasurehuntshare);
		textView1_movie_list_row_videonametreasurehuntshare.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		mImageViewFacebookShare = (ImageView)findViewById(R.id.imageView_treasurehunt_share_facebookshare);
		mImageViewFacebookShare.setOnClickListener(this);
		
		mImageViewNoThanks = (ImageView)findViewById(R.id.imageView_treasurehunt_share_nothanks);
		mImageViewNoThanks.setOnClickListener(this);
		
		mEditTextName = (EditText)findViewById(R.id.editText1_treasurehunt_share_name);
		mEditTextEmail = (EditText)findViewById(R.id.editText_treasurehunt_share_email);
		mEditTextPhone = (EditText)findViewById(R.id.editText_treasurehunt_share_phone);
		
		KinderUtils.push(this);
		
		//Facebook Initialization
		share = new ShareFacebook(TreasureHuntShare.this, mOnResult);
		// mOnResult is a field initializer, so it is already set when it is passed to the
		// constructor above.
		share.createSessionObjectForFacebook(savedInstanceState);
		share.setSuccessMessage("Dit badge er delt p\u00e5 Facebook.");
		
		//TextView Instructions
		mTextViewObsHer = (TextView)findViewById(R.id.textView3);
		mTextViewObsHer.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		//EditText Fonts
		mEditTextName.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mEditTextEmail.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mEditTextPhone.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		String txt = mTextViewObsHer.getText().toString();
		// The layout text must contain this phrase; the span then runs from the phrase's leading
		// space to the end of the text.
		int start_index = txt.indexOf(" L\u00e6r mere her");
		SpannableString ss = new SpannableString(txt);
		
		// Tapping the link opens HomeInformationList with "HelpTH" set to true only when online;
		// otherwise it shows the no-internet alert.
		ClickableSpan cs = new ClickableSpan()
        {
			@Override
			public void onClick(View widget)
			{
				if(NetworkProcessor.isInternetAvailable(getApplicationContext()))
				{
					Intent intent=new Intent(TreasureHuntShare.this,HomeInformationList.class);
					intent.putExtra("HelpTH",true);
					startActivity(intent);
				}
				else
					alert(getResources().getString(R.string.no_internet));
			}
        };
        ss.setSpan(cs,start_index,txt.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewObsHer.setText(ss);
        // Without LinkMovementMethod, taps on the span would not reach the ClickableSpan.
        mTextViewObsHer.setMovementMethod(LinkMovementMethod.getInstance());
	}
	@Override
	public void onClick(View v)
	{
		v.startAnimation(KinderUtils.onClickAnimation());
		
		if(v == mImageViewFacebookShare)
		{
			//Checking whether fields are filled or not
			String name = mEditTextName.getText().toString();
			String phone = "";
			String email = "";
			// Fields are checked in the order name, phone, email. The first empty one shows the
			// same alert and returns, so nothing is sent or shared.
			if(name.equals(""))
			{
				alert(getResources().getString(R.string.all_fields_required));
				return;
			}
			else
			{
				phone = mEditTextPhone.getText().toString();
				if(phone.equals(""))
				{
					alert(getResources().getString(R.string.all_fields_required));
					return;
				}
				else
				{
					email = mEditTextEmail.getText().toString();
					if(email.equals(""))
					{
						alert(getResources().getString(R.string.all_fields_required));
						return;
					}
					else
					{
						// Only checks that '@' and '.' appear somewhere, so "a.b@c" passes and
						// "ab@c" fails.
						if(!email.contains("@") || !email.contains("."))
						{
							String str = getResources().getString(R.string.invalid_email);
							alert(str);
							return;
						}
					}
				}
			}
			
			// When offline, the tap does nothing further.
			if(NetworkProcessor.isInternetAvailable(getApplicationContext()))
			{
				// user input is encoded so it stays inside its own path segment
				String url = "https://appservice.example/webservices/app_user/"+Uri.encode(name)+"/"+Uri.encode(email)+"/"+Uri.encode(phone);
				// Runs on a background thread, and its result is not used here, so sharing goes
				// ahead without waiting for registration.
				new RegisterUserAsyncTask().execute(url);
				
				// The bitmap and the text (which includes the entered name) are set first, and
				// updateView is called after them.
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.finddyrene_zoo_badge_winner);
				share.setFacebookBitmap(b);
				share.setTextToShare(name+" har fundet de 4 hemmelige dyr i Zoo og gjort sig fortjent tll titlen Zoo Explorer. Pr\u00f8v Kinder Zoo app'en og se om DU kan finde dyrene i Zoo.");
				share.updateView();
			}				
		}
		// A separate if rather than else-if; both checks compare against the same single view v.
		if( v == mImageViewNoThanks)
		    startNextActivity();
	}
	
	/**
	 * The message is placed in an inflated custom title view using the app font, and the Ok button
	 * just dismisses the dialog.
	 */
	private void alert(String message)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		final View customView=getLayoutInflater().inflate(R.layout.dialog_view_alert, null);
		TextView mTextView=(TextView) customView.findViewById(R.id.textView1dialogMessage);
		mTextView.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mTextView.setText(message);
		
		builder.setCustomTitle(customView);
		builder.setNeutralButton("Ok",null);
		builder.show();
	}
	/**
	 * Shared by the No thanks button and by a successful Facebook post.
	 */
	private void startNextActivity()
    {
	    Intent intent = new Intent(TreasureHuntShare.this,TreasureHuntInfo.class);
	    intent.putExtra("IsAfterScan",true);
	    startActivity(intent);
	    finish();
    }
	/**
	 * These lifecycle overrides each call super and then the same-named ShareFacebook method, so
	 * its session follows the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		share.onSaveInstanceState(outState);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		share.onStart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		share.onStop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		share.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * onSuccess moves on, while onError does nothing, leaving the user on this screen to retry or
	 * choose No thanks.
	 */
	ShareFacebook.OnFacebookResult mOnResult = new ShareFacebook.OnFacebookResult()
	{
		@Override
		public void onSuccess(Response response)
		{
			startNextActivity();
		}
		@Override
		public void onError(Response response)
		{	
		}
	};
	/**
	 * Sends a GET request to the given URL and parses the reply with parseAppUserResponse. Any
	 * exception yields null. With no onPostExecute, the returned string only reaches the console
	 * print.
	 */
	class RegisterUserAsyncTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String str = null;
			try
			{
				String urlUserRegister = params[0];
				String response = NetworkProcessor.requestWithGetMethod(urlUserRegister);
				str = NetworkProcessor.parseAppUserResponse(response);
				System.out.println("Server Response "+str);
			}
			catch(Exception exp)
			{
				str = null;
			}
			return str;
		}
		
	}
	/**
	 * The empty body ignores the Back key.
	 */
	@Override
	public void onBackPressed()
	{
	}
}
