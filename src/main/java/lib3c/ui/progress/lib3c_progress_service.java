/*
 * Keeps a shared static list of progress entries and, as a started and bound Android service,
 * decides for each entry whether its progress is shown by a dialog activity or by a notification.
 * A bound dialog talks to ServiceHandler, which ties the first listed entry to the dialog's reply
 * Messenger on MSG_CONNECT and pushes values through sendProgressUpdate; MSG_CANCEL and MSG_SHOW
 * detach it again. Each start command notifies the first entry that has no dialog attached.
 * removeEntry drops an entry by its hash code, then either stops the service when the list is
 * empty or restarts it to refresh the notification.
 */
package lib3c.ui.progress;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ui.CompatUtils;
import app.ui.NotificationTask;
import app.ui.ProgressTask;

import java.util.ArrayList;
import java.util.Date;

import lib3c.lib3c;

public class lib3c_progress_service extends Service {
	/**
	 * Mutable state of one operation; messages identify an entry by its hashCode, carried in arg1.
	 */
	public static class ProgressEntry {
		public String message;
		public String title;
		public int progress;
		public int progress1;
		public int max1;
		public int type1;
		public int progress2;
		public int max2;
		public int type2;
		public boolean indeterminate;
		public boolean cancellable;
		public int icon;
		public Date startTime;

		public ProgressTask task;
		/**
		 * shown is true while a dialog displays the entry and replyTo is that dialog's Messenger;
		 * onStartCommand only notifies entries where both are unset.
		 */
		public boolean shown;
		public Messenger replyTo;
	}

	/**
	 * Static so the handler, each service instance and callers share one list; every access in
	 * this class synchronizes on the list itself.
	 */
	public static final ArrayList<ProgressEntry> activeEntries = new ArrayList<>();

	/**
	 * Does nothing without an attached dialog; the Bundle keys match the ones UpdateHandler in
	 * lib3c_ui_progress reads, and a failed send is only logged.
	 */
	public static void sendProgressUpdate(ProgressEntry nfo) {
		if (nfo.replyTo != null) {
			Message msg = Message.obtain(null, lib3c_ui_progress.MSG_UPDATE);
			msg.arg1 = nfo.hashCode();
			Bundle data = new Bundle();
			data.putString(Intent.EXTRA_TITLE, nfo.title);
			data.putString("ccc71.progress.msg", nfo.message);
			data.putInt("ccc71.progress.icon", nfo.icon);
			data.putInt("ccc71.progress.1.max", nfo.max1);
			data.putInt("ccc71.progress.1.progress", nfo.progress1);
			data.putInt("ccc71.progress.1.type", nfo.type1);
			data.putInt("ccc71.progress.2.max", nfo.max2);
			data.putInt("ccc71.progress.2.progress", nfo.progress2);
			data.putInt("ccc71.progress.2.type", nfo.type2);
			msg.setData(data);
			try {
				nfo.replyTo.send(msg);
			}
			catch (RemoteException e) {
				Log.e("3c.lib", "Failed to send update message", e);
			}
		}
	}

