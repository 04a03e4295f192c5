/*
 * Plain holder for the details of one promoted app: a correlation id, a click-action type code,
 * download URL, name, icon URL, description, a list of image URLs and a phone number. Every field
 * starts as null or zero and changes only through its setter. Nothing is validated or copied, so
 * the list handed to setImageUrls is the same object getImageUrls returns.
 */
package com.mj.obj;

public final class AppDetail {
    
    private String correlationId;
    /**
     * The class defines no constants for this code, so its allowed values are set by whatever code
     * fills the object.
     */
    private int type;
    private String downloadUrl;
    private String appName;
    private String iconUrl;
    private String description;
    /**
     * Raw List with no element type, so readers must cast each entry. It stays null until
     * setImageUrls is called.
     */
    private java.util.List imageUrls;
    private String phoneNumber;
	
	/**
	 * @return 关联ID
	 */
	public final String getCorrelationId() {
		return correlationId;
	}
	
	/**
	 * @param correlationId
	 *              关联ID
	 */
	public final void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	/**
	 * @return 点击动作类型
	 */
	public final int getType() {
    	return type;
    }
    
	/**
	 * @param type
	 *            点击动作类型
	 */
    public final void setType(int type) {
    	this.type = type;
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
     * @return 应用名称
     */
    public final String getAppName() {
    	return appName;
    }
    
	/**
	 * @param appName
	 *            应用名称
	 */
    public final void setAppName(String appName) {
    	this.appName = appName;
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
	 * @return 应用描述
	 */
	public final String getDescription() {
		return description;
	}
	
	/**
	 * @param description
	 *            应用描述
	 */
	public final void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return 图片地址列表
	 */
	public final java.util.List getImageUrls() {
		return imageUrls;
	}
    
	/**
	 * @param imageUrls
	 *            图片地址列表
	 */
    public final void setImageUrls(java.util.List imageUrls) {
    	this.imageUrls = imageUrls;
    }

	/**
	 * @return 电话号码
	 */
	public final String getPhoneNumber() {
    	return phoneNumber;
    }
    
	/**
	 * @param phoneNumber
	 *               电话号码
	 */
    public final void setPhoneNumber(String phoneNumber) {
    	this.phoneNumber = phoneNumber;
    }
	
}
