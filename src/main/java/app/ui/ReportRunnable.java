package app.ui;

public final class ReportRunnable implements Runnable {
    public final Reporter reporter;
    public final ResultRecord result;
    public final int columnIndex, rowIndex;

    public ReportRunnable(final Reporter reporter, final ResultRecord result, final int rowIndex, final int columnIndex) {
        this.reporter = reporter;
        this.result = result;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    @Override
    public final void run() {
        // The result is read when run executes, not at construction, so later changes to it are
        // reported. Row precedes column in ResultRecord.
        this.reporter.notifyListeners(new ResultRecord(result.getId(), rowIndex, columnIndex, result.getProgress(), result.getTotal(), result.getNames(), result
                .getLabels(), result.getIntent(), result.getExtras()));
    }
}