	/**
	 * Removes the entry whose hashCode equals id, then closes its dialog with MSG_CANCEL or, for a
	 * notified entry, restarts the service so onStartCommand picks the next entry to notify. When
	 * the list becomes empty the service is stopped instead. An id with no match changes nothing.
	 */
	public void removeEntry(Context context, int id) {
		synchronized (activeEntries) {
			// remove instance
			int len = activeEntries.size();
			if (len == 0) return;
			for (int i=0; i<len; i++) {
				ProgressEntry nfo = activeEntries.get(i);
				if (nfo.hashCode() == id) {
					activeEntries.remove(i);
					// len is refreshed after removal so the checks below see the remaining count:
					// removing the only entry gives 0 and stops the service.
					len = activeEntries.size();
					if (nfo.shown && (nfo.replyTo != null)) {
						// Remove dialog
						Log.i("3c.lib", "lib3c_progress_service - stop dialog id " + nfo.hashCode() + " " + nfo.title);
						// Send cancel message
						if (nfo.replyTo != null) {
							Message msg = Message.obtain(null, lib3c_ui_progress.MSG_CANCEL);
							msg.arg1 = nfo.hashCode();
							try {
								nfo.replyTo.send(msg);
							}
							catch (RemoteException e) {
								Log.e("3c.lib", "Failed to send update message", e);
							}
						}
						if (len == 0) {
							context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), getServiceClass()));
						}
					}
					else {
						Log.i("3c.lib", "lib3c_progress_service - stop notification id " + nfo.hashCode() + " " + nfo.title + " - remaining " + len);
						// Remove notification
						if (len == 0) {
							context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), getServiceClass()));
						}
						else {
							CompatUtils.startServiceCompat(context, new Intent(context.getApplicationContext(), getServiceClass()));
						}
					}
					// Returning at the first match keeps the loop from running on with its old
					// length after the removal.
					return;
				}
			}
		}
	}

	/**
	 * Every stop and restart Intent in this class uses this class, so an override redirects all of
	 * them.
	 */
	public Class<?> getServiceClass() {
		return lib3c_progress_service.class;
	}

	/**
	 * Tells lib3c_ui_progress which service to bind: true for lib3c_ui_progress_service.
	 */
	public boolean getUiType() {
		return false;
	}

	/**
	 * Runs on the main looper and, whichever client sent the message, acts on the first entry in
	 * the list.
	 */
	public static class ServiceHandler extends Handler {
		public Class<?> serviceClass;
		public Context appContext;

		public ServiceHandler(Context context, Class<?> serviceClass) {
			super(Looper.getMainLooper());
			appContext = context.getApplicationContext();
			this.serviceClass = serviceClass;
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			ProgressEntry nfo = null;
			// TODO: multiple clients
			synchronized (activeEntries) {
				if (activeEntries.size() != 0)
					nfo = activeEntries.get(0);
			}

			// With no entry to attach, the sender is told to cancel and the service is stopped if
			// the list is still empty.
			if (nfo == null) {
				Log.i("3c.lib", "lib3c_progress_service - message from unbound client, cancelling");
				try {
					Message replyMsg = Message.obtain(null, lib3c_ui_progress.MSG_CANCEL);
					msg.replyTo.send(replyMsg);
				}
				catch (RemoteException e) {
					Log.w("3c.lib", "lib3c_progress_service - failed to  send cancel message to unbound client", e);
				}

				// this forces the service to die
				if (activeEntries.size() == 0) {
					appContext.getApplicationContext().stopService(new Intent(appContext.getApplicationContext(), serviceClass));
				}
				return;
			}

			switch (msg.what) {
				// The reply Messenger is stored and current values are sent at once; the restart
				// lets onStartCommand recompute which entry, if any, keeps the notification.
				case lib3c_ui_progress.MSG_CONNECT:
					Log.i("3c.lib", "lib3c_progress_service - dialog opened id " + nfo.hashCode() + " " + nfo.title);
					nfo.replyTo = msg.replyTo;
					nfo.shown = true;
					sendProgressUpdate(nfo);
					CompatUtils.startServiceCompat(appContext, new Intent(appContext.getApplicationContext(), serviceClass));
					break;
				case lib3c_ui_progress.MSG_CANCEL:
					Log.i("3c.lib", "lib3c_progress_service - dialog cancelled id " + nfo.hashCode() + " " + nfo.title);
					// The entry stays in the list after its task is cancelled; only removeEntry
					// takes it out.
					nfo.replyTo = null;
					nfo.task.cancel(false);
					break;
				case lib3c_ui_progress.MSG_SHOW:
					Log.i("3c.lib", "lib3c_progress_service - dialog dismissed id " + nfo.hashCode() + " " + nfo.title);
					// The dialog went away, so the entry is marked as not shown and the restart
					// makes onStartCommand notify it.
					nfo.replyTo = null;
					nfo.shown = false;
					CompatUtils.startServiceCompat(appContext, new Intent(appContext.getApplicationContext(), serviceClass));
					break;
				default :
					Log.e("3c.lib", "lib3c_progress_service - unknown message id " + nfo.hashCode() + " " + nfo.title);
					break;
			}
		}
	}

	public Messenger messenger;

	public boolean isPersistent() {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("3c.lib", "onBind(" + intent + ")");

		// One Messenger serves every bind until onUnbind clears it.
		if (messenger == null)
			messenger = new Messenger(new ServiceHandler(this, getClass()));

		// Return the communication channel to the service.
		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("3c.lib", "lib3c_progress_service terminated");
		// onUnbind clears messenger, so a non-null value means that did not run before
		// destruction.
		if (messenger != null) {
			Log.w("3c.lib", "A client is still bound to the service!");
		}
		stopForeground(true);
	}

	/**
	 * An empty list drops the notification and stops the service; otherwise the first entry with
	 * no dialog is notified together with the total entry count, and when every entry has a dialog
	 * the notification is removed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		lib3c.initContext(this);

		// Check entry count
		int count;
		ProgressEntry nfo = null;
		synchronized (activeEntries) {
			count = activeEntries.size();
			if (count == 0) {
				Log.d("3c.lib", "Removing notification and service, count=" + count);
				stopForeground(true);
				stopService(new Intent(getApplicationContext(), getServiceClass()));
				return Service.START_STICKY;
			}
			// Get the first entry not shown in a dialog
			for (int i=0; i<count; i++) {
				ProgressEntry anfo = activeEntries.get(i);
				if (!anfo.shown && (anfo.replyTo == null)) {
					nfo = anfo;
					break;
				}
			}
		}

		if (nfo == null) {
			// No entry to notify --> nothing to do
			stopForeground(true);
		}
		else {
			// Show notification for the entry
			Log.d("3c.lib", "Showing notification , count=" + count +
					" name=" + nfo.title +
					" progress=" + nfo.progress);
			(new NotificationTask(this)).execute(nfo, count);
		}
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("3c.lib", "onUnbind(" + intent + ")");
		// this forces the service to die!
		messenger = null;
		synchronized (activeEntries) {
			if (activeEntries.size() == 0) {
				stopSelf();
			}
		}
		return false;
	}
}
