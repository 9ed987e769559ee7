/*
 * Single-method callback that passes a message ID string and an int list position.
 */
package com.ralmevex.interfaces;

public interface IsReadInterface {
	public void isRead(String messageID, int position);
}
