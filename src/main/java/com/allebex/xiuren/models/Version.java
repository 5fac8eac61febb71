/*
 * Describes the version available on the server: number, name, package download URL and update
 * notes. The name can only be set, not read.
 */
package com.allebex.xiuren.models;

/**
 * Class describe:服务器上的版本信息
 */
public class Version {
	// 版本号
	private int versionCode;
	// 版本名
	private String versionName;
	// 安装包地址
	private String updateAPKUrl;
	// 更新内容
	private String updateContent;

	/**
	 * An int, so versions can be ordered by plain numeric comparison, unlike the name string.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateAPKUrl() {
		return updateAPKUrl;
	}

	public void setUpdateAPKUrl(String updateAPKUrl) {
		this.updateAPKUrl = updateAPKUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}
