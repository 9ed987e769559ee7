/*
 * Serializable holder for four bank-card strings; each setter stores its argument as given and
 * each getter returns it, with no checks.
 */
package com.ralmevex.model;

import java.io.Serializable;

public class BankCardModel implements Serializable {

	/**
	 * Explicit version id, so Java serialization does not derive one from the class shape; keep it
	 * in step with incompatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String bankNo;
	private String realName;
	private String banktype;
	private String bankBranchName;

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealName() {
		return realName;
	}

	public void setBanktype(String banktype) {
		this.banktype = banktype;
	}

	public String getBanktype() {
		return banktype;
	}

	public void setBankBranchName(String bankBranchName) {
		this.bankBranchName = bankBranchName;
	}

	public String getBankBranchName() {
		return bankBranchName;
	}
}
