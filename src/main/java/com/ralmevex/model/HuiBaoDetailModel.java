/*
 * Carries the full record of one repair report: the same id, title, status and creation time as
 * the list row HuiBaoModel, plus the organisation, body text, handling time and the review's text
 * and author. All values are text as received, and the setters accept anything, null included.
 */
package com.ralmevex.model;

/**
 * A repair report with its review.
 */
public class HuiBaoDetailModel {

	private String id;// ID
	private String status;// 状态
	private String title;// 标题
	private String orgname;// 机构名称
	private String createtime;// 创建时间
	private String content;// 内容
	/**
	 * Handling time and the review fields sit beside the report's own fields; nothing here checks
	 * that they are set together.
	 */
	private String updatetime;// 处理时间
	private String commentcontent;// 评语
	private String commentuname;// 评价人

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}

	public String getCommentuname() {
		return commentuname;
	}

	public void setCommentuname(String commentuname) {
		this.commentuname = commentuname;
	}
}
