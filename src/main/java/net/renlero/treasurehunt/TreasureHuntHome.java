/*
 * Shows a treasure hunt intro as a three-page ViewPager of full-screen images, with three round
 * indicator buttons that grow and turn active for the current page. Swiping calls
 * indicatorButtonsAction, which resizes the indicators and shows the close button and link image
 * only on the last page. The start button calls KinderUtils.startHomeScreen and finishes, and the
 * link opens HomeInformationList. Close and back share the "InfoPressTreasureHunt" flag in
 * "pref_info": close opens TreasureHuntInfo only while the flag is unset, and every back press
 * sets it.
 */
package net.renlero.treasurehunt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.renlero.kinderzoo.HomeInformationList;
import net.renlero.kinderzoo.KinderUtils;
import net.renlero.kinderzoo.R;

public class TreasureHuntHome extends Activity implements View.OnClickListener {
	ImageView mImageViewBack, imageViewLink;
	Button mButtonStart, mButtonClose, mButtonRoundCircle1, mButtonRoundCircle2, mButtonRoundCircle3;
	ViewPagerAdapter adapter;
	ViewPager mViewPager;
	SharedPreferences mSharedPreferencesInfo;
	/**
	 * Holds one background per pager page, in page order; ViewPagerAdapter indexes it up to
	 * totalPage, so it needs at least that many entries.
	 */
	int[] treasureHuntHomeDrawables = {R.drawable.finddyreneizoo_info_one_find, R.drawable.finddyreneizoo_info_two_scan, R.drawable.finddyreneizoo_info_three_share};
	AlphaAnimation clickAnimation = new AlphaAnimation(1f, 0.5f);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treasure_hunt_home);

		initComponents();
		setUpView();
		// The preferences are only read by onClick and onBackPressed, so loading them after the
		// views are wired is enough.
		mSharedPreferencesInfo = getSharedPreferences("pref_info", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(clickAnimation);
		if (v == mButtonStart) {
			KinderUtils.startHomeScreen(this);
			finish();
		}
		if (v == mButtonClose) {
			// A missing key reads as false, so the first close press saves the flag, opens
			// TreasureHuntInfo and finishes this screen; later presses just go back.
			boolean isScreenVisitedFirstTime = mSharedPreferencesInfo.getBoolean("InfoPressTreasureHunt", false);
			if (isScreenVisitedFirstTime) {
				onBackPressed();
			} else {
				SharedPreferences.Editor editor = mSharedPreferencesInfo.edit();
				editor.putBoolean("InfoPressTreasureHunt", true);
				editor.commit();
				startNewActivity(TreasureHuntInfo.class);
				finish();
			}
		}

		if (v == mImageViewBack) {
			onBackPressed();
		}
		if (v == imageViewLink) {
			Intent intent = new Intent(TreasureHuntHome.this, HomeInformationList.class);
			// This screen is not finished here, so backing out of the list returns to it.
			intent.putExtra("HelpTH", true);
			startActivity(intent);
		}
	}

	private void startNewActivity(Class<?> activityClass) {
		Intent intent = new Intent(TreasureHuntHome.this, activityClass);
		startActivity(intent);
	}

	private void setUpView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		initComponents();
		// The page listener changes the buttons and link image found by initComponents, so those
		// views must exist before it is set.
		setIndicator();
	}

	private void initComponents() {
		imageViewLink = (ImageView) findViewById(R.id.imageView_treasure_hunt_home_link);
		imageViewLink.setOnClickListener(this);

		mImageViewBack = (ImageView) findViewById(R.id.imageView_treasure_hunt_home_back);
		mImageViewBack.setOnClickListener(this);

		mButtonStart = (Button) findViewById(R.id.button_start_in_treasure_hunt_home);
		mButtonStart.setOnClickListener(this);

		mButtonClose = (Button) findViewById(R.id.button_treasure_hunt_home_close);
		mButtonClose.setOnClickListener(this);

		mButtonRoundCircle1 = (Button) findViewById(R.id.btn1);
		mButtonRoundCircle2 = (Button) findViewById(R.id.btn2);
		mButtonRoundCircle3 = (Button) findViewById(R.id.btn3);

		setButton(mButtonRoundCircle1, true, 40, 40);
		setButton(mButtonRoundCircle2, false, 20, 20);
		setButton(mButtonRoundCircle3, false, 20, 20);
	}

	/**
	 * Picks the active or inactive drawable and converts dp to pixels, truncating toward zero: 20
	 * dp at density 1.5 gives 30 px, and 40 dp at density 2.0 gives 80 px.
	 */
	private void setButton(Button btn, boolean isSelected, int h, int w) {
		if (isSelected) {
			btn.setBackgroundResource(R.drawable.finddyreneizoo_slider_btn_active);
		} else {
			btn.setBackgroundResource(R.drawable.finddyreneizoo_slider_btn_inactive);
		}
		// h and w are in dp, as in the layout
		float density = getResources().getDisplayMetrics().density;
		btn.getLayoutParams().height = (int) (h * density);
		btn.getLayoutParams().width = (int) (w * density);
		btn.requestLayout();
	}

	private void setIndicator() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indicatorButtonsAction(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Each case gives its own indicator 40 dp and the active drawable, and the other two 20 dp;
	 * positions other than 0 to 2 change nothing, and getCount keeps the pager inside that range.
	 */
	private void indicatorButtonsAction(int position) {
		switch (position) {
		case 0:
			mButtonClose.setVisibility(View.GONE);
			imageViewLink.setVisibility(View.GONE);
			setButton(mButtonRoundCircle1, true, 40, 40);
			setButton(mButtonRoundCircle2, false, 20, 20);
			setButton(mButtonRoundCircle3, false, 20, 20);
			break;

		case 1:
			mButtonClose.setVisibility(View.GONE);
			imageViewLink.setVisibility(View.GONE);
			setButton(mButtonRoundCircle1, false, 20, 20);
			setButton(mButtonRoundCircle2, true, 40, 40);
			setButton(mButtonRoundCircle3, false, 20, 20);
			break;
		case 2:
			mButtonClose.setVisibility(View.VISIBLE);
			imageViewLink.setVisibility(View.VISIBLE);
			setButton(mButtonRoundCircle1, false, 20, 20);
			setButton(mButtonRoundCircle2, false, 20, 20);
			setButton(mButtonRoundCircle3, true, 40, 40);
			break;
		}
	}

	public class ViewPagerAdapter extends PagerAdapter {
		public final static int totalPage = 3;
		/**
		 * The three page views are built once in the constructor, and the same instances are added
		 * and removed as the pager scrolls.
		 */
		List<View> pagesList = new ArrayList<View>();

		public ViewPagerAdapter() {
			for (int i = 0; i < totalPage; i++) {
				RelativeLayout relative = new RelativeLayout(TreasureHuntHome.this);
				relative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				relative.setBackgroundResource(treasureHuntHomeDrawables[i]);
				pagesList.add(relative);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pagesList.get(position), 0);
			return pagesList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup viewpager, int position, Object view) {
			((ViewPager) viewpager).removeView((View) view);
		}

		@Override
		public int getCount() {
			return totalPage;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}
	}

	/**
	 * Commits the flag synchronously before the normal back handling finishes the activity; the
	 * back image and later close presses also come through here.
	 */
	public void onBackPressed() {
		SharedPreferences.Editor editor = mSharedPreferencesInfo.edit();
		editor.putBoolean("InfoPressTreasureHunt", true);
		editor.commit();
		super.onBackPressed();
	}
}
