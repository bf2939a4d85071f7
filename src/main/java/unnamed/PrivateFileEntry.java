/*
 * Describes one file in a list: its File and display name plus mutable size, time, playback
 * position, probe and selection fields. Ordering uses the name alone, while equality and hashing
 * use both file and name, so entries with equal names but different files compare as 0 yet are not
 * equal.
 */
package unnamed;

import java.io.File;

public class PrivateFileEntry implements Comparable {
    public StateHolder.StateUpdate probeInfo;
    public final File file;
    public boolean selected;
    public long size;
    public final String name;
    public long addedTime;
    public long lastPosition;
    public long modifiedTime;

    public PrivateFileEntry(final File file, final String name) {
        this.file = file;
        this.name = name;
    }

    public String absolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public int compareTo(final Object object) {
        // A non-PrivateFileEntry argument throws ClassCastException.
        return Comparators.compare(this.name, ((PrivateFileEntry)object).name);
    }

    @Override
    public boolean equals(final Object o) {
        boolean equals = false;
        if (this == o) {
            equals = true;
        }
        else if (o != null && PrivateFileEntry.class == o.getClass()) {
            final PrivateFileEntry fileEntry2 = (PrivateFileEntry)o;
            if (((this.file != null) ? this.file.equals(fileEntry2.file) : (fileEntry2.file == null)) && ((this.name != null) ? this.name.equals(fileEntry2.name) : (fileEntry2.name == null))) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;
        int hashCode2;
        if (this.file != null) {
            hashCode2 = this.file.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        if (this.name != null) {
            hashCode = this.name.hashCode();
        }
        // Null parts count as 0, matching equals. Example: a file hash of 7 and a name hash of 3
        // give 7 * 31 + 3 = 220.
        return hashCode2 * 31 + hashCode;
    }
}
