/*
 * Sorts FileEntry objects by name in descending order using the shared collator, by comparing the
 * second argument's name against the first's.
 */
package app.ui;

import java.util.Comparator;

public final class ReverseNameComparator implements Comparator {
    public static final ReverseNameComparator instance = new ReverseNameComparator();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        FileEntry fileEntry = (FileEntry) obj;
        FileEntry fileEntry2 = (FileEntry) obj2;
        return FormatUtils.collator.compare(fileEntry2.getName(), fileEntry.getName());
    }
}
