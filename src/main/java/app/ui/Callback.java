/*
 * Single-method listener told when something becomes enabled or disabled.
 */
package app.ui;

public interface Callback {
   void onChanged(boolean enabled);
}
