/*
 * Interface that takes text one line at a time and reports a count.
 */
package app.ui;

public interface LineSink {
    int getCount();

    void onLine(String query);
}
