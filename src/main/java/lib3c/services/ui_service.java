/*
 * Bound-only service that hands each binding client a new SimpleBase binder.
 */
package lib3c.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.ui.SimpleBase;

public class ui_service extends Service
{	
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return new SimpleBase();
	}
}
