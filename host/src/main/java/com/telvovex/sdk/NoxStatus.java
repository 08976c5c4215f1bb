/*
 * Holds the integer status codes carried in NoxEvent results across init, login, logout, consume,
 * exit, logging and loader upgrade. Codes are compared by value and several share one: most
 * success codes are 0, and the post-init, pre-verify, entry, create-role, exit and super-pay
 * failure codes are all 1, so a code is only meaningful together with the call that produced it.
 */
package com.telvovex.sdk;

public class NoxStatus {
    //network error
    public static final int STATE_NETWORK_ERROR = 1001;
    public static final int STATE_REQUEST_TIMEOUT = 1002;
    //initialized error
    public static final int STATE_INIT_SUCCESS = 1005;
    /**
     * NoxSDKPlatform reports this while no platform object exists; the init codes span 1003 to
     * 1006, with success (1005) between initialising (1004) and failure (1006).
     */
    public static final int STATE_INIT_NO_INIT = 1003;
    public static final int STATE_INIT_INITING = 1004;
    public static final int STATE_INIT_FAILED = 1006;
    //post initialized error
    public static final int STATE_POST_INIT_SUCCESS = 0;
    public static final int STATE_POST_INIT_FAILED = 1;
    //pre verify error
    public static final int STATE_PRE_VERIFY_SUCCESS = 0;
    public static final int STATE_PRE_VERIFY_FAILED = 1;
    //login error
    public static final int STATE_LOGIN_SUCCESS = 0;
    public static final int STATE_LOGIN_CANCEL = 1116;
    public static final int STATE_LOGIN_FAILED = 1112;
    public static final int STATE_LOGIN_LOGINING = 1111;
    /**
     * Shares 1003 with STATE_INIT_NO_INIT, so a login listener cannot tell the two apart by code.
     */
    public static final int STATE_LOGIN_NOT_INIT = 1003;
    //logout error
    public static final int STATE_LOGOUT_SUCCESS = 0;
    public static final int STATE_LOGOUT_ERROR = 1202;
    //consume error
    public static final int STATE_CONSUME_SUCCESS = 0;
    /**
     * Consume codes are not contiguous: 1502 consuming, 1503 failed, 1509 cancel, 1510 invalid
     * money; match exact values rather than ranges.
     */
    public static final int STATE_CONSUME_CONSUMING = 1502;
    public static final int STATE_CONSUME_CANCEL = 1509;
    public static final int STATE_CONSUME_INVALIDMONEY = 1510;
    public static final int STATE_CONSUME_FAILED = 1503;

    // super pay status
    public static final int STATE_SUPER_CONSUME_SUCCESS = 0;
    public static final int STATE_SUPER_CONSUME_FAILED = 1;

    //entry game error
    public static final int STATE_ENTRY_GAME_SUCCESS = 0;
    public static final int STATE_ENTRY_GAME_ERROR = 1;

    //create role error
    public static final int STATE_CREATE_ROLE_SUCCESS = 0;
    public static final int STATE_CREATE_ROLE_ERROR = 1;

    //exit error
    public static final int STATE_EXIT_SUCCESS = 0;
    public static final int STATE_EXIT_ERROR = 1;
    /**
     * Exit cancel and not-implemented use 4101 and 4102, outside the 1xxx range of the other
     * failure codes.
     */
    public static final int STATE_EXIT_CANCEL = 4101;
    /**
     * Reported by NoxSDKPlatform.noxExit when no platform exists.
     */
    public static final int STATE_EXIT_NOT_IMPLEMENT = 4102;

    //logger log finish
    public static final int STATE_LOG_FINISH = 0;


    //loader status
    public static final int STATUS_LOADER_SUCCESS = 0;
    /**
     * 没有响应的下载文件
     */
    public static final int STATUS_LOADER_DOWNLOAD_NOT_EXIST = STATUS_LOADER_SUCCESS + 3101;
    /**
     * loader 下载成功
     */
    public static final int STATUS_LOADER_DOWNLOAD_SUCCESS = STATUS_LOADER_SUCCESS + 3102;

    /**
     * 当前正在下载
     */
    public static final int STATUS_LOADER_DOWNLOADING = STATUS_LOADER_SUCCESS + 3103;
    /**
     * 需要下载文件
     */
    public static final int STATUS_LOADER_DOWNLOAD_TO_DO = STATUS_LOADER_SUCCESS + 3104;
    /**
     * 不需要下载文件
     */
    public static final int STATUS_LOADER_DOWNLOAD_NO_NEED = STATUS_LOADER_SUCCESS + 3105;
    /**
     * 资源下载失败
     */
    public static final int STATUS_LOADER_DOWNLOAD_FAIL = STATUS_LOADER_SUCCESS + 3106;
}
