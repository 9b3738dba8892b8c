package app.ui;

/**
 * Maps one state record to the next.
 */
public interface ResultRecordMapper {
    ResultRecord apply(ResultRecord record);
}
