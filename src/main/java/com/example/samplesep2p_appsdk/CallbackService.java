package com.example.samplesep2p_appsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.p2p.P2PCallback;
import com.p2p.P2PSdk;

import obvarex.p2pwificam.client.AlarmCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes every SDK callback: to the CamObj of that DID (which updates itself and tells its
 * IAVListeners), to every registered IMsg, search results to the LANSearchInterface and pushed
 * alarms, as JSON, to the AlarmCallback. The routing is static, so it works from the first
 * connect whether or not the service has been created yet.
 */
public class CallbackService extends Service {
	public interface IMsg {
		void onMsg(String did, int msgType, byte[] data, int len, int user);
	}

	public interface LANSearchInterface {
		void onSearchResult(byte[] data, int len);
	}

	/**
	 * A copy-on-write list lets an IMsg register or unregister while route is iterating on the SDK
	 * thread, without a ConcurrentModificationException.
	 */
	private static final List<IMsg> msgListeners = new CopyOnWriteArrayList<IMsg>();
	private static LANSearchInterface lanSearchInterface = null;
	private static AlarmCallback alarmCallback = null;

	/**
	 * This is the one shared callback. onCreate, connectDev and startSearchInLAN all pass this
	 * same instance to P2PSdk.init.
	 */
	static final P2PCallback ROUTER = new P2PCallback() {
		@Override
		public void onEvent(String did, int type, byte[] data, int len, int channel) {
			route(did, type, data, len, channel);
		}
	};

	public static void regIMsg(IMsg msg) {
		if (!msgListeners.contains(msg))
			msgListeners.add(msg);
	}

	public static void unregIMsg(IMsg msg) {
		msgListeners.remove(msg);
	}

	public static void setLANSearchInterface(LANSearchInterface searchInterface) {
		lanSearchInterface = searchInterface;
	}

	public static void setAlarmCallback(AlarmCallback callback) {
		alarmCallback = callback;
	}

	static void route(String did, int type, byte[] data, int len, int channel) {
		if (type == P2PSdk.MSG_SEARCH_RESULT) {
			// The field is read once, so a concurrent setLANSearchInterface(null) cannot clear it
			// between the check and the call.
			LANSearchInterface search = lanSearchInterface;
			if (search != null)
				search.onSearchResult(data, len);
			return;
		}
		if (type == P2PSdk.MSG_ALARM) {
			postAlarm(did, data);
			return;
		}
		// connected holds only root objects. Their onSdkEvent passes each event on to the NVR or
		// battery channel children.
		for (CamObj cam : CamObj.connected)
			if (did.equals(cam.getDid()))
				cam.onSdkEvent(type, data, len, channel);
		// Video and audio frames stop here, so IMsg listeners only see control messages.
		if (type == P2PSdk.MSG_VIDEO_FRAME || type == P2PSdk.MSG_AUDIO_FRAME)
			return;
		for (IMsg msg : msgListeners)
			msg.onMsg(did, type, data, len, channel);
	}

	/** An alarm carries int kinds and a long time; the callback gets {"did","atype","post_time"} on the main thread. */
	private static void postAlarm(String did, byte[] data) {
		// data must hold at least 12 bytes, because int32 reads offsets 0 to 11.
		final AlarmCallback callback = alarmCallback;
		if (callback == null)
			return;
		try {
			final JSONObject json = new JSONObject();
			json.put("did", did);
			json.put("atype", String.valueOf(CamObj.int32(data, 0)));
			// Bytes 4-7 are the low word and bytes 8-11 the high word. The mask stops a negative
			// low word from filling the high half. Example: low -1 and high 1 give 8589934591.
			json.put("post_time", (CamObj.int32(data, 4) & 0xffffffffL) | ((long) CamObj.int32(data, 8) << 32));
			// The JSON is built here; only the callback runs on the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onAlarmMessage(json.toString());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		P2PSdk.init(ROUTER);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
