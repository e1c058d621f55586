/*
 * Runs one camera Wi-Fi setup attempt. A background SmartlinkThread sends the SSID, the password
 * and the camera id through SEAT_API. A main-thread countdown starts a self-restarting LAN search
 * partway through and shows a failure dialog when it reaches zero. Search results from
 * onSearchResult or toastMsg go to deviceFoundHandler. The first DID equal to cameraId stops the
 * countdown and search, adds the camera to the shared list adapter and the database, and opens
 * MainActivity. Native SEAT setup in onCreate must come before the thread starts, and onDestroy
 * joins the thread before releasing the native handle.
 */
package obvarex.p2pwificam.client;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.gifview.GifView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.p2p.SEARCH_RESP;
import com.smarteye.SEAT_API;

import obvarex.p2pipcam.util.CameraDatabase;
import media.p2pwificam.client.R;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Registered with CallbackService for LAN search results, with each added camera for AV messages,
 * and with seatApi for the config-success callback.
 */
public class GuideBeginConfigActivity extends BaseActivity implements CallbackService.LANSearchInterface, IAVListener,
        SEAT_API.IConfigSuccess {
    /**
     * maxVolume is only logged. savedVolume is the music volume after onCreate lowers it one step,
     * and both startSmartlink and stopSmartlink set the stream back to this level.
     */
    private int maxVolume;
    private int savedVolume;
    public String wifiSsid = "";
    public String wifiPassword = "";
    public String cameraName;
    public String cameraId;
    public String cameraUser;
    public String cameraPwd;
    public int deviceType;
    public GifView gifView = null;
    public TextView leftSecondsText = null;
    public Handler timerHandler = null;
    public TextView configMsgText = null;
    public Button backButton = null;
    private SmartlinkThread smartlinkThread = null;
    /**
     * Decremented once per countdownTask tick, which is 800 ms rather than a second, so the 90
     * ticks last about 71 s.
     */
    public int countdownSeconds = 90;
    private SEAT_API seatApi = null;
    /**
     * A one-element array because SEAT_Create writes the new handle into index 0; every later call
     * on the handle, including those in SmartlinkThread, reads seatHandles[0].
     */
    private int[] seatHandles = new int[1];
    private AudioManager audioManager = null;
    private DonutProgress donutProgress;
    /**
     * Set only by threadDoneHandler after SmartlinkThread ends; until then onKeyDown swallows the
     * back key and the back button stays disabled.
     */
    public boolean canExit = false;
    /**
     * logText is static, so it keeps its text across instances; each successful add appends to it
     * and then appends the whole accumulated text to logFileName.
     */
    public static String logFileName = "";
    public static String logText = "";
    private int wifiMode = 0;
    public String obtainAudioHz;
    public String obtainWifiConfig;
    public String obtainDevType;
    /**
     * Only addCameraAndOpenMain assigns this, replacing the initial 65535 with 1, so the intent
     * always carries 1.
     */
    private int cameraOption = 65535;
    private int cameraType = 1;
    public CameraDatabase cameraDatabase = null;
    public String cameraTypeName = "";
    public CamObj camera = null;
    public AnimationDrawable animationDrawable = null;
    /**
     * Milliseconds each LAN search round runs before searchStopTask stops it and starts the next
     * round.
     */
    public static int searchTimeout = 5000;
    public int timeoutMessage = 6;
    /**
     * Counts matching DIDs; only the first continues, so later search rounds reporting the same
     * camera do not add it again or reopen MainActivity.
     */
    private int successCount = 0;
    public MyWaveView waveView = null;
    public MyWaveView secondWaveView = null;
    public MyWaveView2 waveView2 = null;
    public AnimatorSet progressAnimator = null;
    private ConfigFailDialog configFailDialog = null;
    public FrameLayout guideFrameLayout = null;
    /**
     * Gets what 10 as SmartlinkThread's last step; as a field initializer it is created on the
     * main thread, so the button is enabled there.
     */
    public Handler threadDoneHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                GuideBeginConfigActivity.this.canExit = true;
                GuideBeginConfigActivity.this.backButton.setEnabled(true);
            }
        }
    };
    // 倒计时
    Runnable countdownTask = new Runnable() {
        public void run() {
            --GuideBeginConfigActivity.this.countdownSeconds;
            if (GuideBeginConfigActivity.this.countdownSeconds == 0) {
                if (seatApi != null) {
                    seatApi.SEAT_SmartlinkStop();
                }
                // pauseConfig joins SmartlinkThread, so this tick blocks the main thread until any
                // sending passes still running have finished.
                GuideBeginConfigActivity.this.pauseConfig();
                GuideBeginConfigActivity.this.stopSearchInLan();
                GuideBeginConfigActivity.this.leftSecondsText.setVisibility(View.GONE);
                if (GuideBeginConfigActivity.this.animationDrawable != null)
                    GuideBeginConfigActivity.this.animationDrawable.stop();
                if (GuideBeginConfigActivity.this.gifView != null)
                    GuideBeginConfigActivity.this.gifView.setPaused(true);
                GuideBeginConfigActivity.this.progressAnimator.cancel();
                // Restores the starting value, but nothing here posts the task again.
                GuideBeginConfigActivity.this.countdownSeconds = 90;
                // The dialog is created once and reused if the countdown fails again.
                if (GuideBeginConfigActivity.this.configFailDialog == null) {
                    GuideBeginConfigActivity.this.configFailDialog = new ConfigFailDialog(GuideBeginConfigActivity.this);
                }
                // Showing a dialog on an activity that is finishing is skipped, since its window
                // is going away.
                if (!GuideBeginConfigActivity.this.isFinishing()) {
                    GuideBeginConfigActivity.this.configFailDialog.show();
                }
                GuideBeginConfigActivity.this.configMsgText.setVisibility(View.VISIBLE);
                GuideBeginConfigActivity.this.configMsgText.setText(getResources().getString(R.string.config_fail_tip));
                GuideBeginConfigActivity.this.timerHandler.removeCallbacks(GuideBeginConfigActivity.this.countdownTask);
                GuideBeginConfigActivity.this.searchStopHandler.removeCallbacks(GuideBeginConfigActivity.this.searchStopTask);
            } else {
                // Starts the first LAN search round; from then on searchStopTask and
                // searchStopHandler restart it every searchTimeout ms.
                if (GuideBeginConfigActivity.this.countdownSeconds == 75) {
                    GuideBeginConfigActivity.this.startLanSearch();
                }
                // Replaces the wave and progress animations with the GIF and the seconds text for
                // the rest of the countdown.
                if (GuideBeginConfigActivity.this.countdownSeconds == 65) {
                    guideFrameLayout.setVisibility(View.GONE);
                    waveView.setVisibility(View.GONE);
                    waveView2.setVisibility(View.GONE);
                    secondWaveView.setVisibility(View.GONE);
                    donutProgress.setVisibility(View.GONE);
                    progressAnimator.cancel();
                    GuideBeginConfigActivity.this.gifView.setVisibility(View.VISIBLE);
                    GuideBeginConfigActivity.this.gifView.setMovieResource(R.raw.wifi_config);
                    GuideBeginConfigActivity.this.leftSecondsText.setVisibility(View.VISIBLE);
                }
                GuideBeginConfigActivity.this.leftSecondsText.setText(GuideBeginConfigActivity.this.countdownSeconds + " S");
                // The task re-posts itself, so the loop ends only when the count hits zero or a
                // matching device removes the callback.
                GuideBeginConfigActivity.this.timerHandler.postDelayed(GuideBeginConfigActivity.this.countdownTask, 800L);
            }
        }
    };
    /**
     * Ends a search round and sends timeoutMessage, which searchStopHandler turns into a new
     * round; together they loop every searchTimeout ms.
     */
    Runnable searchStopTask = new Runnable() {
        public void run() {
            CamObj.stopSearchInLAN();
            Message msg = searchStopHandler.obtainMessage();
            msg.what = timeoutMessage;
            searchStopHandler.sendMessage(msg);
        }
    };
    Handler searchStopHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == GuideBeginConfigActivity.this.timeoutMessage) {
                GuideBeginConfigActivity.this.startLanSearch();
            }
        }
    };

    /**
     * Carries what 5 so that notifyDataSetChanged runs on the main thread that created this
     * handler, not on the thread delivering updateMsg.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initViews so the fields are set before the countdown and the
        // sending thread use them.
        readIntentExtras();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_begin_config);
        initViews();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume is lowered one step before it is read, so savedVolume holds the lowered level
        // that smartlink start and stop restore.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        System.out.println("Test maxVolum=" + maxVolume);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        System.out.println("Test curVolum=" + savedVolume);

        // SEAT_Init2, SEAT_Init and SEAT_Create run before anything that uses seatHandles[0],
        // because SmartlinkThread needs the handle filled in.
        seatApi = new SEAT_API();
        SEAT_API.SEAT_Init2(getPackageName(), Build.VERSION.SDK_INT);
        int nSEAT = seatApi.SEAT_Init(1, 2);
        nSEAT = seatApi.SEAT_Create(seatHandles, 2, 1);
        int nVersion = SEAT_API.SEAT_GetSdkVer(null, 0);
        System.out.println("nSEAT:" + nSEAT + ":version:" + nVersion);
        nSEAT = seatApi.SEAT_SetCallback(seatHandles[0], 100);

        // Registers this object for the config-success callback before SEAT_SetCallbackConfigOK
        // turns that callback on.
        seatApi.setiConfigSuccess(this);
        if (seatApi != null) {
            nSEAT = seatApi.SEAT_SetCallbackConfigOK(1);
        }
        // With no thread yet, stopSmartlink only restores the volume; startSmartlink then launches
        // the single sending thread.
        stopSmartlink();
        startSmartlink();

    }

    /**
     * A missing extra leaves the field null. SmartlinkThread calls getBytes on wifiSsid and
     * wifiPassword, and in one branch on cameraId, so the launching screen must supply them.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        wifiSsid = intent.getStringExtra("wifi_ssid");
        wifiPassword = intent.getStringExtra("wifi_pwd");
        cameraName = intent.getStringExtra("camera_name");
        cameraUser = intent.getStringExtra("camera_user");
        cameraPwd = intent.getStringExtra("camera_pwd");
        cameraTypeName = intent.getStringExtra("camera_type");
        wifiMode = intent.getIntExtra("wifi_mode", 0);
        obtainAudioHz = intent.getStringExtra("obtain_audiohz");
        obtainWifiConfig = intent.getStringExtra("obtain_wificonfig");
        obtainDevType = intent.getStringExtra("obtain_devtype");
        cameraId = intent.getStringExtra("cameraid");
    }

    public void initViews() {
        this.cameraDatabase = CameraDatabase.getInstance(this);
        // From here on, LAN search results reach onSearchResult on this activity; onDestroy clears
        // the registration.
        CallbackService.setLANSearchInterface(this);

        guideFrameLayout = (FrameLayout) findViewById(R.id.guide_begin_framelayout);
        donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        progressAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.progress_anim);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setTarget(donutProgress);
        progressAnimator.start();

        waveView = (MyWaveView) findViewById(R.id.wave);
        waveView.setWaveHeight(170);
        waveView.setWaveSpeed(5);
        secondWaveView = (MyWaveView) findViewById(R.id.wave2);
        secondWaveView.setWaveHeight(80);
        secondWaveView.setWaveSpeed(10);

        waveView2 = (MyWaveView2) findViewById(R.id.wave1);
        waveView2.startWave();
        backButton = (Button) findViewById(R.id.begin_config_back);
        // Disabled until threadDoneHandler reports that the sending thread is done.
        backButton.setEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GuideBeginConfigActivity.this.finish();
            }
        });
        gifView = (GifView) findViewById(R.id.gifview);
        gifView.setMovieResource(R.raw.wifi_config);
        leftSecondsText = (TextView) findViewById(R.id.left_second);
        configMsgText = (TextView) findViewById(R.id.begin_config_msg);
        timerHandler = new Handler();
        // post only queues the first tick; it runs after onCreate returns, so seatApi is set by
        // then, and leftSecondsText first shows "89 S".
        timerHandler.post(countdownTask);
    }

    /**
     * Feeds a found DID into the same handler as onSearchResult, but also carries deviceType in
     * arg1.
     */
    public void toastMsg(String did, int deviceType) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = did;
        msg.arg1 = deviceType;
        deviceFoundHandler.sendMessage(msg);
    }

    public void stopSearchInLan() {
        CamObj.stopSearchInLAN();
        // Drops a pending stop for the current round, so searchStopTask does not start another
        // round.
        searchStopHandler.removeCallbacks(searchStopTask);
    }

    /**
     * The search starts on a new thread, while its stop is scheduled on the main-thread handler
     * searchTimeout ms later.
     */
    private void startLanSearch() {
        new Thread(new LanSearchTask()).start();
        searchStopHandler.postDelayed(searchStopTask, searchTimeout);
    }

    public void pauseConfig() {
        if (gifView != null)
            gifView.setPaused(true);
        stopSmartlink();
    }

    public void updateFrameInfo(Object id, int videoWidth, int videoHeight) {

    }

    public void updateBmpFrame(Object userId, byte[] imgBuf, Bitmap bmp) {

    }

    Handler deviceFoundHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String returnDID = (String) msg.obj;
                GuideBeginConfigActivity.this.deviceType = msg.arg1;

                System.out.println("GuideBeginConfig returnDID:" + returnDID + ",deviceType="
                        + GuideBeginConfigActivity.this.deviceType);
                // Only a non-null DID exactly equal to cameraId counts; other devices found on the
                // LAN are logged and ignored.
                if (returnDID != null && isTargetDid(returnDID)) {
                    ++successCount;
                    if (successCount > 1)
                        return;
                    // Stops the LAN search, the countdown and the next search round before adding
                    // the camera, so the failure dialog cannot appear after success.
                    stopSearchInLan();
                    timerHandler.removeCallbacks(countdownTask);
                    searchStopHandler.removeCallbacks(searchStopTask);
                    progressAnimator.cancel();
                    leftSecondsText.setVisibility(View.GONE);
                    if (gifView != null) {
                        gifView.setPaused(true);
                    }
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    showToastText(returnDID + " " + getResources().getString(R.string.config_success));
                    configMsgText.setText(getResources().getString(R.string.config_success_tip));
                    addCameraAndOpenMain();
                }
            }
        }
    };

    private class LanSearchTask implements Runnable {
        public void run() {
            CamObj.startSearchInLAN();
        }
    }

    public void updateFrameTimestamp(Object userId, long timestampH, long timestampL, int num) {

    }

    /**
     * For cameras added here; msgId 297 decodes the first rst bytes of buf as an image, and both
     * 297 and 256 trigger a list refresh through refreshHandler.
     */
    public void updateMsg(Object id, int msgId, byte[] buf, int rst, int state) {
        CamObj cam = (CamObj) id;
        if (msgId == 297) {
            Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, rst);
            // A buffer that does not decode to a bitmap is dropped without a refresh.
            if (bmp == null) {
                return;
            }
            if (IpcamClientActivity.cameraListAdapter.UpdateCameraImage(cam.getDid(), bmp)) {
                refreshHandler.sendEmptyMessage(5);
            }
        } else if (msgId == 256) {
            refreshHandler.sendEmptyMessage(5);
        }
    }

    /**
     * The parsed DID is handed to deviceFoundHandler so matching and UI work run on the main
     * thread; arg1 is left at 0, so deviceType becomes 0.
     */
    public void onSearchResult(byte[] data, int length) {
        SEARCH_RESP searchResponse = new SEARCH_RESP(data);
        System.out.println("GuideBeginConfig searchDID:" + searchResponse.getDID());
        Message msg = new Message();
        msg.what = 1;
        msg.obj = searchResponse.getDID();
        deviceFoundHandler.sendMessage(msg);
    }

    /**
     * The null check keeps at most one sending thread per activity; a second call while it is set
     * does nothing.
     */
    void startSmartlink() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        if (smartlinkThread == null) {
            smartlinkThread = new SmartlinkThread();
            smartlinkThread.start();
        }
    }

    void stopSmartlink() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        if (smartlinkThread == null)
            return;
        // join blocks the caller until run has finished all its passes, each followed by a 2 s
        // sleep, for example four passes give 8 s of sleep.
        if (smartlinkThread.isAlive()) {
            try {
                smartlinkThread.join();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        smartlinkThread = null;
    }

    class SmartlinkThread extends Thread {
        public void run() {
            int nSEAT;
            // Starts the smartlink channel and sends the credentials once with a "did=<cameraId>;"
            // payload before the SEAT_Start/SEAT_Stop passes below.
            seatApi.SEAT_SmartlinkStart(0);
            String did = "did=" + cameraId + ";";
            byte[] ssidBytes = wifiSsid.getBytes();
            byte[] pwdBytes = wifiPassword.getBytes();
            seatApi.SEAT_SmartlinkSend(ssidBytes, ssidBytes.length,
                    pwdBytes, pwdBytes.length, did.getBytes(), did.length());

            // When obtainAudioHz is "2", four passes of SEAT_WriteSSIDWiFi with 0 run. Otherwise
            // two passes of SEAT_WriteSSIDWiFi2 with 1 and the camera id run, then two passes of
            // SEAT_WriteSSIDWiFi with 0. Each pass starts, writes and stops the handle.
            if (obtainAudioHz != null && obtainAudioHz.equals("2")) {
                int sleep = 2000;
                for (int i = 0; i < 4; ++i) {
                    nSEAT = seatApi.SEAT_Start(seatHandles[0]);
                    nSEAT = seatApi.SEAT_WriteSSIDWiFi(seatHandles[0], 0,
                            ssidBytes, ssidBytes.length,
                            pwdBytes, pwdBytes.length, wifiMode, null);
                    nSEAT = seatApi.SEAT_Stop(seatHandles[0]);
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }

            } else {
                for (int i = 0; i < 2; ++i) {
                    nSEAT = seatApi.SEAT_Start(seatHandles[0]);
                    nSEAT = seatApi.SEAT_WriteSSIDWiFi2(
                            seatHandles[0],
                            1,
                            ssidBytes,
                            ssidBytes.length,
                            pwdBytes, pwdBytes.length,
                            wifiMode, null,
                            cameraId.getBytes(), cameraId.length());

                    nSEAT = seatApi.SEAT_Stop(seatHandles[0]);
                    try {
                        Thread.sleep(1000 * 2);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }

                for (int i = 0; i < 2; ++i) {
                    nSEAT = seatApi.SEAT_Start(seatHandles[0]);
                    nSEAT = seatApi.SEAT_WriteSSIDWiFi(seatHandles[0], 0,
                            ssidBytes, ssidBytes.length,
                            pwdBytes, pwdBytes.length, wifiMode, null);
                    nSEAT = seatApi.SEAT_Stop(seatHandles[0]);
                    try {
                        Thread.sleep(1000 * 2);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Sent after every pass, whichever branch ran, so the back button and back key are
            // enabled only once sending has ended.
            Message msg = new Message();
            msg.what = 10;
            threadDoneHandler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * Exact, case-sensitive comparison; callers check that returnDID is not null first.
     */
    public boolean isTargetDid(String returnDID) {
        if (returnDID.equals(cameraId))
            return true;
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy 1");
        // The countdown, LAN search and native handle end with the screen, however it closes.
        if (seatApi != null) {
            // pauseConfig joins SmartlinkThread first, so the thread stops using seatHandles
            // before SEAT_Destroy and SEAT_DeInit release them.
            pauseConfig();
            stopSearchInLan();
            timerHandler.removeCallbacks(countdownTask);
            CallbackService.setLANSearchInterface(null);
            progressAnimator.cancel();
            int nSEAT = seatApi.SEAT_SmartlinkStop();
            nSEAT = seatApi.SEAT_Destroy(seatHandles);
            nSEAT = seatApi.SEAT_DeInit();
        }
        super.onDestroy();
    }

    /**
     * Every key is consumed. The volume keys change the music stream here, and back finishes the
     * activity only once canExit is set; other keys do nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                if (canExit) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        GuideBeginConfigActivity.this.finish();
                }
                return true;
        }
    }

    /**
     * MainActivity is started whether or not the add succeeds, and cameraUser is saved under the
     * key cameraId + "adminName" in both cases.
     */
    private void addCameraAndOpenMain() {
        Intent intent = new Intent(GuideBeginConfigActivity.this, MainActivity.class);
        intent.setAction("object.ipcam.client.camerainforeceiver");
        if (this.cameraOption == 65535)
            cameraOption = 1;
        intent.putExtra("camera_option", this.cameraOption);
        intent.putExtra("camera_name", this.cameraName);
        intent.putExtra("cameraid", this.cameraId);
        intent.putExtra("camera_user", this.cameraUser);
        intent.putExtra("camera_pwd", this.cameraPwd);
        intent.putExtra("camera_type", this.cameraType);
        // When AddCamera returns null, nothing is saved to the database or connected; only the
        // double_did_show toast appears.
        camera = IpcamClientActivity.cameraListAdapter.AddCamera(-1L, cameraName, cameraId, cameraUser, cameraPwd, 0, 1, "0");
        if (camera != null) {
            showToast(R.string.add_success);
            camera.regAVListener(this);
            {
                int type = 0;
                int maxChannel = 1;
                String push = "0";
                int streamType = 0xFF;
                // The id returned by CameraDatabase.addCamera is stored on the camera object with
                // setDBId before it connects.
                long nDBId = saveCameraToDb(cameraName, cameraId, cameraUser, cameraPwd, type, maxChannel, push, streamType);
                logText = logText + "\n" + "[AddCamera] nDBId:" + nDBId;
                camera.setDBId(nDBId);
            }
            camera.connectDev();
            IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
            // The alarm list adapter is static and may not exist yet, so it is refreshed only when
            // set.
            if (AlarmActivity.listAdapter != null) {
                AlarmActivity.listAdapter.notifyDataSetChanged();
            }
            logText = logText + "\n" + "[AddCamera] notifyDataSetChanged after";
            writeLog(logFileName, logText);
        } else {
            showToast(R.string.double_did_show);
        }
        startActivity(intent);
        SharedPreferences settings = getSharedPreferences("share_admin", Context.MODE_APPEND);
        SharedPreferences.Editor adminNameEditor;
        adminNameEditor = settings.edit();
        adminNameEditor.putString(cameraId + "adminName", this.cameraUser);
        adminNameEditor.commit();
    }

    /**
     * The file is appended to whether external storage is mounted or not; when it is not, the text
     * written is the "sdcard is not exist!" note instead of logMsg.
     */
    public static void writeLog(String logFileName, String logMsg) {
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                appendToFile(logFileName, logMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                appendToFile(logFileName, "sdcard is not exist!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void appendToFile(String fileName, String logMsg)
            throws Exception {
        FileWriter fwriter = null;
        try {
            // The true flag opens the file in append mode, so each call adds to the end of the
            // file under the external storage root.
            fwriter = new FileWriter(Environment.getExternalStorageDirectory() + "/" + fileName, true);
            fwriter.write(logMsg);
            fwriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public long saveCameraToDb(String cameraName, String cameraId, String user, String pwd, int type,
                               int maxChannel, String push, int streamType) {
        long nDBId = this.cameraDatabase.addCamera(cameraName, cameraId, user, pwd, type, maxChannel, push, streamType);
        return nDBId;
    }

    /**
     * Shown when the countdown reaches zero; both buttons start another activity, and neither
     * finishes this one.
     */
    class ConfigFailDialog extends Dialog {

        public ConfigFailDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.config_fail_dialog);
            Button wirelessAgainButton = (Button) findViewById(R.id.wireless_config_again_btn);
            Button exitButton = (Button) findViewById(R.id.exit_btn);

            wirelessAgainButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Without fine location permission the dialog stays open and the app's system
                    // settings page opens; with it, ConfigureWifiActivity starts and the dialog
                    // closes.
                    if (ContextCompat.checkSelfPermission(GuideBeginConfigActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.must_open_permission), Toast.LENGTH_LONG).show();
                        //跳转到应用界面进行权限申请
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(getContext(), ConfigureWifiActivity.class);
                        GuideBeginConfigActivity.this.startActivity(intent);
                        ConfigFailDialog.this.dismiss();
                    }

                }
            });
            exitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    ConfigFailDialog.this.dismiss();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    GuideBeginConfigActivity.this.startActivity(intent);
                }
            });
        }


    }
}
