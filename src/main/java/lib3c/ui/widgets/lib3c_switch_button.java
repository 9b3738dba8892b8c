/*
 * A switch with two or more positions: one label per entry of texts sits in a row (orientation 0)
 * or a column (orientation 1), and the track button behind them is sized and moved to cover the
 * checked label, acting as the thumb. The constructor reads the orientation, texts, colors and
 * header from attributes and inflates the matching layout. It then applies the off, on and middle
 * texts, builds the labels and places the thumb. A click anywhere advances checkedIndex cyclically
 * through setChecked(int). A drag moves the track directly and, on release, snaps to the label
 * under the track's centre. Thumb geometry depends on label sizes, so updateThumb runs again after
 * the first global layout and reposts itself when sizes are still zero.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.FocusListeners;
import app.ui.ResourceIds;
import app.ui.SwitchButtonRefresher;
import app.ui.Prefs;
import app.ui.UiUtils;

import ccc71.um.R;

import java.util.Arrays;

/**
 * Checkable is mapped onto an index: any position other than DEFAULT_INDEX counts as checked, and
 * setChecked(boolean) only switches between index 0 and index 1.
 */
public class lib3c_switch_button extends LinearLayout implements Checkable, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * One label text per switch position; its length sets how many positions toggle cycles
     * through.
     */
    public String[] texts;
    /**
     * Tint for each position; a 0 entry is replaced with the accent colour when the labels are
     * rebuilt.
     */
    public int[] colors;
    public int checkedIndex = DEFAULT_INDEX;
    public OnCheckedChangeListener checkedListener;
    public TextView[] labels;
    public AppCompatButton trackButton;
    public LinearLayout labelContainer;
    /**
     * 0 lays labels out horizontally, 1 vertically; with any other value indexAt matches no label
     * and keeps the current index.
     */
    public int orientation = 0;
    /**
     * -1 in edit mode, 0 for a transparent button, and a positive value selects
     * UiUtils.buttonBackgrounds[themeIndex - 1].
     */
    public int themeIndex;
    /**
     * Set once a move strays more than 10 px from the touch-down point; on release it decides
     * between snapping and leaving the touch to the click handler.
     */
    public boolean dragged = false;
    public float touchDownPos;

    public String headerText;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(lib3c_switch_button button, boolean checked);
    }

    public lib3c_switch_button(Context context) {
        this(context, null);
    }

    public lib3c_switch_button(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            if (attrs != null) {
                // Load attributes
                final TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.menuAttrs, 0, 0);
                // Attribute slot 1 is orientation, slot 2 the texts array and slot 0 the colors
                // array.
                orientation = array.getInt(1, 0);
                // load default on/off texts
                int textsId = array.getResourceId(2, 0);
                if (textsId != 0) {
                    texts = getResources().getStringArray(textsId);
                }
                int colorsId = array.getResourceId(0, 0);
                if (colorsId != 0) {
                    String[] colorz = getResources().getStringArray(colorsId);
                    int len = colorz.length;
                    colors = new int[len];
                    for (int i=0; i<len; i++) {
                        // Only entries beginning with '#' are parsed; the others stay 0 and later
                        // take the accent colour.
                        if (colorz[i].startsWith("#")) {
                            colors[i] = Color.parseColor(colorz[i]);
                        }
                    }
                }
                array.recycle();
                // android:text is read raw; a reference such as "@..." is resolved through the
                // attribute's resource id, or else by parsing the number after '@'. If resolving
                // fails, no header is shown.
                headerText = attrs.getAttributeValue(
                        "http://schemas.android.com/apk/res/android", "text");
                if (headerText != null && headerText.startsWith("@")) {
                    try {
                        int id = attrs.getAttributeResourceValue(
                                "http://schemas.android.com/apk/res/android", "text", 0);
                        if (id == 0) {
                            id = Integer.parseInt(headerText.substring(1));
                        }
                        //noinspection ResourceType
                        headerText = context.getString(id);
                    } catch (Exception e) {
                        headerText = null;
                    }
                }
            }

            // Default text defaults
            if (texts == null) {
                // With no texts attribute, the switch falls back to two positions, off at index 0
                // and on at index 1.
                texts = new String[]{
                        context.getString(R.string.text_off),
                        context.getString(R.string.text_on)
                };
            }
            // And default colors
            int len = texts.length;
            // Colors that are not configured start as all zeros, one per text, so every position
            // later gets the accent colour.
            if (colors == null) colors = new int[len];

            // A click anywhere on the widget toggles it.
            setOnClickListener(this);

            // inflate internal button
            inflateLayout(context);

            // apply texts from attributes
            setAttributes(context, attrs);

            rebuildLabels(context);
            updateThumb();
        } catch (Exception e) {
            // Any failure during set-up is only logged, which can leave the widget partly built.
            Log.e("acme.ui", "Failed to initialize acme_switch_button", e);
        }
    }

    public final void rebuildLabels(Context context) {
        // Label size is 70% of the app's base text size, or a fixed 10 in the layout editor.
        float ratio = (isInEditMode() ? 10.0f : 0.7f * Prefs.getBaseTextSize());

        final float scale = context.getResources().getDisplayMetrics().density;
        // The 10 dp horizontal padding is converted to pixels; at a density of 2 it becomes 20 px.
        int padding = (int) (10.0f * scale);

        labelContainer.removeAllViews();
        int len = texts.length;
        // Each call throws away the old labels and recreates all of them from texts.
        labels = new lib3c_text_view[len];
        for (int i=0; i<len; i++) {
            labels[i] = new lib3c_text_view(context);
            labels[i].setTextSize(ratio);
            labels[i].setText(texts[i]);
            labels[i].setContentDescription(texts[i]);
            labels[i].setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            labels[i].setPadding(padding, 0, padding, 0);
            labelContainer.addView(labels[i]);
        }
        int color = (isInEditMode() ? 0xFF33b5e5 : Prefs.getAccentColor());
        // Fills each 0 colour entry with the accent colour, so positions without a configured
        // colour match the theme.
        for (int i=0; i<len; i++) {
            if (colors[i] == 0)
                colors[i] = color;
        }

        requestLayout();
    }

    /**
     * Finds the label whose span along the switch axis contains the coordinate, with both ends
     * inclusive, so a shared edge pixel goes to the lower index. Outside every label it returns
     * the current checkedIndex, which keeps the selection.
     */
    public final int indexAt(int xPos) {
        int len = labels.length;
        for (int i = 0; i< len; i++) {
            View label = labels[i];
            if (orientation == 0) {
                if ((label.getLeft() <= xPos) && (label.getRight() >= xPos))
                    return i;
            } else if (orientation == 1) {
                if ((label.getTop() <= xPos) && (label.getBottom() >= xPos))
                    return i;
            }
        }
        return checkedIndex;
    }

    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility"})
    public final void inflateLayout(Context context) {
        removeAllViews();
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                orientation == 1?R.layout.at_switch_button_vertical:R.layout.at_switch_button_horizontal, this, false);
        // move children
        int cc = root.getChildCount();
        // Always takes child 0, because each removal shifts the remaining children down.
        for (int i=0; i < cc; i++) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            addView(child);
        }

        AppCompatButton button = findViewById(R.id.button);
        // The inner button neither takes focus nor clicks, so touches on it fall through to this
        // view's own click handling.
        button.setFocusable(false);
        button.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) button.setElevation(0.0f);

        // apply the configured button style
        themeIndex = (isInEditMode()?-1:UiUtils.getButtonStyle(context));
        if (themeIndex >= 0) {
            if (themeIndex == 0)
                button.setBackgroundColor(Color.TRANSPARENT);
            else {
                // Styled themes use a drawable background with a grey multiply tint.
                button.setBackgroundResource(UiUtils.buttonBackgrounds[themeIndex - 1]);
                button.setSupportBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                button.setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
            }
            final float scale = context.getResources().getDisplayMetrics().density;
            // Padding is 6 dp on three sides and 8 dp at the bottom, converted with the display
            // density.
            final int critter = (int) (6 * scale);
            button.setPadding(critter, critter, critter, (int) (8 * scale));
            ViewGroup.LayoutParams params2 = button.getLayoutParams();
            if (((params2 instanceof ViewGroup.MarginLayoutParams)) && (themeIndex != 0)) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params2;
                int space = (int) (0 * scale);
                margins.setMargins(space, space, space, space);
                button.setLayoutParams(margins);
            }
        }

        // set header
        TextView mSwitchHeader = findViewById(R.id.switch_header);
        // Clicking the header toggles the switch as well.
        mSwitchHeader.setText(headerText);
        mSwitchHeader.setOnClickListener(this);

        // set label container and tracking bar
        trackButton = findViewById(R.id.track);
        trackButton.setOnClickListener(this);
        // The track gets both listeners: onTouch handles dragging, and a plain tap still reaches
        // onClick.
        trackButton.setOnTouchListener(this);
        trackButton.setOnFocusChangeListener(FocusListeners.focusChangeListener);
        if (themeIndex > 0) {
            trackButton.setBackgroundResource(UiUtils.buttonBackgrounds[themeIndex - 1]);
            // Themes from 13 upward tint the track with the accent colour.
            if (themeIndex >= 13) {
                trackButton.setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                trackButton.setSupportBackgroundTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
            }
        }
        labelContainer = findViewById(R.id.ll);
        labelContainer.setBackgroundColor(Color.TRANSPARENT);

        // Keep labels above the track on API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The labels are placed above the track so their text stays readable over the thumb.
            labelContainer.setZ(10000);
            trackButton.setZ(9999);
        }

        // finish sizing once the layout is known
        getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    @SuppressLint("RestrictedApi")
    public final void updateThumb() {
        // Labels do not exist until rebuildLabels has run, so there is nothing to position yet.
        if (labels == null) return;

        int len = labels.length;
        for (int i=0; i<len; i++) {
            if (checkedIndex == i) {
                // This cast requires the track's parent in the inflated layout to be a
                // FrameLayout.
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)trackButton.getLayoutParams();
                if (orientation == 1) {
                    int height = labels[i].getHeight();
                    // The thumb spans the label plus the container's offset on both sides. For
                    // example, a 40 px label with a container top of 4 gives 48 px, placed at the
                    // label's top.
                    layout.height = labelContainer.getTop() * 2 + height;
                    layout.setMargins(0, labels[i].getTop(), 0, 0);
                } else {
                    int width = labels[i].getWidth();
                    layout.width = labelContainer.getLeft() * 2 + width;
                    layout.setMargins(labels[i].getLeft(), 0, 0, 0);
                }

                // in case we're executing this before row layout, relaunch it later
                if ((layout.height == 0) || (layout.width == 0)) {
                    postDelayed(new SwitchButtonRefresher(this), 100);
                }

                // if there are colors for this button, use'em
                int color = colors[i];

                // Apply tint back
                if (themeIndex <= 4) {
                    if (isEnabled())
                        trackButton.setSupportBackgroundTintList(ColorStateList.valueOf(color));
                    else
                        trackButton.setSupportBackgroundTintList(null);
                }

                // Text contrast comes from the sum of the RGB channels, which ranges from 0 to
                // 765. For example, 0xFF33b5e5 gives 51 + 181 + 229 = 461, which is over 384, so
                // the label turns black. The two branches differ only at exactly 384: the dark
                // theme then uses white and the light theme black.
                if (isInEditMode() || (!Prefs.isLightTheme())) {
                    // text is white on dark
                    if (Color.red(color) + Color.green(color) + Color.blue(color) > (384)) {
                        labels[i].setTextColor(0xff000000);
                    } else {
                        labels[i].setTextColor(0xffffffff);
                    }
                } else {
                    // text is white on dark
                    if (Color.red(color) + Color.green(color) + Color.blue(color) < (384)) {
                        labels[i].setTextColor(0xffffffff);
                    } else {
                        labels[i].setTextColor(0xff000000);
                    }
                }

                trackButton.requestLayout();
            } else {
                // Labels that are not selected are drawn in a half-transparent grey.
                labels[i].setTextColor(0x80808080);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts undragged and records the touch position along the switch
                // axis.
                dragged = false;
                if(orientation == 0)
                    touchDownPos = motionEvent.getX();
                else
                    touchDownPos = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mov;
                if(orientation == 0)
                    mov = motionEvent.getX();
                else
                    mov = motionEvent.getY();
                // mov is the distance moved along the axis since touch-down.
                mov -= touchDownPos;
                int trackPos;
                if(orientation == 0)
                    trackPos = trackButton.getLeft();
                else
                    trackPos = trackButton.getTop();
                if (Math.abs(mov) > 10) dragged = true;
                View parent = (View) trackButton.getParent();
                int thmb;
                int parentLarge;
                if(orientation == 0) {
                    parentLarge = parent.getWidth();
                    // thmb is the largest offset the track can take inside its parent.
                    thmb = parentLarge - trackButton.getWidth();
                } else {
                    parentLarge = parent.getHeight();
                    thmb =  parentLarge - trackButton.getHeight();
                }
                // Keeps the track inside the parent. For example, with a parent of 300 and a track
                // of 100, thmb is 200; at trackPos 150 a move of 80 is cut to 50.
                if (trackPos + mov < 0) {
                    mov = -trackPos;
                } else if (trackPos + mov > thmb) {
                    mov = thmb - trackPos;
                }
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)trackButton.getLayoutParams();
                if(orientation == 1)
                    layout.setMargins(0, (int) (trackPos + mov), 0, 0);
                else
                    layout.setMargins((int) (trackPos + mov), 0, 0, 0);

                // Stops scrolling parents from taking over the gesture while the thumb is being
                // dragged.
                requestDisallowInterceptTouchEvent(true);
                int idx;
                int trackPosition;
                trackPosition = (orientation == 0)?trackButton.getLeft():trackButton.getTop();
                // The label under the track's leading edge, before this move, is the start of the
                // interpolation.
                idx = indexAt(trackPosition);
                trackPosition += mov;
                int x = 0;
                // Interpolation needs a following label, so at the last label x stays 0 and the
                // thumb keeps its size.
                if(idx < labels.length - 1) {
                    TextView lb1 = labels[idx];
                    TextView lb2 = labels[idx+1];
                    int width1 = (orientation == 1)?(lb1.getHeight() + labelContainer.getTop() * 2):(lb1.getWidth() + labelContainer.getLeft() * 2);
                    int width2 = (orientation == 1)?(lb2.getHeight() + labelContainer.getTop() * 2):(lb2.getWidth() + labelContainer.getLeft() * 2);
                    int x2 = (orientation==1)?lb2.getTop():lb2.getLeft();
                    // Blends the two thumb sizes by where the track sits between the label starts.
                    // For example, with starts at 0 and 100, a position of 25 and sizes 80 and
                    // 120: 0.25 × 120 + 0.75 × 80 = 90.
                    x = (orientation == 1)?lb1.getTop():lb1.getLeft();
                    // interpolate the thumb size between both labels
                    x = (int) (((trackPosition - x) / (float)(x2 - x)) * width2 + ((x2 - trackPosition) / (float)(x2 - x)) * width1);
                }
                if(x != 0) {
                    if(orientation == 0)
                        layout.width = x;
                    else
                        layout.height = x;
                }
                trackButton.requestLayout();

                // Move events are consumed so the track's own press handling does not run during a
                // drag.
                return true;

            case MotionEvent.ACTION_UP:
                // After a drag, the label under the track's centre becomes checked, and
                // updateThumb snaps the thumb onto it.
                if (dragged) {
                    if(orientation == 0)
                        trackPos = trackButton.getLeft() + (trackButton.getWidth()/2);
                    else
                        trackPos = trackButton.getTop()  + (trackButton.getHeight()/2);
                    setChecked(indexAt(trackPos));
                    updateThumb();
                }
                // A release without a drag returns false, so the track's click listener toggles
                // instead.
                return dragged;
            default:
                return false;
        }

        // ACTION_DOWN ends here and is left to the track's own handling, which keeps its press and
        // click behaviour.
        return false;
    }

    public int getChecked() {
        return checkedIndex;
    }

    @Override
    public boolean isChecked() {
        // Every position except index 0 counts as checked.
        return checkedIndex != DEFAULT_INDEX;
    }

    @Override
    public void onClick(View view) {
        // Header, track and widget clicks all advance to the next position.
        toggle();
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call, so the sizing below runs only once per inflateLayout.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // fix button to its parent's width
        if (orientation == 0) {
            // In horizontal mode the inner button is stretched to its parent's width.
            Button button = findViewById(R.id.button);
            View parent = (View) button.getParent();
            ViewGroup.LayoutParams params2 = button.getLayoutParams();
            params2.width = parent.getWidth();
        }

        // after all other processing
        updateThumb();
    }

    public void setAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.menuAttrs, 0, 0);
            // Attribute slots 4, 3 and 5 hold the on, off and middle texts.
            final String on = (String) array.getText(4);
            final String off = (String) array.getText(3);
            final String middle = (String) array.getText(5);

            if (off != null) {
                setTextOff(off);
            }
            if (middle != null) {
                // A middle text needs three positions: shorter arrays are extended with a default
                // third text and a 0 colour, which becomes the accent. Longer arrays keep their
                // length and are only rebuilt.
                if (texts.length != 3) {
                    if (texts.length < 3) {
                        texts = Arrays.copyOf(texts, 3);
                        colors = Arrays.copyOf(colors, 3);
                        texts[2] = getContext().getString(R.string.text_initd);
                    }
                    rebuildLabels(getContext());
                }
                setTextOn(on, middle);
            }
            else if (on != null) {
                setTextOn(on);
            }
            array.recycle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Acts only when the request differs from the current state: checked while at index 0, or
        // unchecked while at any other index. Checked always goes to index 1.
        if ((checkedIndex == DEFAULT_INDEX) == checked) {
            checkedIndex = (checked ? 1 : DEFAULT_INDEX);
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, checked);
            }
            updateThumb();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setEnabled(boolean enabled) {
        // Repeated calls with the same state do nothing.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            Button button = findViewById(R.id.button);
            button.setEnabled(enabled);
            TextView mSwitchHeader = findViewById(R.id.switch_header);
            mSwitchHeader.setEnabled(enabled);
            if (!enabled) {
                // A disabled track loses its tint. Enabling restores the accent tint for themes 13
                // and up and lets updateThumb reapply the position colour.
                trackButton.setSupportBackgroundTintList(null);
            } else {
                if (themeIndex >= 13) {
                    trackButton.setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                    trackButton.setSupportBackgroundTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
                }
                updateThumb();
            }
            trackButton.setEnabled(enabled);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The base constructor calls this before the fields are set; the constructor builds the
        // layout itself afterwards.
        if (texts == null) return;
        // A real change rebuilds the layout for the new axis and then the labels inside it.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            inflateLayout(getContext());
            rebuildLabels(getContext());
        }
    }

    public void setText(int resid) {
        TextView mSwitchHeader = findViewById(R.id.switch_header);
        mSwitchHeader.setText(resid);
        // Only the first header text becomes the content description; later texts leave it
        // unchanged.
        if (mSwitchHeader.getContentDescription() == null)
            mSwitchHeader.setContentDescription(getContext().getString(resid));
    }

    public void setText(String text) {
        TextView mSwitchHeader = findViewById(R.id.switch_header);
        mSwitchHeader.setText(text);
        if (mSwitchHeader.getContentDescription() == null)
            mSwitchHeader.setContentDescription(text);
    }

    public String getText() {
        TextView mSwitchHeader = findViewById(R.id.switch_header);
        return mSwitchHeader.getText().toString();
    }

    public void setTextOff(String text) {
        // Position 0 holds the off text.
        if ((texts != null) && (texts.length>0)) {
            texts[0] = text;
            rebuildLabels(getContext());
        }
    }

    public void setTextOn(String text) {
        // Position 1 holds the on text, which exists only when there are at least two positions.
        if ((texts != null) && (texts.length>1)) {
            texts[1] = text;
            rebuildLabels(getContext());
        }
    }

    public void setTextOnOff(String on, String off) {
        if ((texts != null) && (texts.length>1)) {
            texts[1] = on;
            texts[0] = off;
            rebuildLabels(getContext());
        }
    }

    public void setTextOn(String on, String middle) {
        if (texts != null) {
            // Positions 1 and 2 take the on and middle texts, and shorter arrays grow to three
            // entries.
            if (texts.length > 2) {
                texts[1] = on;
                texts[2] = middle;
            }
            else {
                texts = Arrays.copyOf(texts, 3);
                colors = Arrays.copyOf(colors, 3);
                texts[1] = on;
                texts[2] = middle;
            }
            rebuildLabels(getContext());
        }
    }

    public void setChecked(int index) {
        while (index >= texts.length) index -= texts.length;
        if (index < 0) index = 0;
        // The listener fires only on a real change and receives whether the new index is non-zero.
        if (checkedIndex != index) {
            checkedIndex = index;
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, index != DEFAULT_INDEX);
            }
            updateThumb();
        }
        // Keep labels above the track on API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The z order is set again on every call so the labels stay above the track.
            labelContainer.setZ(10000);
            trackButton.setZ(9999);
        }
        // Clears the track's pressed look left over from the tap or drag that led here.
        trackButton.setPressed(false);
    }

    @Override
    public void toggle() {
        // Steps to the next index, and setChecked wraps the last position back to 0.
        int index = checkedIndex;
        index++;
        setChecked(index);
    }
}
