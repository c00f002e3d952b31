/*
 * Five-page how-to slider of full-page images, with five round indicator buttons and back, home
 * and close controls. setUpView builds the pager from ViewPagerAdapter, whose pages are made once
 * from howToMakeMovieDrawables. initComponents then marks the first indicator, and setIndicator
 * keeps the indicators in step with the selected page. The close image is shown only on the last
 * page. Leaving by back or close stores the InfoPressMakeMovie flag in the pref_info preferences,
 * and the first close before that flag is set opens MovieHelp instead of going back.
 */
package net.renlero.movie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class MovieInfoSlider extends FragmentActivity implements View.OnClickListener {
		private ViewPager mViewPager;
		private ViewPagerAdapter adapter;
		/**
		 * One drawable per page, in page order; it must hold at least totalPage entries or the
		 * adapter constructor throws.
		 */
		static int[] howToMakeMovieDrawables = {R.drawable.movie_screen_one,R.drawable.movie_screen_two,R.drawable.movie_screen_three,R.drawable.movie_screen_four,R.drawable.movie_screen_five};
		private Button mButtonRoundCircle1, mButtonRoundCircle2, mButtonRoundCircle3, mButtonRoundCircle4,
		mButtonRoundCircle5;
		SharedPreferences mSharedPreferencesInfo;
	ImageView mImageViewBack,mImageViewStart,mImageViewClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.movie_info_slider);
		
		// Holds the InfoPressMakeMovie flag that onClick reads and that onClick and onBackPressed
		// set to true.
		mSharedPreferencesInfo=getSharedPreferences("pref_info", MODE_PRIVATE);
			
		setUpView();
	}
	
	
	private void setUpView() 
	{
		
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		// Page 0 matches the first indicator marked active in initComponents; the close image
		// keeps its layout visibility until a page change sets it.
		mViewPager.setCurrentItem(0);
		
		mImageViewBack = (ImageView)findViewById(R.id.imageView_movie_top_bar_back);
		mImageViewStart = (ImageView)findViewById(R.id.imageView_movie_start_home);
		mImageViewClose = (ImageView)findViewById(R.id.imageView_movie_close);
		mImageViewClose.setOnClickListener(this);
		mImageViewBack.setOnClickListener(this);
		mImageViewStart.setOnClickListener(this);
				
		initComponents();
		setIndicator();
		
	}

	private void initComponents()
	{
		mButtonRoundCircle1 = (Button) findViewById(R.id.btn1);
		mButtonRoundCircle2 = (Button) findViewById(R.id.btn2);
		mButtonRoundCircle3 = (Button) findViewById(R.id.btn3);
		mButtonRoundCircle4 = (Button) findViewById(R.id.btn4);
		mButtonRoundCircle5 = (Button) findViewById(R.id.btn5);
		
		// The active indicator is 40 by 40 and the inactive ones 20 by 20, before the density
		// scaling in setButton.
		setButton(mButtonRoundCircle1, true, 40, 40);
		setButton(mButtonRoundCircle2, false, 20, 20);
		setButton(mButtonRoundCircle3, false, 20, 20);
		setButton(mButtonRoundCircle4, false, 20, 20);
		setButton(mButtonRoundCircle5, false, 20, 20);		
	}
	
	/**
	 * set button status checked or unchecked
	 * @param btn
	 * @param isSelected
	 * @param h: height
	 * @param w: width
	 */
	private void setButton(Button btn, boolean isSelected, int h, int w)
	{
		if (isSelected) {
			btn.setBackgroundResource(R.drawable.finddyreneizoo_slider_btn_active);
		} else {
			btn.setBackgroundResource(R.drawable.finddyreneizoo_slider_btn_inactive);
		}
		// h and w are in dp, as in the layout
		float density = getResources().getDisplayMetrics().density;
		// For example 40 at density 2.0 gives 80 pixels; the cast drops fractions, so 20 at
		// density 1.33 gives 26.
		btn.getLayoutParams().height = (int) (h * density);
		btn.getLayoutParams().width = (int) (w * density);
		// The layout params are changed in place, so a new layout pass is requested for the new
		// size to show.
		btn.requestLayout();
	}
	
	
	
