package weldabex.com.quokka.module.stream.giftrain;

/**
 * 红包雨红包信息类
 */

public class PkgInfo {

    /**
     * 红包雨进度id
     */
    private int pkgId;

    /**
     * 红包雨进度名称
     */
    private String pkgName;

    /**
     * 设置红包雨进度id
     *
     * @return PkgInfo instance;
     */
    public PkgInfo setPkgId(int pkgId) {
        // Setters return this so calls can be chained, for example new
        // PkgInfo().setPkgId(1).setPkgName(name).
        this.pkgId = pkgId;
        return this;
    }

    /**
     * 获取红包雨进度id
     *
     * @return int  id;
     */
    public int getPkgId() {
        return pkgId;
    }

    /**
     * 设置红包进度名称
     *
     * @param pkgName 名称
     */
    public PkgInfo setPkgName(String pkgName) {
        // The name is stored as given; null is not rejected.
        this.pkgName = pkgName;
        return this;
    }

    /**
     * 获取红包进度名称
     *
     * @return String name
     */
    public String getPkgName() {
        return pkgName;
    }
}
