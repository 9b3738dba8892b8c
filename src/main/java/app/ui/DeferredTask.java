package app.ui;

public final class DeferredTask implements Runnable {
    public final Label target;

    public DeferredTask(Label target) {
        this.target = target;
    }

    @Override
    public final void run() {
        Preset preset = Presets.defaultPreset;
    }
}
