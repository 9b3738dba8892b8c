/*
 * Shows a progress dialog over an empty activity and keeps it in step with a progress service
 * through Messenger messages. onCreate builds the dialog from Intent extras and binds to one of
 * two service classes picked by an extra. On connection, ProgressConnection sends MSG_CONNECT with
 * a reply Messenger whose UpdateHandler copies MSG_UPDATE data into the activity's fields and
 * calls updateDialog to redraw. MSG_CANCEL from the service finishes the activity. When a
 * determinate, cancellable dialog is paused, the activity finishes and sends MSG_SHOW so the
 * service notifies instead.
 */
package lib3c.ui.progress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.ui.CompatUtils;
import app.ui.DialogBuilder;
import app.ui.UiUtils2;
import app.ui.DrawableUtils;
import app.ui.FormatUtils;
import app.ui.HueDrawables;
import app.ui.Prefs;
import app.ui.ProgressDialogClickListener;
import app.ui.UiUtils;

import ccc71.um.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_progress_bar;

public class lib3c_ui_progress extends Activity {
	// Instance
	@SuppressLint("StaticFieldLeak")
	public AlertDialog dialog = null;
	/**
	 * Display state, filled from Intent extras in onCreate and from MSG_UPDATE data, and rendered
	 * by updateDialog.
	 */
	public String title;
	public int progress1;
	public int max1;
	public int progress2;
	public int max2;
	/**
	 * A type of 1 draws plain counts, 2 and 3 draw sizes through FormatUtils, and any other value
	 * shows only the percentage.
	 */
	public int type1 = 1;
	public int type2 = 1;
	public int icon;
	/**
	 * The icon currently drawn; updateDialog reloads the icon only when icon differs from it.
	 */
	public int shownIcon;
	public String message;
	public boolean indeterminate;
	public boolean cancellable;
	public ProgressConnection connection = null;

	// Constants
	static final int MSG_CONNECT = 0;
	/**
	 * Codes shared with the service's handler: MSG_UPDATE goes from service to dialog, MSG_CONNECT
	 * and MSG_SHOW from dialog to service, and MSG_CANCEL both ways.
	 */
	static final int MSG_CANCEL = 1;
	static final int MSG_SHOW = 2;
	public static final int MSG_UPDATE = 3;

	/**
	 * onCreate inserts each new instance at index 0, so the newest comes first; onDestroy removes
	 * it.
	 */
	public static ArrayList<Activity> activities = new ArrayList<>();

	/**
	 * Holds the activity through a WeakReference, so the binding alone does not keep a destroyed
	 * activity reachable.
	 */
	public static class ProgressConnection implements ServiceConnection {
		public Messenger serviceMessenger;
		public Messenger replyMessenger;
		public WeakReference<lib3c_ui_progress> activity;
		public int activityId;

		public ProgressConnection(lib3c_ui_progress activity, int activityId) {
			this.serviceMessenger = null;
			this.replyMessenger = null;
			this.activity = new WeakReference<>(activity);
			this.activityId = activityId;
		}

		/**
		 * Tags each message with activityId in arg1 and a lazily created reply Messenger; before
		 * the service connects, serviceMessenger is null and the message is dropped.
		 */
		public void sendMessage(int what) {
			Message msg = Message.obtain(null, what);
			msg.arg1 = activityId;
			if (msg.replyTo == null) {
				if (replyMessenger == null)
					replyMessenger = new Messenger(new UpdateHandler(activity.get()));

				msg.replyTo = replyMessenger;
			}
			try {
				if (serviceMessenger != null)
					serviceMessenger.send(msg);
			}
			catch (RemoteException e) {
				Log.e("3c.ui.progress", "Could not send message to progress service", e);
			}
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i("3c.ui.progress", "Connected to progress service" + className);
			// This is called when the connection with the service has been
			// established, giving us the binder used to build a Messenger
			// to communicate with the service.
			serviceMessenger = new Messenger(service);

			// Sent as soon as the binder arrives, so the service attaches this dialog and replies
			// with its current values.
			sendMessage(MSG_CONNECT);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Log.e("3c.ui.progress", "Disconnected from progress service" + className);
			// No further updates can arrive, so the activity finishes.
			serviceMessenger = null;
			// Close the activity.
			lib3c_ui_progress act = activity.get();
			if (act != null) {
				act.finish();
			}
		}
	}

