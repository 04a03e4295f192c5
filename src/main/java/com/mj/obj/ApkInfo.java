/*
 * Holds the metadata of one downloadable APK: name, package, version code, changelog, a check
 * rule, download URL and expected MD5. ApkDownloadView builds the local file name from the package
 * name plus version code. DownloadThread compares the finished file against md5, skipping the
 * check when md5 is blank. It also sends the version code and md5 with each of its pings.
 */
package com.mj.obj;

public final class ApkInfo {

	private String changelog;
	
	private String packageName;
	
	private int versionCode;
    
    private String appName;
    
    private int checkRule;
    
    private String downloadUrl;

	private String md5;

	public final String getChangelog() {
		return changelog;
	}

	public final void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final int getCheckRule() {
		return checkRule;
	}

	public final void setCheckRule(int checkRule) {
		this.checkRule = checkRule;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getMd5() {
		return md5;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}
	
}
