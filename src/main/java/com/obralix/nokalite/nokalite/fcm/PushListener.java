package com.obralix.nokalite.nokalite.fcm;

/**
 * Messages and tokens arrive on the main thread. onTagFailed comes from a PushManager2 worker
 * thread. onMessage may receive null.
 */
public interface PushListener {

	/**
	 * On token refreshed.
	 *
	 * @param token the token
	 */
	void onTokenRefreshed(String token);

	/**
	 * On message.
	 *
	 * @param message the message
	 */
	void onMessage(NotificationMessage message);

	/**
	 * On tag failed.
	 *
	 * @param tag the tag
	 */
	void onTagFailed(String tag);
}