	@SuppressLint("SetTextI18n")
	public final void updateDialog() {
		if (dialog == null) {
			return;
		}

		// Dynamic title
		dialog.setTitle(title);

		// The message line shows when it differs from the title or the dialog is indeterminate; an
		// indeterminate dialog with a null message shows the title there instead.
		if (((message != null) && !message.equals(title)) || indeterminate) {
			TextView msg = dialog.findViewById(R.id.message);
			if (msg != null) {
				if (message == null)
					msg.setText(title);
				else
					msg.setText(message);
				msg.setVisibility(View.VISIBLE);
			}
		}
		else {
			View msg = dialog.findViewById(R.id.message);
			if (msg != null) {
				msg.setVisibility(View.GONE);
			}
		}

		// The first bar is updated even when hidden in indeterminate mode.
		lib3c_progress_bar progress = dialog.findViewById(R.id.progress1);
		progress.setMax(max1);
		progress.setProgress(progress1);

		TextView percent = dialog.findViewById(R.id.percent1);
		// Integer percent computed in long. For example, progress1 = 3 and max1 = 8 gives 300 / 8 =
		// 37%. Large values do not wrap when multiplied by 100.
		if (max1 != 0)
			percent.setText((long) progress1 * 100 / max1 + "%");
		else
			percent.setText("0%");

		// Counts !
		TextView counts = dialog.findViewById(R.id.count1);
		// For example, type1 = 1 with progress1 = 3 and max1 = 8 shows 3 / 8.
		switch (type1) {
			case 1:
				counts.setText(progress1 + " / " + max1);
				break;
			case 2:
				counts.setText(FormatUtils.formatSize(progress1) + " / " + FormatUtils.formatSize(max1));
				break;
			case 3:
				counts.setText(FormatUtils.formatSizeCoarse(progress1) + " / " + FormatUtils.formatSizeCoarse(max1));
				break;
			default: {
				// Nothing to show, we've got the percent shown already
				break;
			}
		}

		// The second bar appears only when max2 is above 1: max2 = 5 and progress2 = 2 show 40%
		// and 2 / 5.
		if (max2 > 1) {
			progress = dialog.findViewById(R.id.progress2);
			progress.setMax(max2);
			progress.setProgress(progress2);

			View ll = dialog.findViewById(R.id.ll_progress2);
			ll.setVisibility(View.VISIBLE);

			percent = dialog.findViewById(R.id.percent2);
			percent.setText(progress2 * 100 / max2 + "%");

			counts = dialog.findViewById(R.id.count2);
			switch (type2) {
				case 1:
					counts.setText(progress2 + " / " + max2);
					break;
				case 2:
					counts.setText(FormatUtils.formatSize(progress2) + " / " + FormatUtils.formatSize(max2));
					break;
				case 3:
					counts.setText(FormatUtils.formatSizeCoarse(progress2) + " / " + FormatUtils.formatSizeCoarse(max2));
					break;
				default: {
					// Nothing to show, we've got the percent shown already
					break;
				}
			}
		}
		else {
			View ll = dialog.findViewById(R.id.ll_progress2);
			ll.setVisibility(View.GONE);
		}

		// Update the dialog icon when it changed
		if (shownIcon != icon) {
			// Only an AppCompatImageView is updated; otherwise shownIcon is left unchanged and
			// later calls look for the view again. The tint and mono preferences pick one of four
			// ways to load the icon.
			View icv = dialog.getWindow().getDecorView().findViewById(android.R.id.icon);
			if (icv instanceof AppCompatImageView) {
				if (Prefs.useTintedIcons()) {
					if (Prefs.useMonoIcons())
						DrawableUtils.setTintedIcon((AppCompatImageView)icv, UiUtils.getIconResource(getApplicationContext(), icon));
					else
						HueDrawables.loadHueIcon(getApplicationContext(), (AppCompatImageView)icv, icon, 0);
				}
				else {
					if (Prefs.useMonoIcons())
						((AppCompatImageView) icv).setImageResource(UiUtils.getIconResource(getApplicationContext(), icon));
					else
						((AppCompatImageView) icv).setImageResource(icon);
				}
				shownIcon = icon;
			}
		}
	}

