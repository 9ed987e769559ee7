/*
 * Callback pair: one receives a name and a phone string, the other a XiuLiChangModel.
 */
package com.ralmevex.interfaces;

import com.ralmevex.model.XiuLiChangModel;

public interface XiuLiChangInterface {

	public void toCall(String name,String phone);
	
	public void AddHuiBao(XiuLiChangModel model);
}
