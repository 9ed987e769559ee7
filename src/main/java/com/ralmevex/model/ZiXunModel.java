/*
 * Carries one row of the news list: id, title, publish time, thumbnail, summary, and its like,
 * comment and share counts.
 */
package com.ralmevex.model;

/**
 * A news article of the news list.
 */
public class ZiXunModel {

	private String id;// ID
	private String title;// 标题
	private String inputtime;// 发布时间
	/**
	 * thumb holds the image reference as text; no loading happens here.
	 */
	private String thumb;// 缩略图
	private String description;// 摘要
	/**
	 * The three counts are kept as text, as received; anything that adds to or compares them must
	 * parse them first, e.g. Integer.parseInt("12") + 1 gives 13, while "12" + 1 gives "121".
	 */
	private String supports;// 点赞数
	private String comments;// 评论数
	private String shares;// 分享数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSupports() {
		return supports;
	}

	public void setSupports(String supports) {
		this.supports = supports;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getShares() {
		return shares;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}
}
