package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.Prefs;

/**
 * Tab strip for a ViewPager: one tab per page title, sharing the width. A click selects the
 * page, a long-press goes to the listener set with setOnLongClickListener. The selected tab is
 * bold in the accent colour, with an accent line under it (over it for a bottom strip) that
 * follows the page scroll.
 */
public class lib3c_pager_tab_strip extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageListener;
    public View.OnLongClickListener longClickListener;
    public boolean bottomStrip = false;
    public int selected = 0;
    public float scrollOffset = 0;
    public final Paint indicatorPaint = new Paint();
    public final int indicatorHeight;

    public lib3c_pager_tab_strip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(isInEditMode() ? 0xFF33B5E5 : Prefs.getAccentColor());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Only the tabs take long-presses, so the listener can tell the tab by its index.
        longClickListener = listener;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setOnLongClickListener(listener);
    }

    public void setBottomStrip(boolean bottom) {
        bottomStrip = bottom;
        invalidate();
    }

    // The pager and its pages are all set
    public void setupDone() {
        refreshTabs();
    }

    // Rebuilds the tabs from the pager's current pages
    public void refreshTabs() {
        removeAllViews();
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        if (adapter == null)
            return;
        Context context = getContext();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            TextView tab = new lib3c_text_view(context);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(this);
            tab.setOnLongClickListener(longClickListener);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        selected = pager.getCurrentItem();
        scrollOffset = 0;
        updateTabs();
    }

    // Applies the current text size again, e.g. after a configuration change
    public void refreshLayout() {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextSize(Prefs.getBaseTextSize());
        requestLayout();
        invalidate();
    }

    public final void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTypeface(Typeface.DEFAULT, i == selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(i == selected ? Prefs.getAccentColor() : Prefs.getTextColor());
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (pager != null)
            pager.setCurrentItem(indexOfChild(v));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selected = position;
        scrollOffset = positionOffset;
        invalidate();
        if (pageListener != null)
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        scrollOffset = 0;
        updateTabs();
        if (pageListener != null)
            pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null)
            pageListener.onPageScrollStateChanged(state);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (tab == null)
            return;
        float left = tab.getLeft();
        float right = tab.getRight();
        // Slides toward the next tab while the pages scroll
        View next = getChildAt(selected + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        float top = bottomStrip ? 0 : getHeight() - indicatorHeight;
        canvas.drawRect(left, top, right, top + indicatorHeight, indicatorPaint);
    }
}
