/*
 * Shows a list of information topics and, on tap, downloads the chosen page on a background task
 * that opens it in a viewer screen. The Help and HelpTH extras read at start are kept in fields
 * and passed into every task, which forwards them to the viewer. Every click first plays the
 * shared tap animation, then is matched against the stored views by reference. No request starts
 * without a connectivity check.
 */
package net.renlero.kinderzoo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HomeInformationList extends Activity implements View.OnClickListener
{
	ImageView         mImageViewBack;
	ImageView         mImageViewStart;
	RelativeLayout[]  mRelativeLayouts   = new RelativeLayout[4];
	/**
	 * Index order here fixes which layout becomes mRelativeLayouts[i], and so which page index it
	 * sends. This list must not grow past the four array slots, or the loop in initComponents
	 * overruns mRelativeLayouts.
	 */
	int[]         relativeLayoutIds = {R.id.relativeLayout_home_info_first,R.id.relativeLayout_home_info_second,R.id.relativeLayout_home_info_third,R.id.relativeLayout_home_info_four};
	boolean           isForThHelp        = false;
	boolean           isForHelp          = false;
	RelativeLayout mLayoutTopBar;
	TextView textView1_movie_list_row_one;
	TextView textView2_movie_list_author_name;
	TextView textView4;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_information_list);
		initComponents();
	}

	private void initComponents()
	{
		mLayoutTopBar = (RelativeLayout) findViewById(R.id.relativeLayout2);
		mImageViewBack = (ImageView) findViewById(R.id.imageView_home_info_back);
		mImageViewStart = (ImageView) findViewById(R.id.imageView_home_info_start);
		
		mImageViewBack.setOnClickListener(this);
		mImageViewStart.setOnClickListener(this);
		
		textView1_movie_list_row_one = (TextView)findViewById(R.id.textView1_movie_list_row_one);
		textView1_movie_list_row_one.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		textView4 = (TextView)findViewById(R.id.textView4);
		textView4.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		
		textView2_movie_list_author_name = (TextView)findViewById(R.id.textView2_movie_list_author_name);
		textView2_movie_list_author_name.setTypeface(KinderUtils.getTypeFaceKinderFont(getApplicationContext()));
		/* If this is for help or some as per intent */
		isForHelp = getIntent().getBooleanExtra("Help", false);
		isForThHelp = getIntent().getBooleanExtra("HelpTH", false);
		
		/* Get references to relative layouts and attach to onClick */
		for (int i = 0; i < relativeLayoutIds.length; i++)
		{
			// findViewById returns null if an id is missing from home_information_list, and
			// setting the listener on the next line would then fail.
			mRelativeLayouts[i] = (RelativeLayout) findViewById(relativeLayoutIds[i]);
			mRelativeLayouts[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		
		v.startAnimation(KinderUtils.onClickAnimation());
		// These are separate if checks rather than else-if, but each view matches at most one
		// field, so only one branch runs.
		if (v == mRelativeLayouts[0])
		{
			performLayoutClick(0);
		}
		if (v == mRelativeLayouts[1])
		{
			performLayoutClick(1);
		}
		if (v == mRelativeLayouts[2])
		{
			performLayoutClick(2);
		}
		if (v == mRelativeLayouts[3])
		{
			performLayoutClick(3);
		}
		if (v == mImageViewBack)
		{
			onBackPressed();
		}
		if(v==mImageViewStart)
		{
			KinderUtils.startHomeScreen(this);
		}
	}
	
	private void performLayoutClick(int id)
	{
		// Offline taps show an alert instead of starting the task, so no progress dialog appears.
		// Indexes 0, 1 and 2 each request a different page number from the same service.
		if(NetworkProcessor.isInternetAvailable(getApplicationContext()))
		{	if(id==0)
			{
				new InformationLoaderAsyncTask(this, isForThHelp, isForHelp).execute("http://app-server.example/kinder/webservices/page/json/page/4");
			}
			else if(id==1)
			{
				
				new InformationLoaderAsyncTask(this, isForThHelp, isForHelp).execute("http://app-server.example/kinder/webservices/page/json/page/5");
			}
			else if(id==2)
			{
				new InformationLoaderAsyncTask(this, isForThHelp, isForHelp).execute("http://app-server.example/kinder/webservices/page/json/page/6");
			}
		}	
		else
		{
			KinderUtils.alert(this, getResources().getString(R.string.no_internet));
		}
	}

}
