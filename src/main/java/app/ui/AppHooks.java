/*
 * Hooks an application supplies for background setup, post-init work and choosing its main
 * activity classes.
 */
package app.ui;

public interface AppHooks {
    public void initBackground(ContextHost host);
    public Class<?> getMainActivityClass();
    public Class<?> getMainActivityPopupClass();
    public void postInit(ContextHost host);
}
