package com.belritix.smartmansions.service;

/**
 * Progress of one file transfer.
 */
public interface DataTransferListener {

	void started();

	/**
	 * Called with a byte count as the transfer goes on.
	 */
	void transferred(int a_Bytes);

	void completed();

	void failed();

	void aborted();
}
