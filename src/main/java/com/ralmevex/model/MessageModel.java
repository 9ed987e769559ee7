package com.ralmevex.model;

/**
 * A message of the user's message list; type 1..7 picks the detail screen.
 */
public class MessageModel {

	private String id;// ID
	private String type;// 类型
	private String dataid;// 关联数据ID
	private String title;// 标题
	private String createtime;// 发布时间
	private String isread;// 是否已读，0 为未读

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
