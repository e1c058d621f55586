/*
 * Plays the live stream of one channel of a type-3 device and offers mirror flips, snapshots,
 * recording, audio playback and push-to-talk controls. onCreate reads the intent to pick the
 * per-channel camera object, builds the views, registers this activity as the camera's AV listener
 * and starts video. The camera then calls back through updateMsg, updateBmpFrame and
 * updateFrameInfo, which hand UI work to statusHandler, talkHandler, frameHandler or
 * runOnUiThread. The flip flags, talkOn, audioOn and talkRespOk are shared between these callbacks
 * and the button handlers. Back-confirm, Home, screen-off and onDestroy each stop recording, talk,
 * video and audio on camObj before the activity ends.
 */
package com.example.samplesep2p_appsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2p.CAM_PAIR_INFO;
import com.p2p.MSG_BATTERY_CAM_GET_PARAM_RESP;
import com.p2p.MSG_BATTERY_CAM_PAIR_INFO_REPORT;
import com.p2p.MSG_CONNECT_STATUS;

import lib.android.permission.helper.PermissionHelper;
import obvarex.p2pipcam.util.CameraDatabase;
import obvarex.p2pipcam.util.HomeKeyWatcher;
import obvarex.p2pipcam.util.ScreenObserver;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.DialogListener;
import obvarex.p2pwificam.client.DialogUtil;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.MoreWindowActivity;
import obvarex.p2pwificam.client.TalkHelper;
import media.p2pwificam.client.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Receives stream callbacks as an IAVListener, taps and double taps from the TouchedViewGL video
 * surface, and talk-animation ticks from TalkHelper.
 */
public class BatteryTouchedViewActivity extends BaseActivity implements IAVListener, TouchedViewGL.TouchListener, TouchedViewGL.DoubleClickListener, TalkHelper.TalkListener {
    
    /**
     * Codec ids copied from the device object in readIntent and passed back on every startVideo
     * and reqStartAudio call.
     */
    private int    videoCodecId;
	private int    audioCodecId;
	private String deviceId;
	/**
	 * Copied from the device in readIntent; only the value 3 makes readIntent pick a per-channel
	 * camera, and only then do onCreate, the menu key and double taps toggle the bars.
	 */
	private int deviceType = 0;
	private int cameraIndex;
	
    private Animation otherSetDismissAnim = null;

	private ImageButton rotateButton;
	private Animation topShowAnim;
	private Animation topDismissAnim;
	private Animation otherSetShowAnim = null;
	private String focusType = "";

	/**
	 * These public static views are overwritten with the current layout's views on every initViews
	 * call, so code outside this activity can reach the newest ones.
	 */
	public static LinearLayout videoLuLinear;
	
	public static PopupWindow morePopup;
	
	private ImageButton audioButton,talkButton;
	public static ImageButton takeVideoButton;
	private ImageButton reconnectButton = null;
			
	/**
	 * audioOn mirrors the audio button and decides whether playback is paused and resumed around
	 * talking; talkOn tracks whether the talk overlay is open.
	 */
	public boolean audioOn, 
		          talkOn;
	/**
	 * Set only when a type-277 message arrives with first byte 0; startTalk clears it, and the
	 * long press sends voice only while it is true.
	 */
	public boolean talkRespOk = false;
	
	/**
	 * Counts talk-animation ticks; animateTalkButton picks one of five images from its value
	 * modulo 5.
	 */
	private int talkAnimFrame = 0;
	/**
	 * Stream mode set to 4 in onCreate and reused when statusHandler restarts video.
	 */
	public static int videoMode;
	
	/**
	 * Replaced in readIntent by the nfocus extra (default 0); indexes m_batteryCameraObj and the
	 * pair-info array and is passed to every per-channel camera call.
	 */
	private int channel = -1;
	
	private LinearLayout talkLineLayout = null;
	
	private CameraDatabase photoDb = null;

	/**
	 * Per-channel camera used by all stream, talk and record calls; readIntent assigns it only
	 * when the device type is 3.
	 */
	private CamObj camObj = null;
	
	private HomeKeyWatcher homeKeyListener = null;
	
	/**
	 * Set on either exit path; statusHandler case 2 then stops video instead of restarting it.
	 */
	public boolean backPressed;
	public static boolean talkAudioStarted;
	
	private ScreenObserver screenListener = null;

	private TouchedViewGL touchView = null;
	
	private ProgressBar loadingBar = null;
	
	private PopupWindow tipPopup = null;
	private CustomImageButton talkTextButton = null;
	
	/**
	 * Latest decoded frame, replaced on each updateBmpFrame callback and read by the save thread
	 * started from the back key.
	 */
	private Bitmap snapshotBitmap = null;

	/**
	 * Filled by initStorage from the external storage volume; sizes are byte counts formatted for
	 * display.
	 */
	private File sdDir = null;
	public static String storageState ;
	public static StatFs storageStat ;
	public static long blockSize ;
	public static long blockCount ;
	public static long availableBlocks ;
	public static String totalSizeText ;
	public static String freeSizeText ;
	
