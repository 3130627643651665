/*
 * Holds the answer to a file-existence check: an int flag, where any nonzero value reads as true,
 * and the stored file path.
 */
package weldabex.com.quokka.common.model;

/**
 * 检测是否已经存在这个文件了，如果存在的话，就直接返回文件存储路径，如果不存在的话，再去本地存储，并返回文件的路径
 */
public class CheckFileExist  extends TLSerializableObject {

    private int isExist;
    private String filePath;

    public boolean isExist() {
        return isExist != 0;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
