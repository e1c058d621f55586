/*
 * Turns app calls into P2PSdk commands and turns SDK events back into object state and listener
 * calls, for a root camera or for a child made by child(). Identity, status and login facts go
 * through root(), so a child shares its parent's DID and link but keeps its own channel, frame,
 * audio and recording state. connectDev puts the root in the static connected list, which
 * CallbackService walks to reach onSdkEvent. That method parses status, record-list and pair
 * reports, then tells this object's listeners and each child's. Frames reach target(ch) and are
 * decoded, recorded and forwarded only after startVideo.
 */
package com.example.samplesep2p_appsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.p2p.MSG_BATTERY_CAM_PAIR_INFO_REPORT;
import com.p2p.CAM_PAIR_INFO;
import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.P2PSdk;

import obvarex.p2pipcam.bean.RecFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One camera as the app sees it, or one channel of an NVR or of a battery base station (a child:
 * it shares the parent's DID and connection and speaks for its channel). Commands go out through
 * the P2P SDK; CallbackService hands each reply back to onSdkEvent, which updates this object
 * before it tells the IAVListeners.
 */
public class CamObj {
	public static String SHARE_TOKEN = "share_token";
	public static int checkSDStatu = 0;
	/**
	 * Every constructor overwrites these with its context's display size in pixels, so they hold
	 * the metrics of the most recently built CamObj.
	 */
	public static int m_nScreenWidth = 0;
	public static int m_nScreenHeigh = 0;
	/**
	 * Status until the first 256 report or disconnectDev; it is not 11, so isConnected is false
	 * until then.
	 */
	private static final int STATUS_UNKNOWN = 16777215;
	private static final int AUDIO_CODEC = 259;
	/**
	 * Shared by the speaker track and the talk microphone, both 16-bit mono PCM.
	 */
	private static final int SAMPLE_RATE = 8000;
	/** Cameras that asked to connect; CallbackService routes each DID's events to them. */
	static final List<CamObj> connected = new CopyOnWriteArrayList<CamObj>();

	/**
	 * Read from offset 4 of the login report; 1 makes onStatus build NVR children, and battery
	 * children are made with 3.
	 */
	public int m_nDeviceType = 0;
	public boolean m_isRecording = false;
	/**
	 * Null until createNVRObjList; once set, target() and onSdkEvent use it instead of the battery
	 * array.
	 */
	public CamObj[] m_nvrChannelObj = null;
	/**
	 * Four slots indexed by channel; onPairReport fills or clears each one, and null slots are
	 * skipped wherever the array is walked.
	 */
	public CamObj[] m_batteryCameraObj = new CamObj[4];

	private final Context context;
	/**
	 * Set only by child(); null marks the object that owns the DID and the connection.
	 */
	private CamObj parent = null;
	private int channel = 0;
	private long dbId = -1;
	/**
	 * On a child these stay at their defaults, because the accessors read and write the root's
	 * copies.
	 */
	private String did = "", name = "", user = "", pwd = "";
	private int status = STATUS_UNKNOWN, mode = -1, maxChannel = 1;
	private Bitmap bmp = null, lastFrame = null;
	private boolean selected = false, pushSelected = false;
	private int pushInfo = 0, imnPushFunction = 0;
	private String series = "", adminName = "";
	private int specialChar = 0;
	/**
	 * Seven bytes copied from offset 21 of the login report.
	 */
	private byte[] avcharmeter = new byte[7];
	private int videoReso = 255;
	/**
	 * videoStarted gates onFrame; startVideo clears firstFrame so the next decoded frame reports
	 * its size once.
	 */
	private boolean videoStarted = false, firstFrame = false;
	private final List<IAVListener> listeners = new CopyOnWriteArrayList<IAVListener>();
	/**
	 * The same list object for the life of this CamObj; each 425 report clears and refills it
	 * while holding its monitor.
	 */
	private final List<RecFileInfo> recFiles = new ArrayList<RecFileInfo>();
	/**
	 * Guarded by this object's monitor: onFrame writes under it and stopRecord closes under it.
	 */
	private FileOutputStream recordStream = null;
	private AudioTrack audioTrack = null;
	private boolean audioPlaying = false;
	/**
	 * Volatile because the talk thread polls it while another thread clears it in endTalkData.
	 */
	private volatile boolean talking = false;
	private int pairNum = 0;
	/**
	 * -1 in each of four slots until a 481 report replaces the array.
	 */
	private byte[] pairIndex = new byte[] { -1, -1, -1, -1 };
	private int batteryStatus = 0, batteryPower = 0, batteryIndex = 0;
	private String batteryAlias = "";

	public CamObj(Context context) {
		this.context = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		m_nScreenWidth = metrics.widthPixels;
		m_nScreenHeigh = metrics.heightPixels;
	}

	/**
	 * The child gets the same Context and a parent link, so it reaches the parent's DID and
	 * status, while its listeners, frame and recording state start empty.
	 */
	private CamObj child(int type, int ch) {
		CamObj c = new CamObj(context);
		c.parent = this;
		c.channel = ch;
		c.m_nDeviceType = type;
		return c;
	}

	/**
	 * Returns the parent when there is one, otherwise this object.
	 */
	private CamObj root() {
		return parent == null ? this : parent;
	}

	/**
	 * Reads four bytes little-endian: 01 00 00 00 gives 1 and 00 01 00 00 gives 256. Fewer than
	 * four bytes from off throw ArrayIndexOutOfBoundsException.
	 */
	public static int int32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	/**
	 * The inverse of int32: ints(2, 258) yields 02 00 00 00 02 01 00 00.
	 */
	private static byte[] ints(int... values) {
		byte[] b = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++)
			for (int k = 0; k < 4; k++)
				b[i * 4 + k] = (byte) (values[i] >> (8 * k));
		return b;
	}

	private static void putText(byte[] b, int off, String s) {
		// Null writes nothing; characters outside ASCII become '?' under the charset's
		// replacement.
		byte[] src = (s == null ? "" : s).getBytes(StandardCharsets.US_ASCII);
		// At most 63 bytes, so a 64-byte field of a zeroed array keeps a trailing zero.
		System.arraycopy(src, 0, b, off, Math.min(src.length, 63));
	}

	private static String text(byte[] b, int off, int len) {
		// Stops at the first zero or after len bytes: "AB", a zero, then "C" in a field of 8 gives
		// "AB".
		int end = off;
		while (end < off + len && b[end] != 0)
			end++;
		return new String(b, off, end - off, StandardCharsets.US_ASCII);
	}

	private int send(int cmd, int ch, byte[] data) {
		// Always addressed to the root's DID; children differ only by the channel passed in.
		return P2PSdk.command(getDid(), cmd, ch, data);
	}

	// ---- identity and list state ----
	public String getDid() { return root().did; }
	public void setDid(String did) { root().did = did; }
	public String getName() { return root().name; }
	public void setName(String name) { root().name = name; }
	public String getUser() { return root().user; }
	public void setUser(String user) { root().user = user; }
	public String getPwd() { return root().pwd; }
	public void setPwd(String pwd) { root().pwd = pwd; }
	/**
	 * Unlike the identity fields, the DB id, mode, type, selection, push and resolution fields
	 * live on each object itself.
	 */
	public long getDBId() { return dbId; }
	public void setDBId(long id) { dbId = id; }
	public int getStatus() { return root().status; }
	public void setStatus(int status) { root().status = status; }
	public int getMode() { return mode; }
	public void setMode(int mode) { this.mode = mode; }
	public int getM_nDeviceType() { return m_nDeviceType; }
	public void setM_nDeviceType(int type) { m_nDeviceType = type; }
	public void setnMaxChannel(int n) { maxChannel = n; }
	public int getNVRMaxChannelNum() { return root().maxChannel; }
	public int getChannel() { return channel; }
	public Bitmap getBmp() { return bmp; }
	public void setBmp(Bitmap bmp) { this.bmp = bmp; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public void setbPushSelected(boolean selected) { pushSelected = selected; }
	public void set_push_info(int info) { pushInfo = info; }
	public int getImnPushFuction() { return imnPushFunction; }
	public void setImnPushFuction(int on) { imnPushFunction = on; }
	public int getnVideoReso() { return videoReso; }
	public void setnVideoReso(int reso) { videoReso = reso; }

	// ---- what the camera told at login ----
	public String getProductSeriesStr() { return root().series; }
	/**
	 * The character code of the series' first letter: "L" gives 76, and an empty series gives 0.
	 */
	public int getProductSeriesInt() { return getProductSeriesStr().length() == 0 ? 0 : getProductSeriesStr().charAt(0); }
	public String getDevAdminName() { return root().adminName; }
	public int getIsSupportSpecialChar() { return root().specialChar; }
	/** Only the admin user may steer the camera; other users watch as visitors. */
	public boolean isOperatePTZ() { return getUser().equals(getDevAdminName()); }
	/**
	 * Before login the series is empty, so this is false and the video codec id is 2.
	 */
	public boolean isMJpegVideo() { return "L".equals(getProductSeriesStr()); }
	public int getm_nCurVideoCodecID() { return isMJpegVideo() ? 1 : 2; }
	public int getm_nCurAudioCodecID() { return AUDIO_CODEC; }
	public byte[] getAVcharmeter() { return root().avcharmeter; }

	// ---- connection ----
	public void connectDev() {
		// A child has no connection of its own, so it connects its parent.
		if (parent != null) {
			parent.connectDev();
			return;
		}
		// The contains check keeps a repeated connect from listing the root twice, which would
		// make route deliver each event twice.
		if (!connected.contains(this))
			connected.add(this);
		// Passing the router on each connect lets events reach route even if CallbackService has
		// not been created.
		P2PSdk.init(CallbackService.ROUTER);
		P2PSdk.connect(did, user, pwd);
	}

	public void disconnectDev() {
		// Only an object without a parent tears the link down.
		if (parent != null)
			return;
		// Removed before the SDK disconnect, so route stops delivering to it; status becomes 4,
		// which isConnected rejects.
		connected.remove(this);
		P2PSdk.disconnect(did);
		status = 4;
	}

	public boolean isConnected() {
		// Only 11, as set by a 256 report, counts as connected.
		return getStatus() == 11;
	}

	public void regAVListener(IAVListener listener) {
		// The check keeps one listener from receiving each event twice.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unregAVListener(IAVListener listener) {
		listeners.remove(listener);
	}

	public static void startSearchInLAN() {
		// Results come back through route as MSG_SEARCH_RESULT and go to the LAN search interface.
		P2PSdk.init(CallbackService.ROUTER);
		P2PSdk.startSearch();
	}

	public static void stopSearchInLAN() {
		P2PSdk.stopSearch();
	}

	public static void deinitAPI() {
		// Clears the routing list first, so later events reach no CamObj.
		connected.clear();
		P2PSdk.deinit();
	}

	// ---- what comes back ----
	/** The channel object a frame or audio packet of channel ch belongs to. */
	private CamObj target(int ch) {
		// The NVR array wins whenever it is set: ch 2 with four slots gives m_nvrChannelObj[2].
		// Battery slots apply only on type 3 with a filled slot; any other ch falls back to this
		// object.
		if (m_nvrChannelObj != null && ch >= 0 && ch < m_nvrChannelObj.length)
			return m_nvrChannelObj[ch];
		if (m_nDeviceType == 3 && ch >= 0 && ch < m_batteryCameraObj.length && m_batteryCameraObj[ch] != null)
			return m_batteryCameraObj[ch];
		return this;
	}

	void onSdkEvent(int type, byte[] data, int len, int ch) {
		// Frames and audio go only to their channel object and stop here, so updateMsg never sees
		// them.
		if (type == P2PSdk.MSG_VIDEO_FRAME) {
			target(ch).onFrame(data, len);
			return;
		}
		if (type == P2PSdk.MSG_AUDIO_FRAME) {
			CamObj t = target(ch);
			// Audio is dropped unless that channel object has a track open and playback switched
			// on.
			if (t.audioPlaying && t.audioTrack != null)
				t.audioTrack.write(data, 0, len);
			return;
		}
		// State is updated before any listener runs, so an updateMsg handler for 256 already sees
		// the new status.
		if (type == 256)
			onStatus(data);
		else if (type == 425)
			onRecordList(data);
		else if (type == 481)
			onPairReport(data);
		tell(type, data, len, ch);
		// Children hear every non-media event with the original ch, so each must pick out its own
		// channel.
		CamObj[] children = m_nvrChannelObj != null ? m_nvrChannelObj : m_batteryCameraObj;
		for (CamObj c : children)
			if (c != null)
				c.tell(type, data, len, ch);
	}

	private void tell(int type, byte[] data, int len, int ch) {
		for (IAVListener l : listeners)
			l.updateMsg(this, type, data, len, ch);
	}

	/** 256: the status, and after a good login what the camera says of itself. */
	private void onStatus(byte[] data) {
		// The status is stored for any report, but the device facts are parsed only on 11 with at
		// least 60 bytes, which is where the admin name field (28 plus 32) ends.
		status = new MSG_CONNECT_STATUS(data).getConnectStatus();
		if (status != 11 || data.length < 60)
			return;
		m_nDeviceType = int32(data, 4);
		maxChannel = int32(data, 8);
		specialChar = data[12];
		series = text(data, 13, 8);
		System.arraycopy(data, 21, avcharmeter, 0, avcharmeter.length);
		adminName = text(data, 28, 32);
		// The NVR children are built once; a later login keeps the existing array even if
		// maxChannel changed.
		if (m_nDeviceType == 1 && m_nvrChannelObj == null)
			createNVRObjList();
	}

	/** 425: int count, then per file char path[64], int sizeKB, int seconds, int type. */
	private void onRecordList(byte[] data) {
		// Filled locally first, so anyone holding recFiles under its lock never sees a half-built
		// list.
		List<RecFileInfo> files = new ArrayList<RecFileInfo>();
		int count = int32(data, 0);
		// Entries are 76 bytes after the 4-byte count, and the loop stops at count or at the last
		// whole entry. A count of 5 in 300 bytes yields 3 files, since 4+3*76=232 fits and
		// 4+4*76=308 does not.
		for (int i = 0; i < count && 4 + (i + 1) * 76 <= data.length; i++) {
			int off = 4 + i * 76;
			files.add(new RecFileInfo(text(data, off, 64), int32(data, off + 64), int32(data, off + 68)));
		}
		synchronized (recFiles) {
			recFiles.clear();
			recFiles.addAll(files);
		}
	}

	/** 481: the pair count and indexes, and one child object for each paired battery camera. */
	private void onPairReport(byte[] data) {
		MSG_BATTERY_CAM_PAIR_INFO_REPORT report = new MSG_BATTERY_CAM_PAIR_INFO_REPORT(data);
		pairNum = report.getnPairNum();
		pairIndex = report.getByt_nPairIndex();
		CAM_PAIR_INFO[] infos = report.getStCameraPairInfo();
		// Walks only the slots both arrays have. An unpaired slot is cleared, while a paired slot
		// keeps its existing child, so that child's listeners and last frame survive refreshes.
		for (int i = 0; i < m_batteryCameraObj.length && i < infos.length; i++) {
			if (infos[i].getCamPaired() == 0) {
				m_batteryCameraObj[i] = null;
				continue;
			}
			if (m_batteryCameraObj[i] == null)
				m_batteryCameraObj[i] = child(3, i);
			CamObj c = m_batteryCameraObj[i];
			c.batteryStatus = infos[i].getCamOnline();
			c.batteryPower = infos[i].getByt_CamnPower();
			c.batteryIndex = infos[i].getnCamIndex();
			c.batteryAlias = infos[i].getByt_chAlias();
		}
	}

	private void onFrame(byte[] data, int len) {
		// Frames are ignored until startVideo and after stopVideo on this channel object.
		if (!videoStarted)
			return;
		// A payload that does not decode to a Bitmap is neither recorded nor forwarded.
		Bitmap frame = BitmapFactory.decodeByteArray(data, 0, len);
		if (frame == null)
			return;
		lastFrame = frame;
		// The lock stops stopRecord from closing the stream mid-write; the raw bytes of each frame
		// are appended one after another.
		synchronized (this) {
			if (recordStream != null) {
				try {
					recordStream.write(data, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only the first decoded frame after startVideo reports its width and height.
		if (!firstFrame) {
			firstFrame = true;
			for (IAVListener l : listeners)
				l.updateFrameInfo(this, frame.getWidth(), frame.getHeight());
		}
		long now = System.currentTimeMillis();
		for (IAVListener l : listeners) {
			l.updateBmpFrame(this, data, frame);
			// Both timestamps are the same wall-clock arrival time.
			l.updateFrameTimestamp(this, now, now, channel);
		}
	}

	// ---- video, audio, talk, recording, snapshots ----
	public int startVideo(int codec, int reso, int ch) {
		// The flags are set before the command, so a frame arriving right after it is not dropped;
		// the payload puts reso before codec.
		videoStarted = true;
		firstFrame = false;
		return send(P2PSdk.CMD_START_VIDEO, ch, ints(reso, codec));
	}

	public void stopVideo(int ch) {
		videoStarted = false;
		send(P2PSdk.CMD_STOP_VIDEO, ch, null);
	}

	public boolean isStartVideo() {
		return videoStarted;
	}

	public void reqStartAudio(int codec, int ch) {
		send(P2PSdk.CMD_START_AUDIO, ch, null);
	}

	public void reqStopAudio(int ch) {
		send(P2PSdk.CMD_STOP_AUDIO, ch, null);
	}

	/** Opens the speaker for the camera's sound; audioPlayStart and audioPlayStop switch what it plays. */
	public void beginAudioThread() {
		// A second call keeps the track that is already open.
		if (audioTrack != null)
			return;
		// The platform minimum, but never under 3200 bytes, which is 0.2 s of 8 kHz 16-bit mono
		// (8000*2*0.2).
		int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
		audioTrack.play();
	}

	public void endAudioThread() {
		if (audioTrack == null)
			return;
		// Nulling the track makes onSdkEvent drop later audio and lets beginAudioThread open a
		// fresh one.
		audioTrack.stop();
		audioTrack.release();
		audioTrack = null;
	}

	public void audioPlayStart() {
		audioPlaying = true;
	}

	public void audioPlayStop() {
		audioPlaying = false;
	}

	public void reqStartTalk(int ch) {
		send(P2PSdk.CMD_START_TALK, ch, null);
	}

	public void reqStopTalk(int ch) {
		send(P2PSdk.CMD_STOP_TALK, ch, null);
	}

	/** Sends the microphone to the camera's speaker until endTalkData. */
	public void beginTalkData() {
		// Keeps a second talk thread from starting while one runs.
		if (talking)
			return;
		talking = true;
		new Thread("talk-" + getDid()) {
			@Override
			public void run() {
				// 640 bytes is 40 ms of 8 kHz 16-bit mono (320 samples), and the record buffer is
				// never smaller than one read.
				int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT), 640);
				AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
				byte[] buf = new byte[640];
				mic.startRecording();
				while (talking) {
					int n = mic.read(buf, 0, buf.length);
					// AudioRecord.read returns negative error codes, so only positive counts are
					// sent.
					if (n > 0)
						P2PSdk.sendTalkData(getDid(), buf, n);
				}
				// Reached within one read after endTalkData clears the flag.
				mic.stop();
				mic.release();
			}
		}.start();
	}

	public void endTalkData() {
		talking = false;
	}

	/** Starts writing the received frames to IPcamer/video/<did>/, or stops when already recording. */
	public void startStopRecord() {
		if (m_isRecording) {
			stopRecord();
			return;
		}
		// If the folder cannot be made, the open fails into the catch and m_isRecording stays
		// false.
		File dir = new File(Environment.getExternalStorageDirectory(), "IPcamer/video/" + getDid());
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		try {
			synchronized (this) {
				recordStream = new FileOutputStream(new File(dir, time + "_" + channel + ".mjpg"));
			}
			// Set only after the file opened.
			m_isRecording = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void bs_startStopRecord(int ch) {
		startStopRecord();
	}

	/** Closes the recording; each one saved counts in "videosum" under did + "videosum" + channel. */
	public synchronized void stopRecord() {
		// Cleared first, so a stop without an open stream still resets the flag.
		m_isRecording = false;
		if (recordStream == null)
			return;
		try {
			recordStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		recordStream = null;
		SharedPreferences sums = context.getSharedPreferences("videosum", Context.MODE_PRIVATE);
		String key = getDid() + "videosum" + channel;
		// Counts saved recordings: a first save on channel 2 stores the DID + "videosum2" key as
		// 1; commit writes synchronously.
		sums.edit().putInt(key, sums.getInt(key, 0) + 1).commit();
	}

	public void bs_stopRecord() {
		stopRecord();
	}

	public File getPictureDir() {
		// One folder per channel under the DID, for example IPcamer/picture/<did>/0 for a root.
		return new File(Environment.getExternalStorageDirectory(), "IPcamer/picture/" + getDid() + "/" + channel);
	}

	/** The folders of this camera's snapshots: a battery base station's hold those of each slot camera. */
	public File[] getPictureDirs() {
		// A child, or any type other than 3, has one folder; the base station root lists every
		// entry under its DID folder as a slot folder.
		if (m_nDeviceType != 3 || parent != null)
			return new File[] { getPictureDir() };
		File[] slots = getPictureDir().getParentFile().listFiles();
		// listFiles returns null for a missing or unreadable folder, which gives an empty array
		// here.
		return slots == null ? new File[0] : slots;
	}

	public int getSumPic() {
		int sum = 0;
		for (File dir : getPictureDirs()) {
			String[] files = dir.list();
			// A folder that cannot be listed counts 0.
			sum += files == null ? 0 : files.length;
		}
		return sum;
	}

	/**
	 * Saves the last frame of this object's channel as JPEG: into getPictureDir(), or, as the
	 * thumbnail the battery screen shows, to lastFramePic/<did>/<channel>.jpg. -1 without a frame.
	 */
	public int getSnapshot(int ch, boolean lastFramePic) {
		// Null until this channel object has decoded a frame.
		Bitmap frame = lastFrame;
		if (frame == null)
			return -1;
		File dir = lastFramePic ? new File(Environment.getExternalStorageDirectory(),
				"IPcamer/iSmartViewPro/lastFramePic/" + getDid()) : getPictureDir();
		// Each thumbnail save overwrites the channel's previous one, while pictures get a name
		// stamped to the millisecond.
		String fileName = lastFramePic ? channel + ".jpg"
				: new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		dir.mkdirs();
		try {
			// A folder that cannot be written throws FileNotFoundException, which also returns -1.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	// ---- camera settings ----
	public void getCameraParam() {
		// Uses this object's own channel, so a child asks for its channel's settings.
		send(P2PSdk.CMD_GET_CAMERA_PARAM, channel, null);
	}

	/** resolution, bright, contrast, 3 unused, flip, LED, 2 unused, mask (1 resolution, 2 bright, 4 contrast, 128 flip, 256 LED). */
	public void setCameraParam(int reso, int bright, int contrast, int p4, int p5, int p6, int flip, int led,
			int p9, int p10, int mask) {
		// The eleven values go out as 44 bytes in argument order; mask 3 (1|2) marks resolution
		// and brightness.
		send(P2PSdk.CMD_SET_CAMERA_PARAM, channel, ints(reso, bright, contrast, p4, p5, p6, flip, led, p9, p10, mask));
	}

	public void setDefaultValue() {
		send(P2PSdk.CMD_DEFAULT_CAMERA_PARAM, channel, null);
	}

	public void PTZCtrol(int cmd, int param, int ch) {
		// Two ints, cmd then param, go to channel ch.
		send(P2PSdk.CMD_PTZ, ch, ints(cmd, param));
	}

	public void getCurrentwifi() {
		// Wi-Fi, alarm, reboot, restore and time commands always go to channel 0 of the root's
		// DID.
		send(P2PSdk.CMD_GET_CURRENT_WIFI, 0, null);
	}

	public void getWifiList() {
		send(P2PSdk.CMD_GET_WIFI_LIST, 0, null);
	}

	/** Sends ssid, auth type and the key that auth type uses; the camera answers 0x133. */
	public int setCurrentWifi(int enable, String ssid, int wifiMode, int authType, int wepEncrypt, int wepKeyFormat,
			int wepDefaultKey, String key1, String key2, String key3, String key4, int key1Bits, int key2Bits,
			int key3Bits, int key4Bits, String wpaPsk, byte state) {
		// 196 bytes: ssid at 0, auth type at 64, key1 at 68, WPA key at 132. Each text field holds
		// up to 63 characters and keeps its zero terminator from the zeroed array.
		byte[] b = new byte[196];
		putText(b, 0, ssid);
		System.arraycopy(ints(authType), 0, b, 64, 4);
		putText(b, 68, key1);
		putText(b, 132, wpaPsk);
		return send(P2PSdk.CMD_SET_WIFI, 0, b);
	}

	public void getAlarmInfo() {
		send(P2PSdk.CMD_GET_ALARM, 0, null);
	}

	public void setAlarmInfo_new(byte[] info) {
		send(P2PSdk.CMD_SET_ALARM, 0, info);
	}

	public int setRebootDevice() {
		return send(P2PSdk.CMD_REBOOT, 0, null);
	}

	public int setRestoreFactory() {
		return send(P2PSdk.CMD_RESTORE, 0, null);
	}

	/** Asks for the camera's time zone; it answers 0x161: int seconds east of GMT. */
	public void getDateTime() {
		send(P2PSdk.CMD_GET_DATETIME, 0, null);
	}

	public void setDateTime(int zone) {
		send(P2PSdk.CMD_SET_DATETIME, 0, ints(zone));
	}

	public List<RecFileInfo> getRecFileInfoList() {
		// The same list that onRecordList clears and refills under its monitor.
		return recFiles;
	}

	/** Asks for the recordings of one day (type 1 plan, 2 alarm, 3 all); 425 comes once the list is refilled. */
	public void getRemote_rec_file_by_yyyymmdd(int yyyymmdd, int type, boolean first) {
		// The date goes as one int in yyyymmdd form, followed by the type, on this object's
		// channel.
		send(P2PSdk.CMD_GET_RECORDS, channel, ints(yyyymmdd, type));
	}

	// ---- NVR and battery base station ----
	public void createNVRObjList() {
		// At least four slots even when fewer channels are reported: 8 gives 8, 2 gives 4. Each
		// slot is a type-0 child on channel i.
		m_nvrChannelObj = new CamObj[Math.max(4, maxChannel)];
		for (int i = 0; i < m_nvrChannelObj.length; i++)
			m_nvrChannelObj[i] = child(0, i);
	}

	public int getnBatteryCameraPairNum() { return pairNum; }
	public byte[] getArrPairIndex() { return pairIndex; }
	/**
	 * onPairReport fills these on the slot children; on the base station itself they stay at their
	 * defaults unless set.
	 */
	public int getBatteryCameraStatus() { return batteryStatus; }
	public void setBatteryCameraStatus(int status) { batteryStatus = status; }
	public int getBatteryCameraPower() { return batteryPower; }
	public void setBatteryCameraPower(int power) { batteryPower = power; }
	public int getBatteryCameraIndex() { return batteryIndex; }
	public String getBatteryAliasName() { return batteryAlias; }

	public void getBatteryParam(byte ch) {
		send(P2PSdk.CMD_GET_BATTERY_PARAM, ch, null);
	}

	/** channel, isToInverse, flip mode, then the base station's other camera options. */
	public void setBatteryParam(int ch, int isToInverse, int flip, int p4, int p5, int p6, int p7, int p8, int p9,
			int p10, int p11, int p12, int p13, int p14, int p15) {
		// The channel is sent twice, as the command channel and as the first of fifteen ints (60
		// bytes).
		send(P2PSdk.CMD_SET_BATTERY_PARAM, ch,
				ints(ch, isToInverse, flip, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15));
	}
}
