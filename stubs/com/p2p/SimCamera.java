/*
 * Stand-in for the cameras behind the P2P SDK (a device is not rebuilt here). Which cameras exist is
 * read from the settings file stubs/cameras.properties (or the file named by -Dp2p.cameras). Each
 * simulated camera keeps its own state (Wi-Fi, alarm settings, image parameters, presets,
 * time zone, recordings by day, battery camera slots) and answers the SDK's commands from it.
 */
package com.p2p;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SimCamera {
	static final int KIND_IPC = 0, KIND_NVR = 1, KIND_BATTERY = 3;
	static final int SLOTS = MSG_BATTERY_CAM_PAIR_INFO_REPORT.SLOTS;
	/** A reboot or factory reset takes this long; until then the camera answers no login. */
	static final int RESTART_MS = 2000;
	private static Properties settings = null;
	private static final Map<String, SimCamera> cameras = new LinkedHashMap<String, SimCamera>();

	final String did;
	int kind, channels;
	String user, pwd, guest, guestPwd, series, wifi;
	boolean online, special;
	byte[] avchar = new byte[7];
	boolean[] paired = new boolean[SLOTS], camOnline = new boolean[SLOTS];
	String[] alias = new String[SLOTS];
	int[] power = new int[SLOTS], batteryFlip = new int[SLOTS];
	MSG_GET_ALARM_INFO_RESP alarm;
	int resolution, bright, contrast, flip, led, pan, tilt, tour, zone;
	int[][] presets = new int[16][];
	/** Recordings on the camera's card: {yyyymmdd, hhmmss start, type (1 plan, 2 alarm), seconds, channel}. */
	List<int[]> records = new ArrayList<int[]>();
	boolean talking;
	int talkBytes;
	long restartUntil;

	/** Reads the settings file again and puts every camera back to the state it gives. */
	public static synchronized void reload() {
		settings = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(System.getProperty("p2p.cameras", "stubs/cameras.properties"));
			settings.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		cameras.clear();
		for (String did : setting("cameras").split(","))
			if (did.trim().length() > 0)
				cameras.put(did.trim(), new SimCamera(did.trim()));
	}

	static synchronized SimCamera find(String did) {
		if (settings == null)
			reload();
		return cameras.get(did);
	}

	static synchronized Collection<SimCamera> all() {
		if (settings == null)
			reload();
		return new ArrayList<SimCamera>(cameras.values());
	}

	public String getDid() {
		return did;
	}

	public int getKind() {
		return kind;
	}

	static String setting(String key) {
		return settings.getProperty(key, "").trim();
	}

	private static int number(String key, int def) {
		String v = setting(key);
		return v.length() == 0 ? def : Integer.parseInt(v);
	}

	private SimCamera(String did) {
		this.did = did;
		reset();
	}

	/** Restores everything the settings file gives, as a factory reset does. */
	void reset() {
		String p = "camera." + did + ".";
		user = setting(p + "user");
		pwd = setting(p + "pwd");
		guest = setting(p + "guest");
		guestPwd = setting(p + "guestpwd");
		series = setting(p + "series");
		wifi = setting(p + "wifi");
		online = !"false".equals(setting(p + "online"));
		special = "1".equals(setting(p + "special"));
		String k = setting(p + "kind");
		kind = "nvr".equals(k) ? KIND_NVR : "battery".equals(k) ? KIND_BATTERY : KIND_IPC;
		channels = kind == KIND_NVR ? number(p + "channels", 4) : 1;
		String[] chars = setting(p + "avchar").split(",");
		for (int i = 0; i < avchar.length && i < chars.length && chars[i].length() > 0; i++)
			avchar[i] = (byte) Integer.parseInt(chars[i].trim());
		for (String slot : setting(p + "paired").split(","))
			if (slot.trim().length() > 0) {
				int i = Integer.parseInt(slot.trim());
				paired[i] = true;
				alias[i] = setting(p + "alias." + i);
				power[i] = number(p + "power." + i, 5);
				camOnline[i] = number(p + "camonline." + i, 1) != 0;
			}
		alarm = new MSG_GET_ALARM_INFO_RESP();
		byte[] a = alarm.getBytes();
		a[MSG_GET_ALARM_INFO_RESP.HAS_TEMP_HUMI] = (byte) number(p + "temphumi", 0);
		alarm.setData(a);
		alarm.set_md_level(0, 1);
		alarm.set_temp_min(-10);
		alarm.set_temp_max(40);
		alarm.set_humi_max(90);
		alarm.set_speaker_timelen(10);
		for (int day = 0; day < 7; day++)
			for (int slot = 0; slot < 96; slot++)
				alarm.set15MinutesFlag(day, slot, true);
		resolution = "L".equals(series) ? 2 : 4;
		bright = 128;
		contrast = 128;
		flip = led = pan = tilt = tour = 0;
		presets = new int[16][];
		zone = number(p + "zone", 0);
		records.clear();
		for (int ch = 0; ch < channels; ch++)
			for (String r : setting(p + "records" + (ch == 0 ? "" : "." + ch)).split(","))
				if (r.trim().length() > 0) {
					String[] f = r.trim().split(":");
					records.add(new int[] { Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
							Integer.parseInt(f[3]), ch });
				}
	}

	/** 11 for a good login, 8 for a wrong user or password, 7 while restarting, 6 while off or not on any Wi-Fi. */
	int login(String u, String p) {
		if (System.currentTimeMillis() < restartUntil)
			return 7;
		if (!online || wifi.length() == 0)
			return 6;
		if ((u.equals(user) && p.equals(pwd)) || (guest.length() > 0 && u.equals(guest) && p.equals(guestPwd)))
			return 11;
		return 8;
	}

	/** Status 256: int status; after a good login also kind, channels, special, series, avchar and admin name. */
	byte[] statusBytes(int status) {
		byte[] b = new byte[64];
		Layout.put32(b, 0, status);
		if (status == 11) {
			Layout.put32(b, 4, kind);
			Layout.put32(b, 8, channels);
			b[12] = (byte) (special ? 1 : 0);
			Layout.putStr(b, 13, 8, series);
			System.arraycopy(avchar, 0, b, 21, avchar.length);
			Layout.putStr(b, 28, 32, user);
		}
		return b;
	}

	/** Answers a command; the reply goes out as message cmd + 1 when it is not null. */
	byte[] answer(int cmd, int channel, byte[] d) {
		switch (cmd) {
		case P2PSdk.CMD_START_TALK:
			byte[] talk = new byte[] { (byte) (talking ? 1 : 0) };
			talking = true;
			return talk;
		case P2PSdk.CMD_STOP_TALK:
			talking = false;
			return null;
		case P2PSdk.CMD_GET_CAMERA_PARAM:
			byte[] param = new byte[MSG_GET_CAMERA_PARAM_RESP.SIZE];
			Layout.put32(param, 0, resolution);
			Layout.put32(param, 4, bright);
			Layout.put32(param, 8, contrast);
			Layout.put32(param, 12, flip);
			Layout.put32(param, 16, led);
			return param;
		case P2PSdk.CMD_SET_CAMERA_PARAM:
			// resolution, bright, contrast, 3 unused, flip, led, 2 unused, mask of the fields to apply
			int mask = Layout.i32(d, 40);
			if ((mask & 1) != 0)
				resolution = Layout.i32(d, 0);
			if ((mask & 2) != 0)
				bright = Layout.i32(d, 4);
			if ((mask & 4) != 0)
				contrast = Layout.i32(d, 8);
			if ((mask & 128) != 0)
				flip = Layout.i32(d, 24);
			if ((mask & 256) != 0)
				led = Layout.i32(d, 28);
			return null;
		case P2PSdk.CMD_DEFAULT_CAMERA_PARAM:
			bright = contrast = 128;
			flip = 0;
			return null;
		case P2PSdk.CMD_PTZ:
			ptz(Layout.i32(d, 0), Layout.i32(d, 4));
			return null;
		case P2PSdk.CMD_GET_CURRENT_WIFI:
			byte[] cur = new byte[MSG_GET_CURRENT_WIFI_RESP.SIZE];
			Layout.putStr(cur, 0, 64, wifi);
			Layout.put32(cur, 64, number("wifi." + wifi + ".auth", 0));
			Layout.putStr(cur, number("wifi." + wifi + ".auth", 0) == 1 ? 68 : 132, 64, setting("wifi." + wifi + ".password"));
			return cur;
		case P2PSdk.CMD_GET_WIFI_LIST:
			String[] names = setting("wifi.names").split(",");
			byte[] list = new byte[4 + names.length * SEP2P_RESULT_WIFI_INFO.SIZE];
			Layout.put32(list, 0, names.length);
			for (int i = 0; i < names.length; i++) {
				int off = 4 + i * SEP2P_RESULT_WIFI_INFO.SIZE;
				String w = "wifi." + names[i] + ".";
				Layout.putStr(list, off, 64, names[i]);
				Layout.put32(list, off + 64, number(w + "auth", 0));
				Layout.putStr(list, off + 68, 8, setting(w + "signal"));
				Layout.putStr(list, off + 76, 8, setting(w + "channel"));
				Layout.putStr(list, off + 84, 20, String.format("02:00:00:00:00:%02x", i + 1));
			}
			return list;
		case P2PSdk.CMD_SET_WIFI:
			// same layout as the current Wi-Fi reply: ssid, auth, WEP key 1, WPA key
			String ssid = Layout.str(d, 0, 64);
			int auth = Layout.i32(d, 64);
			String key = auth == 1 ? Layout.str(d, 68, 64) : auth == 0 ? "" : Layout.str(d, 132, 64);
			boolean known = (("," + setting("wifi.names") + ",").contains("," + ssid + ","));
			if (!known || !key.equals(setting("wifi." + ssid + ".password")))
				return new byte[] { 1 };
			wifi = ssid;
			return new byte[] { 0 };
		case P2PSdk.CMD_GET_ALARM:
			return alarm.getBytes();
		case P2PSdk.CMD_SET_ALARM:
			if (d == null || d.length < MSG_GET_ALARM_INFO_RESP.SIZE)
				return new byte[] { 1 };
			alarm.setData(d);
			return new byte[] { 0 };
		case P2PSdk.CMD_GET_RECORDS:
			return recordList(channel, Layout.i32(d, 0), Layout.i32(d, 4));
		case P2PSdk.CMD_GET_DATETIME:
			byte[] date = new byte[4];
			Layout.put32(date, 0, zone);
			return date;
		case P2PSdk.CMD_SET_DATETIME:
			zone = Layout.i32(d, 0);
			return null;
		case P2PSdk.CMD_GET_BATTERY_PARAM:
			return new byte[] { (byte) channel, (byte) batteryFlip[channel] };
		case P2PSdk.CMD_SET_BATTERY_PARAM:
			batteryFlip[Layout.i32(d, 0)] = Layout.i32(d, 8);
			return null;
		}
		return null;
	}

	/** 0 stops a tour, 48 and 49 start the horizontal and vertical tour, 64 stores a preset, 65 goes to it. */
	private void ptz(int cmd, int preset) {
		if (cmd == 0 || cmd == 48 || cmd == 49)
			tour = cmd;
		else if (cmd == 64)
			presets[preset] = new int[] { pan, tilt };
		else if (cmd == 65 && presets[preset] != null) {
			tour = 0;
			pan = presets[preset][0];
			tilt = presets[preset][1];
		}
	}

	/** Reply 425: int count, then per file char path[64], int sizeKB, int seconds, int type. */
	private byte[] recordList(int channel, int day, int type) {
		List<int[]> found = new ArrayList<int[]>();
		for (int[] r : records)
			if (r[4] == channel && r[0] == day && (type == 3 || r[2] == type))
				found.add(r);
		byte[] b = new byte[4 + found.size() * 76];
		Layout.put32(b, 0, found.size());
		for (int i = 0; i < found.size(); i++) {
			int[] r = found.get(i);
			int off = 4 + i * 76;
			Layout.putStr(b, off, 64, String.format("/sd/record/%d/%s_%06d.avi", r[0], r[2] == 2 ? "alarm" : "plan", r[1]));
			Layout.put32(b, off + 64, r[3] * 64);
			Layout.put32(b, off + 68, r[3]);
			Layout.put32(b, off + 72, r[2]);
		}
		return b;
	}

	/** Report 481: which battery camera slots are paired, and each slot's state. */
	byte[] pairReport() {
		byte[] b = new byte[MSG_BATTERY_CAM_PAIR_INFO_REPORT.SIZE];
		int n = 0;
		for (int i = 0; i < SLOTS; i++)
			b[4 + i] = -1;
		for (int i = 0; i < SLOTS; i++) {
			int off = 8 + i * CAM_PAIR_INFO.SIZE;
			Layout.put32(b, off + 4, i);
			if (!paired[i])
				continue;
			b[4 + n++] = (byte) i;
			b[off] = (byte) (camOnline[i] ? 1 : 0);
			b[off + 1] = 1;
			b[off + 2] = (byte) power[i];
			Layout.putStr(b, off + 8, 16, "192.168.100." + (10 + i));
			Layout.putStr(b, off + 24, 20, String.format("02:00:00:00:01:%02x", i));
			Layout.putStr(b, off + 44, 20, alias[i]);
		}
		Layout.put32(b, 0, n);
		return b;
	}

	byte[] searchResp() {
		byte[] b = new byte[SEARCH_RESP.SIZE];
		Layout.putStr(b, 0, 64, did);
		Layout.put32(b, 64, kind);
		Layout.putStr(b, 68, 16, "192.168.1." + (100 + cameras.size()));
		return b;
	}

	/** One video frame as JPEG: a colour per camera and channel, crossed at the camera's pan and tilt. */
	byte[] frame(int channel, int resolution, int n) {
		if (tour == 48)
			pan++;
		else if (tour == 49)
			tilt++;
		int w = resolution == 1 ? 80 : resolution == 2 ? 160 : resolution == 6 || resolution == 7 ? 480 : 320;
		int h = w * 9 / 16;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.HSVToColor(new float[] { Math.abs((did.hashCode() + channel * 40) % 360), 0.5f, 0.6f + bright / 640f }));
		Paint paint = new Paint();
		paint.setColor(led != 0 ? Color.YELLOW : Color.WHITE);
		canvas.drawLine((pan * 4) % w, 0, (pan * 4) % w, h, paint);
		canvas.drawLine(0, (tilt * 4) % h, w, (tilt * 4) % h, paint);
		paint.setTextSize(h / 8f);
		canvas.drawText(did + " CH" + (channel + 1) + " #" + n, 4, h / 6f, paint);
		return jpeg(bmp);
	}

	static byte[] jpeg(Bitmap bmp) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
		return out.toByteArray();
	}

	/**
	 * Wi-Fi provisioning heard by cameras waiting for it (all of them when did is null): a camera joins
	 * the network only when the password is the one the settings file gives it. Returns those joined.
	 */
	public static synchronized List<SimCamera> provision(String did, String ssid, String password) {
		List<SimCamera> joined = new ArrayList<SimCamera>();
		boolean right = setting("wifi." + ssid + ".password").equals(password)
				&& ("," + setting("wifi.names") + ",").contains("," + ssid + ",");
		for (SimCamera cam : all())
			if (right && cam.wifi.length() == 0 && (did == null || did.equals(cam.did))) {
				cam.wifi = ssid;
				joined.add(cam);
			}
		return joined;
	}

	/**
	 * The camera's alarm trigger: of the kinds asked for (1 input line, 2 motion, 4 sound), it raises
	 * only those its alarm settings enable, and records an alarm clip when recording to card is on.
	 */
	public static void trigger(String did, int kinds) {
		SimCamera cam = find(did);
		if (cam == null)
			return;
		int enabled = (cam.alarm.is_io_in_alarm() ? 1 : 0) | (cam.alarm.get_md_alarm(0) ? 2 : 0)
				| (cam.alarm.is_audio_alarm() ? 4 : 0);
		int raised = kinds & enabled;
		if (raised == 0)
			return;
		long now = System.currentTimeMillis();
		if (cam.alarm.is_record_to_sd()) {
			String[] at = new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date(now)).split(" ");
			cam.records.add(new int[] { Integer.parseInt(at[0]), Integer.parseInt(at[1]), 2, 30, 0 });
		}
		byte[] b = new byte[12];
		Layout.put32(b, 0, raised);
		Layout.put32(b, 4, (int) now);
		Layout.put32(b, 8, (int) (now >>> 32));
		P2PSdk.emit(did, P2PSdk.MSG_ALARM, b, 0);
	}
}
