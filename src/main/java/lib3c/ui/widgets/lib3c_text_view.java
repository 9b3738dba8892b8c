package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.ui.Prefs;
import app.ui.StringUtils;

/**
 * A text view that can ellipsize in the middle even before layout is fixed
 * and replaces [@string/name] links with the target text at runtime.
 */
public class lib3c_text_view extends AppCompatTextView
{
    public static final int DEFAULT_FLAG = 0;
    
    
    /**
     * Constructor
     * 
     * @param context the application context
     */
    public lib3c_text_view(Context context) {
        super(context);
        applyAttributes(null);
    }

    /**
     * Constructor
     * 
     * @param context the application context
     * @param attrs attributes
     */
    public lib3c_text_view(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * Constructor
     * 
     * @param context the application context
     * @param attrs attributes
     * @param defStyle default style
     */
    public lib3c_text_view(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public final void applyAttributes(@Nullable AttributeSet attrs)
    {
        // Runs after the base constructor has applied XML attributes, so any typeface or text
        // style given there is replaced by the default normal face.
        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // The preference text size applies only when the layout gives no android:textSize. In the
        // layout editor preferences are not read.
        if (!isInEditMode() && (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null)) {
            super.setTextSize(Prefs.getBaseTextSize());
        }
    }
    
    public final void setTextWithEllipsis(CharSequence text, int maxLines, int width, BufferType type) {
        if (width == 0 || text == null) {
            // has not been layouted yet
            super.setText(text, type);
            return;
        }

        CharSequence ellipsized = null;
        
        if (maxLines == 2) {
                CharSequence tl = TextUtils.ellipsize(text, getPaint(), width, TextUtils.TruncateAt.END);
                CharSequence tr = TextUtils.ellipsize(text, getPaint(), width, TextUtils.TruncateAt.START);
                // Both results are truncated only when their lengths sum to less than the text.
                // The head then ends with an ellipsis, which is dropped so the tail's leading
                // ellipsis is the only one. The head fills line one and the tail fills line two.
                if (tl.length() > 0 && tr.length() > 0 && tl.length()+tr.length() < text.length()) {
                    CharSequence tm = tl.subSequence(0, tl.length() - 1);
                    ellipsized = TextUtils.concat(tm, tr);
                }
        }
        if (ellipsized == null) {
            // Other line counts, or text too short for the split, treat all lines as one run of
            // width*maxLines.
            ellipsized = TextUtils.ellipsize(text, getPaint(), width*maxLines, TextUtils.TruncateAt.MIDDLE);
        }
        
        // A cut that saves three characters or fewer shows the full text. With 20 characters, a
        // 16-character result is used and a 17-character one is not.
        if (ellipsized != null && ellipsized.length() != 0 && ellipsized.length() < text.length()-3)
            super.setText(ellipsized, type);
        else
            super.setText(text, type);
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        CharSequence sequence = text != null ? text : "";

        int maxLines = getMaxLines();
        // This is the middle ellipsis path, and [@string/...] links are not resolved here.
        if (maxLines > 1 && maxLines != Integer.MAX_VALUE &&
                getEllipsize() != null && getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
            // run the ellipsize middle magic
            setTextInternal(sequence, maxLines, type);
            return;
        }

        StringBuilder sb = new StringBuilder(sequence);

        String s;
        final String prefix = "[@string/";
        String package_name = getContext().getApplicationContext().getPackageName();
        int i = sb.indexOf(prefix);
        while (i != -1) {
            int j = sb.indexOf("]", i);
            if (j == -1) break;
            // resource name in the form "string/name"
            s = sb.substring(i + 2, j);
            // For "[@string/ok]" the name is "string/ok". The type comes from the name, so no type
            // argument is passed.
            int id = getResources().getIdentifier(s, null, package_name);
            if (id == 0) {
                StringUtils.logError("Failed to resolve link to @", s, "3c.ui");
                i = sb.indexOf(prefix, j + 1);
                continue;
            }
            sb.replace(i, j+1, getContext().getString(id));
            // The search restarts from the beginning, so a link inside the inserted text is
            // resolved too.
            i = sb.indexOf(prefix);
        }

        super.setText(sb, type);
    }

    /**
     * Sets the text ellipsized to the current width. If the view has no width yet,
     * the text is ellipsized again once the view is laid out.
     * @param text the text to set
     * @param maxLines max number of lines
     * @param type type of sequence
     */
    public void setTextInternal(final CharSequence text, final int maxLines, final BufferType type)
    {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so a one-shot listener redoes the ellipsis with the
        // laid-out width and then removes itself. Empty text needs no listener.
        if (availableWidth == 0 && text != null && text.length() != 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {
                    setTextWithEllipsis(text, maxLines, right - left - getPaddingLeft() - getPaddingRight(), type);
                    removeOnLayoutChangeListener(this);
                }
            });
        }
        // Sets the text at once. With zero width it goes in unchanged until the listener runs.
        setTextWithEllipsis(text, maxLines, availableWidth, type);
    }

    /**
     * Set the text size directly through the base class.
     * 
     * @param size the size
     */
    public void setTextSizeInternal(float size)
    {
        super.setTextSize(size);
    }
}