/**
 * set indicator button on each page change same like indicator
 */
	private void setIndicator() 
	{
		// Only page selection matters; the scroll callbacks do nothing.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			
			@Override
			public void onPageSelected(int position) 
			{
				indicatorButtonsAction(position);			
			}		
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{				
			}
		});
		
	}

	/**
	 * indicator button action on each page change corresponding button
	 * 
	 * @param position
	 */
	private void indicatorButtonsAction(int position) 
	{
		// Each case makes the button for that page active at 40 and the rest inactive at 20. Only
		// position 4, the last page, shows the close image, and paging back from it hides the
		// image again. Positions outside 0 to 4 change nothing.
		switch (position) 
		{
		case 0:
			
			setButton(mButtonRoundCircle1, true, 40, 40);
			setButton(mButtonRoundCircle2, false, 20, 20);
			setButton(mButtonRoundCircle3, false, 20, 20);
			setButton(mButtonRoundCircle4, false, 20, 20);
			setButton(mButtonRoundCircle5, false, 20, 20);
			mImageViewClose.setVisibility(View.GONE);

			break;
		case 1:

			setButton(mButtonRoundCircle1, false, 20, 20);
			setButton(mButtonRoundCircle2, true, 40, 40);
			setButton(mButtonRoundCircle3, false, 20, 20);
			setButton(mButtonRoundCircle4, false, 20, 20);
			setButton(mButtonRoundCircle5, false, 20, 20);
			mImageViewClose.setVisibility(View.GONE);

			break;
		case 2:

			setButton(mButtonRoundCircle1, false, 20, 20);
			setButton(mButtonRoundCircle2, false, 20, 20);
			setButton(mButtonRoundCircle3, true, 40, 40);
			setButton(mButtonRoundCircle4, false, 20, 20);
			setButton(mButtonRoundCircle5, false, 20, 20);
			mImageViewClose.setVisibility(View.GONE);

			break;
		case 3:

			setButton(mButtonRoundCircle1, false, 20, 20);
			setButton(mButtonRoundCircle2, false, 20, 20);
			setButton(mButtonRoundCircle3, false, 20, 20);
			setButton(mButtonRoundCircle4, true, 40, 40);
			setButton(mButtonRoundCircle5, false, 20, 20);
			mImageViewClose.setVisibility(View.GONE);

			break;

		case 4:

			setButton(mButtonRoundCircle1, false, 20, 20);
			setButton(mButtonRoundCircle2, false, 20, 20);
			setButton(mButtonRoundCircle3, false, 20, 20);
			setButton(mButtonRoundCircle4, false, 20, 20);
			setButton(mButtonRoundCircle5, true, 40, 40);
			mImageViewClose.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}

	}

	/**
	 * view pager adapter holding the info pages
	 */
	public class ViewPagerAdapter extends PagerAdapter
	{
		/**
		 * Filled once in the constructor and reused, so each position always maps to the same
		 * view.
		 */
		List<View> pagesList = new ArrayList<View>();
		/**
		 * Page count, which also matches the five indicator buttons and the drawables used.
		 */
		public static final int totalPage = 5; // total number of pages
		public ViewPagerAdapter()
		{
			for (int i = 0; i < totalPage; i++) 
			{
				RelativeLayout relative=new RelativeLayout(MovieInfoSlider.this);
				relative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Each page is a plain RelativeLayout with its image as the background.
				relative.setBackgroundResource(howToMakeMovieDrawables[i]);
				pagesList.add(relative);
			}
		}

		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(pagesList.get(position), 0);
			// The same view is added to the pager and returned as the key, and isViewFromObject
			// matches it by identity.
			return pagesList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			((ViewPager) container).removeView((View) object);			
		}

		@Override
		public int getCount() 
		{			
			return totalPage;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == ((View) object);		
		}

		@Override
		public int getItemPosition(Object object)
		{	
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and rebuild it.
			return POSITION_NONE;
		}
	}// end of ViewPagerAdaper
	
	@Override
	public void onClick(View v) {
		v.startAnimation(KinderUtils.onClickAnimation());
		if (v == mImageViewBack) {
			// onBackPressed also sets the InfoPressMakeMovie flag before the screen closes.
			onBackPressed();
			finish();
		}else if(v==mImageViewStart) {
			KinderUtils.startHomeScreen(this);
			finish();
		}
		else if (v == mImageViewClose) 
		{
			boolean isScreenVisitedFirstTime = mSharedPreferencesInfo.getBoolean("InfoPressMakeMovie", false);
			// False only before any back or close exit; then the flag is set and MovieHelp opens,
			// while later closes just go back.
			if (isScreenVisitedFirstTime) 
			{
				onBackPressed();
			} 
			else 
			{
				SharedPreferences.Editor editor = mSharedPreferencesInfo.edit();
				editor.putBoolean("InfoPressMakeMovie", true);
				// commit writes at once, so the flag is stored before MovieHelp starts.
				editor.commit();
				Intent intent = new Intent(this, MovieHelp.class);
				startActivity(intent);
				finish();
			}
		}
	}
	

	@Override
	public void onBackPressed() 
	{
		// Every back exit, by key or by the back image, sets the flag, so after one back the close
		// image no longer leads to MovieHelp.
		SharedPreferences.Editor editor = mSharedPreferencesInfo.edit();
		editor.putBoolean("InfoPressMakeMovie", true);
		editor.commit();
		super.onBackPressed();
	}
}
