/*
 * Holds a media file with its name and checked flag, copied field by field from a Builder, and
 * orders items by their files' sort keys through StringFormatter.compare.
 */
package unnamed;

public class MediaItem implements Comparable
{
	public String name;
	public com.torvonex.media.directory.MediaFile file;
	public boolean checked;

	MediaItem(Builder builder) {
		this.name = builder.name;
		this.file = builder.file;
		this.checked = builder.checked;
	}

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException when the argument is not a MediaItem.
		return StringFormatter.compare(
			this.file.sortKey(), ((unnamed.MediaItem) another).file.sortKey());
	}

	public static final class Builder {
		public com.torvonex.media.directory.MediaFile file;
		public boolean checked;
		public String name;
	}
}
