/*
 * Contract with one method, release, taking and returning nothing.
 */
package app.ui;

public interface Releasable {
    void release();
}
