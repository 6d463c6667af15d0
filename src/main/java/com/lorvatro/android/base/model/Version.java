/*
 * Jackson-mapped version info from the server: a numeric version, its display name and the install
 * package path; unknown fields are ignored.
 */
package com.lorvatro.android.base.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 应用版本信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version {

	// 版本号（versionCode）
	@JsonProperty("version")
	private int version;

	@JsonProperty("versionName")
	private String versionName;

	// 安装包下载地址
	@JsonProperty("versionPath")
	private String versionPath;

	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionPath() {
		return versionPath;
	}
}
