/*
 * Accepts an upload when its value, read as a string, is non-empty and at most 1024 times
 * maxLengthKb characters long. Its file name must also end with one of the configured extensions,
 * ignoring case. A null extension list accepts any name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileExtensionFilter extends FileFilterBase
{
    public FileExtensionFilter(final int maxLengthKb, final ArrayList list) {
        super(maxLengthKb, list);
    }

    @Override
    public final boolean accept(final Upload condition) {
        final String value;
        final int sizeOk = (((value = (String)condition.getValue()).length() <= 0 || value.length() > 1024 * super.maxLengthKb) ? 0 : 1);
        if (sizeOk != 0) {
            boolean matched = false;
            search: {
                if (this.extensions != null) {
                    final Iterator iterator = this.extensions.iterator();
                    String extension;
                    while (true) {
                        if (!iterator.hasNext()) {
                            break search;
                        }
                        final int index;
                        // Everything after the first dot is kept, so "*.JPG" becomes "jpg"; an
                        // entry without a dot is matched whole.
                        if ((index = (extension = ((String)iterator.next()).toLowerCase()).indexOf(46)) != -1) {
                            extension = extension.substring(index + 1);
                        }
                        if (condition.getFileName().toLowerCase().endsWith(extension)) {
                            matched = true;
                            break;
                        }
                    }
                }
                // This is reached after a match breaks out of the loop, or when there is no list.
                // Running out of entries leaves the block early and keeps matched false.
                matched = true;
            }
            if (matched) {
                return true;
            }
        }
        return false;
    }
}
