/*
 * Plain holder of a file's name, path and modification time, sorted by FileComparator.
 */
package weldabex.com.quokka.common.helper.utils;

/**
 * 功能介绍：文件信息，用于{@link FileComparator}对文件信息进行排序
 */
public class FileInfo {
	public String name;
	public String path;
	public long modified;
	
}
