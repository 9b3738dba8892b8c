package app.ui;

/**
 * A Thread that starts itself and reports any error thrown by its code
 */
public abstract class SafeThread extends Thread {
    public Object data;

    /**
     * Threads default to MIN_PRIORITY.
     */
    public SafeThread(Object data) {
        this(Thread.MIN_PRIORITY, data);
    }

    public SafeThread(int prio) {
        this(prio, null);
    }

    public SafeThread() {
        this(Thread.MIN_PRIORITY, null);
    }

    /**
     * Constructor
     * @param priority the thread priority
     * @param data pending thread data
     */
    private SafeThread(int priority, Object data) {
        // The thread starts inside the constructor, so subclass fields assigned after super() may
        // not be set yet when runThread begins. Pass such values through data.
        super();
        this.data = data;

        // Start the thread
        setPriority(priority);
        start();
    }

    /**
     * The actual thread code
     */
    public abstract void runThread();

    @Override
    public void run() {
        try {
            runThread();
        } catch (Throwable e) {
            // Top level exception handler
            FileFactory.logCrash(e, true);
        }
    }
}
