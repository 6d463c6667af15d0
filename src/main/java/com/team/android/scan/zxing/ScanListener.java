package com.team.android.scan.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * Callbacks from the scanner, one for a decoded result and one for a camera error.
 */
public interface ScanListener {
	/**
	 * 扫描成功回调
	 * 
	 * @param rawResult
	 * @param bundle
	 */
	public void scanResult(Result rawResult, Bundle bundle);

	/**
	 * scan Camera Error
	 * 
	 * @param e
	 */
	public void scanError(Exception e);
}
