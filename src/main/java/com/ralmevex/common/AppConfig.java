/*
 * Holds every server endpoint as HOST followed by a path name, and static fields that the screens
 * write and read to pass state between them. These fields are the logged-in user, the current
 * city, a refresh-on-return flag, index and version data, the two logistics search cities and a
 * list of screens that finish() closes together. For example, MainActivity raises isOnResume
 * before opening WuLiuActivity and copies its home city into city on each resume.
 * AddHuDongActivity raises isOnResume after a successful post.
 */
package com.ralmevex.common;

import android.app.Activity;

import com.ralmevex.model.CityModel;
import com.ralmevex.model.IndexModel;
import com.ralmevex.model.LoginModel;
import com.ralmevex.model.VersionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Server endpoints and the state the screens share.
 */
public class AppConfig {

	// The app's server address. The stand-in server in stubs/server listens here.
	public static final String HOST = "http://127.0.0.1:8089/";

	// 分页大小
	public static final int TOTAL = 10;

	/**
	 * Each endpoint is built once, when the class loads, as HOST with the path appended, so
	 * changing HOST moves every endpoint at once. The path keeps the constant's spelling and case;
	 * CITY posts to the path "CITY", so renaming a constant must leave its string alone.
	 */
	public static final String addBack = HOST + "addBack";
	public static final String addMessage = HOST + "addMessage";
	public static final String addOrderPic = HOST + "addOrderPic";
	public static final String addOrderWuliuPic = HOST + "addOrderWuliuPic";
	public static final String area = HOST + "area";
	public static final String bindingmanager = HOST + "bindingmanager";
	/**
	 * Paths are sent exactly as spelled, so names such as blance and WalletTransaction must match
	 * the server's paths character for character.
	 */
	public static final String blance = HOST + "blance";
	public static final String businessByBrand = HOST + "businessByBrand";
	public static final String calllist = HOST + "calllist";
	public static final String calllistV2 = HOST + "calllistV2";
	public static final String CITY = HOST + "CITY";
	public static final String createOrderBySid = HOST + "createOrderBySid";
	public static final String delMessage = HOST + "delMessage";
	public static final String editpwd = HOST + "editpwd";
	public static final String favBuslist = HOST + "favBuslist";
	public static final String feedbackAdd = HOST + "feedbackAdd";
	public static final String feedbackSolve = HOST + "feedbackSolve";
	public static final String feedview = HOST + "feedview";
	public static final String getCityIdByname = HOST + "getCityIdByname";
	public static final String GETMOBILECODE = HOST + "GETMOBILECODE";
	public static final String getReport = HOST + "getReport";
	public static final String index = HOST + "index";
	public static final String information = HOST + "information";
	public static final String informationCount = HOST + "informationCount";
	public static final String informationRead = HOST + "informationRead";
	public static final String informationView = HOST + "informationView";
	public static final String INTERACTION = HOST + "INTERACTION";
	public static final String LOGIN = HOST + "LOGIN";
	public static final String myFeedbacklist = HOST + "myFeedbacklist";
	public static final String mymanager = HOST + "mymanager";
	public static final String myOrdernotelist = HOST + "myOrdernotelist";
	public static final String myOrderStatistic = HOST + "myOrderStatistic";
	public static final String myrepairs = HOST + "myrepairs";
	public static final String orderAddNote = HOST + "orderAddNote";
	public static final String orderlist = HOST + "orderlist";
	public static final String orderNoteList = HOST + "orderNoteList";
	public static final String ordernoteread = HOST + "ordernoteread";
	public static final String orglist = HOST + "orglist";
	public static final String REGISTER = HOST + "REGISTER";
	public static final String repairReports = HOST + "repairReports";
	public static final String report = HOST + "report";
	public static final String reportbyid = HOST + "reportbyid";
	public static final String returnlist = HOST + "returnlist";
	public static final String returnView = HOST + "returnView";
	public static final String type = HOST + "type";
	public static final String typeBusiness = HOST + "typeBusiness";
	public static final String updateAvatar = HOST + "updateAvatar";
	public static final String updateProfile = HOST + "updateProfile";
	public static final String wallet = HOST + "wallet";
	public static final String walletBalance = HOST + "walletBalance";
	public static final String walletBank = HOST + "walletBank";
	public static final String walletBankBind = HOST + "walletBankBind";
	public static final String walletBankList = HOST + "walletBankList";
	public static final String walletOpen = HOST + "walletOpen";
	public static final String walletPassword = HOST + "walletPassword";
	public static final String WalletTransaction = HOST + "WalletTransaction";
	public static final String walletTransfer = HOST + "walletTransfer";
	public static final String withdraw = HOST + "withdraw";
	public static final String wuliuEdit = HOST + "wuliuEdit";
	public static final String wuliuList = HOST + "wuliuList";
	public static final String wuliuzonelist = HOST + "wuliuzonelist";
	// the new post (AddHuDongActivity)
	public static final String addInteraction = HOST + "addInteraction";
	// the news tab, an article, its comments (zixun)
	public static final String zixunList = HOST + "zixunList";
	public static final String zixunSupport = HOST + "zixunSupport";
	public static final String zixunView = HOST + "zixunView";
	/**
	 * The article list, support, view and comment calls share the zixun prefix and differ only in
	 * the path.
	 */
	public static final String zixunComment = HOST + "zixunComment";
	// a dealer's and a logistics firm's details
	public static final String shopDetail = HOST + "shopDetail";
	/**
	 * This is the url WuLiuDetailActivity puts in place of shopDetail, so both go through the same
	 * detail request with an "id" parameter.
	 */
	public static final String wuliuDetail = HOST + "wuliuDetail";
	// an order's details (JiaoYiDetailActivity)
	public static final String orderView = HOST + "orderView";

	// 登录用户，null 表示未登录
	public static LoginModel loginModel;
	// 当前城市
	public static String city;
	// 返回时是否刷新
	public static boolean isOnResume;
	// 推送内容
	public static String jpush_json;
	// 首页数据
	public static IndexModel indexModel;
	// 版本信息
	public static VersionModel ver;
	// 1 为强制更新
	public static int update;
	// 下载进度 0..100，下载失败为 -1
	public static int loading_process;
	// 发货城市
	public static CityModel shipCity;
	// 到达城市
	public static CityModel arrivalCity;
	// 一组可一起关闭的页面
	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Finishes every screen in activityList and empties it.
	 */
	public static void finish() {
		// Screens stay in the list until this runs; each one listed is asked to finish, in the
		// order it was added.
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing afterwards drops the references, so a later call does not finish the same
		// screens again.
		activityList.clear();
	}
}
