package com.ralmevex.model;

/**
 * The order that createOrderBySid creates; paytype 4 is Alipay.
 */
public class CreatePayOrderBean {

	private String paytype;// 支付方式
	private String ordersn;// 订单号
	private String price;// 金额

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
