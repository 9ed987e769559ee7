/*
 * Single-method callback that receives an order number string and returns nothing.
 */
package com.ralmevex.interfaces;

public interface PayInterface {
	public void pay(String orderNo);
}
