package com.ralmevex.model;

/**
 * A comment on a community post.
 */
public class InteractionChildModel {

	private String content;// 内容
	private String orgname;// 评论机构

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
}
