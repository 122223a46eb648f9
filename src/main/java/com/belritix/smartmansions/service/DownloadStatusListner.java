package com.belritix.smartmansions.service;

import android.os.Bundle;

/**
 * Has the same signature as ResultReceiver.onReceiveResult, which DownloadService reports through.
 */
public interface DownloadStatusListner {
	/**
	 * Receive a result of the download process.
	 *
	 * @param resultCode The integer result code returned by the Service.
	 * @param resultData A Bundle with extra data.
	 */
	void onReceiveResult(int resultCode, Bundle resultData);
}
