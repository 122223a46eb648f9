package com.belritix.smartmansions.service;

/**
 * Status of the download process. The data is the URL when Started, the Exception when Failed,
 * the saved file's path (or null) when Stopped.
 */
public interface DownloadFileListener {

	enum State {
		Started, Failed, Aborted, Stopped
	}

	/**
	 * a_Data is typed Object, so a listener casts it according to a_State.
	 */
	void onDownloadProcessStatusChanged(State a_State, Object a_Data);
}
