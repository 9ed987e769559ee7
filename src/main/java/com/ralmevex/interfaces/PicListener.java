/*
 * Callback pair: deletePhoto receives an int index, and takePhone receives no arguments.
 */
package com.ralmevex.interfaces;

public interface PicListener {

	public void deletePhoto(int index);

	public void takePhone();
}
