/*
 * Serializable holder for one feedback entry of eight strings; setters store and getters return
 * values unchanged, with no validation.
 */
package com.ralmevex.model;

import java.io.Serializable;

public class FanKuiModel implements Serializable {

	/**
	 * Explicit version id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String content;
	private String askorgtype;
	private String askorgid;
	private String askname;
	/**
	 * Status is free text here; the class imposes no allowed set of values.
	 */
	private String statu;
	/**
	 * Creation time is a string, so ordering by it depends on its text format.
	 */
	private String createtime;

	public String getAskorgid() {
		return askorgid;
	}

	public void setAskorgid(String askorgid) {
		this.askorgid = askorgid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setAskorgtype(String askorgtype) {
		this.askorgtype = askorgtype;
	}

	public String getAskorgtype() {
		return askorgtype;
	}

	public void setAskname(String askname) {
		this.askname = askname;
	}

	public String getAskname() {
		return askname;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getStatu() {
		return statu;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}
}
