/*
 * Orders FileInfo objects by ascending timestamp, using explicit comparisons instead of
 * subtracting longs. The constructor ignores its argument.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.Comparator;

public class FileInfoTimeComparator implements Comparator {
	public FileInfoTimeComparator(GroupFilesTask loader) {
	}

	@Override
	public int compare(Object o1, Object o2) {

		// The comparator is raw, so any argument that is not a FileInfo throws ClassCastException
		// here.
		FileInfo lhs = (FileInfo) o1;
		FileInfo rhs = (FileInfo) o2;
		// 判断左边传入的值与右边之间的差距，也就是传入的是否小于或者大于 默认进行的是从小到大的排序动作
		return lhs.timestamp < rhs.timestamp ? -1 : (lhs.timestamp == rhs.timestamp ? 0 : 1);
	}
}
