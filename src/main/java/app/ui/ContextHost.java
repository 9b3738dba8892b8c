package app.ui;

import android.content.Context;

/**
 * Host of a UI component, giving access to its context and state
 */
public interface ContextHost {
    /**
     * An Activity already provides getApplicationContext and isFinishing, so subclasses get these
     * two for free.
     */
    Context getApplicationContext();
    boolean isFinishing();
    void reload();
    void setListener(AbstractActionListener listener);
    void close();
}
