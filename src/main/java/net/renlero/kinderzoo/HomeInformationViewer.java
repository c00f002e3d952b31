/*
 * Displays one information page passed in the content extra: the text is URL-decoded as UTF-8,
 * parsed as HTML and shown in the kinder font with clickable links. The back and home buttons
 * share one click handler with the tap animation.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HomeInformationViewer extends Activity implements View.OnClickListener
{
	ImageView mImageViewBack;
	ImageView mImageViewStart;
	TextView mTextViewContent;
	RelativeLayout mLayoutTopBar=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_information_viewer);
		mTextViewContent = (TextView) findViewById(R.id.textView_home_infoviewer_content);
		mTextViewContent.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		mLayoutTopBar = (RelativeLayout) findViewById(R.id.relativeLayout2);
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		// Without this movement method, links in the HTML render but do nothing when tapped.
		mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
		try
		{
			// URL decoding turns %XX sequences into characters and '+' into a space, so "a%20b+c"
			// becomes "a b c". The loader only starts this screen with non-empty content.
			String decodedString = URLDecoder.decode(content,"UTF-8");
			System.out.println("Decoded String is " + decodedString);
			mTextViewContent.setText(Html.fromHtml(decodedString));
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mImageViewBack = (ImageView) findViewById(R.id.imageView_home_infoviewer_back);
		mImageViewStart = (ImageView) findViewById(R.id.imageView_home_infoviewer_start);
		mImageViewBack.setOnClickListener(this);
		mImageViewStart.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v)
	{
		v.startAnimation(KinderUtils.onClickAnimation());
		if (v == mImageViewBack)
		{
			onBackPressed();
		}
		if(v==mImageViewStart)
		{
			KinderUtils.startHomeScreen(this);
		}
	}

}
