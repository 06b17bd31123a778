/*
 * Holds the server base address and every endpoint as constants, each built by appending a path to
 * that base. Paths under /page/ name web pages, which are loaded in a WebView or shared as links
 * (the logistics and share pages). Paths under /api/ are request targets, such as the profile
 * update. Each constant is computed once when the class initializes, so changing the base after
 * that has no effect on any of them.
 */
package com.garderio.pcat.http;

/**
 * @Description 服务器地址. mainUrl has no trailing slash; the system property "pcat.server" points it at
 * another server (read once when this class loads).
 */
public class AppConfig {

    /**
     * Without the system property, this falls back to a local loopback address. Whatever the
     * value, it must lack a trailing slash, because each path below begins with one.
     */
    public static final String mainUrl = System.getProperty("pcat.server", "http://127.0.0.1:8765");

    // 账号
    public static final String login_url = mainUrl + "/api/member/login";
    /**
     * Registration and password reset each have a message address beside the action address.
     */
    public static final String register_msg_url = mainUrl + "/api/member/registerMsg";
    public static final String register_url = mainUrl + "/api/member/register";
    public static final String resetPassword_msg_url = mainUrl + "/api/member/resetPasswordMsg";
    public static final String resetPassword_url = mainUrl + "/api/member/resetPassword";
    public static final String userinfo_url = mainUrl + "/api/member/info";
    /**
     * UpdNickNameActivity posts memberId and memberName here and, on success, copies the new name
     * into the stored user.
     */
    public static final String updUserInfo_url = mainUrl + "/api/member/update";
    public static final String upd_position = mainUrl + "/api/member/position";
    public static final String imgFile_url = mainUrl + "/api/upload";
    public static final String area_url = mainUrl + "/api/area";
    public static final String yjfk_url = mainUrl + "/api/feedback";

    // 首页
    public static final String sy_url = mainUrl + "/api/home";
    public static final String playType_url = mainUrl + "/api/playType";
    public static final String getskills = mainUrl + "/api/skills";
    public static final String pglx_url = mainUrl + "/api/brandType";
    public static final String brandService_url = mainUrl + "/api/brandService";

    // 名师
    public static final String ms_list = mainUrl + "/page/teacher/list";
    public static final String ms_detail = mainUrl + "/page/teacher/detail";
    public static final String detailMs_url = mainUrl + "/api/teacher/detail";
    /**
     * Contains the literal segment TID, which this class leaves in place.
     */
    public static final String teacherPj_url = mainUrl + "/page/teacher/TID/reviews";
    public static final String PjTotle = mainUrl + "/api/review/total";
    public static final String yms_ms = mainUrl + "/api/teacher/book";
    public static final String mssq_url = mainUrl + "/api/teacher/apply";

    // 牌馆
    public static final String pg_list = mainUrl + "/page/brand/list";
    public static final String pg_detail = mainUrl + "/page/brand/detail";
    /**
     * Teachers, brands and activities each have both a /page/ address and an /api/ address for
     * their details.
     */
    public static final String detailPg_url = mainUrl + "/api/brand/detail";
    public static final String pgtc_detail_url = mainUrl + "/api/brand/packageItems";
    public static final String pg_yy = mainUrl + "/api/brand/book";
    public static final String pgsq_url = mainUrl + "/api/brand/apply";

    // 约牌友
    public static final String py_list = mainUrl + "/page/invite/list";
    public static final String fjpy_url = mainUrl + "/page/member/nearby";
    public static final String inviteNum_url = mainUrl + "/api/invite/num";
    public static final String ypy_bm = mainUrl + "/api/invite/signUp";
    public static final String ypy_fb = mainUrl + "/api/invite/publish";

    // 赛事
    public static final String hd_list = mainUrl + "/page/activity/list";
    public static final String activity_detail = mainUrl + "/page/activity/detail";
    public static final String activityBm_url = mainUrl + "/api/activity/signUp";
    public static final String hdsq_url = mainUrl + "/api/activity/apply";

    // 代理
    public static final String qydl_url = mainUrl + "/api/agent/apply";

    // 商城与订单
    public static final String product_url = mainUrl + "/page/product/list";
    public static final String product_detail_url = mainUrl + "/page/product/detail";
    public static final String product_order_url = mainUrl + "/api/product/order";
    public static final String request_address = mainUrl + "/api/address";
    public static final String orderBrand_list_url = mainUrl + "/page/order/list";
    public static final String orderDetail_url = mainUrl + "/api/order/detail";
    public static final String orderSh_url = mainUrl + "/api/order/confirm";
    public static final String refund_url = mainUrl + "/api/order/refund";
    public static final String orderPj_url = mainUrl + "/api/order/review";
    /**
     * Loaded by WlcxActivity whenever its flag is not "banner".
     */
    public static final String wlcx_url = mainUrl + "/page/order/logistics";

    // 分享
    public static final String share_url = mainUrl + "/page/share";

    // 服务协议
    public static final String fwxy_register = mainUrl + "/page/agreement/register";
    public static final String fwxy_brand = mainUrl + "/page/agreement/brand";
    public static final String fwxy_teacher = mainUrl + "/page/agreement/teacher";
    public static final String fwxy_activity = mainUrl + "/page/agreement/activity";
}
