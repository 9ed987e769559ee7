/*
 * Mutable holder for one news item's detail: title, time, counts and content, all strings and null
 * until set.
 */
package com.ralmevex.model;

public class ZiXunDetailModel {
	
	private String title;// 资讯标题
	/**
	 * The input time is raw text with no parsing.
	 */
	private String inputtime;
	/**
	 * Counts are text, so raising one means parsing it, changing it and storing it back through
	 * the setter.
	 */
	private String supports;// 支持（点赞）
	private String comments;// 评论
	private String shares;// 分享
	private String content;// 资讯内容
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setSupports(String supports) {
		this.supports = supports;
	}
	public String getSupports() {
		return supports;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getComments() {
		return comments;
	}
	public void setShares(String shares) {
		this.shares = shares;
	}
	public String getShares() {
		return shares;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

}
