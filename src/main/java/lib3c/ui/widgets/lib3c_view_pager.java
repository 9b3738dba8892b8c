/*
 * Lets a leading run of pages take their height from the later pages. With a wrap index set,
 * onMeasure measures the pages after it, uses the tallest as its own height and writes that height
 * into pages 0 through the index. Touches that make the base class throw IllegalArgumentException
 * are logged and reported as unhandled.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.ui.FileFactory;

/**
 * A view pager that allows wrapping tab content
 */
public class lib3c_view_pager extends ViewPager
{
    /**
     * Index of the last page whose height follows the later pages; -1 keeps the base measurement.
     */
    public int wrapContentIndex = -1;
    
    /**
     * Constructor
     * 
     * @param context the parent context
     */
    public lib3c_view_pager(Context context)
    {
        this(context, null);
    }

    /**
     * Constructor
     * 
     * @param context the parent context
     * @param attrs the content attributes
     */
    public lib3c_view_pager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (wrapContentIndex != -1) {
            // children up to the wrap index take the height of the tallest later child
            int h = 0;
            int childCount = getChildCount();
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            
            for (int i = wrapContentIndex+1; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    // The mode is the pager's own height spec: EXACTLY takes the spec size
                    // directly, AT_MOST caps each child at it, and UNSPECIFIED uses the measured
                    // height as is.
                    int lh = MeasureSpec.getMode(heightMeasureSpec);
                    int childHeight = MeasureSpec.getSize(heightMeasureSpec);
                    if (lh != MeasureSpec.EXACTLY) {
                        childHeight = child.getMeasuredHeight();
                        if (lh == MeasureSpec.AT_MOST) {
                            childHeight = Math.min(childHeight, parentHeight);
                        }
                    }
                    if (childHeight > h) {
                        h = childHeight;
                    }
                }
            }
            // When no later page gives a height, the base class measurement stands.
            if (h != 0) {
                setMeasuredDimension(getMeasuredWidth(), h);
                for (int i = 0; i <= wrapContentIndex; i++) {
                    View child = getChildAt(i);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = h;
                    child.setLayoutParams(params);
                }
            }
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            FileFactory.logCrash(ex, true);
            return false;
        }
    }

    /**
     * Takes effect on the next measure pass; -1 turns it off.
     */
    public void setWrapContent(int tab)
    {
        wrapContentIndex = tab;
    }
}
