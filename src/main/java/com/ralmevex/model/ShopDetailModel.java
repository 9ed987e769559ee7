package com.ralmevex.model;

/**
 * A shop's detail: the fields of its business row (id, name, phones, main business, address, photo).
 */
public class ShopDetailModel extends BusinessByBrandModel {

	private static final long serialVersionUID = 1L;
}
