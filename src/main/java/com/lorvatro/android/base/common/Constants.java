/*
 * Shared constants for storage paths, media upload limits, query tolerances, map locations and the
 * keys used to pass values between screens. Paths under external storage are built once when the
 * class loads, by joining SDCARD, APP_FOLDER and fixed subfolders. Limits are plain numbers whose
 * units are given in the comment above each one.
 */
package com.lorvatro.android.base.common;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 */
public class Constants {
	/**
	 * Ends with the platform separator, so relative paths such as PIC_CACHE_PATH can be appended
	 * without a leading slash.
	 */
	public static final String SDCARD = Environment
			.getExternalStorageDirectory().getPath() + File.separator;
	// 可以下载的最大图片的大小, 单位兆
	public static final double IMAGE_MAX_SIZE = 1;
	// 可上传图片的最大像素数
	public static final int PICTURE_MAX_NUMOFPIXELS = 1024 * 1024;
	// 可上传的图片宽度/高度
	public static final int PICTURE_MIN_SIDELENGTH = 480;
	// 可上传的最大视频大小, 单位兆
	public static final double VIDEO_MAX_SIZE = 50.0;
	// 可上传的最大视频播放时间, 单位ms
	public static final int video_max_duration = 120 * 1000;
	// 可上传的最大音频大小, 单位兆
	public static final double AUDIO_MAX_SIZE = 10.0;
	// 查询组件tolerance
	public static final int QUERY_COMP_TOLERANCE = 50;
	// 查询组件距离范围
	public static final double QUERY_COMP_RANGE = 20;
	// 查询影像范围
	public static final double QUERY_TVIMAGE_TOLERANCE = 0.0005;
	// 点查tolerance
	public static final int QUERY_POINT_TOLERANCE = 50;
	// 点查距离范围
	public static final double QUERY_POINT_RANGE = 50;

	/**
	 * Relative root folder under external storage; every app path below is built from it.
	 */
	public static final String APP_FOLDER = "androidapp";
	// 下载到SD的缓存路径
	public static final String PIC_CACHE_PATH = APP_FOLDER + "/tmp";
	// 下载到SD的缩略图路径
	public static final String PIC_THUMBNAIL_PATH = PIC_CACHE_PATH
			+ "/thumbnail";
	// 下载到SD的缩略图路径
	public static final String THUMBNAIL_PATH = SDCARD + PIC_CACHE_PATH
			+ "/thumbnail";
	// 下载到SD的缩略图文件前缀
	public static final String THUMBNAIL_SMALL = "S_";
	/**
	 * Prefixes for the middle and large thumbnail files, alongside THUMBNAIL_SMALL.
	 */
	public static final String THUMBNAIL_MIDDLE = "M_";
	public static final String THUMBNAIL_LARGE = "L_";
	// 显示缩略图的GridView每页的行数
	public static final int ROWS_PER_PAGE = 20;
	// 底图离线包所在路径
	public static final String BASE_MAP_OFFLINE_FOLDER = "/" + APP_FOLDER
			+ "/BaseMap";
	/**
	 * Resolves to "/androidapp/BaseMap/Layers", starting with a slash so it can follow an absolute
	 * storage path.
	 */
	public static final String BASE_MAP_OFFLINE_FILE = BASE_MAP_OFFLINE_FOLDER
			+ "/Layers";
	public static final String BASE_MAP_OFFLINE = "file:///"
			+ Environment.getExternalStorageDirectory().getAbsolutePath()
			+ BASE_MAP_OFFLINE_FILE;
	// 底图在线包标识
	public static final String BASE_MAP_ONLINE = "BaseMap";
	// 图片浏览，传递图片列表名称
	public final static String IMGSHOW_IMG_PATH = "imagesPath";
	public final static String IMGSHOW_TITLE_NAME = "imageShowTitle";
	public final static String IMGSHOW_TITLE_NAME_DEFAULT = "图片浏览";
	// 显示网络图片标识
	public final static String IMGSHOW_ISNET_IMG = "ifShowNetImage";
	// 图片浏览，传递图片的当前显示位置
	public final static String IMGSHOW_IMG_POSITION = "imagesPosition";
	// 初始化BaseMap的缩放尺度
	public static final double INIT_BASEMAP_LAYER_SCALE = 5000;
	// gPS广播
	public static final String GPS_BROADCAST_ACTION = "gps.broadcast.action";
	/**
	 * Unlike the constants around them, these two keys are not final.
	 */
	public static String NET_WOKR_AVALIBLE_KEY = "netWorkAvalible";
	public static String OFF_LINE_MAP_VERSION_CDOE = "offlineMapVersionCode";
	// 登录Session失效提示
	public static final String SESSION_INVALID = "session is invalid!";
}
