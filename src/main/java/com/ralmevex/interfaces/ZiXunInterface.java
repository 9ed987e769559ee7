/*
 * Callback pair: support receives an id and a list position, and share receives a title and a URL.
 */
package com.ralmevex.interfaces;

public interface ZiXunInterface {
	public void support(String tid, int position);

	public void share(String title, String url);
}
