package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ccc71.um.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_text_view;

public class YesNoDialog {
/**
 * Ordinals of non-PERMANENT types whose dialog is being shown. A second dialog of the same type
 * returns at once while its ordinal is listed. The saved-answer path and the auto-dismiss
 * countdown remove it.
 */
public static ArrayList<Integer> dismissedDialogs = new ArrayList<>();
public String yesLabel;
/** The dialog shown last. */
public static YesNoDialog current;
public Callback callback;

/**
 * Receives the answer of the dialog
 */
public interface Callback {
    public void onResult(boolean result);
}

public AlertDialog dialog;

/**
 * Ask a question, without "don't say again".
 * 
 * @param context reference for the current context
 * @param message Message to display
 * @param callback the callback to call with the answer
 */
public YesNoDialog(final Activity context, int message, Callback callback) {
    this(context, CleanupAction.PERMANENT, context.getString(message), callback, true, false, false);
}

/**
 * Check for a saved user answer
 * 
 * @param type the cleanup type
 * @return true if there is a saved answer
 */
public static boolean hasSavedAnswer(CleanupAction type) {
    // ROOT_REQUEST uses the fixed id -255 rather than its ordinal. All three preference helpers
    // must derive the id the same way: ordinal 3 gives the key "YesNo_Ask_3".
    int typeId = type == CleanupAction.ROOT_REQUEST ? -255 : type.ordinal();
    return Prefs.getSharedPreferences().contains("YesNo_Ask_" + typeId);
}

/**
 * Get the saved answer for a cleanup type
 * 
 * @param type the cleanup type
 * @return the saved answer
 */
public static boolean isDoNotAsk(CleanupAction type) {
    int typeId = type == CleanupAction.ROOT_REQUEST ? -255 : type.ordinal();
    // The stored flag means "ask", so a missing key reads as true and this returns false.
    return !Prefs.getSharedPreferences().getBoolean("YesNo_Ask_" + typeId, true);
    
}

/**
 * Save the answer for a cleanup type
 * 
 * @param type the cleanup type
 * @param doNotAsk true to not ask anymore
 */
public static void setDoNotAsk(CleanupAction type, boolean doNotAsk) {
    SharedPreferences.Editor editor = Prefs.openEditor();
    int typeId = type == CleanupAction.ROOT_REQUEST ? -255 : type.ordinal();
    // Stores the inverse: doNotAsk=true writes false under the "ask" key.
    editor.putBoolean("YesNo_Ask_" + typeId, !doNotAsk);
    Prefs.commitEditor(editor);
}

/**
 * Ask a question about a cleanup action, type is used for the "don't say again".
 * 
 * @param context reference for the current context
 * @param type key for "don't say again" dialog box
 * @param message Message to display
 * @param callback the callback to call with the answer
 */
public YesNoDialog(final Activity context, final CleanupAction type, int message, Callback callback) {
    this(context, type, context.getString(message), callback, true, false, false);    
}

/**
 * Ask a question about a cleanup action, type is used for the "don't say again".
 * 
 * @param context reference for the current context
 * @param type key for "don't say again" dialog box
 * @param message Message to display
 * @param callback the callback to call with the answer
 * @param clear set to true to ask a yes / no question
 */
public YesNoDialog(final Activity context, final CleanupAction type, int message, Callback callback, boolean clear) {
    this(context, type, context.getString(message), callback, clear, false, false);
}

/**
 * Ask a question
 *  
 * @param context reference for the current context
 * @param message Message to display
 * @param callback the callback to call with the answer
 * @param clear set to true to ask a yes / no question
 * @param delay set to true if the dialog should delay the Yes answer
 */
public YesNoDialog(final Activity context, int message, Callback callback, boolean clear, boolean delay) {
    this(context, CleanupAction.PERMANENT, context.getString(message), callback, clear, delay, false);    
}

/**
 * Ask a question about a cleanup action, type is used for the "don't say again".
 * 
 * @param context reference for the current context
 * @param type key for "don't say again" dialog box
 * @param message Message to display
 * @param callback the callback to call with the answer
 * @param clear set to true to ask a yes / no question
 * @param delay set to true if the dialog should delay the Yes answer
 */
public YesNoDialog(final Activity context, final CleanupAction type, final int message, Callback callback, boolean clear, boolean delay) {
    this(context, type, context.getString(message), callback, clear, delay, false);
}

/**
 * Ask a question
 * 
 * @param context reference for the current context
 * @param message Message to display
 * @param callback the callback to call with the answer
 * @param clear set to true to ask a yes / no question
 * @param delay set to true if the dialog should delay the Yes answer
 */
public YesNoDialog(final Activity context, String message, Callback callback, boolean clear, boolean delay) {
    this(context, CleanupAction.PERMANENT, message, callback, clear, delay, false);    
}

/**
 * Ask a question about a cleanup action, type is used for the "don't say again".
 *
 * @param context reference for the current context
 * @param type key for "don't say again" dialog box
 * @param message Message to display
 * @param callback the callback to call with the answer
 * @param clear set to true to ask a yes / no question
 * @param delay set to true if the dialog should delay the Yes answer
 * @param autoDismiss set to true if the yes answer is programmatically sent (no user interaction needed)
 */
public YesNoDialog(final Activity context, final CleanupAction type, final String message, Callback callback, boolean clear, boolean delay, final boolean autoDismiss) {
    // PERMANENT dialogs are never tracked here and never get a checkbox.
    if (type != CleanupAction.PERMANENT) {
        Log.w("3c.ui", "Dialog " + type + " shown: " + YesNoDialog.dismissedDialogs.contains(type.ordinal()));
        // A duplicate returns without calling the callback, and the dialog field stays null.
        if (YesNoDialog.dismissedDialogs.contains(type.ordinal())) {
            return;
        }
        YesNoDialog.dismissedDialogs.add(type.ordinal());
    }
    // Add implicit delay if we display auto-dismiss count down
    boolean delay2 = delay | autoDismiss;
    
    // always set the callback just in case 
    this.callback = callback;

    // check if we should ask
    if (hasSavedAnswer(type)) {
        Log.w("3c.ui", "Dialog " + type + " auto-dismissed");
        YesNoDialog.dismissedDialogs.remove(Integer.valueOf(type.ordinal()));
        if (this.callback != null) {
            this.callback.onResult(isDoNotAsk(type));
        }
        // done
        return;                             
    }
    
    CheckBox checkbox = null;
    
    // create the "don't ask / say again" checkbox for types that can be remembered
    if (type != CleanupAction.PERMANENT) {
        checkbox = new lib3c_check_box(context);
        // Yes/no questions offer "do not ask again", and OK-only messages offer "do not say
        // again".
        if (clear) {
            checkbox.setText(R.string.text_yes_no_do_not_ask_again);
        }
        else {
            checkbox.setText(R.string.text_yes_no_do_not_say_again);
        }
    }
    
    // create the dialog
    DialogBuilder builder = UiUtils2.createDialog(context);
    if (checkbox != null) {
    	float density = context.getResources().getDisplayMetrics().density;
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // 12dp in pixels; at density 2.0 this is 24px.
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        ScrollView scrollView = new ScrollView(context);
        lib3c_text_view msg = new lib3c_text_view(context);
        // Text containing both '<' and '>' is treated as HTML. Newlines become <p> because
        // Html.fromHtml ignores raw line breaks.
        if (message.contains("<") && message.contains(">")) {
        	msg.setText(Html.fromHtml(message.replace("\n", "<p>")));
        }
        else {
        	msg.setText(message);
        }
        msg.setAutoLinkMask(Linkify.WEB_URLS);
        Linkify.addLinks(msg, Linkify.WEB_URLS);
        // Focusable and clickable so the linkified URLs respond to taps.
        msg.setFocusable(true);
        msg.setClickable(true);
        msg.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        int pad2 = (int) (5 * density);
        msg.setPadding(pad2, pad2, pad2, pad2);
        scrollView.addView(msg);
        // Weight 1 gives the scroll view the spare height, which keeps the checkbox below a long
        // message on screen.
        view.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        
        view.addView(checkbox);
        builder.setView(view);
    } else {
        if (message.contains("<") && message.contains(">")) {
            builder.setMessage(Html.fromHtml(message));
        }
        else {
            builder.setMessage(message);
        }
    }
    
    // handle the yes / no buttons
    builder.setPositiveButton(clear ? android.R.string.yes : android.R.string.ok, new PermissionDialogClickListener(this, type, checkbox));
    if (clear) {
        // only say no if clear is set
        builder.setNegativeButton(android.R.string.no, new NegativeClickListener(this, checkbox, type));
    }

    // Root requests cannot be dismissed with back or an outside touch; only a button closes them.
    builder.setCancelable(type != CleanupAction.ROOT_REQUEST);
    dialog = builder.show();
    current = this;
    
    // Set after show(), because the dialog only exists once the builder has shown it.
    dialog.setOnDismissListener(new DialogDismissListener(this, type));
    
    // handle the "don't ask something again" checkbox
    if (clear && checkbox != null) {
    	checkbox.setOnCheckedChangeListener(new DialogCheckListener2(this));
        checkbox.setOnCheckedChangeListener(new DialogCheckListener(this));
    }
    
    // pack the layout right
    if (checkbox != null) {
        // Walks three parents up from the checkbox, then sets height 0 with weight 1 so that
        // container fills the dialog. Any failure is only logged.
        try {
            // the message view is three levels above the checkbox
            View messageView = (View) checkbox.getParent();
            if (messageView != null)
                messageView = (View) messageView.getParent();
            if (messageView != null)
                messageView = (View) messageView.getParent();
            if (messageView != null) {
                ViewGroup.LayoutParams   params = messageView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = 0;
                if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams)params).weight = 1.0f;
                    Log.d("3c.ui", "Setting weight on message view" + messageView);
                }
                else {
                    Log.w("3c.ui", "Impossible to set weight on message view" + params);
                }
                messageView.requestLayout();
            }
            else {
                Log.w("3c.ui", "Impossible to set weight on message view - not found");
            }
        }
        catch (Exception e) {
            Log.e("3c.ui", "Failed to adjust checkbox within dialog box, checkbox may disappear", e);
        }
    }
    // The positive button exists only after show(), so it may be null and the delay is then
    // skipped.
    if (delay2) {
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        yesLabel = context.getString(clear ? android.R.string.yes : android.R.string.ok);
        Log.d("3c.ui", "Delay YES with button " + button);
        if (button != null) {
            button.setEnabled(false);
            final Handler handler = new Handler();
            // The first tick comes after 50ms, then one every second. With remaining=3 the label
            // shows "(3)", "(2)", "(1)", and the fourth tick acts, about 3.05s in.
            handler.postDelayed(new Runnable() {
                public int remaining = 3;
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    if (remaining-- == 0) {
                        // Auto-dismiss answers true and nulls the callback so it cannot report
                        // twice. The dismiss happens only if a callback was still set.
                        if (autoDismiss) {
                            // Auto-dismiss needed
                            Log.w("3c.ui", "Dialog " + type + " dismissed");
                            YesNoDialog.dismissedDialogs.remove(Integer.valueOf(type.ordinal()));
                            if (YesNoDialog.this.callback != null) {
                                YesNoDialog.this.callback.onResult(true);
                                YesNoDialog.this.callback = null;
                                YesNoDialog.this.dialog.dismiss();
                            }
                        }
                        else {
                            Log.d("3c.ui", "Enabling button " + button);
                            // Restores the plain label, dropping the countdown suffix.
                            button.setEnabled(true);
                            button.setText(yesLabel);
                        }
                    }
                    else {
                        button.setText(yesLabel + " (" + (remaining + 1) + ")");                        
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 50);
        }
    }
}
}
