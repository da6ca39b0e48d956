/*
 * Gathers the integer codes the SDK sends to its backend to say which request is being made,
 * grouped by hundreds: 1xx login, 2xx binding and verification, 3xx customer service, 4xx server
 * and list lookups, 5xx logs, 6xx gifts and 7xx payment.
 */
package com.gd.platform.constant;

/**
 * 和后台交互code
 */
public class GDRequestCode {

    /**
     * Login codes 101 to 104 each stand for one way of signing in; the number itself is what the
     * backend receives, so changing a value changes the request sent.
     */
    public static final int GD_REQUEST_CODE_LOGIN_TRIAL = 101;//試玩登入

    public static final int GD_REQUEST_CODE_LOGIN_THIRD = 102;//第三方登入

    public static final int GD_REQUEST_CODE_LOGIN_MEMBER = 103;//會員登入

    public static final int GD_REQUEST_CODE_LOGIN_FREE = 104;//自由登入

    /**
     * The 2xx codes cover binding a phone or email, recovering an account, and sending or checking
     * SMS and email verification codes; 206 is not assigned here.
     */
    public static final int GD_REQUEST_CODE_LOGIN_BINDING_EMAIL = 201;//绑定email 登入

    public static final int GD_FORGET_SMS = 202;//发送短信验证

    public static final int GD_REQUEST_CODE_LOGIN_BINDING_PHONE = 203;//绑定手机账号登入

    public static final int GD_REQUEST_CODE_FIND_UID_BINDING_MOBILE = 204;//根据手机号找回账号

    public static final int GD_REQUEST_CODE_FIND_UID_BINDING_EMAIL = 205;//根据邮箱找回账号

    public static final int GD_REQUEST_CODE_FORGET_PASSWORD = 207;//根据账号ID找回密码

    public static final int GD_REQUEST_CODE_GD_RESET_PASSWORD = 208;//获取重置密码

    public static final int GD_REQUEST_CODE_CHECK_UID = 209;//验证账号，是否存在

    public static final int GD_BIND_SMS = 210;//發送短信验证

    public static final int GD_VALID_SMS = 211;//验证短信验证码

    public static final int GD_REQUEST_CODE_SEND_EMAIL = 212;//发送邮箱验证码

    public static final int GD_REQUEST_CODE_VALID_EMAIL = 213;//验证邮箱验证码

    public static final int GD_ADV_START = 213; //广告使用

    /**
     * The 4xx codes fetch servers, service and store lists, product lists, system messages, phone
     * area codes and question types, or save the chosen server.
     */
    public static final int GD_REQUEST_CODE_APPOIT_SERVER = 402; //邀请码服务器

    public static final int GD_REQUEST_CODE_GET_SERVICE_LIST = 403;//客服列表


    public static final int GD_REQUEST_CODE_CHECK_SERVER = 404;//游戏服务器是否存在

    public static final int GD_REQUEST_CODE_GD_PAY_GET_ITEM_LIST = 405;

    public static final int GD_REQUEST_CODE_GD_PAY_GET_GP_ITEM_LIST = 406;//根据游戏id 获取gp的游戏商品列表

    public static final int GD_REQUEST_CODE_GET_STORES = 407; //商家列表

    public static final int GD_REQUEST_CODE_SYSTEM_MESSAGE = 408;//系統信息


    public static final int GD_REQUEST_CODE_GET_PHONE_AREA = 409;//手机区域码接口

    public static final int GD_REQUEST_CODE_GET_QUESTION_TYPE_LIST = 410;//问题类型

    public static final int GD_REQUEST_CODE_SAVE_SERVER = 411;//选服后保存

    /**
     * The 3xx customer service codes are declared after the 4xx group, so the order in this file
     * is not numeric order.
     */
    public static final int GD_REQUEST_CODE_GET_QUESTION_LIST = 302;//客户問題列表

    public static final int GD_REQUEST_CODE_GET_QA_LIST = 303;//客戶服务問答問題列表

    public static final int GD_REQUEST_CODE_CS_SCORE = 304;//客戶服务 评分

    public static final int GD_REQUEST_CODE_SEND_QUESTION = 305;//客戶服务 提交问题

    public static final int GD_REQUEST_CODE_SAVE = 306;//存储判断保存

    /**
     * 3031 has four digits, unlike the three-digit pattern of the other codes.
     */
    public static final int GD_REQUEST_CODE_REFRESH_MSG = 3031;//刷新未读信息


    public static final int GD_REQUEST_CODE_GD_GET_ORDER = 703;//pay order

    public static final int GD_REQUEST_CODE_GD_PAY = 704;//pay

    public static final int GD_REQUEST_CODE_GAME_GIFT_LIST = 601;//游戏礼包列表

    public static final int GD_REQUEST_CODE_GET_GAME_GIFT = 602;//领取当前游戏的礼包


    /**
     * 501 and 502 are the two logging codes, for errors and for events.
     */
    public static final int GD_ERR_LOG = 501;

    public static final int GD_EVENT_LOG = 502;
}
