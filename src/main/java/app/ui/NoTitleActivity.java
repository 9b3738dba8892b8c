/*
 * Dialog activity whose window is shown without a title bar, a window feature that must be
 * requested before content is set.
 */
package app.ui;

import android.os.Bundle;
import android.view.Window;

public class NoTitleActivity extends DialogActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // do this before onCreate
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
