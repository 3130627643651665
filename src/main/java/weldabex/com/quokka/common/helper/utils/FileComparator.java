/*
 * Orders FileInfo objects by modification time, oldest first. compare casts both raw arguments to
 * FileInfo, so any other element type throws ClassCastException.
 */
package weldabex.com.quokka.common.helper.utils;

import java.util.Comparator;

/**
 * 功能描述：文件的比较器，用于对文件进行排序
 */
public class FileComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		FileInfo fi1 = (FileInfo) o1;
		FileInfo fi2 = (FileInfo) o2;
		return compareByModified(fi1, fi2);
	}
	
	public int compareByModified(FileInfo fi1, FileInfo fi2) {
		if (fi1.modified == fi2.modified) {
			return 0;
		}
		return fi1.modified < fi2.modified ? -1 : 1;
	}

}
