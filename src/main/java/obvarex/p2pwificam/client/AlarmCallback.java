package obvarex.p2pwificam.client;

/**
 * Receives a pushed alarm as JSON with "did", "atype" (alarm kind flags) and "post_time" (ms).
 */
public interface AlarmCallback {
	/**
	 * Receives the raw JSON text; parsing is left to the implementer.
	 */
	void onAlarmMessage(String json);
}
