/*
 * Holds the app-wide constants: one base server address, device command prefix strings, the local
 * folder name, and endpoint URLs built by appending a fixed path to that base. The base is read
 * once from the system property "hapsbox.server" when the class is first initialized, and each URL
 * is a static final built at that moment. The property must therefore be set before any code first
 * touches this class; a later change leaves every URL pointing at the old address. The paths have
 * no leading slash, so a base given through the property must end with "/", as the default does.
 */
package com.jalbevik.hapsbox;

/**
 * 配置: server addresses, device command prefixes and local folders.
 * Every endpoint is built from one base address, the system property "hapsbox.server".
 */
public class ConfigurationUtils {

    //版本: "cn" hides the e-mail pages; a literal, the register pages compare it with ==
    public static final String version_country = "en";

    //服务器地址
    public static final String server = System.getProperty("hapsbox.server", "http://127.0.0.1:8360/");

    //蓝牙指令前缀 (BLE-MIDI header 80 80, SysEx F0, maker id 35 58 4C, command group)
    public static final String Blu_8080F035584C00 = "8080F035584C00";
    /**
     * These prefixes differ from the one above only in their final byte pair (00, 02, 03, 04), and
     * there is no 01 constant.
     */
    public static final String Blu_8080F035584C02 = "8080F035584C02";
    public static final String Blu_8080F035584C03 = "8080F035584C03";
    public static final String Blu_8080F035584C04 = "8080F035584C04";

    //本地文件夹
    public static final String local_folder = "hapsbox";

    //协议
    public static final String agreement_policy_0 = server + "agreement/user.html";
    /**
     * Both policy pages are static .html files under the same base, unlike the API endpoints
     * below, which carry no suffix.
     */
    public static final String agreement_policy_1 = server + "agreement/privacy.html";
    //分享
    public static final String share_url = server + "share/params.html";
    /**
     * The share pages come from the same base address, so a link built from them points at
     * whichever server the property selected.
     */
    public static final String share_url_home = server + "share/article.html";

    //用户
    public static final String user_userLogin = server + "user/userLogin";
    /**
     * Each user endpoint is the base plus "user/" plus the constant's suffix, so a server route
     * rename means editing only the string, not the name.
     */
    public static final String user_userLogout = server + "user/userLogout";
    public static final String user_register = server + "user/register";
    public static final String user_sendChat = server + "user/sendChat";
    public static final String user_sendMail = server + "user/sendMail";
    public static final String user_updatePwd = server + "user/updatePwd";
    public static final String user_getUserInfo = server + "user/getUserInfo";
    public static final String user_updateUserInfo = server + "user/updateUserInfo";
    public static final String user_addFriends = server + "user/addFriends";
    public static final String user_delFriends = server + "user/delFriends";
    public static final String user_getFansList = server + "user/getFansList";
    public static final String user_getFriendsList = server + "user/getFriendsList";
    public static final String user_searchUser = server + "user/searchUser";

    //作品
    public static final String post_addNewPostms = server + "post/addNewPostms";
    /**
     * Post endpoints follow the same base-plus-path rule; the "Postms" spelling is part of the
     * route the server matches.
     */
    public static final String post_updatePostms = server + "post/updatePostms";
    public static final String post_getPostmsList = server + "post/getPostmsList";
    public static final String post_getPostDetail = server + "post/getPostDetail";
    public static final String post_getUserFriendPostms = server + "post/getUserFriendPostms";
    public static final String post_getUserLikePostms = server + "post/getUserLikePostms";
    public static final String post_likePostms = server + "post/likePostms";
    public static final String post_delLikePostms = server + "post/delLikePostms";
    public static final String post_getLikeList = server + "post/getLikeList";
    public static final String post_addNewComments = server + "post/addNewComments";
    public static final String post_getParentCommentsList = server + "post/getParentCommentsList";
    public static final String post_getChildCommentsList = server + "post/getChildCommentsList";

    //消息
    public static final String massage_getUserMessageList = server + "massage/getUserMessageList";
    /**
     * The path segment "massage" is part of the URL itself, so renaming these constants must leave
     * the string unchanged.
     */
    public static final String massage_getCommLogList = server + "massage/getCommLogList";
    public static final String massage_getVisitorList = server + "massage/getVisitorList";
    public static final String massage_getUsersSeesionList = server + "massage/getUsersSeesionList";
    public static final String massage_addChatMessage = server + "massage/addChatMessage";

    //参数
    public static final String parameter_addNewParams = server + "parameter/addNewParams";
    /**
     * Parameter endpoints cover both single parameter sets and their categories ("Cate").
     */
    public static final String parameter_updateParams = server + "parameter/updateParams";
    public static final String parameter_getParamsList = server + "parameter/getParamsList";
    public static final String parameter_getParamsDetail = server + "parameter/getParamsDetail";
    public static final String parameter_addNewParamsCate = server + "parameter/addNewParamsCate";
    public static final String parameter_updateParamsCate = server + "parameter/updateParamsCate";
    public static final String parameter_getParamsCateList = server + "parameter/getParamsCateList";
    public static final String parameter_getDefaultCate = server + "parameter/getDefaultCate";

    //系统
    public static final String system_uploadFile = server + "system/uploadFile";
    /**
     * These system endpoints carry uploads, search, complaints, FAQ and the client list.
     */
    public static final String system_getSearchList = server + "system/getSearchList";
    public static final String system_addNewComplaint = server + "system/addNewComplaint";
    public static final String system_getFAQList = server + "system/getFAQList";
    public static final String system_getClientList = server + "system/getClientList";
}
