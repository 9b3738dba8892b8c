package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import ccc71.um.R;

/**
 * Dialog activity: an optional title view, the content given to setContentView and a bar with
 * the cancel, middle and OK buttons. A button shows once its label and listener are set.
 */
public class DialogActivity extends ThemedDialogActivity implements View.OnClickListener {
    public FrameLayout titleFrame;
    public FrameLayout contentFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = findViewById(R.id.content_view);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleFrame = new FrameLayout(this);
        layout.addView(titleFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content takes the spare height, which keeps the buttons on screen.
        contentFrame = new FrameLayout(this);
        layout.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        int[] ids = {R.id.button_cancel, R.id.button_middle, R.id.button_ok};
        for (int id : ids) {
            Button button = new AppCompatButton(this);
            button.setId(id);
            button.setVisibility(View.GONE);
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        UiUtils.themeViews(this, buttons);
    }

    /**
     * Before onCreate has built the dialog, the view becomes the activity's content.
     */
    @Override
    public void setContentView(View view) {
        if (contentFrame == null) {
            super.setContentView(view);
            return;
        }
        contentFrame.removeAllViews();
        contentFrame.addView(view);
        if (view instanceof ViewGroup)
            UiUtils.themeViews(this, (ViewGroup) view);
    }

    public void setTitleView(int layoutResID) {
        titleFrame.removeAllViews();
        getLayoutInflater().inflate(layoutResID, titleFrame, true);
    }

    public void setPositiveButton(int text, View.OnClickListener listener) {
        setButton(R.id.button_ok, text, listener);
    }

    public void setNegativeButton(int text, View.OnClickListener listener) {
        setButton(R.id.button_cancel, text, listener);
    }

    public void setNeutralButton(int text, View.OnClickListener listener) {
        setButton(R.id.button_middle, text, listener);
    }

    public void setButton(int id, int text, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_cancel)
            finish();
    }
}
