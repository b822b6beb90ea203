/*
 * Shows a ViewPager's page titles as a horizontally scrollable row of tabs, with a coloured
 * underline under the current one. setViewPager builds one TextView per adapter page inside a
 * single TabStrip child, and tapping a tab selects its page. The shared pageChangeListener feeds
 * pager scrolls back into TabStrip.moveIndicator and scrolls this view so the moving tab stays in
 * sight. setDistributeEvenly must come before setViewPager, because the tabs' layout is chosen
 * while they are built. The underline is drawn only once a TabColorizer is set.
 */
package com.bellerio.master.layouts;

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
 * A strip of tabs, one for each page title of a ViewPager's adapter. A tap on a tab selects its
 * page, and the strip follows the pager, underlining the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline colour for a tab index; while none is set, TabStrip draws no underline
     * at all.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Converted to pixels by screen density in setViewPager; at density 2 each side gets 32 px.
     */
    private static final int TAB_PADDING_DIPS = 16;
    /**
     * At density 3 the underline is 3 * 3 = 9 px thick; the cast truncates any fraction.
     */
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final TabStrip tabStrip;
    /**
     * Read only while setViewPager builds the tabs, so changing it later leaves existing tabs as
     * they are.
     */
    private boolean distributeEvenly;
    private ViewPager viewPager;

    /**
     * One instance is kept so that the same object can be removed from an old pager when another
     * is bound.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For example, position 2 with offset 0.5 puts the underline halfway between tabs 2
            // and 3.
            tabStrip.moveIndicator(position, positionOffset);
            // getChildAt returns null for an index with no tab, for example when there are more
            // pages than tabs.
            View tab = tabStrip.getChildAt(position);
            if (tab != null)
                smoothScrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()), 0);
        }

        @Override
        public void onPageSelected(int position) {
            // The offset is reset to 0 so the underline sits fully on the chosen tab, as after a
            // tab tap.
            tabStrip.moveIndicator(position, 0f);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower, so evenly weighted
        // tabs fill the view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs go first, so binding a second time does not append a duplicate set.
        tabStrip.removeAllViews();
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager = pager;
        if (pager == null)
            return;
        pager.addOnPageChangeListener(pageChangeListener);
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
        // A pager with no adapter gets an empty strip but keeps the listener.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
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
            if (distributeEvenly)
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            else
                tabStrip.addView(tab);
        }
        // Places the underline on the pager's current page; otherwise it would stay at the last
        // position used.
        tabStrip.moveIndicator(pager.getCurrentItem(), 0f);
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        private TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; the underline is painted there, so this flag
            // is needed.
            setWillNotDraw(false);
            thickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void moveIndicator(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            // Only the tab at position is marked selected, so selected-state text colours follow
            // the pager.
            for (int i = 0; i < getChildCount(); i++)
                getChildAt(i).setSelected(i == position);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(selectedPosition);
            if (selected == null || colorizer == null)
                return;
            float left = selected.getLeft();
            float right = selected.getRight();
            // Between pages the edges interpolate: offset 0.5, tab 2 at 0-100 and tab 3 at 100-250
            // give left 50 and right 175.
            View next = getChildAt(selectedPosition + 1);
            if (next != null && selectionOffset > 0f) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // The colour comes from the left tab even mid-swipe, so colours switch without
            // blending.
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
