package app.ui;

import android.os.Binder;

/**
 * Binder handed to clients that bind a UI service; it carries no calls of its own.
 */
public class BaseModel extends Binder {
}
