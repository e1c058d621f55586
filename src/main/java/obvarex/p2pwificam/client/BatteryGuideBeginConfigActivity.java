/*
 * Sends the Wi-Fi name and password to a battery camera through SEAT_API and then waits for that
 * camera to show up on the local network. onCreate sets up a SEAT handle and starts a background
 * thread that writes the credentials in four rounds. Meanwhile a countdown on the main thread
 * changes the screen and, at tick 70, starts a LAN search that restarts itself every five seconds.
 * The first search or config-success result whose id matches cameraId stops the countdown and the
 * search, then adds and saves the camera and opens the next screen. If the countdown reaches zero
 * first, a retry dialog is shown instead, and onDestroy releases the handle after the write thread
 * has been joined.
 */
package obvarex.p2pwificam.client;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.gifview.GifView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.p2p.SEARCH_RESP;
import com.smarteye.SEAT_API;
import obvarex.p2pipcam.util.CameraDatabase;
import media.p2pwificam.client.R;

/**
 * Search hits from CallbackService and config-success callbacks from SEAT_API both arrive as
 * what-1 messages on searchResultHandler, so only one path decides success.
 */
public class BatteryGuideBeginConfigActivity extends BaseActivity implements CallbackService.LANSearchInterface, IAVListener, SEAT_API.IConfigSuccess {

	public  Button backButton = null;

	public Handler timerHandler = null;
	
	/**
	 * Null whenever no write thread has been started or stopWriteThread has cleared it, which lets
	 * startWriteThread create a fresh one.
	 */
	private ConfigWriteThread writeThread = null;
	private SEAT_API seatApi = null;
	/**
	 * One-element array that SEAT_Create fills as an out-parameter; calls for a single handle take
	 * seatHandles[0], while SEAT_Destroy takes the whole array.
	 */
	private int[] seatHandles = new int[1];
	private AudioManager audioManager = null;
	/**
	 * originalVolume is read after the one-step lowering in onCreate, and both start and stop of
	 * the write thread set the music stream back to it.
	 */
	private int maxVolume, originalVolume;

	private int wifiMode = 0;
	public String wifiSsid = "";
	public String wifiPwd = "";
	public String cameraName;
	public String cameraId;
	
	public GifView guideGifView = null;	
	
	/**
	 * Sentinel that goToNextScreen replaces with 1 before putting it into the intent.
	 */
	private int cameraOption = 65535;
	private int cameraType = 1;
	public int deviceType;
	public String cameraModel = "";
	public String cameraUser, cameraPwd;
	public String obtainAudioHz, obtainWifiConfig, obtainDevType;
	public CamObj camObj = null;
	
	public TextView leftSecondText = null;
	public TextView configMsgText = null;
	public AnimationDrawable animationDrawable = null;
	
	public int searchDoneWhat = 6;
	/**
	 * Remaining ticks; each tick is 800 ms, so 120 ticks last about 96 s.
	 */
	public int countdown = 120;
	public static String emptyWifiSsid = "";
	public static String emptyWifiPwd = "";
	/**
	 * Each LAN search is stopped and restarted after 5000 ms until stopLanSearch removes the
	 * pending restart.
	 */
	public static int searchTimeoutMs = 1000 * 5;

	/**
	 * Set only when writeHandler receives what 10, which the write thread sends after its fourth
	 * round.
	 */
	public boolean writeFinished = false;
	
	private DonutProgress donutProgress;
	/**
	 * Counts matching search hits so that only the first one leads to goToNextScreen.
	 */
	private int successCount = 0;
	public MyWaveView waveView;
	public MyWaveView waveViewSecondary;
	public MyWaveView2 waveView2;
	public AnimatorSet progressAnimator = null;
	
	private ConfigFailDialog failDialog = null;
	
	public FrameLayout guideFrameLayout = null;
	
