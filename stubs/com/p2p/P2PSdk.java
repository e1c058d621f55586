/*
 * Stand-in for the P2P camera SDK's entry point (no registry serves it): connects and disconnects a
 * DID with user and password, sends commands, starts and stops video, audio and talk, and runs the
 * LAN search. The cameras behind it are the simulated ones of SimCamera. Every reply, status,
 * frame, search result and pushed alarm comes back through the one P2PCallback, on the SDK thread.
 */
package com.p2p;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class P2PSdk {
	public static final int MSG_VIDEO_FRAME = 1, MSG_AUDIO_FRAME = 2, MSG_SEARCH_RESULT = 3, MSG_ALARM = 4;
	public static final int MSG_CONNECT_STATUS = 256, MSG_SNAPSHOT = 297, MSG_BATTERY_PAIR_REPORT = 481;
	public static final int CMD_START_VIDEO = 0x110, CMD_STOP_VIDEO = 0x111, CMD_START_AUDIO = 0x112,
			CMD_STOP_AUDIO = 0x113, CMD_START_TALK = 0x114, CMD_STOP_TALK = 0x116, CMD_GET_CAMERA_PARAM = 0x120,
			CMD_SET_CAMERA_PARAM = 0x122, CMD_DEFAULT_CAMERA_PARAM = 0x124, CMD_GET_CURRENT_WIFI = 0x130,
			CMD_SET_WIFI = 0x132, CMD_GET_WIFI_LIST = 0x134, CMD_PTZ = 0x140, CMD_REBOOT = 0x150,
			CMD_RESTORE = 0x151, CMD_GET_ALARM = 0x180, CMD_SET_ALARM = 0x182, CMD_GET_RECORDS = 0x1A8,
			CMD_GET_BATTERY_PARAM = 0x1E2, CMD_SET_BATTERY_PARAM = 0x1E4, CMD_GET_DATETIME = 0x160,
			CMD_SET_DATETIME = 0x162;
	private static final int TICK_MS = 200;
	/** How long the SDK waits for a peer that stopped answering before it reports status 7 (timeout). */
	private static final int TIMEOUT_MS = 3000;

	private static P2PCallback callback = null;
	private static ScheduledExecutorService worker = null;
	private static ScheduledFuture<?> search = null;
	private static final Map<String, Session> sessions = new HashMap<String, Session>();

	/** A logged-in connection to one camera, with the channels whose video and audio it streams. */
	private static class Session {
		final SimCamera cam;
		final Set<Integer> video = new HashSet<Integer>();
		final Set<Integer> audio = new HashSet<Integer>();
		ScheduledFuture<?> ticker = null;
		int frames = 0;

		Session(SimCamera cam) {
			this.cam = cam;
		}
	}

	public static synchronized void init(P2PCallback cb) {
		callback = cb;
		if (worker == null)
			worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "p2p-sdk");
					t.setDaemon(true);
					return t;
				}
			});
	}

	/** Closes every session and stops the SDK thread. */
	public static synchronized void deinit() {
		if (worker != null)
			worker.shutdownNow();
		worker = null;
		search = null;
		sessions.clear();
	}

	private static synchronized ScheduledFuture<?> post(Runnable task, long delayMs) {
		return worker == null ? null : worker.schedule(task, delayMs, TimeUnit.MILLISECONDS);
	}

	static void emit(final String did, final int type, final byte[] data, final int channel) {
		post(new Runnable() {
			public void run() {
				P2PCallback cb = callback;
				if (cb != null)
					cb.onEvent(did, type, data, data.length, channel);
			}
		}, 0);
	}

	private static byte[] status(int status) {
		byte[] b = new byte[4];
		Layout.put32(b, 0, status);
		return b;
	}

	/**
	 * Reports "connecting", then the login result: 11, 8 wrong user or password, 7 restarting, 6 not
	 * online, 5 unknown DID.
	 */
	public static int connect(final String did, final String user, final String pwd) {
		emit(did, MSG_CONNECT_STATUS, status(0), 0);
		post(new Runnable() {
			public void run() {
				SimCamera cam = SimCamera.find(did);
				int result = cam == null ? 5 : cam.login(user, pwd);
				if (result != 11) {
					emit(did, MSG_CONNECT_STATUS, status(result), 0);
					return;
				}
				synchronized (P2PSdk.class) {
					if (!sessions.containsKey(did))
						sessions.put(did, new Session(cam));
				}
				emit(did, MSG_CONNECT_STATUS, cam.statusBytes(11), 0);
				if (cam.kind == SimCamera.KIND_IPC)
					emit(did, MSG_SNAPSHOT, cam.frame(0, cam.resolution, 0), 0);
				if (cam.kind == SimCamera.KIND_BATTERY)
					emit(did, MSG_BATTERY_PAIR_REPORT, cam.pairReport(), 0);
			}
		}, 300);
		return 0;
	}

	public static synchronized int disconnect(String did) {
		Session s = sessions.remove(did);
		if (s != null && s.ticker != null)
			s.ticker.cancel(false);
		return s == null ? -1 : 0;
	}

	/** Sends a command; 0 when it went out on a session, -1 when the DID has none. */
	public static synchronized int command(final String did, final int cmd, final int channel, final byte[] data) {
		final Session s = sessions.get(did);
		if (s == null || worker == null)
			return -1;
		if (cmd == CMD_START_VIDEO)
			s.video.add(channel);
		else if (cmd == CMD_STOP_VIDEO)
			s.video.remove(channel);
		else if (cmd == CMD_START_AUDIO)
			s.audio.add(channel);
		else if (cmd == CMD_STOP_AUDIO)
			s.audio.remove(channel);
		else if (cmd == CMD_REBOOT || cmd == CMD_RESTORE) {
			// the camera restarts: its sessions drop, and unless a new login came through meanwhile the SDK
			// reports a timeout; a factory reset first restores the settings file's state
			sessions.remove(did);
			if (s.ticker != null)
				s.ticker.cancel(false);
			if (cmd == CMD_RESTORE)
				s.cam.reset();
			s.cam.restartUntil = System.currentTimeMillis() + SimCamera.RESTART_MS;
			emit(did, MSG_CONNECT_STATUS, status(4), 0);
			post(new Runnable() {
				public void run() {
					synchronized (P2PSdk.class) {
						if (!sessions.containsKey(did))
							emit(did, MSG_CONNECT_STATUS, status(7), 0);
					}
				}
			}, TIMEOUT_MS);
			return 0;
		}
		if ((!s.video.isEmpty() || !s.audio.isEmpty()) && s.ticker == null)
			s.ticker = worker.scheduleAtFixedRate(new Runnable() {
				public void run() {
					stream(did, s);
				}
			}, 0, TICK_MS, TimeUnit.MILLISECONDS);
		post(new Runnable() {
			public void run() {
				byte[] reply;
				synchronized (s.cam) {
					reply = s.cam.answer(cmd, channel, data);
				}
				if (reply != null)
					emit(did, cmd + 1, reply, channel);
			}
		}, 20);
		return 0;
	}

	/**
	 * One tick of a session: a video frame at the camera's resolution for each started channel and
	 * 200 ms of audio for each listened one.
	 */
	private static void stream(String did, Session s) {
		Set<Integer> video;
		Set<Integer> audio;
		synchronized (P2PSdk.class) {
			video = new HashSet<Integer>(s.video);
			audio = new HashSet<Integer>(s.audio);
		}
		s.frames++;
		for (int ch : video) {
			if (s.cam.kind == SimCamera.KIND_BATTERY && (ch < 0 || ch >= SimCamera.SLOTS || !s.cam.camOnline[ch]))
				continue;
			emit(did, MSG_VIDEO_FRAME, s.cam.frame(ch, s.cam.resolution, s.frames), ch);
		}
		for (int ch : audio) {
			byte[] pcm = new byte[8000 * 2 * TICK_MS / 1000];
			for (int i = 0; i < pcm.length / 2; i++) {
				short v = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
				pcm[2 * i] = (byte) v;
				pcm[2 * i + 1] = (byte) (v >> 8);
			}
			emit(did, MSG_AUDIO_FRAME, pcm, ch);
		}
	}

	/** The microphone's PCM for a camera's speaker; the camera counts what it hears while talk is on. */
	public static synchronized int sendTalkData(String did, byte[] data, int len) {
		Session s = sessions.get(did);
		if (s == null || !s.cam.talking)
			return -1;
		s.cam.talkBytes += len;
		return len;
	}

	/** Searches the phone's network once a second until stopped: each online camera on it answers. */
	public static synchronized void startSearch() {
		if (worker == null || search != null)
			return;
		search = worker.scheduleAtFixedRate(new Runnable() {
			public void run() {
				for (SimCamera cam : SimCamera.all())
					if (cam.online && cam.wifi.length() > 0 && cam.wifi.equals(SimCamera.setting("phone.wifi")))
						emit(cam.did, MSG_SEARCH_RESULT, cam.searchResp(), 0);
			}
		}, 100, 1000, TimeUnit.MILLISECONDS);
	}

	public static synchronized void stopSearch() {
		if (search != null)
			search.cancel(false);
		search = null;
	}
}
