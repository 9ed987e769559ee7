package com.ralmevex.model;

import java.io.Serializable;

/**
 * One banner of the index reply.
 */
public class BannerModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String pic;// 图片

	public String getPic() {
		return pic;
	}
}
