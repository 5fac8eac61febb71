/*
 * Fixed values: a client identifier, package and APK names, response field key strings, a
 * thread-pool size and thumbnail and sample counts. THREADPOOLCOUNT equals the literal 5 given to
 * threadPoolSize in BaseApplication, which doesn't read this constant.
 */
package com.allebex.xiuren;

public class Constants {
	public static final String FROM = "android";
	public static final String ALIPAY_URL = "http://m.alipay.com";
	public static final String PACKAGE_NAME = "com.allebex.xiuren";
	public static final String FILENAME = "xiuren.apk";

	public static final String O_CODE = "o_code";
	public static final String O_MSG = "o_msg";
	public static final String O_DATAS = "datas";

	/** 线程池中线程数量 */
	public static final int THREADPOOLCOUNT = 5;

	/** 套图缩略图数量 */
	public static final int TAOTU_THUMBNSILS_COUNT = 3;
	/** 套图示例图片数量 */
	public static final int DETAIL_TAOTU_SAMPLES_COUNT = 3;

	/** 视频缩略图数量 */
	public static final int VIDEO_THUMBNSILS_COUNT = 3;
	/** 视频示例图片数量 */
	public static final int DETAIL_VIDEO_SAMPLES_COUNT = 2;
}