	public static TextView sdcardSizeText ;
	public static TextView recordTimeText;
	
	/**
	 * Current mirror state; the two flags together form the flip mode sent to the camera and are
	 * overwritten when the camera reports its own flip setting.
	 */
	public boolean horiFlipped = false;
	public boolean vertFlipped = false;

	private ImageButton horiMirrorButton;

	private ImageButton vertMirrorButton;
	
	/**
	 * Drives the push-to-talk timing and calls animateTalkButton back through the TalkListener
	 * interface.
	 */
	TalkHelper talkHelper = new TalkHelper(this);
	
	private BitmapDrawable backgroundDrawable = null;
	
	/**
	 * Returns true only for landscape; portrait and any other orientation value, such as
	 * undefined, give false.
	 */
	public static boolean isLandscape(Context context){  
        int orientation = context.getResources().getConfiguration().orientation;  
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE)  
            return true;  
        else if ( orientation == Configuration.ORIENTATION_PORTRAIT)  
            return false;  
        return false;  
    }  
	
	/**
	 * Builds the player and starts streaming; the call order matters because later steps use
	 * camObj and the views set up by earlier ones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initViews, which reads camObj and channel to build the title.
		readIntent();
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.basestationplay);
		
		initViews();
		
		isLandscape(this);
		
		// The same tiled, dithered drawable backs both the top and bottom bars.
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_bg);
		backgroundDrawable = new BitmapDrawable(bitmap);
		backgroundDrawable.setTileModeXY(TileMode.REPEAT,
				TileMode.REPEAT);
		backgroundDrawable.setDither(true);
		topBarLayout.setBackground(backgroundDrawable);
		bottomBarLayout.setBackground(backgroundDrawable);
		
		// The video surface and this listener are attached before startVideo so the first frames
		// have somewhere to go.
		touchView.setCamObj(camObj);
		
		camObj.regAVListener(this);
		
		videoMode = 4;
		int nret = camObj.startVideo(videoCodecId, videoMode, channel);
		System.out.println("zhangyan nret=" + nret);
		
		// Asks the camera for its parameters; the reply arrives as message type 483 and sets the
		// mirror buttons.
		if (camObj.getM_nDeviceType() == 3) {//battery device
            camObj.getBatteryParam((byte)channel);
		}
				
        // Both bar flags start false, so this toggle shows the bars; HideBarsTask hides them again
        // after five seconds.
        if (deviceType == 3){
        	toggleTopBar();
			toggleBottomBar();
			camObj.reqStartAudio(audioCodecId, channel);
			camObj.beginAudioThread();
        }
        
        new HideBarsTask().execute();
		
        touchView.setiTouchView(this);
        touchView.setiTouchViewGLDoubleClick(this);
        
        initStorage();

        // Pressing Home stops record, audio, video and talk, marks the device state 4 in the
        // database and closes the player.
        homeKeyListener = new HomeKeyWatcher(this);
        homeKeyListener.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			
			@Override
			public void onHomeLongPressed() {
				System.out.println("stopVideo onHomeLongPressed");
			}
			
			@Override
			public void onHomePressed() {
				System.out.println("stopVideo onHomePressed");
				
				// stop record, audio, video and talk
				if(camObj != null) {
					camObj.stopVideo(channel);
					camObj.audioPlayStop();
					camObj.reqStopAudio(channel);
					camObj.endAudioThread();
					camObj.reqStopTalk(channel);
					camObj.endTalkData();

					camObj.stopRecord();

					photoDb.setCameraState(deviceId, 4);
				}
				
				MoreWindowActivity.isPlaying = false;
				finish();
			}
		});
        homeKeyListener.startWatch();
        
        // Turning the screen off stops the same streams as Home and closes the player; turning it
        // on does nothing.
        screenListener = new ScreenObserver(this);
		screenListener
				.startObserve(new ScreenObserver.ScreenStateListener() {

					@Override
					public void onScreenOn() {
					}

					@Override
					public void onScreenOff() {
						if(camObj != null) {
							camObj.stopVideo(channel);
							camObj.audioPlayStop();
							camObj.reqStopAudio(channel);
							camObj.endAudioThread();
							camObj.endTalkData();
							camObj.reqStopTalk(channel);
							camObj.stopRecord();
						}
						
						MoreWindowActivity.isPlaying = false;
						finish();
					}
				});
		
		
		// Simulates a tap on the rotate button so its click handling runs once at start-up.
		rotateButton.performClick();
	}

	/**
	 * Looks up views, loads bar animations and sets the title; needs camObj and channel from
	 * readIntent.
	 */
	public void initViews(){
	    topBarLayout = (RelativeLayout)findViewById(R.id.batterycamera_relalayout_view_bar_top);//屏幕顶部栏
		bottomBarLayout = (LinearLayout)findViewById(R.id.batterycamera_linearlayout_view_bar_bottom);//屏幕底部工具栏
 
		touchView = (TouchedViewGL)findViewById(R.id.bs_VideoView_GL);
		sdcardSizeText = (TextView) findViewById(R.id.sdcard_size);
		recordTimeText = (TextView) findViewById(R.id.textTimevideoing);
	    

		videoLuLinear = (LinearLayout) findViewById(R.id.video_lu_linear);
		
		horiMirrorButton = (ImageButton)findViewById(R.id.bs_ptz_hori_mirror);
		vertMirrorButton = (ImageButton)findViewById(R.id.bs_ptz_vert_mirror);
		audioButton = (ImageButton) findViewById(R.id.bs_ptz_ctrlaudio);
		talkButton = (ImageButton) findViewById(R.id.bs_ptz_ctrltalk);

		takeVideoButton = (ImageButton) findViewById(R.id.bs_ptz_takevideo);
		rotateButton =(ImageButton) findViewById(R.id.bs_btn_rotating1);
		
		topDismissAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_dismiss);
		topShowAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_show);
	    otherSetShowAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_show);
	    otherSetDismissAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_dismiss);

		photoDb = CameraDatabase.getInstance(this);
		loadingBar = (ProgressBar) findViewById(R.id.bs_oneprogress);
		reconnectButton = (ImageButton) findViewById(R.id.bs_reconnect_video);
        reconnectButton.setBackgroundColor(Color.TRANSPARENT);

		talkTextButton = (CustomImageButton) findViewById(R.id.bs_firstTalk);		
		talkTextButton.setText(getResources().getText(R.string.press_talk).toString());
		talkTextButton.setColor(Color.WHITE);
		talkTextButton.setTextSize(28);
        talkTextButton.setBackgroundColor(Color.TRANSPARENT);
		talkLineLayout = (LinearLayout) findViewById(R.id.bs_firstTalkLine);

		titleText = (TextView)findViewById(R.id.bs_camera_title);

		// Falls back to the channel number shown from 1, e.g. channel 0 gives "1" followed by the
		// channel label.
		if (camObj.getBatteryAliasName()!= null && !camObj.getBatteryAliasName().equals("")) {
			titleText.setText(camObj.getBatteryAliasName());
			
		} else {
			titleText.setText((channel+1) + getResources().getString(R.string.channel));
		}
	}
	
	/**
	 * Reads the focus type, channel (default 0) and device index (default -1) from the launching
	 * intent, then copies codec ids, device id and type from the shared device list.
	 */
	private void readIntent(){
		Intent i = getIntent();
		focusType = i.getStringExtra("turn_nfoucs_type");
		channel = i.getIntExtra("nfocus", 0);
		cameraIndex = i.getIntExtra("camobj_index", -1);
		// An index of -1 or an empty list leaves cameraObj null, which skips the rest of the setup
		// here.
		if (cameraIndex>=0 && IpcamClientActivity.ms_arrCamObjs.size()>0) {
			cameraObj = IpcamClientActivity.ms_arrCamObjs.get(cameraIndex);
		}
		if (cameraObj != null) {
			videoCodecId = cameraObj.getm_nCurVideoCodecID();
			audioCodecId = cameraObj.getm_nCurAudioCodecID();
			deviceId = cameraObj.getDid();
			deviceType = cameraObj.m_nDeviceType;
			// Only type-3 devices get a per-channel camObj; onCreate and initViews then call it
			// directly, so this activity expects such a device.
			if (deviceType == 3) {
				camObj = cameraObj.m_batteryCameraObj[channel];
			}
			System.out.println("zhangyan m_nchannel=" + channel + ",strDID=" + deviceId + ",n_videoCodeID=" + videoCodecId);
		}
		
	}
	
	/**
	 * Computes total and free space of external storage as block count times block size, e.g.
	 * 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes before formatting; the fields are
	 * long, so the product does not overflow int.
	 */
	public void initStorage() {
		photoDb = CameraDatabase.getInstance(this);
		storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			try {
				sdDir = Environment.getExternalStorageDirectory();
				storageStat = new StatFs(sdDir.getPath());
				blockSize = storageStat.getBlockSize();
				blockCount = storageStat.getBlockCount();
				availableBlocks = storageStat.getAvailableBlocks();
				totalSizeText = formatSize(blockCount * blockSize);
				freeSizeText = formatSize(availableBlocks * blockSize);
			} catch (IllegalArgumentException e) {
				storageState = "removed";
			}
		}
	}
	
	/**
	 * Uses the platform formatter, so units and separators follow the device locale.
	 */
	public String formatSize(long size) {
		return Formatter.formatFileSize(this, size);
	}
	/**
	 * Both bars start hidden in state terms; the visible flags are kept in step with the views by
	 * the two toggle methods.
	 */
	public RelativeLayout topBarLayout = null;
	public LinearLayout bottomBarLayout = null;
	public boolean topBarVisible;
	public boolean bottomBarVisible;
	/**
	 * Only the timer started from the menu key is kept here, so only that one can be cancelled.
	 */
	private HideBarsTask task;

	/**
	 * Whole-device object from the shared list; camObj is one of its channel cameras.
	 */
	public CamObj cameraObj = null;
	public TextView titleText = null;
	
	
	/**
	 * Flips the flag first, then swaps visibility and plays the matching animation; hiding also
	 * closes any open popups.
	 */
	private void toggleTopBar() {
		if (topBarVisible) {
			topBarVisible = false;
			topBarLayout.setVisibility(View.GONE);
			topBarLayout.startAnimation(topDismissAnim);
			dismissPopups();
		}else {
			topBarVisible = true;
			topBarLayout.setVisibility(View.VISIBLE);
			topBarLayout.startAnimation(topShowAnim);
		}
		
	}
	private void toggleBottomBar(){
		if (bottomBarVisible) {
			bottomBarVisible = false;
			bottomBarLayout.startAnimation(otherSetDismissAnim);
			bottomBarLayout.setVisibility(View.GONE);
			dismissPopups();
		}else {
			bottomBarVisible = true;
			bottomBarLayout.startAnimation(otherSetShowAnim);
			bottomBarLayout.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Asks before leaving; confirming stops playback, finishes with a slide transition and closes
	 * the dialog, while cancel only closes it.
	 */
	public void showExitDialog(Context context) {
	    DialogUtil.showDialog(this, getResources().getString(R.string.exit),
	    		getResources().getString(R.string.exit_play_show), 
	    		getResources().getString(R.string.str_cancel),
	    		getResources().getString(R.string.str_ok), 
	    		new DialogListener() {
					
					@Override
					public void onConfirm() {
						stopPlayback();
						finish();
						overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
						DialogUtil.dismissDialog();
					}
					
					@Override
					public void onCancel() {
						DialogUtil.dismissDialog();
					}
				});
	}
	
	/**
	 * Tears the stream down: unregisters the listener so no more frame callbacks arrive, releases
	 * the video surface, clears the talk and audio flags, stops record, talk, video and audio,
	 * then asks for portrait.
	 */
	protected void stopPlayback() {		
		camObj.unregAVListener(this);
		
	    touchView.release();
		
		talkOn = false;
		audioOn = false;
		
		if (camObj != null){
			camObj.stopRecord();
			camObj.reqStopTalk(channel);
			camObj.endTalkData();
			camObj.stopVideo(channel);
			camObj.audioPlayStop();
			camObj.reqStopAudio(channel);
			camObj.endAudioThread();
		}
		
		// Restores portrait for the screen shown after this one.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Stops the Home and screen watchers before stopPlayback so they cannot fire during teardown.
	 */
	@Override
	protected void onDestroy() {
		
		if (homeKeyListener != null) {
			homeKeyListener.stopWatch();
			homeKeyListener = null;
		}
        if (screenListener != null) {
			screenListener.stopObserve();
			screenListener = null;
		}
		
		stopPlayback();

		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Back asks for a snapshot and, unless recording is running, saves the last frame and shows
	 * the exit dialog; the event is consumed either way. Menu toggles the bars for type-3 devices.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPressed = true;

			// The snapshot is requested while the stream is still delivering frames; playback
			// stops only when the user confirms the exit.
			camObj.getSnapshot(channel,true);

			// While recording, a toast is shown and the activity stays open.
			if (camObj.m_isRecording) {
				showToast(R.string.ptz_takevideo_show);
			} else {
				saveSnapshotAsync();
				showExitDialog(this);
			}
			
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_MENU){
			if (deviceType == 3) {
				toggleTopBar();
				toggleBottomBar();
			}
			// After the toggle, both visible starts a new five-second hide timer, and both hidden
			// cancels the last one.
			if(topBarVisible && bottomBarVisible){
				task = new HideBarsTask();
				task.execute();
			}
			
			if((!topBarVisible)&&(!bottomBarVisible)&&task != null){
				task.cancel(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Hides both bars again five seconds after they were shown
	class HideBarsTask extends AsyncTask<Object, Object, Object>{
		
		/**
		 * Sleeps five seconds off the main thread; cancel(true) interrupts the sleep, and the
		 * interruption is only logged.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPreExecute(){
			super.onPreExecute();
		}

		/**
		 * Runs on the main thread and is skipped for a cancelled task; bars are hidden only if
		 * both are still visible, so bars the user already hid stay hidden.
		 */
		@Override
		protected void onPostExecute(Object result) {
			if(topBarVisible&&bottomBarVisible){
				toggleTopBar();
				toggleBottomBar();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Runs on the looper this field was created on, the main thread for an activity field, so
	 * connection and pair-info messages can change views safely.
	 */
	private Handler statusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			
			switch (msg.what) {
				// The array from updateMsg is indexed by this activity's channel; a camera
				// reported offline (0) shows the spinner, closes talk and stops recording.
				case 481: {// battery camera pair info report
				CAM_PAIR_INFO[] cam_pair_infos = (CAM_PAIR_INFO[])msg.obj;
				CAM_PAIR_INFO cam_pair_info = cam_pair_infos[channel];
				if (cam_pair_info.getCamOnline() == 0) {
					loadingBar.setVisibility(View.VISIBLE);
					reconnectButton.setVisibility(View.GONE);
					if (talkOn) {
						talkOn = false;
						stopTalk();
						
						talkButton.setImageResource(R.drawable.ptz_microphone_off);
						talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
					}
					camObj.bs_stopRecord();
				}
				
			}
			break;
			// Sent for connect status 4: same handling as an offline camera, without the pair-info
			// check.
			case 0:
				loadingBar.setVisibility(View.VISIBLE);
				reconnectButton.setVisibility(View.GONE);
				
				if (talkOn) {
					talkOn = false;
					stopTalk();
					
					talkButton.setImageResource(R.drawable.ptz_microphone_off);
					talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
				}
				
				camObj.bs_stopRecord();
				
				break;
			// Sent for connect status 7: hides the spinner and offers the reconnect button.
			case 1:
				loadingBar.setVisibility(View.GONE);
				reconnectButton.setVisibility(View.VISIBLE);
				reconnectButton.setBackgroundColor(Color.TRANSPARENT);
				
				break;
			// Sent for connect status 11 while camObj exists: hides spinner and reconnect button,
			// then restarts or stops video depending on backPressed.
			case 2:
				loadingBar.setVisibility(View.GONE);
				reconnectButton.setVisibility(View.GONE);

				if (backPressed) {
					camObj.stopVideo(channel);
				} else {
					// Restarts video, stops the audio request and thread before starting them
					// again, then fetches camera parameters.
					camObj.startVideo(videoCodecId, videoMode, channel);
					camObj.reqStopAudio(channel);
					camObj.endAudioThread();
					camObj.reqStartAudio(audioCodecId, channel);
					camObj.beginAudioThread();
					camObj.getCameraParam();//get camera param after start video
				}
				break;
			// Sent by the reconnect button: reconnects the device and shows the spinner until a
			// later status arrives.
			case 3:
				camObj.connectDev();
				loadingBar.setVisibility(View.VISIBLE);
				reconnectButton.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * Shows the result of a talk request: 0 for success, 1 when the talk channel is already in
	 * use.
	 */
	private Handler talkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:
				showToast(R.string.talk_success);
				break;
			case 1:
				showToast(R.string.talk_used);
				break;
			}
		}
	};
	
	/**
	 * The first frame (message 4) hides the spinner and reconnect button; the width and height in
	 * arg1 and arg2 are not read here.
	 */
	private Handler frameHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 4://receive frame
					if(loadingBar != null){
						loadingBar.setVisibility(View.GONE);
					}
					
					if(reconnectButton != null){
						reconnectButton.setVisibility(View.GONE);
					}
			
					break;
			}
		}
	};
	/**
	 * Opens the talk overlay and requests a talk channel; voice is sent only after the camera
	 * confirms through type-277 and the user long-presses the talk button.
	 */
	@SuppressWarnings("deprecation")
	public void startTalk() {
		talkLineLayout.setVisibility(View.VISIBLE);
		talkTextButton.setBackgroundResource(R.drawable.water1);
		talkButton.setImageResource(R.drawable.ptz_microphone_on);
		talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);

		talkRespOk = false;
		camObj.reqStartTalk(channel);
		
		// Returning false lets the view continue its own touch handling, so long-press detection
		// still works; lifting the finger ends the talk burst.
		talkTextButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
					
				case MotionEvent.ACTION_UP:
					onTalkRelease();
					break;
				default:
					break;
				}
				return false;
			}
			
		});
		// A long press restarts the talk helper and starts sending voice only once talkRespOk is
		// set; live playback is paused while talking.
		talkTextButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				talkHelper.stop();
				System.out.println("ThreadSpeak m_bTalkRespOk=" + talkRespOk);
				if (talkRespOk) {
					talkHelper.start(500);
					camObj.beginTalkData();
				}
				
				if (audioOn) {
					camObj.audioPlayStop();
				}
				return true;
			}
		});
	}
	
	/**
	 * Closes the overlay, resets the mic icon and ends talk data before releasing the talk
	 * channel.
	 */
	public void stopTalk(){
		talkLineLayout.setVisibility(View.GONE);
		
		talkButton.setImageResource(R.drawable.ptz_microphone_off);
		talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);

		camObj.endTalkData();
		camObj.reqStopTalk(channel);
	}
	/**
	 * Ends one talk burst, stops the helper and voice data, and resumes live playback if audio was
	 * on before.
	 */
	public void onTalkRelease() {
		talkTextButton.setBackgroundResource(R.drawable.water1);
		talkHelper.stop();
		camObj.endTalkData();
		
		if (audioOn) {
			talkAudioStarted = true;
			camObj.audioPlayStart();
		}
	}
	/**
	 * Handles the clicks of all player buttons by view id.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.bs_btn_rotating1://横竖屏切换
				
				dismissPopups();
				// Toggles between portrait and landscape, with the button image showing the
				// orientation just requested.
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					rotateButton.setImageResource(R.drawable.rotating2);
				} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					rotateButton.setImageResource(R.drawable.rotating1);
				}
				break;
			// Same exit path as the back key, except the snapshot is requested only when no
			// recording is running.
			case R.id.bs_login_top_back:{
				dismissPopups();
				backPressed = true;
				if (camObj.m_isRecording) {
					showToast(R.string.ptz_takevideo_show);
				}
				else {
					camObj.getSnapshot(channel,true);
					showExitDialog(this);
				}
				
				break;
			}
			// Example: vertical already flipped and horizontal not yet gives mode 3 (both);
			// horizontal flipped, vertical not gives 0 on the next tap.
			case R.id.bs_ptz_hori_mirror:{
				// flip mode: bit 0 = vertical, bit 1 = horizontal
				int isToInverse = 0;
				int flipMode = 0;
				if (horiFlipped) {
					// 0xffffff has a zero alpha byte, so the background becomes transparent, while
					// 0xff0044aa is opaque blue to mark the active flip.
					horiMirrorButton.setBackgroundColor(0xffffff);
					if (vertFlipped) {
						flipMode = 1;
					}else{
						flipMode = 0;
					}

				}else {
					horiMirrorButton.setBackgroundColor(0xff0044aa);
					if (vertFlipped) {
						flipMode = 3;
					}else{
						flipMode = 2;
					}
				}
				// The flag is toggled even when no parameter is sent, so the button state can
				// differ from a camera that never received it.
				if (camObj!=null && camObj.getM_nDeviceType() == 3) {
					camObj.setBatteryParam(channel, isToInverse, flipMode, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 1);
				}
				horiFlipped = !horiFlipped;
				break;//水平翻转
			}
			// Mirror of the horizontal case with the bits swapped, e.g. horizontal flipped and
			// vertical not gives mode 3.
			case R.id.bs_ptz_vert_mirror:{
				int isToInverse=0;
				int flipMode = 0;
				if (vertFlipped) {
					vertMirrorButton.setBackgroundColor(0xffffff);
					if (horiFlipped) {
						flipMode=2;
					}else{
						flipMode =0;
					}
				}else {
					vertMirrorButton.setBackgroundColor(0xff0044aa);
					if (horiFlipped) {
						flipMode=3;
					}else{
						flipMode =1;
					}
				}
				if (camObj!=null && camObj.getM_nDeviceType() == 3) {
					camObj.setBatteryParam(channel, isToInverse, flipMode, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 1);
				}
				vertFlipped = !vertFlipped;
				break;
			}
			// Needs storage permission (request code 102) and mounted storage; a non-negative
			// getSnapshot result counts as success.
			case R.id.bs_ptz_takepic:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// 没有权限，向用户请求权限
					PermissionHelper.requestPermissions(this, 102,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
				} else {
					dismissPopups();
					if (isSdCardMounted()) {
						if (camObj.getSnapshot(channel,false) >= 0) {
							showToast(R.string.ptz_takepic_ok);
						}else{
							showToast(R.string.ptz_takepic_fail);
						}
						
					}else {
						showToast(R.string.check_sd_card);
					}
				}
				break;
			// Same checks as the snapshot button, then hands the start/stop decision to
			// bs_startStopRecord.
			case R.id.bs_ptz_takevideo:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// 没有权限，向用户请求权限
					PermissionHelper.requestPermissions(this, 102,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
				} else {
					dismissPopups();

					if (isSdCardMounted()) {
						camObj.bs_startStopRecord(channel);
					}else {
						showToast(R.string.check_sd_card);
					}
				}
				break;
			// Audio playback is gated on the record-audio permission (request code 103); the
			// toggle starts or stops playback and swaps the icon.
			case R.id.bs_ptz_ctrlaudio:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.RECORD_AUDIO)
						!= PackageManager.PERMISSION_GRANTED) {
					// 没有权限，向用户请求权限
					PermissionHelper.requestPermissions(this, 103,
							new String[]{Manifest.permission.RECORD_AUDIO});
				} else {
					if (audioOn) {
						audioOn = false;
						if (camObj != null) {
							camObj.audioPlayStop();
						}

						audioButton.setImageResource(R.drawable.ptz_audio_off);
						audioButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
					} else {
						audioOn = true;
						if (camObj != null) {
							camObj.audioPlayStart();
						}

						audioButton.setImageResource(R.drawable.ptz_audio_on);
						audioButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
					}
				}
				break;
			// Opens or closes the talk overlay under the same permission check.
			case R.id.bs_ptz_ctrltalk:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.RECORD_AUDIO)
						!= PackageManager.PERMISSION_GRANTED) {
					// 没有权限，向用户请求权限
					PermissionHelper.requestPermissions(this, 103,
							new String[]{Manifest.permission.RECORD_AUDIO});
				} else {
					System.out.println("ThreadSpeak m_bTalkRespOk isTalk=" + talkOn);
					if (talkOn) {
						talkOn = false;
						stopTalk();
					} else {
						talkOn = true;
						startTalk();
					}
				}
				break;
			// Goes through statusHandler case 3 so the reconnect runs the same way as other status
			// changes.
			case R.id.bs_reconnect_video:
				Message msg = statusHandler.obtainMessage();
				msg.what = 3;
				statusHandler.sendMessage(msg);
				
				break;
			default:
				break;
		}
	}
	
	private boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    	return true;
	    else 
	    	return false;
	}
	
	/**
	 * Writes the last frame on a background thread so the exit dialog is not held up by file I/O;
	 * nothing is written if no frame arrived yet.
	 */
	private void saveSnapshotAsync()
	{
		new Thread() {
			@Override
			public void run() {
				if (snapshotBitmap != null) {
					saveSnapshot(deviceId, snapshotBitmap);
				}
			}
    	}.start();
	}
	
	/**
	 * Saves the frame as <device id>.jpg at JPEG quality 80 under IPcamer/picid on external
	 * storage, and records its path only when no first picture exists for that device.
	 */
	private void saveSnapshot(String did, Bitmap bitmap)
	{
		File destDir = new File(Environment.getExternalStorageDirectory(), "IPcamer/picid");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		
		try {
			File f = new File(destDir, did+".jpg");
	    	FileOutputStream fos = new FileOutputStream(f);
	    	// The database is updated only if compression succeeded; any exception is logged and
	    	// the file step is skipped.
	    	if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
				fos.flush();
				
				Cursor c = photoDb.queryFirstpic(did);
				if (c.getCount() <= 0) {
					String file_path = f.getAbsolutePath();
					photoDb.addFirstpic(did, file_path);
				}
				if (c != null) c.close();
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Never assigned here, so it stays null and only the other two popups can be closed.
	 */
	private PopupWindow pickerPopup = null;
	
	/**
	 * Closes and clears each popup that is showing, but leaves them alone once the activity is
	 * finishing.
	 */
	private void dismissPopups() {
		if (this != null && !isFinishing() && pickerPopup != null && pickerPopup.isShowing()) {
			pickerPopup.dismiss();
			pickerPopup = null;
		}
		
		if (this != null && !isFinishing() && morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
			morePopup = null;
		}
		
		if (this != null && !isFinishing() && tipPopup != null && tipPopup.isShowing()) {
			tipPopup.dismiss();
			tipPopup = null;
		}
	}
	
	/**
	 * Posts message 4 so the main thread can hide the loading views when frames start arriving.
	 */
	@Override
	public void updateFrameInfo(Object camera, int videoWidth, int videoHeight) {
		System.out.println("updateMsg updateFrameInfo width=" + videoWidth
				+ ",height=" + videoHeight);
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = videoWidth;
		msg.arg2 = videoHeight;
		frameHandler.sendMessage(msg);
	}
	@Override
	public void updateFrameTimestamp(Object camera, long timestamp,long timestamld, int frmCount) {

	}

	/**
	 * Keeps only a reference to the latest frame; it is used later for the exit snapshot.
	 */
	@Override
	public void updateBmpFrame(Object camera, byte[] bmpBuffer, Bitmap videoBmp) {
	
		snapshotBitmap = videoBmp;
	}
	
	/**
	 * Decodes camera messages: 483 carries flip settings, 0x0100 connection status, 277 the talk
	 * reply and 481 pair info; view changes are moved to the main thread.
	 */
	@Override
	public void updateMsg(Object camera, int msgType, byte[] msgBuf, int videoWidth, int videoHeight) {
		if (msgType == 483) {
			MSG_BATTERY_CAM_GET_PARAM_RESP getParam = new MSG_BATTERY_CAM_GET_PARAM_RESP(msgBuf);
			getParam.getByt_Cam_Video_nFlip();
			getParam.getByt_nChannelCam();
			// Uses the same encoding as the mirror buttons, bit 0 vertical and bit 1 horizontal,
			// e.g. 2 means only horizontal is flipped.
			switch (getParam.getByt_Cam_Video_nFlip())  {
			case 0:
				vertFlipped = false;
				horiFlipped = false;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						vertMirrorButton.setBackgroundColor(0xffffff);
						horiMirrorButton.setBackgroundColor(0xffffff);

					}
				});

				break;
			case 1:
				vertFlipped = true;
				horiFlipped = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						horiMirrorButton.setBackgroundColor(0xffffff);
                        vertMirrorButton.setBackgroundColor(0xff0044aa);
					}
				});

				break;
			case 2:
				vertFlipped = false;
				horiFlipped = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        horiMirrorButton.setBackgroundColor(0xff0044aa);
						vertMirrorButton.setBackgroundColor(0xffffff);
				
					}
				});

				break;
			case 3:
				vertFlipped = true;
				horiFlipped = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						horiMirrorButton.setBackgroundColor(0xff0044aa);
						vertMirrorButton.setBackgroundColor(0xff0044aa);
						
					}
				});

				break;
			}

		}else if (msgType == 0x0100) {
			// Status 11, 4 and 7 map to statusHandler cases 2, 0 and 1; other status values are
			// ignored.
			MSG_CONNECT_STATUS mMsgConnectStatus = new MSG_CONNECT_STATUS(msgBuf);
			if (mMsgConnectStatus.getConnectStatus() == 11) {
				if(camObj != null) {
					Message msg = statusHandler.obtainMessage();
					msg.what = 2;
					statusHandler.sendMessage(msg);
				}
			} else if (mMsgConnectStatus.getConnectStatus() == 4) {
				Message msg = statusHandler.obtainMessage();
				msg.what = 0;
				statusHandler.sendMessage(msg);
				
			}else if (mMsgConnectStatus.getConnectStatus() == 7) {
				Message msg = statusHandler.obtainMessage();
				msg.what = 1;
				statusHandler.sendMessage(msg);
				
			}
		}else if (msgType == 277) {
			// Only the first byte of the reply is read: 0 allows talk, 1 means it is in use; a
			// null buffer is logged only.
			if (msgBuf != null) {
				if (msgBuf[0] == 0) {
					talkRespOk = true;
					System.out.println("TouchedViewActivity::onMsg] ThreadSpeak talk success...");
					Message msg = talkHandler.obtainMessage();
					msg.what = 0;
					talkHandler.sendMessage(msg);
				}
				else if (msgBuf[0] == 1) {
					System.out.println("TouchedViewActivity::onMsg] Other is talking...");
					Message msg = talkHandler.obtainMessage();
					msg.what = 1;
					talkHandler.sendMessage(msg);
				}
			}
			else {
				System.out.println("TouchedViewActivity::onMsg] Talk failed");
			}
		}
		
	   else if( msgType == 481) {
			// The whole pair-info array is forwarded; statusHandler looks up this channel's entry.
			MSG_BATTERY_CAM_PAIR_INFO_REPORT pair_info_back = new MSG_BATTERY_CAM_PAIR_INFO_REPORT(msgBuf);
			CAM_PAIR_INFO[] cam_pair_infos = pair_info_back.getStCameraPairInfo();
			System.out.println("batteryTouchedView cam_pair_infos m_nchannel=" + channel + ",status=" + cam_pair_infos[channel].getCamOnline());

			Message msg = new Message();
			msg.what = msgType;
			msg.obj = cam_pair_infos;
			statusHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Cycles water2 to water6 by frame count modulo 5, e.g. tick 7 gives 7 % 5 = 2 and shows
	 * water4.
	 */
	@Override
	public void animateTalkButton() {
		if(talkAnimFrame % 5 == 0){
			talkTextButton.setBackgroundResource(R.drawable.water2);
		}
		if(talkAnimFrame % 5 == 1){
			talkTextButton.setBackgroundResource(R.drawable.water3);
		}
		if(talkAnimFrame % 5 == 2){
			talkTextButton.setBackgroundResource(R.drawable.water4);
		}
		if(talkAnimFrame % 5 == 3){
			talkTextButton.setBackgroundResource(R.drawable.water5);
		}
		if(talkAnimFrame % 5 == 4){
			talkTextButton.setBackgroundResource(R.drawable.water6);
		}
		talkAnimFrame += 1;
	}
	/**
	 * A double tap on the video toggles the bars, for type-3 devices only.
	 */
	@Override
	public void onTouchViewGLDoubleClick(TouchedViewGL touchedViewGL) {
		toggleBars();
	}
	public void toggleBars(){
		if (deviceType == 3) {
			toggleTopBar();
			toggleBottomBar();
		}
	}

	/**
	 * When storage (102) or audio (103) permission is still denied and the platform will not show
	 * a rationale, offers a dialog that opens the app's settings page and asks again; other codes
	 * are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 102) {
			int checkSelfPermission = ContextCompat
					.checkSelfPermission(BatteryTouchedViewActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BatteryTouchedViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(BatteryTouchedViewActivity.this);
					alert.setMessage(getResources().getString(R.string.must_open_permission));
					alert.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Uri packageURI = Uri.parse("package:" + getPackageName());
							Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(i);

							PermissionHelper.requestPermissions(BatteryTouchedViewActivity.this, 102,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
						}
					});

					alert.setNegativeButton(getResources().getText(R.string.str_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.show();
				}
			}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (requestCode == 103) {
			int checkSelfPermission = ContextCompat
					.checkSelfPermission(BatteryTouchedViewActivity.this,
							Manifest.permission.RECORD_AUDIO);
			if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BatteryTouchedViewActivity.this, Manifest.permission.RECORD_AUDIO)) {
					AlertDialog.Builder alert = new AlertDialog.Builder(BatteryTouchedViewActivity.this);
					alert.setMessage(getResources().getString(R.string.must_open_permission));
					alert.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Uri packageURI = Uri.parse("package:" + getPackageName());
							Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(i);

							PermissionHelper.requestPermissions(BatteryTouchedViewActivity.this, 103,
									new String[]{Manifest.permission.RECORD_AUDIO});
						}
					});

					alert.setNegativeButton(getResources().getText(R.string.str_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alert.show();
				}
			}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Single taps on the video surface are intentionally left without action.
	 */
	@Override
	public void onTouchViewGLClick() {
	
	}
}
