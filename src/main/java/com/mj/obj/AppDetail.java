package com.mj.obj;

public final class AppDetail {
    
    private String title;
    private int versionCode;
    private String packageName;
    private String iconUrl;
    private String downloadUrl;
    private String md5;
    private java.util.List permissions;
    private String description;
	
	/**
	 * @return 标题
	 */
	public final String getTitle() {
		return title;
	}
	
	/**
	 * @param title
	 *              设置标题
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 版本号
	 */
	public final int getVersionCode() {
    	return versionCode;
    }
    
	/**
	 * @param versionCode
	 *            版本号
	 */
    public final void setVersionCode(int versionCode) {
    	this.versionCode = versionCode;
    }
    
    /**
     * @return 包名
     */
    public final String getPackageName() {
    	return packageName;
    }
    
    /**
     * @param packageName
     *            包名
     */
    public final void setPackageName(String packageName) {
    	this.packageName = packageName;
    }
    
    /**
     * @return icon图片地址
     */
    public final String getIconUrl() {
    	return iconUrl;
    }
    
	/**
	 * @param iconUrl
	 *            icon图片地址
	 */
    public final void setIconUrl(String iconUrl) {
    	this.iconUrl = iconUrl;
    }
    
    /**
     * @return download地址
     */
    public final String getDownloadUrl() {
    	return downloadUrl;
    }
    
	/**
	 * @param downloadUrl
	 *            下载地址
	 */
    public final void setDownloadUrl(String downloadUrl) {
    	this.downloadUrl = downloadUrl;
    }

	/**
	 * @return md5码
	 */
	public final String getMd5() {
		return md5;
	}
	
	/**
	 * @param md5
	 *            md5码
	 */
	public final void setMd5(String md5) {
		this.md5 = md5;
	}
	
	/**
	 * @return 权限列表
	 */
	public final java.util.List getPermissions() {
		return permissions;
	}
    
	/**
	 * @param permissions
	 *            权限列表
	 */
    public final void setPermissions(java.util.List permissions) {
    	this.permissions = permissions;
    }

	/**
	 * @return 应用描述
	 */
	public final String getDescription() {
    	return description;
    }
    
	/**
	 * @param description
	 *               应用描述
	 */
    public final void setDescription(String description) {
    	this.description = description;
    }
	
}
