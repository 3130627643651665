/*
 * Holds an app upgrade description mapped by Gson: where to download it, the version code, the
 * notice text and whether the upgrade is forced.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpgradeConfig implements Serializable {
	/**
	 * 下载版本URL
	 */
	@SerializedName(value="downloadUrl")
	private String downloadUrl;
	/**
	 * 版本号
	 */
	@SerializedName(value="versionCode")
	private int versionCode;
	/**
	 * 升级提示
	 */
	@SerializedName(value="upgradeNoice")
	private String upgradeNotice;
	/**
	 * 是否强制升级
	 */
	@SerializedName(value="isForce")
	private int isForce;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpgradeNotice() {
		return upgradeNotice;
	}

	public void setUpgradeNotice(String upgradeNotice) {
		this.upgradeNotice = upgradeNotice;
	}

	/**
	 * isForce is kept as an int flag, not a boolean, matching the JSON value.
	 */
	public int getIsForce() {
		return isForce;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}
}
