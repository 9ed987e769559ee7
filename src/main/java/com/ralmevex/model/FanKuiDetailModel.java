/*
 * Holds one feedback question together with its answer: the ask-side fields (content, type, asking
 * organisation type, asker, time, status, pictures) come first, the solver-side reply fields
 * after. Every value is kept as the reply's text, times included, with no parsing; getters and
 * setters only pass values through.
 */
package com.ralmevex.model;

import java.util.List;

/**
 * A feedback question with its answer.
 */
public class FanKuiDetailModel {

	private String content;// 内容
	private String type;// 类型
	private String askorgtype;// 提问机构类型
	private String askname;// 提问人
	private String createtime;// 提问时间
	private String statu;// 状态
	/**
	 * Unlike the other fields this is a list, one string per picture, and it is null until set.
	 */
	private List<String> pic;// 图片
	/**
	 * The solver fields are independent of the ask fields; nothing here ties one to the other or
	 * checks that a reply exists.
	 */
	private String solvercontent;// 回复内容
	private String solverorgtype;// 回复机构类型
	private String solverorgname;// 回复机构
	private String solvertime;// 回复时间

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAskorgtype() {
		return askorgtype;
	}

	public void setAskorgtype(String askorgtype) {
		this.askorgtype = askorgtype;
	}

	public String getAskname() {
		return askname;
	}

	public void setAskname(String askname) {
		this.askname = askname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public String getSolvercontent() {
		return solvercontent;
	}

	public void setSolvercontent(String solvercontent) {
		this.solvercontent = solvercontent;
	}

	public String getSolverorgtype() {
		return solverorgtype;
	}

	public void setSolverorgtype(String solverorgtype) {
		this.solverorgtype = solverorgtype;
	}

	public String getSolverorgname() {
		return solverorgname;
	}

	public void setSolverorgname(String solverorgname) {
		this.solverorgname = solverorgname;
	}

	public String getSolvertime() {
		return solvertime;
	}

	public void setSolvertime(String solvertime) {
		this.solvertime = solvertime;
	}
}