	public TextView addBatteryText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras must be loaded before startWriteThread, because the thread calls getBytes on
		// wifiSsid and wifiPwd, so the caller must supply both extras.
		loadIntentExtras();
		
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.battery_guide_begin_config);
		
		initViews();
		
		audioManager = (AudioManager)getSystemService(Service.AUDIO_SERVICE);		
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Lowers the music stream by one step; the level read just after this becomes
		// originalVolume.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);			
        System.out.println("Test maxVolum="+maxVolume);
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        System.out.println("Test curVolum="+originalVolume);

		// The order matters: init, then SEAT_Create fills seatHandles[0], then the callback is set
		// on that handle, all before the write thread first uses it.
		seatApi = new SEAT_API();
		seatApi.SEAT_Init2(getPackageName(), Build.VERSION.SDK_INT);
		seatApi.SEAT_Init(1, 2);
		seatApi.SEAT_Create(seatHandles, 2, 1);
		int nVer = seatApi.SEAT_GetSdkVer(null, 0);
        System.out.println("version:" + nVer);
        seatApi.SEAT_SetCallback(seatHandles[0], 100);
		// This activity's toastMsg now receives config success and forwards it like a LAN search
		// hit.
		seatApi.setiConfigSuccess(this);
		if (seatApi!=null)
		{
			seatApi.SEAT_SetCallbackConfigOK(1);
		}

		// stopWriteThread joins any running thread and clears the field, so startWriteThread
		// always launches a new one; here the field is still null, so only the volume is restored.
		stopWriteThread();
		startWriteThread();

	}
	
	public void loadIntentExtras() {
		
		Intent intent = getIntent();
		// getStringExtra gives null for a missing key; cameraId must be non-null as well, because
		// isSameCameraId calls trim on it.
		wifiSsid = intent.getStringExtra("wifi_ssid");
		wifiPwd = intent.getStringExtra("wifi_pwd");
		cameraId = intent.getStringExtra("cameraid");
		cameraName = intent.getStringExtra("camera_name");

		cameraUser = intent.getStringExtra("camera_user");
		cameraPwd = intent.getStringExtra("camera_pwd");
		cameraModel = intent.getStringExtra("camera_type");
		wifiMode = intent.getIntExtra("wifi_mode", 0);
		obtainAudioHz = intent.getStringExtra("obtain_audiohz");
		obtainWifiConfig  = intent.getStringExtra("obtain_wificonfig");
		obtainDevType  = intent.getStringExtra("obtain_devtype");
		cameraId = intent.getStringExtra("cameraid");
		
		System.out.println("BatteryGuideBeginConfigActivity strSSID=" + wifiSsid + 
				",strDID=" + cameraId + ",strUser=" + cameraUser + ",strPwd=***" + 
				",strType=" + cameraModel+",mode="+wifiMode);
	}
	
	/* CameraDatabase */
	public CameraDatabase dbHelper = null;
	
	public void initViews() {
		
		// The same database helper instance is used later by saveCameraToDb.
		dbHelper = CameraDatabase.getInstance(BatteryGuideBeginConfigActivity.this);
		
		/* 在这个界面注册搜索的接口 */
		CallbackService.setLANSearchInterface(this);
		
		guideFrameLayout = (FrameLayout) findViewById(R.id.guide_begin_framelayout);
		donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
		// The progress animation is cancelled at tick 68, on success, on timeout and in onDestroy.
		progressAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(BatteryGuideBeginConfigActivity.this, R.animator.progress_anim_2);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setTarget(donutProgress);
        progressAnimator.start();
		
		waveView = (MyWaveView) findViewById(R.id.wave);
		waveView.setWaveHeight(170);
		waveView.setWaveSpeed(5);
		
		waveViewSecondary = (MyWaveView) findViewById(R.id.wave2);
		waveViewSecondary.setWaveHeight(80);
		waveViewSecondary.setWaveSpeed(10);
		
		waveView2 = (MyWaveView2) findViewById(R.id.wave1);
		waveView2.startWave();

		backButton = (Button) findViewById(R.id.begin_config_back);
		// Stays disabled until writeHandler sees what 10, so the screen can't be left by this
		// button while credentials are still being written.
		backButton.setEnabled(false);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		guideGifView = (GifView) findViewById(R.id.gifview);
		guideGifView.setMovieResource(R.raw.battery_config_wifi);
		
		leftSecondText = (TextView) findViewById(R.id.left_second);
		configMsgText = (TextView) findViewById(R.id.begin_config_msg);
		
        // The handler belongs to the main thread, so countdownTask touches views safely; post runs
        // the first tick at once.
        timerHandler = new Handler();
        timerHandler.post(countdownTask);   
		
	}

	
	/**
	 * The first run happens at 0 s and leaves 119, and run k happens at (k-1)×0.8 s. Tick 70
	 * therefore falls at about 39.2 s, when the search starts, and tick 0 falls at about 95.2 s,
	 * when it fails.
	 */
	Runnable countdownTask = new Runnable() {
		public void run() {
			countdown--;
			// The failure branch stops smartlink, the write thread and the LAN search, then shows
			// the retry dialog; it doesn't repost itself, so the countdown ends here.
			if (countdown == 0) {
				if (seatApi != null) {
					seatApi.SEAT_SmartlinkStop();
				}
				pauseGuide();
				stopLanSearch();
				leftSecondText.setVisibility(View.GONE);
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				if (guideGifView != null) {
					guideGifView.setPaused(true);
				}
				progressAnimator.cancel();
				// The value is reset, but since nothing reposts this task it only matters if the
				// task is posted again.
				countdown = 120;
				
				// show retry dialog
				if(null == failDialog){
					failDialog = new ConfigFailDialog(BatteryGuideBeginConfigActivity.this);
				}
				
				System.out.println("GuideBeginConfigActivity isFinishing()="+isFinishing());
				if(!isFinishing()){
					failDialog.setCanceledOnTouchOutside(false);
					failDialog.show();
				}
				configMsgText.setVisibility(View.VISIBLE);
				configMsgText.setText(getResources().getString(R.string.config_fail_tip));
				// Clears any pending search restart as well, so no LAN search begins after
				// failure.
				timerHandler.removeCallbacks(countdownTask);
				searchHandler.removeCallbacks(searchTimeoutTask);
			} else {		
				if (countdown == 70) {
					startLanSearch();
				}
				
				// Two ticks after the search starts, the wave and progress views are hidden and
				// the gif plus the seconds label take their place.
				if (countdown == 68) {
					guideFrameLayout.setVisibility(View.GONE);
					waveView.setVisibility(View.GONE);
					waveView2.setVisibility(View.GONE);
					waveViewSecondary.setVisibility(View.GONE);
					donutProgress.setVisibility(View.GONE);
					progressAnimator.cancel();
					guideGifView.setVisibility(View.VISIBLE);
					guideGifView.setMovieResource(R.raw.battery_config_wifi);
					leftSecondText.setVisibility(View.VISIBLE);
				}
				leftSecondText.setText(countdown + " S");
				timerHandler.postDelayed(this, 800);

			}
		}
	};
	
	/**
	 * Stops the current search and sends searchDoneWhat, which makes searchHandler call
	 * startLanSearch again, so searching repeats in 5 s cycles.
	 */
	Runnable searchTimeoutTask = new Runnable() {
		public void run() {
			CamObj.stopSearchInLAN();
			Message message = searchHandler.obtainMessage();
			message.what = searchDoneWhat;
			searchHandler.sendMessage(message);
		}
	};	
	
	Handler searchHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == searchDoneWhat) {
				startLanSearch();
			}
		}
	};
	
    /**
     * What 5 refreshes the shared camera list on the main thread; updateMsg sends here rather than
     * touching the adapter itself.
     */
    private Handler cameraListHandler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {			
			if (msg.what == 5) {
				IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
			}
		}
    };
	
	/**
	 * A what-1 message carries the device id in obj and the device type in arg1, coming from
	 * onSearchResult or toastMsg.
	 */
	Handler searchResultHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 1) {

				String did = (String) msg.obj;
				deviceType = msg.arg1;
				
				/* 如果没搜索到配置的设备，返回继续 */
				if(did == null || !isSameCameraId(did))
					return;
				
				// 避免搜索到两次
				successCount = successCount + 1;

				// The first match makes the count 1 and goes on; any later match makes it 2 or
				// more and returns.
				if (successCount > 1) {
					return;
				}
				
				// Ends the search cycle and the countdown together, so neither the failure branch
				// nor another restart can follow a success.
				stopLanSearch();
				timerHandler.removeCallbacks(countdownTask);
				searchHandler.removeCallbacks(searchTimeoutTask);
				
				progressAnimator.cancel();
				leftSecondText.setVisibility(View.GONE);
				if (guideGifView != null) {
					guideGifView.setPaused(true);
				}
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				configMsgText.setText(getResources().getString(R.string.config_success_tip));
				
				goToNextScreen();
			}
		}
	};

	/**
	 * Removing the timeout task is what breaks the restart cycle, because that task is the only
	 * thing that queues the next search.
	 */
	public void stopLanSearch() {

		CamObj.stopSearchInLAN();
		searchHandler.removeCallbacks(searchTimeoutTask);
	}

	private class LanSearchTask implements Runnable {
		public void run() {
			CamObj.startSearchInLAN();
		}
	}

	/**
	 * The search start runs on its own thread, and the restart timer is posted on the main thread
	 * at the same time.
	 */
	private void startLanSearch() {

		Thread thread = new Thread(new LanSearchTask());
		thread.start();
		searchHandler.postDelayed(searchTimeoutTask, searchTimeoutMs);

	}

	/**
	 * stopWriteThread joins the writer, so this call blocks its caller until every remaining round
	 * has finished.
	 */
	public void pauseGuide() {
		if (guideGifView != null) {
			guideGifView.setPaused(true);
		}
		stopWriteThread();
	}

	@Override
	public void updateBmpFrame(Object obj, byte[] data, Bitmap bitmap) {

	}

	@Override
	public void updateFrameInfo(Object obj, int width, int height) {

	}

	@Override
	public void updateFrameTimestamp(Object obj, long start, long end, int flag) {

	}

	@Override
	public void updateMsg(Object obj, int msgType, byte[] data, int length, int extra) {

		CamObj camObj = (CamObj) obj;

		// For type 297 the payload is decoded as a bitmap; undecodable bytes give null and the
		// message is dropped.
		if (msgType == 297) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
			if (bitmap == null)
				return;

			// The list is refreshed only when the adapter reports that it changed a camera's
			// image.
			boolean res = IpcamClientActivity.cameraListAdapter.UpdateCameraImage(camObj.getDid(), bitmap);
			if (res) {
				cameraListHandler.sendEmptyMessage(5);
			}

		} else if (msgType == 256) {
			cameraListHandler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onSearchResult(byte[] result, int len) {
		// Parses the raw reply and hands the id and type to the main-thread handler instead of
		// acting on the callback's thread.
		SEARCH_RESP searchResult = new SEARCH_RESP(result);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = searchResult.getDID();
		msg.arg1 = searchResult.getnDeviceType();
		searchResultHandler.sendMessage(msg);
	}
	
	public Handler writeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 10) {
				writeFinished = true;
				backButton.setEnabled(true);
			}
		};
	};

	/**
	 * write wifi configs
	 */
	class ConfigWriteThread extends Thread {
		/**
		 * Sends the SSID and password four times with a 2 s pause between rounds, giving the
		 * device several chances to catch the broadcast. Lengths are the byte counts sent.
		 */
		public void run() { 
			// getBytes uses the platform charset, UTF-8 on Android, so a non-ASCII name such as
			// "é" is one character but two bytes.
			byte[] ssidBytes = wifiSsid.getBytes();
			byte[] pwdBytes = wifiPwd.getBytes();

			for (int i = 0; i < 4; i++) {
				// Each round opens, writes and closes the same handle; rounds are 2 s apart, so
				// the four rounds take at least 8 s.
				seatApi.SEAT_Start(seatHandles[0]);
				seatApi.SEAT_WriteSSIDWiFi(seatHandles[0],
						0,
						ssidBytes, ssidBytes.length,
						pwdBytes, pwdBytes.length,
						wifiMode, null);
				seatApi.SEAT_Stop(seatHandles[0]);
				try {
					// An interrupt is logged and the loop moves on to the next round without
					// stopping.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Message msg = new Message();
			msg.what = 10;
			writeHandler.sendMessage(msg);
			super.run();
		}
	}

	void startWriteThread() {
		audioManager.setStreamVolume(  
            AudioManager.STREAM_MUSIC,
            originalVolume,   
            0); 
		// A second call while a thread exists starts nothing new.
		if (writeThread == null) {
			writeThread = new ConfigWriteThread();
			writeThread.start();
		}
	}

	void stopWriteThread() {
		audioManager.setStreamVolume(  
            AudioManager.STREAM_MUSIC,
            originalVolume,   
            0);  		
		
		if (writeThread == null) {
			return;
		}

		// join runs on the calling thread, which is the main thread for every caller shown here.
		if (writeThread.isAlive()) {
			try {
				writeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		writeThread = null;
	}

	public boolean isSameCameraId(String did) {

		// Both ids are trimmed, so surrounding spaces don't stop a match; the comparison is
		// case-sensitive.
		if (did.trim().equals(cameraId.trim())) {
			return true;
		}

		return false;
	}

	@Override
	public void toastMsg(String sDid, int nCID) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = sDid;
		msg.arg1 = nCID;
		searchResultHandler.sendMessage(msg);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// The countdown, LAN search and SEAT handle end with the screen, however it closes.
		if (seatApi != null) {
			// pauseGuide joins the write thread first, so the handle is forced to stop and
			// destroyed only after no round is still using it.
			pauseGuide();
			stopLanSearch();
			timerHandler.removeCallbacks(countdownTask);
			/* 注销接口 */
			CallbackService.setLANSearchInterface(null);
			progressAnimator.cancel();
			if (seatApi != null) {
				// Tears down in the reverse order of setup: stop the handle, destroy it, then
				// de-initialise the library.
				seatApi.SEAT_ForceStop(seatHandles[0]);
				seatApi.SEAT_Destroy(seatHandles);
				seatApi.SEAT_DeInit();
			}
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	    switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        	return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        	return true;
	    case KeyEvent.KEYCODE_BACK:
	    	backButton.performClick();
	    	return true;
        }
	    
		if (!writeFinished) {
			return true;
		}		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}	
	    return true;
	}
	
	private void goToNextScreen() {
		
		Intent intent = new Intent(BatteryGuideBeginConfigActivity.this,
				AddBSAfterPairActivity.class);
		intent.setAction("object.ipcam.client.camerainforeceiver");
		
		if (cameraOption == 65535) {
			cameraOption = 1;
		}
		intent.putExtra("camera_option", cameraOption);
		intent.putExtra("camera_name", cameraName);
		intent.putExtra("cameraid", cameraId);
		intent.putExtra("camera_user", cameraUser);
		intent.putExtra("camera_pwd", cameraPwd);
		intent.putExtra("camera_type", cameraType);
		
		if (deviceType != 3) {
			camObj = IpcamClientActivity.cameraListAdapter.AddCamera(-1, cameraName, cameraId, cameraUser,
					cameraPwd, deviceType, 1, "0");
			if (camObj != null) {
				showToast(R.string.add_success);
				camObj.regAVListener(this);
				// The database id is stored on the camera object before connectDev, so the object
				// starts connecting already linked to its saved row.
				long dbId = saveCameraToDb(cameraName, cameraId, cameraUser, cameraPwd, deviceType, 1, "0", 1, 255, 0, 1 + "");
				camObj.setDBId(dbId);
				camObj.connectDev();
				IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
				if (AlarmActivity.listAdapter != null) {
					AlarmActivity.listAdapter.notifyDataSetChanged();
				}
			} else {
				showToast(R.string.double_did_show);
			}
			Intent intent2 = new Intent(
					BatteryGuideBeginConfigActivity.this, MainActivity.class);
			startActivity(intent2);
		} else {
			camObj = IpcamClientActivity.cameraListAdapter.AddCamera(-1, cameraName, cameraId, cameraUser,
					cameraPwd, deviceType, 1, "0");
			if (camObj != null) {
				showToast(R.string.add_success);
				camObj.regAVListener(this);
				long dbId = saveCameraToDb(cameraName, cameraId, cameraUser, cameraPwd, deviceType, 1, "0", 1, 255, 0, 1 + "");
				camObj.setDBId(dbId);
				camObj.connectDev();
				IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
				startActivity(intent);
			} else {
				showToast(R.string.double_did_show);
				Intent intent2 = new Intent(
						BatteryGuideBeginConfigActivity.this,
						MainActivity.class);
				startActivity(intent2);
			}
		}
		
		// User Name
		SharedPreferences settings = getSharedPreferences("share_admin", Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		// The key joins the camera id and "adminName", so id "ABC" gives "ABCadminName".
		editor.putString(cameraId + "adminName", cameraUser);
		editor.commit(); // 提交修改
		
	}	
	
	/* 保存设备到数据库 */
	public long saveCameraToDb(String name, String did, String user, String pwd,
			int type, int maxChannel, String push, int nonce, int streamType, int port, String macAddr) {
		// Returns the row id from addCamera, which goToNextScreen stores on the camera object.
		long insertId = dbHelper.addCamera(name, did, user, pwd, type, maxChannel, push, streamType);
		return insertId;
	}
	
	/**
	 * Retry dialog shown when the countdown runs out, offering retry, return, or the
	 * battery-camera add screen.
	 */
	class ConfigFailDialog extends Dialog {

        public ConfigFailDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.battery_config_fail_dialog);
            final Button btnRetry = (Button) findViewById(R.id.wireless_config_again_btn);
            final Button btnReturn = (Button) findViewById(R.id.exit_btn);
            addBatteryText = (TextView) findViewById(R.id.app_add_battery_txt);
            // Underlines the link-style text by setting the flag on its paint.
            addBatteryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
            
            addBatteryText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(BatteryGuideBeginConfigActivity.this, APAddBatteryCameraActivity.class);
					startActivity(intent);
					
				}
			});
			
            btnRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Retry opens the Wi-Fi setup screen with battery set to true, then closes the
                    // dialog.
                    Intent intent = new Intent(getContext(), ConfigureWifiActivity.class);
                    intent.putExtra("battery", true);
                    startActivity(intent);
                    dismiss();
                }
            });
            btnReturn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismiss();
					Intent intent = new Intent(getContext(), MainActivity.class);
					startActivity(intent);
                }
            });
        }
    }

}
