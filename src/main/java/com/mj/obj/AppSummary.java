package com.mj.obj;

public final class AppSummary {
    private String correlationId;
    private int type;
    private String imageUrl;
    private String title;
    private String description;
    private String adUrl;
    private String adCode;
	
	/**
	 * @return HTML 代码
	 */
	public final String getAdCode() {
    	return adCode;
    }
    
	/**
	 * @param adCode
	 *               HTML 代码
	 */
    public final void setAdCode(String adCode) {
    	this.adCode = adCode;
    }
    
	/**
	 * @return 关联ID
	 */
	public final String getCorrelationId() {
    	return correlationId;
    }
    
	/**
	 * @param correlationId
	 *            关联ID
	 */
	public final void setCorrelationId(String correlationId) {
    	this.correlationId = correlationId;
    }
	
	/**
	 * @return 广告类型
	 */
	public final int getType() {
	    return type;
	}
	
	/**
     * @param type
     *            广告类型
     */
	public final void setType(int type) {
	    this.type = type;
	}
	
	/**
	 * @return 图片地址
	 */
	public final String getImageUrl() {
    	return imageUrl;
    }
    
	/**
	 * @param imageUrl
	 *            图片地址
	 */
	public final void setImageUrl(String imageUrl) {
    	this.imageUrl = imageUrl;
    }
	
	/**
	 * @return 标题
	 */
	public final String getTitle() {
	    return title;
    }
    
	/**
	 * @param title
	 *            标题
	 */
	public final void setTitle(String title) {
	    this.title = title;
    }
    
	/**
	 * @return 副标题
	 */
	public final String getDescription() {
    	return description;
    }
    
	/**
	 * @param description
	 *            副标题
	 */
	public final void setDescription(String description) {
    	this.description = description;
    }
	
	/**
	 * @return 网页地址
	 */
	public final String getAdUrl() {
    	return adUrl;
    }
    
	/**
	 * @param adUrl
	 *            网页地址
	 */
	public final void setAdUrl(String adUrl) {
    	this.adUrl = adUrl;
    }
	
}