	@Override
	public void attachBaseContext(Context baseContext) {
		// The base context is wrapped by UiUtils.createLocalizedContext before attaching, so
		// resources come from that localized context.
		super.attachBaseContext(UiUtils.createLocalizedContext(baseContext));
		UiUtils.applyPreferredLanguage(this);
		CompatUtils.attach(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activities.add(0, this);
		Log.d("3c.ui", "Progress activity, adding " + this + " total " + activities.size());
		// Zero resources turn off the transition animation; each finish below does the same.
		overridePendingTransition(0, 0);

		setContentView(R.layout.lib3c_activity_empty);

		Intent intent = getIntent();
		message = intent.getStringExtra("ccc71.progress.msg");
		title = intent.getStringExtra(Intent.EXTRA_TITLE);
		icon = intent.getIntExtra("ccc71.progress.icon", R.mipmap.ic_about);
		cancellable = intent.getBooleanExtra("ccc71.progress.cancellable", true);
		indeterminate = intent.getBooleanExtra("ccc71.progress.indeterminate", false);
		// Chooses which service class is bound at the end of onCreate.
		boolean ui = intent.getBooleanExtra("ccc71.progress.ui", false);

		// Display a progress dialog
		if (isFinishing()) {
			Log.e("3c.ui.progress", "Activity already finishing!!!");
		}
		else {
			//theme
			setTheme(UiUtils.getThemeStyle());

			// Create the dialog
			@SuppressLint("InflateParams") View v = getLayoutInflater().inflate(R.layout.lib3c_progress_dialog, null, false);
			// The second bar stays hidden until updateDialog sees max2 above 1.
			v.findViewById(R.id.ll_progress2).setVisibility(View.GONE);

			// Create the dialog
			int edited_icon = icon;
			if (Prefs.useMonoIcons())
				edited_icon = UiUtils.getIconResource(getApplicationContext(), icon);
			Log.v("3c.ui.progress", "Opening progress dialog with icon " + edited_icon);
			DialogBuilder builder = UiUtils2.createDialog(this);
			// An icon resource of 0 is replaced by an empty drawable.
			builder.setIcon(edited_icon == 0 ? R.drawable.empty : edited_icon);
			builder.setView(v);
			// With back presses ignored in onBackPressed, only the dialog's buttons can close it.
			builder.setCancelable(false);

			// Update display
			if (indeterminate) {
				v.findViewById(R.id.spinner).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.message)).setText(title);
				v.findViewById(R.id.ll_progress1).setVisibility(View.GONE);
			}
			else {
				builder.setTitle(title);
				((TextView) v.findViewById(R.id.message)).setText(R.string.text_preparing);
				builder.setPositiveButton(getString(R.string.text_op_background), new ProgressDialogClickListener(this, 2));
			}

			if (cancellable)
				builder.setNegativeButton(getString(android.R.string.cancel), new ProgressDialogClickListener(this));

			try {
				dialog = builder.show();
				Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (button != null)
					button.setTextColor(Prefs.getTextColor());
				button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				if (button != null)
					button.setTextColor(Prefs.getTextColor());
			}
			catch (Exception e) {
				// The dialog could not be shown, show nothing in that case
				finish();
				overridePendingTransition(0, 0);
				// Tell the service to show a notification instead
				if (connection != null)
					connection.sendMessage(MSG_SHOW);
			}
		}

		// Fills in the values known so far; with no dialog shown this returns at once.
		updateDialog();

		// Bind to the service
		connection = new ProgressConnection(this, getIntent().getIntExtra("ccc71.background.activity_id", -1));
		Intent in = new Intent();
		in.setComponent(new ComponentName(getPackageName(), (ui ? lib3c_ui_progress_service.class.getName() : lib3c_progress_service.class.getName())));
		// Binding uses the application context and auto-creates the service; if binding fails the
		// activity finishes and keeps no connection.
		if (!getApplicationContext().bindService(in, connection, Context.BIND_AUTO_CREATE)) {
			Log.w("3c.ui.progress", "Failed to bind to progress service");
			finish();
			overridePendingTransition(0, 0);
			connection = null;
		}
		Log.v("3c.ui.progress", "Connecting to progress service on UI: " + ui);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		activities.remove(this);
		Log.d("3c.ui", "Progress activity, removed " + this + " total " + activities.size());

		// Ensure disconnected from service
		if (connection != null) {
			// Any exception from unbinding is ignored, so onDestroy still clears the connection
			// and dismisses the dialog.
			try {
				getApplicationContext().unbindService(connection);
			}
			catch (Exception ignored) {
			}
			connection = null;
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Runs on the main looper and holds the activity weakly; messages are ignored once it is gone
	 * or finishing.
	 */
	public static class UpdateHandler extends Handler {
		public WeakReference<lib3c_ui_progress> activity;

		public UpdateHandler(lib3c_ui_progress activity) {
			super(Looper.getMainLooper());
			this.activity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			lib3c_ui_progress act = activity.get();
			if ((act == null) || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case MSG_CANCEL:
					act.finish();
					act.overridePendingTransition(0, 0);
					break;
				case MSG_UPDATE:
					Bundle data = msg.getData();

					// A missing string keeps its previous value, a missing icon falls back to the
					// default icon, and missing progress values keep their previous numbers.
					String text = data.getString("ccc71.progress.msg");
					if (text != null)
						act.message = text;

					text = data.getString(Intent.EXTRA_TITLE);
					if (text != null)
						act.title = text;

					act.icon = data.getInt("ccc71.progress.icon", R.mipmap.ic_about);

					act.progress1 = data.getInt("ccc71.progress.1.progress", act.progress1);
					act.max1 = data.getInt("ccc71.progress.1.max", act.max1);
					act.type1 = data.getInt("ccc71.progress.1.type", act.type1);

					act.progress2 = data.getInt("ccc71.progress.2.progress", act.progress2);
					act.max2 = data.getInt("ccc71.progress.2.max", act.max2);
					act.type2 = data.getInt("ccc71.progress.2.type", act.type2);

					act.updateDialog();
					break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen moves a determinate, cancellable dialog to a notification;
		// indeterminate or non-cancellable dialogs stay up.
		if (!indeterminate && cancellable && (dialog != null)) {
			finish();
			overridePendingTransition(0, 0);
			// Tell the service to show a notification instead!
			if (connection != null)
				connection.sendMessage(MSG_SHOW);
		}
	}

	@Override
	public void onBackPressed() {
		// Ignore
	}
}
