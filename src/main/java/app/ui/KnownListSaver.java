package app.ui;

import java.util.ArrayList;

/**
 * Saves the known list on its own thread so the caller does not block on the write.
 */
public final class KnownListSaver extends Thread {
    public final ArrayList<String> items;

    @Override
    public void run() {
        ProcessList.saveKnownList(this.items);
    }

    public KnownListSaver(ArrayList<String> list) {
        this.items = list;
    }
}
