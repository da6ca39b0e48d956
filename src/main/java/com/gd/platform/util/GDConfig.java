/*
 * Holds the request signing key and the fixed service endpoints as compile-time String constants.
 * The endpoints cover user login, server list and server choice, store lookup, customer-service
 * questions and replies, and upload of error and event logs. Because each is a static final
 * literal, javac copies its value into every class that reads it, so changing one means
 * recompiling those classes.
 */
package com.gd.platform.util;

/**
 * 平台配置：签名密钥与各服务地址
 */
public class GDConfig {

	/** 请求签名密钥 */
	public static final String LOGIN_KEY = "YOUR_LOGIN_KEY";

	public static final String TEST_TOUR_LOGIN_URL = "https://user.sdk-service.example/user/tourLogin";
	public static final String APPOIT_SERVER = "https://data.sdk.example/server/getAppointServer";
	public static final String GET_SERVICE_LIST = "https://data.sdk.example/server/getServerList";
	public static final String GD_CHECK_SERVER = "https://data.sdk.example/server/checkUserServer";
	public static final String SAVE_SERVER = "https://data.sdk.example/server/saveUserServer";
	public static final String GET_STORES = "https://pay.sdk.example/order/getStores";

	/**
	 * Question list, question types, sending, Q&A list, scoring and replying all share one
	 * customer-service base path.
	 */
	public static final String GET_QUESTION_LIST = "https://customer.service.example/gameQuestion/question/list.do";
	public static final String GET_QUESTION_TYPE_LIST = "https://customer.service.example/gameQuestion/question/typeList.do";
	public static final String SEND_QUESTION = "https://customer.service.example/gameQuestion/question/send.do";
	public static final String GET_QA_LIST = "https://customer.service.example/gameQuestion/question/qaList.do";
	public static final String CS_SCORE = "https://customer.service.example/gameQuestion/question/score.do";
	public static final String CS_SAVE = "https://customer.service.example/gameQuestion/question/reply.do";

	/**
	 * The two log endpoints differ only in their last path segment.
	 */
	public static final String ERR_LOG_URL = "http://errorlog.platform.example/errorlog/save";
	public static final String EVENT_LOG_URL = "http://errorlog.platform.example/eventlog/save";
}
