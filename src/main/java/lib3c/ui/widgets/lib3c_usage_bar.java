/*
 * Shows a labeled horizontal usage meter: an optional title view, then a FrameLayout that stacks a
 * row of two weighted bars, a row of two size labels and a percent text. The constructor reads
 * theme, text size and bar color from Prefs, or uses fixed values in the layout editor, and lets
 * the android title and color attributes override them. It then builds every child once and keeps
 * each in a public field. Later calls to setUsedFree or the setPercent overloads change only the
 * bars' layout weights and the texts. setColor, setTextSize, setTitle and setBusy restyle or add
 * to the children already built.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.DrawableUtils;
import app.ui.FormatUtils;
import app.ui.Prefs;

public class lib3c_usage_bar extends LinearLayoutCompat
{
    /**
     * Base color of the bars and the title text, set from Prefs, the color attribute or setColor.
     */
    public int barColor;
    public lib3c_text_view freeLabel;
    public lib3c_text_view usedLabel;
    public float textSize;
    public lib3c_text_view percentView;
    public String title;
    public boolean darkTheme = false;
    /**
     * Used by the used-size label and by the percent text below 50; primaryTextColor serves the
     * free-size label and the percent text from 50 up. In a dark theme primary is white and
     * secondary black, and in a light theme the reverse.
     */
    public int secondaryTextColor;
    public int primaryTextColor;
    public lib3c_text_view freeBar;
    public lib3c_text_view titleView;
    public lib3c_text_view usedBar;
    
    public lib3c_usage_bar(Context context) {
        this(context, null);
    }

    @SuppressLint("RtlHardcoded")
    public lib3c_usage_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Outside the layout editor, theme, sizes and colors come from Prefs; the editor preview
        // takes the fixed values in the else branch instead.
        if (!isInEditMode()) {
            darkTheme = Prefs.isDarkTheme();
            if (darkTheme) {
                secondaryTextColor = 0xFF000000;
                primaryTextColor = 0xFFFFFFFF;
            } else {
                primaryTextColor = 0xFF000000;
                secondaryTextColor = 0xFFFFFFFF;
            }

            textSize = Prefs.getBarTextSize();

            barColor = Prefs.getUsageColor();
    
            // base text color on bar darkness
            if (darkTheme) {
                // The channel sum runs from 0 to 765, and below 384 (an average under 128) the bar
                // counts as dark, so the secondary text turns from black to white. Example:
                // 0xFF33B5E5 sums 51 + 181 + 229 = 461, so it stays black.
                int color = Color.red(barColor) + Color.green(barColor) + Color.blue(barColor);
                if (color < 384)
                    secondaryTextColor = 0xFFFFFFFF;
            }
        } else {
            textSize = 10;
            barColor = 0xFF33B5E5;
            primaryTextColor = 0xFF000000;
            secondaryTextColor = 0xFFFFFFFF;
        }

        if (attrs != null)
        {
            title = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
            // A resource reference arrives as "@" followed by the numeric id, which is parsed and
            // resolved to its string; any failure leaves an empty title, which later hides the
            // title view.
            if (title != null && title.startsWith("@")) {
                try {
                    int titleResource = Integer.parseInt(title.substring(1));
                    title = context.getResources().getString(titleResource);
                } catch (Exception ex) {
                    title = "";
                }
            }

            // A color string that Color.parseColor rejects is ignored, keeping the earlier bar
            // color.
            String color = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "color");
            if (color != null)
            {
                try
                {
                    barColor = Color.parseColor(color);
                }
                catch (Exception ex)
                {
                    // ignore
                }
            }
        }
        
        titleView = new lib3c_text_view(context);
        titleView.setTextSizeInternal(textSize);
        titleView.setTextColor(barColor);
        titleView.setGravity(Gravity.CENTER);
        if (title == null || title.length() == 0) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        addView(titleView, new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ((LayoutParams)titleView.getLayoutParams()).setMargins(5, 0, 5, 0);
        ((LayoutParams)titleView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

        // Children are stacked in the order they are added: the bar row, then the label row, then
        // the percent text on top.
        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.setPadding(2,2,2,2);
        addView(content);
        ((LayoutParams)content.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        
        LinearLayoutCompat bars = new LinearLayoutCompat(context);
        bars.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        bars.setPadding(2,2,2,2);
        
        // freeBar comes first in the row with the normal bar drawable and usedBar second with the
        // darker one; only their layout weights decide how the row is split.
        freeBar = new lib3c_text_view(context);
        freeBar.setGravity(Gravity.CENTER);
        freeBar.setTextSizeInternal(textSize);
        if (!isInEditMode()) {
            freeBar.setBackgroundDrawable(DrawableUtils.createBarDrawable(barColor));
        } else {
            freeBar.setBackgroundColor(barColor);
        }
        bars.addView(freeBar, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        
        usedBar = new lib3c_text_view(context);
        usedBar.setGravity(Gravity.CENTER);
        usedBar.setTextSizeInternal(textSize);
        if (!isInEditMode()) {
            usedBar.setBackgroundDrawable(DrawableUtils.createDarkBarDrawable(barColor));
        } else {
            // The editor preview stands in for the dark drawable by halving each color channel.
            usedBar.setBackgroundColor(Color.argb(255, Color.red(barColor)/2, 
                    Color.green(barColor)/2,
                    Color.blue(barColor)/2));
        }
        bars.addView(usedBar, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        
        content.addView(bars);
        
        percentView = new lib3c_text_view(context);
        percentView.setTextSizeInternal(textSize);
        percentView.setGravity(Gravity.CENTER);
        percentView.setLines(1);
        percentView.setMaxLines(1);
        percentView.setEllipsize(TextUtils.TruncateAt.END);

        bars = new LinearLayoutCompat(context);
        bars.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        bars.setPadding(2,2,2,2);
        
        freeLabel = new lib3c_text_view(context);
        freeLabel.setTextSizeInternal(textSize);
        freeLabel.setLines(1);
        freeLabel.setEllipsize(TextUtils.TruncateAt.END);
        freeLabel.setTextColor(primaryTextColor);
        freeLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        freeLabel.setPadding(5,0,0,0);
        bars.addView(freeLabel, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        usedLabel = new lib3c_text_view(context);
        usedLabel.setEllipsize(TextUtils.TruncateAt.END);
        usedLabel.setLines(1);
        usedLabel.setTextSizeInternal(textSize);
        usedLabel.setTextColor(secondaryTextColor);
        usedLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        usedLabel.setPadding(0,0,5,0);
        bars.addView(usedLabel, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        
        content.addView(bars);
        
        content.addView(percentView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Sample values for the editor preview: 65248 used out of 93906 gives 69 percent.
        if (isInEditMode())
            setUsedFree(28658, 65248);
    }

    /**
     * While busy, an indeterminate indicator is inserted as the first child, with this view's hash
     * code as its id. The busy check skips insertion when the first child already has an id. The
     * non-busy branch removes the first child only when it carries that id.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            // only add the progress indicator if the first child is not one already
            if (getChildCount() != 0 && getChildAt(0).getId() == View.NO_ID) {
                ProgressBar progress = new ProgressBar(getContext());
                progress.setIndeterminate(true);
                progress.setId(hashCode());
                // The indicator is square, with a side equal to the bar text size times the
                // display density.
                int size = (int) (Prefs.getBarTextSize() * getContext().getResources().getDisplayMetrics().density);
                
                LayoutParams params = new LinearLayoutCompat.LayoutParams(size, size);
                params.gravity = Gravity.CENTER;
                params.setMargins(2, 2, 2, 2);
                addView(progress, 0, params);
            }
        } else {
            if (getChildCount() != 0) {
                View busyView = getChildAt(0);
                if (busyView.getId() == hashCode())
                    removeView(busyView);
            }
        }
    }
    
    /**
     * Only the title and the two bars take the new color; the labels and the percent text keep
     * theirs.
     */
    public void setColor(int color) {
        barColor = color;
        titleView.setTextColor(barColor);
        freeBar.setBackgroundDrawable(DrawableUtils.createBarDrawable(barColor));
        usedBar.setBackgroundDrawable(DrawableUtils.createDarkBarDrawable(barColor));
    }

    /**
     * Shows a caller-supplied label and clears both size labels. freeBar gets weight percent and
     * usedBar 100 minus percent, and percent -1 hides freeBar.
     */
    public void setPercent(int percent, String label) {
        percentView.setText(label);
        if (percent >= 50)
            percentView.setTextColor(primaryTextColor);
        else
            percentView.setTextColor(secondaryTextColor);
            
        usedBar .setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 100-percent));
        usedLabel.setText("");
        freeBar.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, percent));
        if (percent == -1)
            freeBar.setVisibility(GONE);
        else
            freeBar.setVisibility(VISIBLE);
        freeLabel.setText("");
    }

    @SuppressLint("SetTextI18n")
    public void setPercent(int percent) {
        percentView.setText(percent + "%");
        if (percent >= 50)
            percentView.setTextColor(primaryTextColor);
        else
            percentView.setTextColor(secondaryTextColor);
            
        usedBar .setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 100-percent));
        usedLabel.setText("");
        freeBar.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, percent));
        freeLabel.setText("");
    }

    
    /**
     * Covers the two bars, the title and the percent text; the two size labels keep the size set
     * in the constructor.
     */
    public void setTextSize(float size) {
        textSize = size;
        freeBar.setTextSizeInternal(textSize);
        usedBar.setTextSizeInternal(textSize);
        titleView.setTextSizeInternal(textSize);
        percentView.setTextSizeInternal(textSize);
    }

    public void setTitle(String s) {
        title = s;
        if (title == null || title.length() == 0) {
            titleView.setVisibility(GONE);
            titleView.setText("");
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * usedBar gets the used share as a whole percent rounded down and freeBar the rest, and both
     * sizes show as coarse text. If both are zero, used becomes 1, so the divisor is nonzero and
     * the meter reads fully used. Example: free 28658 and used 65248 give 6524800 / 93906 = 69, so
     * the weights are 69 and 31.
     */
    public void setUsedFree(long free, long used) {

        if (used+free == 0)
            used = 1;

        long percent = 100 * used / (used+free);
        percentView.setText("");
        // A used value of zero shows no text rather than a formatted zero.
        if (used == 0) {
            usedLabel.setText("");
        } else {
            usedLabel.setText(FormatUtils.formatSizeCoarse(used));
        }
        freeLabel.setText(FormatUtils.formatSizeCoarse(free));
        usedBar.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, percent));
        freeBar.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 100-percent)); 
    }
}
