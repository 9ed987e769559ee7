/*
 * Single-method callback that receives a title, phone number, id and psw string.
 */
package com.ralmevex.interfaces;

public interface CallPhoneInterface {
	public void showCallDialog(String title, String phoneNumber, String id, String psw);
}
