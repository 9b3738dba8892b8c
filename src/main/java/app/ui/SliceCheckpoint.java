/*
 * Mutable record of where a file extraction stands: its status, file path, byte offset, bytes
 * remaining and previous chunk. Equality, hashing and text form all use these five fields. The
 * no-argument constructor leaves the numbers at zero and the path null.
 */
package app.ui;

import androidx.annotation.Nullable;

public final class SliceCheckpoint {
    public int fileExtractionStatus;
    public String filePath;
    public long fileOffset;
    public long remainingBytes;
    public int previousChunk;

    public SliceCheckpoint(int fileExtractionStatus, @Nullable String filePath,
                           long fileOffset, long remainingBytes, int previousChunk) {
        this.fileExtractionStatus = fileExtractionStatus;
        this.filePath = filePath;
        this.fileOffset = fileOffset;
        this.remainingBytes = remainingBytes;
        this.previousChunk = previousChunk;
    }

    public SliceCheckpoint() {}

    @Override
    public boolean equals(Object obj) {
        // Compares all five fields; the path is compared null-safely, so two checkpoints that both
        // have null paths can be equal.
        if (obj == this) return true;
        if (obj instanceof SliceCheckpoint) {
            SliceCheckpoint other = (SliceCheckpoint) obj;
            return this.fileExtractionStatus == other.fileExtractionStatus &&
                    (this.filePath == null ? other.filePath == null : this.filePath.equals(other.filePath)) &&
                    this.fileOffset == other.fileOffset &&
                    this.remainingBytes == other.remainingBytes &&
                    this.previousChunk == other.previousChunk;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each field in the order equals checks them; a long
        // folds its high and low 32 bits, e.g. 0x100000002 gives 3. A null path adds 0. The fields
        // are mutable, so a checkpoint used as a hash key must not change.
        int h = 1;
        h *= 1000003;
        h ^= fileExtractionStatus;
        h *= 1000003;
        h ^= (filePath == null) ? 0 : filePath.hashCode();
        h *= 1000003;
        h ^= (int) ((fileOffset >>> 32) ^ fileOffset);
        h *= 1000003;
        h ^= (int) ((remainingBytes >>> 32) ^ remainingBytes);
        h *= 1000003;
        h ^= previousChunk;
        return h;
    }

    @Override
    public String toString() {
        int status = this.fileExtractionStatus;
        String path = this.filePath;
        long offset = this.fileOffset;
        long remaining = this.remainingBytes;
        int chunk = this.previousChunk;
        // Presizes for the fixed text plus the path; String.valueOf turns a null path into "null",
        // the same text append writes.
        StringBuilder builder = new StringBuilder(157 + String.valueOf(path).length());
        builder.append("SliceCheckpoint{fileExtractionStatus=").append(status).append(", filePath=")
                .append(path);
        StringUtils.appendLong(builder, ", fileOffset=", offset, ", remainingBytes=");
        builder.append(remaining).append(", previousChunk=").append(chunk).append("}");
        return builder.toString();
    }
}
