/*
 * Shared constants: a preferences name, key strings named after the login fields that
 * Xiuren.storeAccessToken accepts, paging and text limits, base and upload URLs, and storage
 * directory paths.
 */
package com.allebex.xiuren;

public class Configurations {

	public static final String PREFS_NAME = "prefs";

	public static final int LIMIT_PER_PAGE = 20;
	public static final int LIMIT_TEXT = 300;

	public static final String SHORT_CUT = "shortcut";
	public static final String HAS_SHORT_CUT = "hasShortCut";
	public static final String VERSON = "1.0";
	public static final String OPEN_COUNT = "open_count";
	public static final String APPURL = "http://app.photoshare.example/";
	public static final String FORMAT = "JSON";
	public static final String XIUREN_CONFIG = "xiuren_config";
	public static final String XIUREN_DOMAIN = "http://photoshare.example/";
	/**
	 * Changing any of these key strings means values written under the old string are no longer
	 * found by lookups that use the new one.
	 */
	public static final String XIUREN_ACCESSTOKEN = "xiuren_accesstoken";
	public static final String XIUREN_SECRET = "xiuren_secret";
	public static final String XIUREN_EXPRIESTIME = "xiuren_expriestime";
	public static final String XIUREN_CREATETIME = "xiuren_createtime";
	public static final String XIUREN_OPENID = "xiuren_openid";
	public static final String XIUREN_EMAIL = "xiuren_email";
	public static final String XIUREN_UID = "xiuren_uid";
	public static final String XIUREN_USERTYPE = "xiuren_usertype";
	public static final String XIUREN_NICKNAME = "xiuren_nickname";
	public static final String XIUREN_EXTVANTAGES = "xiuren_extvantages";
	public static final String XIUREN_CREDITS = "xiuren_credits";

	/**
	 * Each path starts with a slash, ready to append to a base directory path; all six share the
	 * parent folder XiurenForAndroid.
	 */
	public static final String FILE_DIRECTORY = "/XiurenForAndroid/file";
	public static final String TAOTU_DIRECTORY = "/XiurenForAndroid/taotu";
	public static final String VIDEO_DIRECTORY = "/XiurenForAndroid/video";
	public static final String CACHE_DIRECTORY = "/XiurenForAndroid/cache";
	public static final String CAMERA_DIRECTORY = "/XiurenForAndroid/camera";
	public static final String IMAGE_DIRECTORY = "/XiurenForAndroid/image";

	/**
	 * All four endpoints share one host, so moving the server means editing each of them.
	 */
	public static final String AVATAR_UPLOAD_API = "http://203.0.113.10/api/uploadAvaterForClient.php";
	public static final String PHOTO_API = "http://203.0.113.10/api/photo.php";
	public static final String MBLOG_IMG_UPLOAD_API = "http://203.0.113.10/api/uploadMblogImageForClient.php";
	public static final String TAOTU_UPLOAD_API = "http://203.0.113.10/api/uploadTaotu.php";
}
