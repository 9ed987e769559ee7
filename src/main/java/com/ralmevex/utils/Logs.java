/*
 * Static debug helpers that write a message to Android's verbose log or show it as a short toast,
 * each gated by a switch on STATE; the log tag is msg, optionally followed by the caller's class
 * name.
 */
package com.ralmevex.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logs {
	public static final int STATE=0;//与DEBUGGER相同时输出日志
	public static final int DEBUGGER=0;//默认输出日志，如果不想输出可设置为1
	public static final int Demo=1;//demo标记
	public static  String msg="ralmevex:";
	public Logs() {}
	/**
	 * 日志输出
	 * @param string
	 */
	public static  void debug(Object string) {
			// STATE and DEBUGGER are both 0, so this case matches and the message is logged;
			// adding an empty string turns a null argument into the text null.
			switch (STATE) {
			case DEBUGGER:
				Log.v(msg, string+"");
				break;
			default:
				break;
			}

	}
	/**
	 * 日志输出
	 * @param context
	 * @param string
	 */
	public static void debug(Context context,Object string) {
			switch (STATE) {
			case DEBUGGER:
				Log.v(msg+context.getClass().getName(), string+"");
				break;
			default:
				break;
			}
	}
	/**
	 * toast日志输出
	 * @param context
	 * @param string
	 */
	public static void toast(Context context,Object string) {
		switch (STATE) {
		case DEBUGGER:
			try{
				Toast.makeText(context, string+"", Toast.LENGTH_SHORT).show();
			}catch(Exception e){}
			break;
		default:
			break;
		}

}	
}
