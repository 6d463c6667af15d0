/*
 * Keys and values describing which scan to run. The mode values are bit flags.
 */
package com.team.android.scan.utils;

public interface Constant {
    /** 扫描二维码功能 */
    public static final String REQUEST_SCAN_TYPE = "type";
    public static final int REQUEST_SCAN_TYPE_COMMON = 0;// 通用扫描一维码模式
    public static final int REQUEST_SCAN_TYPE_REGIST = 1;// 转到服务注册

    /** 扫描模式 */
    public static final String REQUEST_SCAN_MODE = "ScanMode";
    public static final int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;
    public static final int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;
    /**
     * Equals 0x100 | 0x200, the barcode and QR code flags combined.
     */
    public static final int REQUEST_SCAN_MODE_ALL_MODE = 0x300;
}
