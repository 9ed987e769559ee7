/*
 * Carries one community post with its organisation, text, time and pictures, and the comments
 * under it as InteractionChildModel rows.
 */
package com.ralmevex.model;

import java.util.List;

/**
 * A community post with its comments.
 */
public class InteractionListModel {

	private String id;// ID
	private String orgname;// 发布机构
	private String content;// 内容
	private String createtime;// 发布时间
	/**
	 * When splitting this text, String.split takes a regular expression, so the separator must be
	 * written escaped, as "\\|", or every character becomes its own piece.
	 */
	private String images;// 图片，以|分隔
	private List<InteractionChildModel> sublist;// 评论

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public List<InteractionChildModel> getSublist() {
		return sublist;
	}

	public void setSublist(List<InteractionChildModel> sublist) {
		this.sublist = sublist;
	}
}
