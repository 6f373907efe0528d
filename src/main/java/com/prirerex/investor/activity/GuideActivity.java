/*
 * Shows a three-page first-run guide. init inflates one page per drawable, decodes each image into
 * a bitmap field and hands the pages to the guide pager. Reaching the end, through the pager's
 * finish callback or a tap on the last page, runs goHome. goHome opens the home screen, records in
 * shared preferences that the guide was shown, and finishes this activity. Two seconds later the
 * page images are detached and their bitmaps recycled to free memory.
 */
package com.prirerex.investor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirerex.investor.R;
import com.prirerex.investor.app.BaseActivity;
import com.prirerex.investor.utils.DeviceUtil;
import com.prirerex.investor.utils.SharedPreferenceUtil;
import com.prirerex.investor.view.CommonTabIndicatorLayout;
import com.prirerex.investor.view.EteGuidePager;
import com.welnevan.library.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
	/**
	 * This must not exceed the length of guide, because initGuideData reads guide[i] for each
	 * page.
	 */
	private static final int GUIDE_PAGE_COUNT = 3;
	/**
	 * App引导页面
	 */
	private EteGuidePager mNewGuideLayout;
	private CommonTabIndicatorLayout mGuideTab;
	private Bitmap mGuide_bp_1, mGuide_bp_2, mGuide_bp_3, mGuide_bp_4;
	/**
	 * Kept so recyleGuide can clear the pages' ImageViews before it recycles the bitmaps they
	 * display.
	 */
	private ArrayList<ViewGroup> mGuideLayout = new ArrayList<ViewGroup>();
	/** 是否显示引导页面 */
	private boolean isShowGuide;

	private int[] guide = new int[] { R.drawable.ete_field_guide_img_1,
			R.drawable.ete_field_guide_img_2, R.drawable.ete_field_guide_img_3 };

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void init() {
		super.init();
		mNewGuideLayout = (EteGuidePager) findViewById(R.id.new_guide_page);
		mGuideTab = (CommonTabIndicatorLayout) findViewById(R.id.page_indicator);
		initGuideData();
	}

	/**
	 * 初始化引导页面
	 */
	private void initGuideData() {
		LayoutInflater inflater = LayoutInflater.from(this);
		mNewGuideLayout.setVisibility(EteGuidePager.VISIBLE);
		mNewGuideLayout.bringToFront();
		ArrayList<View> list = new ArrayList<View>();
		for (int i = 0; i < GUIDE_PAGE_COUNT; i++) {
			View child = inflater.inflate(R.layout.same_guide_item, null);
			// Only the last page gets a click listener, which gives a tap exit in addition to the
			// pager's finish callback.
			if (i == GUIDE_PAGE_COUNT - 1) {
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goHome();
					}
				});
			}
			// The bitmap must be decoded first, because setGuideItem reads it from the field for
			// the same index.
			initGuideBitmap(i, guide[i]);
			setGuideItem(child, i);
			list.add(child);
			mGuideLayout.add((ViewGroup) child);
		}

		mNewGuideLayout.setGuidePageListener(new EteGuidePager.GuidePageListener() {

			@Override
			public void finish() {
				goHome();
			}

		});
		mNewGuideLayout.initGuideItems(list);
	}

	private void goHome() {

		
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Writes showNavigation as true in the spInfo preferences so the flag survives restarts.
		SharedPreferenceUtil.setBooleanDataIntoSP("spInfo", "showNavigation",
				true);
		finish();
		// Recycling is delayed rather than done at once, because drawing a recycled bitmap that an
		// ImageView still shows fails.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				recyleGuide();
			}
		}, 2000);
		
	}

	// 读取资源文件，生成图片
	private Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel instead of four. These options are passed only on SDK
		// 10 and below; newer versions decode with defaults.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bpp = null;
		try {
			if (DeviceUtil.getSDKVersionInt() <= 10) {
				bpp = BitmapFactory.decodeStream(is, null, opt);
			} else {
				bpp = BitmapFactory.decodeStream(is);
			}
		} catch (OutOfMemoryError oom) {
			Logger.d("devlog", "decode bitmap error");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		if (bpp == null) {
			bpp = BitmapFactory.decodeResource(getResources(), resId);
		}
		return bpp;
	}

	private void initGuideBitmap(int id, int imgId) {
		switch (id) {
		case 0:
			mGuide_bp_1 = readBitMap(this, imgId);
			break;
		case 1:
			mGuide_bp_2 = readBitMap(this, imgId);
			break;
		case 2:
			mGuide_bp_3 = readBitMap(this, imgId);
			break;
		case 3:
			mGuide_bp_4 = readBitMap(this, imgId);
			break;
		}
	}

	private void setGuideItem(View parent, int id) {
		ImageView img1 = (ImageView) parent.findViewById(R.id.img_1);
		switch (id) {
		case 0:
			img1.setImageBitmap(mGuide_bp_1);
			break;
		case 1:
			img1.setImageBitmap(mGuide_bp_2);
			break;
		case 2:
			img1.setImageBitmap(mGuide_bp_3);
			break;
		case 3:
			img1.setImageBitmap(mGuide_bp_4);
			break;
		}

	}

	public void recyleGuide() {
		for (int i = 0; i < mGuideLayout.size(); i++) {
			ViewGroup guideLayout = mGuideLayout.get(i);
			// Only direct ImageView children of each page root are cleared before recycling.
			int childCount = guideLayout.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View child = guideLayout.getChildAt(j);

				if (child instanceof ImageView) {
					((ImageView) child).setImageBitmap(null);
				}
			}
		}
		// Each bitmap is recycled at most once and its field nulled, so a repeated call does
		// nothing.
		if (mGuide_bp_1 != null && !mGuide_bp_1.isRecycled()) {
			mGuide_bp_1.recycle();
			mGuide_bp_1 = null;
		}
		if (mGuide_bp_2 != null && !mGuide_bp_2.isRecycled()) {
			mGuide_bp_2.recycle();
			mGuide_bp_2 = null;
		}
		if (mGuide_bp_3 != null && !mGuide_bp_3.isRecycled()) {
			mGuide_bp_3.recycle();
			mGuide_bp_3 = null;
		}
		if (mGuide_bp_4 != null && !mGuide_bp_4.isRecycled()) {
			mGuide_bp_4.recycle();
			mGuide_bp_4 = null;
		}
	}
}
