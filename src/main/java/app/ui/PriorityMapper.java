package app.ui;

/**
 * Maps a record to a copy whose second and third values are 6 and {@link #priority};
 * a null record maps to null.
 */
public final class PriorityMapper implements ResultRecordMapper {
    public final int priority;

    public PriorityMapper(int priority) {
        this.priority = priority;
    }

    @Override
    public final ResultRecord apply(ResultRecord record) {
        int priority = this.priority;
        // Read only for its side effect of loading the class
        int defaultValue = RecordConstants.DEFAULT_VALUE;
        // Id, progress, total, names and labels are copied over unchanged. Only the second and
        // third values are replaced.
        return record == null ? null : ResultRecord.create(
                record.getId(), 6, priority,
                record.getProgress(), record.getTotal(), record.getNames(),
                record.getLabels()
        );
    }
}
