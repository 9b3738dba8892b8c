/*
 * Thread that passes the list it was given, by reference, to ProcessList.saveExcludedList when it
 * runs.
 */
package app.ui;

import java.util.ArrayList;

public final class ListThread extends Thread {
    public final ArrayList items;

    @Override
    public synchronized void run() {
        super.run();
        ProcessList.saveExcludedList(this.items);
    }

    public ListThread(ArrayList list) {
        this.items = list;
    }
}
