package app.ui;

import android.content.Context;

/**
 * Provider of the Context (short name kept from the library copy).
 */
public interface uj extends cm<Context> {
}
