package app.ui;

public final class OwnerNotifier implements YesNoDialog.Callback {
    public final DropDownAdapter owner;
    public final int index;

    public OwnerNotifier(final DropDownAdapter owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * Only a confirmed result forwards the index. The listener is read at that moment, skipped
     * when null, and must be a DropDownItemHandler.
     */
    @Override
    public final void onResult(final boolean confirmed) {
        if (confirmed) {
            final DropDownAdapter.OnItemListener listener = this.owner.itemListener;
            if (listener != null) {
                ((DropDownItemHandler) listener).onItemChosen(this.index);
            }
        }
    }
}
