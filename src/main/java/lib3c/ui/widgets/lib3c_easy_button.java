/*
 * Builds a composite button in code: a full-size lib3c_button sits under a raised row holding an
 * icon, a title, a separator line, a subtitle and an optional settings button. An overlay covers
 * everything when the widget is disabled. Title, subtitle text, icon and settings action come from
 * android:title, android:text, android:src and android:action in XML. Preferences choose the
 * button background style, text colors, icon style and text size. Clicks on the inner button are
 * forwarded to the listener given to setOnClickListener, with this widget as the view.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.ui.ColorUtil;
import app.ui.CompatUtils;
import app.ui.DrawableUtils;
import app.ui.Prefs;
import app.ui.HueDrawables;
import app.ui.UiUtils;
import app.ui.SettingsLinkClickListener;

import ccc71.um.R;

public class lib3c_easy_button extends LinearLayout implements View.OnClickListener {
    private static final int BUTTON = R.id.button;
    private static final int SRC = R.id.src;
    public TextView titleView;
    public TextView subtitleView;
    public AppCompatImageView iconView;
    public lib3c_button button;
    public View.OnClickListener clickListener;
    public AppCompatImageButton settingsButton;
    public ColorStateList textColors;

    public lib3c_easy_button(Context context) {
        this(context, null);
    }

    public lib3c_easy_button(final Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean lightTheme = (isInEditMode() ? false : Prefs.isLightTheme());

        // design_dip_4 holds 5 dp in pixels. At density 2.0 that is 10.0, which makes design_dip_8
        // equal 20 and the frame's top margin 30.
        float design_dip_4 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int design_dip_8 = (int) (design_dip_4 * 2);
        int design_dip_4b = (int) design_dip_4;

        // Frame layout
        FrameLayout layout = new FrameLayout(context);
        addView(layout);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, (int) (design_dip_4 * 3), 0, 0);
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).height = LayoutParams.MATCH_PARENT;

        // Main button
        button = new lib3c_button(context);
        button.setId(BUTTON);
        layout.addView(button, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The inner button's default text colors are kept as the fallback for title and subtitle
        // when no explicit color is chosen below.
        textColors = button.getTextColors();

        // Whole text container
        LinearLayout llContainer = new LinearLayout(context);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(llContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llContainer.setPadding(design_dip_8, design_dip_8, design_dip_8, design_dip_8);
        // A very high Z draws the text row above the inner button, whose elevation could otherwise
        // cover it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            llContainer.setZ(9999);

        // image
        iconView = new AppCompatImageView(context);
        iconView.setId(SRC);
        llContainer.addView(iconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) iconView.getLayoutParams()).setMargins(0, 0, design_dip_8, 0);
        ((LinearLayout.LayoutParams) iconView.getLayoutParams()).gravity = Gravity.CENTER;

        // Container for text & separators
        LinearLayout llText = new LinearLayout(context);
        llText.setOrientation(LinearLayout.VERTICAL);
        llContainer.addView(llText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) llText.getLayoutParams()).setMargins(design_dip_4b, 0, design_dip_4b, 0);
        ((LinearLayout.LayoutParams) llText.getLayoutParams()).weight = 1;

        // text
        titleView = new lib3c_text_view(context);
        titleView.setId(R.id.title);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        llText.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // separator
        View separator = new lib3c_separator_view(context);
        // One pixel tall, spanning the text column between title and subtitle.
        llText.addView(separator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        ((LinearLayout.LayoutParams) separator.getLayoutParams()).setMargins(0, (int) design_dip_4, 0, (int) design_dip_4);

        // more text
        subtitleView = new lib3c_text_view(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setId(R.id.text);
        subtitleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        llText.addView(subtitleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        // settings
        settingsButton = new AppCompatImageButton(context);
        settingsButton.setId(R.id.settings);
        settingsButton.setContentDescription(context.getString(R.string.menu_settings));
        if (!isInEditMode() && Prefs.useMonoIcons()) {
            if (lightTheme)
                settingsButton.setImageResource(R.drawable.ic_action_settings_light);
            else
                settingsButton.setImageResource(R.drawable.ic_action_settings);
        } else {
            settingsButton.setImageResource(R.drawable.ic_action_settings_black);
        }
        llContainer.addView(settingsButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) settingsButton.getLayoutParams()).gravity = Gravity.CENTER;
        // Hidden until an android:action that names a settings target is found further down.
        settingsButton.setVisibility(GONE);

        // disabler
        View disabler = new View(context);
        disabler.setId(R.id.disabler);
        // Translucent overlay stacked last in the frame so it lies over the button and text.
        // setEnabled toggles it.
        disabler.setBackgroundColor(0x70000000);
        disabler.setVisibility(GONE);
        layout.addView(disabler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // ask for a full layout refresh
        requestLayout();

        int style = (isInEditMode() ? 0 : UiUtils.getButtonStyle(context));
        int defaultTextColor = 0;
        // An explicit primary text color is used only when the style's parity matches the theme.
        // For example, style 2 with a light theme gives light primary text, and style 1 with a
        // dark theme gives dark primary text. Any other pairing keeps textColors.
        if (style > 0 && ((style - 1) % 2 != 0) == lightTheme) {
            if (lightTheme)
                defaultTextColor = ColorUtil.getColor(context, android.R.color.primary_text_light);
            else
                defaultTextColor = ColorUtil.getColor(context, android.R.color.primary_text_dark);
        }

        // By default, use default background
        if (style == 0)
            setBackgroundResource(R.drawable.empty);
        else if (style > 0)
            setBackgroundResource(UiUtils.buttonBackgrounds[style - 1]);

        // Get item specific data
        String title = null;
        String action = null;
        int text_id = 0;
        int iconId = 0;
        if (attrs != null) {
            // text
            text_id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", R.string.text_n_a);
            // title
            title = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", R.string.text_n_a));
            // icon src
            iconId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", R.drawable.icon);
            // maybe theme specific icon
            if (iconId == R.drawable.icon) {
                String src = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
                if (src != null && src.startsWith("?"))
                    iconId = context.getTheme().obtainStyledAttributes(new int[]{CompatUtils.parseIntOrDefault(src.substring(1), -1)}).getResourceId(0, 0);
            }
            // settings action
            action = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "action");
        }

        // handle null title
        if (title != null) {
            boolean hideIcon = (!isInEditMode() && Prefs.isTextOnlyButtons(context));

            // A '$' anywhere in the action, or a "_prefs" suffix, turns on a 32 dp settings button
            // that handles the action through SettingsLinkClickListener.
            if (action != null && (action.indexOf('$') != -1 || action.endsWith("_prefs"))) {
                settingsButton.setVisibility(VISIBLE);
                settingsButton.getLayoutParams().width = (int) (32 * getResources().getDisplayMetrics().density);
                settingsButton.getLayoutParams().height = (int) (32 * getResources().getDisplayMetrics().density);

                settingsButton.setOnClickListener(new SettingsLinkClickListener(this, action));
            }

            // Text sizes relative to the base size: title 80%, text 70%
            float size = (isInEditMode() ? 12 : Prefs.getBaseTextSize());

            // With attributes present, text_id defaults to a real string resource, so the
            // empty-text branch is reached only when the attribute resolves to 0.
            if (text_id > 0)
                subtitleView.setText(text_id);
            else
                subtitleView.setText("");
            subtitleView.setTextSize(0.7f * size);

            if (defaultTextColor != 0)
                subtitleView.setTextColor(defaultTextColor);
            else
                subtitleView.setTextColor(textColors);

            setContentDescription(title);
            button.setContentDescription(title);
            titleView.setText(title);
            titleView.setTextSize(size * 0.8f);

            if (defaultTextColor != 0)
                titleView.setTextColor(defaultTextColor);
            else
                titleView.setTextColor(textColors);

            if (hideIcon) {
                // INVISIBLE rather than GONE, so the icon's slot and margin still take space and
                // the text does not shift.
                iconView.setVisibility(INVISIBLE);
            } else {
                // Fix image source
                if (!isInEditMode() && Prefs.isIconStyleEnabled()) {
                    if (Prefs.useMonoIcons()) {
                        DrawableUtils.setIcon(iconView, iconId);
                    } else {
                        HueDrawables.loadHueIcon(context, iconView, iconId, 0);
                    }
                } else {
                    iconView.setImageResource(iconId);
                }
                iconView.getLayoutParams().width = (int) (32 * getResources().getDisplayMetrics().density);
                iconView.getLayoutParams().height = (int) (32 * getResources().getDisplayMetrics().density);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setZ(5 * getResources().getDisplayMetrics().density);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;

        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(this);
    }

    @Override
    public void setBackgroundResource(int id) {
        // Null checks are needed because this can run before the child views are created, for
        // example from the superclass constructor.
        if (button != null)
            button.setBackgroundResource(id);
        if (settingsButton != null)
            settingsButton.setBackgroundResource(id);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        button.setEnabled(enabled);

        // Shows the overlay when disabled. It is found by id, so it must stay in this widget's
        // hierarchy with R.id.disabler.
        findViewById(R.id.disabler).setVisibility(enabled ? GONE : VISIBLE);
    }
}
