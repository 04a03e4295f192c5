package com.mj.obj;

public final class AppSummary {
    private String title;
    private int id;
    private String author;
    private String category;
    private String date;
    private String thumbnail;
    private String description;
	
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
    
	/**
	 * @return 应用名称
	 */
	public final String getTitle() {
    	return title;
    }
    
	/**
	 * @param title
	 *            应用名称
	 */
	public final void setTitle(String title) {
    	this.title = title;
    }
	
	/**
	 * @return 应用ID
	 */
	public final int getId() {
	    return id;
	}
	
	/**
     * @param id
     *            应用ID
     */
	public final void setId(int id) {
	    this.id = id;
	}
	
	/**
	 * @return 作者
	 */
	public final String getAuthor() {
    	return author;
    }
    
	/**
	 * @param author
	 *            作者
	 */
	public final void setAuthor(String author) {
    	this.author = author;
    }
	
	/**
	 * @return 应用类别
	 */
	public final String getCategory() {
	    return category;
    }
    
	/**
	 * @param category
	 *            应用类别
	 */
	public final void setCategory(String category) {
	    this.category = category;
    }
    
	/**
	 * @return 日期
	 */
	public final String getDate() {
    	return date;
    }
    
	/**
	 * @param date
	 *            日期
	 */
	public final void setDate(String date) {
    	this.date = date;
    }
	
	/**
	 * @return 缩略图地址
	 */
	public final String getThumbnail() {
    	return thumbnail;
    }
    
	/**
	 * @param thumbnail
	 *            缩略图地址
	 */
	public final void setThumbnail(String thumbnail) {
    	this.thumbnail = thumbnail;
    }
	
}
