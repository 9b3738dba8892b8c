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
     * when null.
     */
    @Override
    public final void onResult(final boolean confirmed) {
        if (confirmed) {
            final DropDownAdapter.OnItemListener listener = this.owner.onItemDeletedListener;
            if (listener != null) {
                listener.onDeleteItem(this.index);
            }
        }
    }
}
