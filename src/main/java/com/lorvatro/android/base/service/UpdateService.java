/*
 * Contract for comparing app versions and checking offline map updates, with calls to test for,
 * remove and report that state.
 */
package com.lorvatro.android.base.service;

import com.lorvatro.android.base.http.BaseResponseHandler;

public interface UpdateService {

	public void checkOfflineMapUpdateAble(BaseResponseHandler updateResponseHandle);

	public void compareAppVersion(boolean isUpdate);

	public boolean checkExistOfflineMapFile();

	public boolean removeOfflineMap();
	
	public String getCurrentVersion();
}
