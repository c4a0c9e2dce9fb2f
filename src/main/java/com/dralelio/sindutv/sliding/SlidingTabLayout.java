package com.dralelio.sindutv.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling strip of a ViewPager's page titles. A tap on a tab shows its page;
 * paging moves the selection, which is underlined and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Colours for the line under the selected tab and the dividers, by tab position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private final TabStrip tabStrip;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		tabStrip.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tab);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	void selectTab(int position) {
		tabStrip.selectedPosition = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		tabStrip.invalidate();
		View tab = tabStrip.getChildAt(position);
		smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	/** The row of tabs; it draws the dividers between them and the line under the selected one. */
	static class TabStrip extends LinearLayout {

		TabColorizer colorizer;
		int selectedPosition;
		private final Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (colorizer == null) {
				return;
			}
			float density = getResources().getDisplayMetrics().density;
			int height = getHeight();
			paint.setStrokeWidth(density);
			for (int i = 0; i < getChildCount() - 1; i++) {
				paint.setColor(colorizer.getDividerColor(i));
				int x = getChildAt(i).getRight();
				canvas.drawLine(x, height / 4, x, height * 3 / 4, paint);
			}
			View selected = getChildAt(selectedPosition);
			if (selected != null) {
				paint.setColor(colorizer.getIndicatorColor(selectedPosition));
				canvas.drawRect(selected.getLeft(), height - 3 * density, selected.getRight(), height, paint);
			}
		}
	}
}
