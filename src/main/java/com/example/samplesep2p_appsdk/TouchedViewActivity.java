package com.example.samplesep2p_appsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.MSG_GET_CAMERA_PARAM_RESP;

import lib.android.permission.helper.PermissionHelper;
import obvarex.p2pipcam.util.CameraDatabase;
import obvarex.p2pipcam.util.ScreenObserver;
import obvarex.p2pipcam.util.HomeKeyWatcher;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.MoreWindowActivity;
import obvarex.p2pwificam.client.TalkHelper;
import media.p2pwificam.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TouchedViewActivity extends BaseActivity implements IAVListener, TouchedView.TouchListener,
                                                                                          TouchedView.DoubleClickListener, TouchedViewGL.TouchListener,
                                                                                          TouchedViewGL.DoubleClickListener, TalkHelper.TalkListener
{
	/**
	 * Static view fields such as this one are reassigned in bindViews, so they point at the views
	 * of the most recently created instance.
	 */
	public static TextView videoTimeText;
	public static LinkedList<byte[]> videoDataBuf;
	public static LinkedList<Integer> videoTimeBuf;
	public static String sdcardState;
	/**
	 * initStorage fills this group of static storage fields from external storage; the total and
	 * available sizes are stored twice, as raw block counts and as formatted text.
	 */
	public static StatFs statFs;
	public static long blockSize;
	public static long totalBlocks;
	public static long availableBlocks;
	public static LinearLayout videoLuLayout;
	public static String totalSize;
	public static String availableSize;
	public static TextView sdcardSize;
	private ImageButton resolutionButton = null;
	/**
	 * Static popup for the resolution list; showResolutionPopup builds a new one on each open and
	 * dismissPopups nulls it after closing.
	 */
	public static PopupWindow resolutionPopup;
	public static ImageButton takeVideoButton;
	/**
	 * The two mirror flags track the camera's current flip; the mirror buttons combine them into
	 * one value sent to the camera, and a camera-parameter reply in updateMsg resets them.
	 */
	private boolean horiMirrorOn;// 水平镜像
	private boolean vertMirrorOn;
	/**
	 * cursorOffset and cursorWidth are set in initCursor and read when PageChangeListener is
	 * constructed in initPager, so initCursor has to run first or the tab cursor animates from
	 * zero offsets.
	 */
	private int cursorOffset;
	private int cursorWidth;
	private PopupWindow presetPop = null;
	private TextView tab_1;
	private TextView tab_2;
	public ImageButton ledOpenButton;
	private View popupW = null;
	private ViewPager pager = null;
	private ImageView cursor = null;
	private List<View> listViews = null;
	public Button presetSetButton1;
	public Button presetSetButton2;
	public Button presetSetButton3;
	public Button presetSetButton4;
	public Button presetSetButton5;
	public Button presetSetButton6;
	public Button presetSetButton7;
	public Button presetSetButton8;
	public Button presetSetButton9;
	/**
	 * Buttons from the first preset page; the presetSetButton fields come from the second page,
	 * inflated from the same layout.
	 */
	public Button presetButton1;
	public Button presetButton2;
	public Button presetButton3;
	public Button presetButton4;
	public Button presetButton5;
	public Button presetButton6;
	public Button presetButton7;
	public Button presetButton8;
	public Button presetButton9;
	public Button presetSetButton10;
	public Button presetSetButton11;
	public Button presetSetButton12;
	public Button presetSetButton13;
	public Button presetSetButton14;
	public Button presetSetButton15;
	public Button presetSetButton16 = null;
	public Button presetButton10;
	public Button presetButton11;
	public Button presetButton12;
	public Button presetButton13;
	public Button presetButton14;
	public Button presetButton15;
	public Button presetButton16 = null;
	/**
	 * Selected preset page, 0 or 1; onClick reads it to choose between PTZ command 65 (page 0) and
	 * 64 (page 1) for the pre1..pre16 buttons.
	 */
	private int currentItem = 0;// 页卡标号
	private TextView cameraNameText = null;
	/**
	 * Resolution code in use; frameHandler maps 1, 2, 4, 6 and 7 to the qvga, vga, 720p, 1080p and
	 * 1296p icons, and the exit paths save it per device in the database.
	 */
	private int resolution = 0;
	public View rootView = null;
	private LinearLayout bottomBarLayout = null;
	public RelativeLayout osdLayout = null;
	private LinearLayout bottomBarContent = null;
	private RelativeLayout topBarLayout = null;
	private Animation otherSetDismissAnim = null;
	private Animation topShowAnim = null;
	private Animation topDismissAnim = null;
	private Animation otherSetShowAnim = null;
	private ImageButton horiMirrorButton = null;
	private ImageButton vertMirrorButton = null;
	private ImageButton horiTourButton = null;
	private ImageButton vertTourButton = null;
	public ImageButton playModeButton = null;
	public ImageButton takePicButton = null;
	public ImageButton brightnessButton = null;
	public ImageButton contrastButton = null;
	public ImageButton defaultSetButton = null;
	public ImageButton rotateButton = null;
	public ImageButton audioButton = null;
	public ImageButton talkButton = null;
	public ImageButton backButton = null;
	private String cameraName = null;
	private String deviceId = null;
	private String userName = null;
	private String password = null;
	private boolean audioOn = false;
	private boolean talkOn = false;
	/**
	 * Starts true and is not reassigned in this class, so every check on it takes its true branch.
	 */
	private boolean controlsVisible = true;
	/**
	 * Both bar flags start false, so the first toggleTopBar/toggleBottomBar (or
	 * hideTopBar/hideBottomBar) call in onCreate shows the bars.
	 */
	private boolean bottomBarVisible = false;
	private boolean topBarVisible = false;
	private boolean horiTourOn = false;
	private boolean vertTourOn = false;
	public boolean flagM = false;
	/**
	 * Set by the back key and back button; once set, a reconnect reported to statusHandler stops
	 * video instead of restarting it.
	 */
	public boolean exitRequested = false;
	public boolean streamStopped = false;
	/**
	 * Holds only auto-hide tasks started by the menu key; onCreate starts its own task through a
	 * local variable, so the menu key can cancel only the tasks stored here.
	 */
	public HideControlsTask hideTask = null;
	/**
	 * Brightness and contrast on the 0..255 seek-bar scale; the camera-parameter reply overwrites
	 * them, and showBrightnessPopup starts the slider from them.
	 */
	private int brightnessValue = 0;
	private int contrastValue = 0;
	/**
	 * One popup field serves both brightness (mode 1) and contrast (mode 2); opening either closes
	 * the other first.
	 */
	private PopupWindow brightnessPopup = null;
	/**
	 * Most recent decoded frame from updateBmpFrame; saveSnapshotAsync writes it to disk when the
	 * user leaves.
	 */
	private Bitmap lastFrame = null;
	private final int startMode = 1;
	private final int endMode = 2;
	private TouchedViewGL glView = null;
	private TouchedView mjpegView = null;
	/**
	 * Static resolution used for the first startVideo call in onCreate; it is not updated when the
	 * user changes resolution later.
	 */
	public static int streamResolution;
	private CameraDatabase recordDb = null;
	public File mSDCardPaths = null;
	private TextView timestampText = null;
	public String focusType = "";
	public ProgressBar oneProgress = null;
	public ImageButton listButton = null;
	private PopupWindow ledPopup = null;
	public ListView listView = null;
	private View ledPopupView = null;
	public View itemView = null;
	public TextView itemText = null;
	public List<String> itemList = null;
	/**
	 * Index into IpcamClientActivity.ms_arrCamObjs from the Intent; -1 or an empty list leaves
	 * camObj null.
	 */
	private int cameraIdx = -1;
	/**
	 * The camera this screen controls; for a device with deviceType 1 it is the channel object
	 * chosen by the Intent's channel number, not the device itself.
	 */
	private CamObj camObj = null;
	private HomeKeyWatcher exitHelper = null;
	private boolean loaded = false;

	/**
	 * Returns true only for ORIENTATION_LANDSCAPE; portrait, square and undefined orientations all
	 * give false.
	 */
	public static boolean isLandscape(Context context)
        {
            int orientation = context.getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                return true;
            }
            else if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                return false;
            }
            else
                return false;// default value
        }

        /**
         * Sets up playback in a fixed order: Intent, window flags, layout, views, video start,
         * presets, parameters, toolbars, audio, auto-hide, touch callbacks, storage and exit
         * watchers.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // readIntent runs first because it sets camObj, channel, the codec ids, deviceType and
            // cameraName, which bindViews and every later step read.
            readIntent();
            // Keeps the display awake while the stream plays; without this flag the screen could
            // dim and trigger the screen-off exit path.
            getWindow().setFlags(
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
            // The title feature must be requested before setContentView adds content, or Android
            // throws at runtime.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.play);
            // bindViews looks up views in R.layout.play, so it must come after setContentView.
            bindViews();
            isLandscape(this);

            // MJPEG cameras draw into the TouchedView and all other cameras into the OpenGL view;
            // only the visible view is given the camera object.
            if (camObj != null && camObj.isMJpegVideo())
            {
                mjpegView.setVisibility(View.VISIBLE);
                glView.setVisibility(View.GONE);
                mjpegView.setCamObj(camObj);
            }
            else
            {
                mjpegView.setVisibility(View.GONE);
                glView.setVisibility(View.VISIBLE);
                glView.setCamObj(camObj);
            }
            // The listener is registered before startVideo so the first frames and the parameter
            // reply reach updateBmpFrame and updateMsg.
            camObj.regAVListener(this);
            resolution = camObj.getnVideoReso();
            // A stored resolution of 255 is replaced by 2, the code the VGA menu entries set,
            // before it is sent to the camera.
            if (resolution == 255)
            {
                resolution = 2;
            }
            // Embedded third-app mode forces video codec 2 and shows a toast for the current
            // connection status; showConnectStatus stays silent for unmapped codes.
            if (thirdAppMode == 1)
            {
                videoCodecId = 2;
                streamResolution = resolution;
                showConnectStatus(camObj.getStatus());
            }
            else
            {
                streamResolution = resolution;
            }
            // Starts the stream; getCameraParam then asks the camera for its settings, whose reply
            // (type 0x121) sets brightness, contrast, resolution and the mirror flags in
            // updateMsg.
            camObj.startVideo(videoCodecId, streamResolution, channel);
            initPresetPopup();
            camObj.getCameraParam();

            // A camera without PTZ rights in normal mode is shown as visitor view: grey bars,
            // visitor back and rotate buttons, most controls disabled, and a toast.
            if (!(camObj.isOperatePTZ()) && thirdAppMode == 0)
            {

                topBarLayout.setBackgroundColor(Color.GRAY);
                bottomBarLayout.setBackgroundColor(Color.GRAY);
                backButton.setBackground(getResources().getDrawable(R.drawable.visitor_click_selector));
                rotateButton.setBackground(getResources().getDrawable(R.drawable.visitor_click_selector));
                setButtonsEnabled(false);
                showToastText(getResources().getString(R.string.visitor_video));
            }
            // For deviceType 1 the hide methods show the bars with the PTZ-only buttons removed;
            // other devices toggle both bars visible. Both branches then request audio and start
            // its receive thread.
            if(deviceType==1){
                hideTopBar();
                hideBottomBar();
                camObj.reqStartAudio(audioCodecId,channel);
                camObj.beginAudioThread();
            }
            else
            {
                toggleTopBar();
                toggleBottomBar();
                camObj.reqStartAudio(audioCodecId,channel);
                camObj.beginAudioThread();

            }
            // Starts the five-second auto-hide; the task is local, so the menu key cannot cancel
            // this first one.
            HideControlsTask hideTask = new HideControlsTask();
			hideTask.execute();
			// Tap callbacks go to the same view chosen for display above, so refreshControls runs
			// on taps on the visible view.
			if (camObj != null && camObj.isMJpegVideo())
			{
				mjpegView.setiTouchView(this);
				mjpegView.setiTouchViewDoubleClick(this);
			}
			else
			{
				glView.setiTouchView(this);
				glView.setiTouchViewGLDoubleClick(this);
			}
			// Reads external storage size into the static fields before any snapshot or recording
			// can be taken.
			initStorage();
			exitHelper = new HomeKeyWatcher(this);
			exitHelper.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener()
                                         {
                                             // On the home key: if opened from the multi-view
                                             // window and closeAll is false, video keeps running
                                             // and only audio, talk and recording stop; otherwise
                                             // video stops too. Both branches save the resolution
                                             // to the database and the camera object before
                                             // finishing.
                                             @Override
                                             public void onHomePressed()
                                             {
                                                 /* 结束程序时要做的一些事情 */
                                                 if (focusType.equals("camera_more_window") && MoreWindowActivity.closeAll == false)
                					{
                						/* mjpeg与h264播放界面关闭视频 */
                						if (camObj != null)
                						{
                							camObj.audioPlayStop();
                							camObj.reqStopAudio(channel);
                							camObj.endAudioThread();
                							camObj.reqStopTalk(channel);
                							camObj.endTalkData();
                							camObj.stopRecord();
                							recordDb.saveResolution(deviceId, resolution);
                							camObj.setnVideoReso(resolution);
                						}
                					}
                					else
                					{

                						/* mjpeg与h264播放界面关闭视频 */
                						if (camObj != null)
                						{
                							camObj.stopVideo(channel);
                							camObj.audioPlayStop();
                							camObj.reqStopAudio(channel);
                							camObj.endAudioThread();
                							camObj.reqStopTalk(channel);
                							camObj.endTalkData();
                							camObj.stopRecord();
                							recordDb.saveResolution(deviceId, resolution);
                							camObj.setnVideoReso(resolution);
                						}
                					}
                					// closeAll is reset so a later exit from another screen does
                					// not take the keep-video branch by mistake.
                					MoreWindowActivity.closeAll = false;
                					finish();
                                             }
                                             @Override
                                             public void onHomeLongPressed()
                                             {
                                             }
                                         });
            exitHelper.startWatch();

            // Watches screen on/off so turning the screen off tears down the streams and closes
            // this screen.
            connectHelper = new ScreenObserver(this);
            connectHelper
            .startObserve(new ScreenObserver.ScreenStateListener()
                                                    {
                                                        @Override
                                                        public void onScreenOff()
                                                        {
                                                            // The disconnect path follows the same split as
                                                            // onHomePressed. It does not save the resolution.
                                                            if (focusType.equals("camera_more_window") && MoreWindowActivity.closeAll == false)
                                                            {
                                                                /* mjpeg与h264播放界面关闭视频 */
                                                                if (camObj != null)
                                                                {
                                                                    camObj.audioPlayStop();
                                                                    camObj.reqStopAudio(channel);
                                                                    camObj.endAudioThread();
                                                                    camObj.endTalkData();
                                                                    camObj.reqStopTalk(channel);
                                                                    camObj.stopRecord();
                                                                }
                                                            }
                                                            else
                                                            {
                                                                /* mjpeg与h264播放界面关闭视频 */
                                                                if (camObj != null)
                                                                {
                                                                    camObj.stopVideo(channel);
                                                                    camObj.audioPlayStop();
                                                                    camObj.reqStopAudio(channel);
                                                                    camObj.endAudioThread();
                                                                    camObj.endTalkData();
                                                                    camObj.reqStopTalk(channel);
                                                                    camObj.stopRecord();
                                                                }
                                                            }
                                                            MoreWindowActivity.closeAll = false;
                                                            finish();
                                                        }

                                                        // Nothing is resumed on screen-on, because the
                                                        // screen-off path has already finished the activity.
                                                        @Override
                                                        public void onScreenOn()
                                                        {
                                                        }
                                                    });
            // Landscape is requested a second time after the watchers are in place.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
	
    /**
     * A tap on the MJPEG view toggles the control bars through refreshControls.
     */
    @Override
    public void onTouchViewClick()
    {

        refreshControls();
    }
    /**
     * A tap on the OpenGL view takes the same path as the MJPEG view.
     */
    @Override
    public void onTouchViewGLClick(){
        refreshControls();
    }
    /**
     * Toggles the bars on each tap; for a camera without PTZ rights it also reapplies the grey
     * visitor styling, and in normal mode disables the buttons again.
     */
    public void refreshControls(){
        if (camObj.isOperatePTZ())
        {
        	
            if(deviceType==1){
                hideTopBar();
                hideBottomBar();
            }
            else
            {
                toggleTopBar();
                toggleBottomBar();
            }

            
        }
        else
        {
            if(deviceType==1){
                hideTopBar();
                hideBottomBar();
            }
            else
            {
                toggleTopBar();
                toggleBottomBar();
            }
            topBarLayout.setBackgroundColor(Color.GRAY);
            bottomBarLayout.setBackgroundColor(Color.GRAY);
            backButton.setBackground(getResources().getDrawable(R.drawable.visitor_click_selector));
            rotateButton.setBackground(getResources().getDrawable(R.drawable.visitor_click_selector));
            if (thirdAppMode == 0)
            {
                setButtonsEnabled(false);
            }
        }
    }
	@Override
	public void onStart()
	{
		super.onStart();
	}

	/** * 初始化滑动指针 */
	private void initCursor()
	{
		// Places the tab cursor in the middle of the first half of the screen. Example: a 1080 px
		// screen and a 60 px cursor image give an offset of (540 - 60) / 2 = 240.
		cursor = (ImageView) popupW.findViewById(R.id.cursor);
		cursorWidth = BitmapFactory.decodeResource(this.getResources(), R.drawable.a).getWidth();// 获取图片宽度
		cursorOffset = (CamObj.m_nScreenWidth / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);// 将图片往后移一个偏移量
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/** * 初始化页卡样式 */
	private void initTabs()
	{
		// Each tab jumps the pager to its own page: tab_1 to page 0, tab_2 to page 1.
		tab_1 = (TextView) popupW.findViewById(R.id.text1);
		tab_2 = (TextView) popupW.findViewById(R.id.text2);
		tab_1.setOnClickListener(new PresetClickListener(0));
		tab_2.setOnClickListener(new PresetClickListener(1));
	}

	/*** * 初始化ViewPage */

	private void initPager()
	{
		// Builds the two preset pages by inflating R.layout.popup twice. Because both pages share
		// the same button ids, onClick tells a page-0 button from a page-1 button only by
		// currentItem.
		pager = (ViewPager) popupW.findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater layoutInflater = getLayoutInflater();
		View mTabLayout1 = layoutInflater.inflate(R.layout.popup, null);
		View mTabLayout2 = layoutInflater.inflate(R.layout.popup, null);
		TableRow tableRow_L_3_1 = (TableRow) mTabLayout1.findViewById(R.id.tableRow3);
		TableRow tableRow_L_4_1 = (TableRow) mTabLayout1.findViewById(R.id.tableRow4);
		TableRow tableRow_L_3_2 = (TableRow) mTabLayout2.findViewById(R.id.tableRow3);
		TableRow tableRow_L_4_2 = (TableRow) mTabLayout2.findViewById(R.id.tableRow4);
		// Series "L" shows table rows 3 and 4 on both pages; any other series hides them.
		if (productSeriesStr.equals("L"))
		{
			tableRow_L_3_1.setVisibility(View.VISIBLE);
			tableRow_L_4_1.setVisibility(View.VISIBLE);
			tableRow_L_3_2.setVisibility(View.VISIBLE);
			tableRow_L_4_2.setVisibility(View.VISIBLE);
		}
		else
		{
			tableRow_L_3_1.setVisibility(View.GONE);
			tableRow_L_4_1.setVisibility(View.GONE);
			tableRow_L_3_2.setVisibility(View.GONE);
			tableRow_L_4_2.setVisibility(View.GONE);
		}
		presetButton1 = (Button) mTabLayout1.findViewById(R.id.pre1);// 根据id在布局中获取控件对象
		presetSetButton1 = (Button) mTabLayout2.findViewById(R.id.pre1);
		presetButton2 = (Button) mTabLayout1.findViewById(R.id.pre2);
		presetSetButton2 = (Button) mTabLayout2.findViewById(R.id.pre2);
		presetButton3 = (Button) mTabLayout1.findViewById(R.id.pre3);
		presetSetButton3 = (Button) mTabLayout2.findViewById(R.id.pre3);
		presetButton4 = (Button) mTabLayout1.findViewById(R.id.pre4);
		presetSetButton4 = (Button) mTabLayout2.findViewById(R.id.pre4);

		presetButton5 = (Button) mTabLayout1.findViewById(R.id.pre5);// 根据id在布局中获取控件对象
		presetSetButton5 = (Button) mTabLayout2.findViewById(R.id.pre5);
		presetButton6 = (Button) mTabLayout1.findViewById(R.id.pre6);
		presetSetButton6 = (Button) mTabLayout2.findViewById(R.id.pre6);
		presetButton7 = (Button) mTabLayout1.findViewById(R.id.pre7);
		presetSetButton7 = (Button) mTabLayout2.findViewById(R.id.pre7);
		presetButton8 = (Button) mTabLayout1.findViewById(R.id.pre8);
		presetSetButton8 = (Button) mTabLayout2.findViewById(R.id.pre8);

		presetButton9 = (Button) mTabLayout1.findViewById(R.id.pre9);// 根据id在布局中获取控件对象
		presetSetButton9 = (Button) mTabLayout2.findViewById(R.id.pre9);
		presetButton10 = (Button) mTabLayout1.findViewById(R.id.pre10);
		presetSetButton10 = (Button) mTabLayout2.findViewById(R.id.pre10);
		presetButton11 = (Button) mTabLayout1.findViewById(R.id.pre11);
		presetSetButton11 = (Button) mTabLayout2.findViewById(R.id.pre11);
		presetButton12 = (Button) mTabLayout1.findViewById(R.id.pre12);
		presetSetButton12 = (Button) mTabLayout2.findViewById(R.id.pre12);

		presetButton13 = (Button) mTabLayout1.findViewById(R.id.pre13);// 根据id在布局中获取控件对象
		presetSetButton13 = (Button) mTabLayout2.findViewById(R.id.pre13);
		presetButton14 = (Button) mTabLayout1.findViewById(R.id.pre14);
		presetSetButton14 = (Button) mTabLayout2.findViewById(R.id.pre14);
		presetButton15 = (Button) mTabLayout1.findViewById(R.id.pre15);
		presetSetButton15 = (Button) mTabLayout2.findViewById(R.id.pre15);
		presetButton16 = (Button) mTabLayout1.findViewById(R.id.pre16);
		presetSetButton16 = (Button) mTabLayout2.findViewById(R.id.pre16);

		// Page order is fixed: index 0 is mTabLayout1 (presetButton fields), index 1 is
		// mTabLayout2 (presetSetButton fields).
		listViews.add(mTabLayout1);
		listViews.add(mTabLayout2);
		pager.setAdapter(new PresetPagerAdapter(listViews));
		pager.setCurrentItem(0);// 设置需要显示的一页
		// The listener reads cursorOffset and cursorWidth when it is created here, which is why
		// initCursor runs before initPager.
		pager.setOnPageChangeListener(new PageChangeListener());// 注册回调
	}

    /*** * ViewPager适配器 */
	public class PresetPagerAdapter extends PagerAdapter
	{
		/**
		 * Holds the two page views made once in initPager; instantiateItem returns the stored view
		 * itself as the page key, so isViewFromObject compares by identity.
		 */
		public List<View> mListViews;

		public PresetPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}
		/**
		 * Removes the page view from the pager but keeps it in the list, so instantiateItem can
		 * add the same view back later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}
		@Override
		public void finishUpdate(View arg0)
		{
		}
		@Override
		public int getCount()
		{
			return mListViews.size();
		}
		/**
		 * Inserts the stored view at child index 0 and returns it; the view must not already have
		 * a parent when this runs.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}
		@Override
		public Parcelable saveState()
		{
			// No adapter state is saved, so a recreated pager starts from the views built again in
			// initPager.
			return null;
		}
		@Override
		public void startUpdate(View arg0)
		{
		}
	}

	/*** * 页卡切换监听 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Distance from the first tab's cursor position to the second. Continuing the 1080 px
		 * example: 240 * 2 + 60 = 540, the left edge of the screen's second half.
		 */
		int one = cursorOffset * 2 + cursorWidth;// 页卡1 -> 页卡2 偏移量
		/**
		 * Position for a third tab; the pager has two pages, so onPageSelected only receives 0 or
		 * 1 and the cases using this value do not occur.
		 */
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		/**
		 * Slides the cursor from the old tab to the new one, then colours the selected tab blue
		 * and the other white.
		 */
		@Override
		public void onPageSelected(int arg0)
		{
			Animation animation = null;
			switch (arg0)
			{
				case 0:
					if (currentItem == 1)
					{
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					else if (currentItem == 2)
					{
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (currentItem == 0)
					{
						animation = new TranslateAnimation(cursorOffset, one, 0, 0);
					}
					else if (currentItem == 2)
					{
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					if (currentItem == 0)
					{
						animation = new TranslateAnimation(cursorOffset, two, 0, 0);
					}
					else if (currentItem == 1)
					{
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
			}

			// currentItem is updated only after the switch, because the switch needs the previous
			// page to pick the animation start.
			currentItem = arg0;

			if (currentItem == 0)
			{
				tab_1.setTextColor(getResources().getColor(R.color.color_blue));
				tab_2.setTextColor(Color.WHITE);
			}
			else
			{
				tab_2.setTextColor(getResources().getColor(R.color.color_blue));
				tab_1.setTextColor(Color.WHITE);
			}

			// setFillAfter keeps the cursor at the end position after the 300 ms slide instead of
			// snapping back.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

    /*** * 头标点击监听 */
	public class PresetClickListener implements View.OnClickListener
	{
		/**
		 * Page index this tab selects in the pager.
		 */
		private int index = 0;
		public PresetClickListener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v)
		{
			pager.setCurrentItem(index);
		}
	}

	/**
	 * Builds the preset popup once, in the order initCursor, initTabs, initPager, then wraps it in
	 * a focusable popup that closes on an outside touch.
	 */
	public void initPresetPopup()
	{
		// 创建popupwindow对象
		popupW = LayoutInflater.from(this).inflate(R.layout.ip_video_activity, null);
		initCursor();
		initTabs();
		initPager();
		presetPop = new PopupWindow(popupW, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		presetPop.setAnimationStyle(R.style.AnimationPreview);// 动画效果
		presetPop.setFocusable(true);// 获取焦点
		presetPop.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
		presetPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 透明背景
		presetPop.setOnDismissListener(new PopupWindow.OnDismissListener()
                        		{
                        			@Override
                        			public void onDismiss()
                        			{
                        				presetPop.dismiss();
                        			}
                        		});
		presetPop.setTouchInterceptor(new View.OnTouchListener()
                        		{
                        			@Override
                        			public boolean onTouch(View v, MotionEvent event)
                        			{
                        				// An outside touch closes the popup; returning false
                        				// leaves the event unconsumed in both branches.
                        				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                        				{
                        					presetPop.dismiss();
                        					return false;
                        				}
                        				return false;
                        			}
                        		});
	}

	// 重新设置横屏的button是否可用
	public void setButtonsEnabled(boolean state)
	{
	        // The list and both mirror buttons are disabled whatever state is passed; the
	        // remaining controls follow state.
	        listButton.setEnabled(false);
		horiMirrorButton.setEnabled(false);
		vertMirrorButton.setEnabled(false);
		horiTourButton.setEnabled(state);
		vertTourButton.setEnabled(state);
		audioButton.setEnabled(state);
		talkButton.setEnabled(state);
		takePicButton.setEnabled(state);
		takeVideoButton.setEnabled(state);
		brightnessButton.setEnabled(state);
		contrastButton.setEnabled(state);
		resolutionButton.setEnabled(state);
		playModeButton.setEnabled(state);
		defaultSetButton.setEnabled(state);
	}

    public void bindViews()
    {
        // Every id looked up here must exist in R.layout.play; cameraNameText uses cameraName,
        // which readIntent set earlier.
        bottomBarLayout = (LinearLayout)(findViewById(R.id.linearlayout_view_bar_bottom));
        topBarLayout = (RelativeLayout)(findViewById(R.id.relalayout_view_bar_top));
        listButton = (ImageButton)(findViewById(R.id.liebiao));
        mjpegView = (TouchedView)(findViewById(R.id.VideoView_mjpg));
        glView = (TouchedViewGL)(findViewById(R.id.VideoView_GL));
        sdcardSize = (TextView)(findViewById(R.id.sdcard_size));
        timestampText = (TextView)findViewById(R.id.textTimeStamp);
        bottomBarContent = (LinearLayout)(findViewById(R.id.bar_bottom_content));
        osdLayout = (RelativeLayout)(findViewById(R.id.osdlayout));
        videoTimeText = (TextView)(findViewById(R.id.textTimevideoing));
        horiMirrorButton = (ImageButton)(findViewById(R.id.ptz_hori_mirror));
        vertMirrorButton = (ImageButton)(findViewById(R.id.ptz_vert_mirror));
        horiTourButton = (ImageButton)(findViewById(R.id.ptz_hori_tour));
        vertTourButton = (ImageButton)(findViewById(R.id.ptz_vert_tour));
        videoLuLayout = (LinearLayout)(findViewById(R.id.video_lu_linear));
        audioButton = (ImageButton)(findViewById(R.id.ptz_ctrlaudio));
        talkButton = (ImageButton)(findViewById(R.id.ptz_ctrltalk));
        takePicButton = (ImageButton)(findViewById(R.id.ptz_takepic));
        takeVideoButton = (ImageButton)(findViewById(R.id.ptz_takevideo));
        brightnessButton = (ImageButton)(findViewById(R.id.ptz_brightness));
        contrastButton = (ImageButton)(findViewById(R.id.ptz_contrast));
        resolutionButton = (ImageButton)(findViewById(R.id.ptz_resolution));
        playModeButton = (ImageButton)(findViewById(R.id.ptz_playmode));
        defaultSetButton = (ImageButton)(findViewById(R.id.ptz_default_set));
        rotateButton = (ImageButton)(findViewById(R.id.btn_rotating1));
        backButton = (ImageButton)(findViewById(R.id.login_top_back));
        cameraNameText = (TextView)( findViewById(R.id.cameraName));
        cameraNameText.setText(cameraName);
        topDismissAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_dismiss);
        topShowAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_top_anim_show);
        otherSetShowAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_show);
        otherSetDismissAnim = AnimationUtils.loadAnimation(this, R.anim.ptz_otherset_anim_dismiss);
        // CameraDatabase is fetched as a shared instance here and again in initStorage.
        recordDb = CameraDatabase.getInstance(this);
        oneProgress = (ProgressBar)findViewById(R.id.oneprogress);
        reconnectButton = (ImageButton)findViewById(R.id.reconnect_video);
        reconnectButton.setBackgroundColor(Color.TRANSPARENT);
        // The press-to-talk button is styled here; startTalk attaches its touch and long-press
        // behaviour.
        firstTalk = (CustomImageButton)findViewById(R.id.firstTalk);
        firstTalk.setText(getResources().getText(R.string.press_talk).toString());
        firstTalk.setColor(Color.WHITE);
        firstTalk.setTextSize(35);
        firstTalk.setBackgroundColor(Color.TRANSPARENT);
        firstTalkLine = (LinearLayout)findViewById(R.id.firstTalkLine);
    }
    /**
     * Only a mounted card is measured; StatFs throws IllegalArgumentException for a bad path,
     * which is turned into state "removed".
     */
    public void initStorage(){
        recordDb = CameraDatabase.getInstance(this);
        sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED))
        {
            try
            {
                mSDCardPaths = Environment.getExternalStorageDirectory();
                statFs = new StatFs(mSDCardPaths.getPath());
                blockSize = statFs.getBlockSize();
                totalBlocks = statFs.getBlockCount();
                availableBlocks = statFs.getAvailableBlocks();
                // The products are computed in long, so large cards do not overflow: 4096-byte
                // blocks times 1,000,000 blocks is 4,096,000,000 bytes, beyond the int range.
                totalSize = formatSize(totalBlocks * blockSize);
                availableSize = formatSize(availableBlocks * blockSize);
            }
            catch (IllegalArgumentException e)
            {
                sdcardState = "removed";
            }
        }
    }
    public String formatSize(long size)
    {
        // Uses Android's locale-aware size formatter, so the unit and separator follow the device
        // settings.
        return Formatter.formatFileSize(this, size);
    }
    /**
     * Builds the light popup on first use; dismissPopups nulls it, so the next call rebuilds the
     * view and rebinds ledOpenButton and ledCloseButton.
     */
    private void showLedPopup(View v)
    {
        if (ledPopup == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            ledPopupView = inflater.inflate(R.layout.show_popup_list, null);
            ledOpenButton = (ImageButton)ledPopupView.findViewById(R.id.led_open);
            ledCloseButton = (ImageButton)ledPopupView.findViewById(R.id.led_close);
            // Sized from the screen: on a 1920 x 1080 screen it is 640 x 270 px, shown 48 px right
            // of the anchor.
            ledPopup = new PopupWindow(ledPopupView, CamObj.m_nScreenWidth / 3, CamObj.m_nScreenHeigh / 4);
        }
        ledPopup.showAsDropDown(v, CamObj.m_nScreenWidth / 40, 0);
    }
    /**
     * Reads the Intent extras; cameraIdx must be a valid index into ms_arrCamObjs when it is
     * non-negative and the list is not empty.
     */
    private void readIntent()
    {
        Intent intent = getIntent();
        // A missing focusType extra leaves the field null, and every exit path calls equals on it.
        focusType = intent.getStringExtra("turn_nfoucs_type");
        channel = intent.getIntExtra("nfocus", 0);
        thirdAppMode = intent.getIntExtra("p2papp_third_app", 0);
        cameraIdx = intent.getIntExtra("camobj_index", -1);
        if (cameraIdx >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0)
        {
            CamObj tempCamObj = IpcamClientActivity.ms_arrCamObjs.get(cameraIdx);
            videoCodecId = tempCamObj.getm_nCurVideoCodecID();
            audioCodecId = tempCamObj.getm_nCurAudioCodecID();
            avcharmeter = tempCamObj.getAVcharmeter();
            deviceId = tempCamObj.getDid();
            cameraName = tempCamObj.getName();
            userName = tempCamObj.getUser();
            password = tempCamObj.getPwd();
            adminName = tempCamObj.getDevAdminName();
            productSeriesInt = tempCamObj.getProductSeriesInt();
            productSeriesStr = tempCamObj.getProductSeriesStr();
            deviceType = tempCamObj.m_nDeviceType;
            // NVR设备取对应通道
            if(deviceType==1){
                tempCamObj=tempCamObj.m_nvrChannelObj[channel];
            }
            camObj = tempCamObj;
        }
    }
    /**
     * Flips top-bar visibility; hiding also closes every open popup so none stays floating over
     * the video.
     */
    private void toggleTopBar()
    {
        if (topBarVisible)
        {
            topBarVisible = false;
            topBarLayout.setVisibility(View.GONE);
            topBarLayout.startAnimation(topDismissAnim);
            dismissPopups();
        }
        else
        {
            topBarVisible = true;
            topBarLayout.setVisibility(View.VISIBLE);
            topBarLayout.startAnimation(topShowAnim);
        }
    }
    /**
     * Same as toggleTopBar for the bottom bar, except the animation starts before the visibility
     * change.
     */
    private void toggleBottomBar()
    {
        if (bottomBarVisible)
        {
            bottomBarVisible = false;
            bottomBarLayout.startAnimation(otherSetDismissAnim);
            bottomBarLayout.setVisibility(View.GONE);
            dismissPopups();
        }
        else
        {
            bottomBarVisible = true;
            bottomBarLayout.startAnimation(otherSetShowAnim);
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Flips top-bar visibility like toggleTopBar; when showing, it also hides the mirror, tour and
     * list buttons, and nothing in this class makes them visible again.
     */
    private void hideTopBar(){
        if (topBarVisible)
        {
            topBarVisible = false;
            topBarLayout.setVisibility(View.GONE);
            topBarLayout.startAnimation(topDismissAnim);
            dismissPopups();
        }
        else
        {
            topBarVisible = true;
            topBarLayout.setVisibility(View.VISIBLE);
            horiMirrorButton.setVisibility(View.GONE);
            vertMirrorButton.setVisibility(View.GONE);
            horiTourButton.setVisibility(View.GONE);
            vertTourButton.setVisibility(View.GONE);
            listButton.setVisibility(android.view.View.GONE);
            topBarLayout.startAnimation(topShowAnim);
        }
    }
    /**
     * Flips bottom-bar visibility; when showing, it also hides talk, contrast, brightness, default
     * and resolution buttons.
     */
    private void hideBottomBar(){
        if (bottomBarVisible)
        {
            bottomBarVisible = false;
            bottomBarLayout.startAnimation(otherSetDismissAnim);
            bottomBarLayout.setVisibility(View.GONE);
            dismissPopups();
        }
        else
        {
            bottomBarVisible = true;
            bottomBarLayout.startAnimation(otherSetShowAnim);
            bottomBarLayout.setVisibility(View.VISIBLE);
            talkButton.setVisibility(View.GONE);
            contrastButton.setVisibility(View.GONE);
            brightnessButton.setVisibility(View.GONE);
            defaultSetButton.setVisibility(View.GONE);
            resolutionButton.setVisibility(View.GONE);
        }
    }
	/**
	 * Asks before leaving; OK releases the streams and finishes with a slide animation, Cancel
	 * closes the dialog and playback continues.
	 */
	public void showExitDialog(Context V)
	{
		AlertDialog.Builder dialog;
		// Before Honeycomb the themed builder constructor is not available, so the plain one is
		// used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			dialog = new AlertDialog.Builder(this);
		}
		else
		{
			dialog = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
		}
		dialog.setMessage(R.string.exit_play_show);
		dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				releaseStream();
				TouchedViewActivity.this.finish();
				TouchedViewActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				return;
			}
		});
		dialog.setNegativeButton(R.string.str_cancel, null);
		dialog.show();
	}

	/**
	 * Unregisters first so no frame or message callbacks arrive while the view and streams are
	 * torn down.
	 */
	protected void releaseStream()
	{
		camObj.unregAVListener(this);
		if (camObj.isMJpegVideo())
		{
			mjpegView.release();
		}
		else
		{
			glView.release();
		}
		// Flags are reset so a later audio or talk press starts from off.
		streamStopped = false;
		talkOn = false;
		audioOn = false;
		if (camObj != null)
		{
			// The resolution is saved to the database and the camera object before the streams
			// stop, so the next session reopens with it.
			recordDb.saveResolution(deviceId, resolution);
			camObj.setnVideoReso(resolution);
			camObj.stopRecord();
			camObj.endTalkData();
			camObj.reqStopTalk(channel);
			camObj.stopVideo(channel);
			camObj.audioPlayStop();
			camObj.reqStopAudio(channel);
			camObj.endAudioThread();
		}
           // Restores landscape when returning to the multi-view window and portrait otherwise.
           if (focusType.equals("camera_more_window"))
                {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else
                {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                   
            }
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	/**
	 * Stops the home and screen watchers and unregisters again, covering the home-key and
	 * screen-off exits, which do not call releaseStream.
	 */
	@Override
	protected void onDestroy()
	{
	    if(exitHelper!=null){
	        exitHelper.stopWatch();
	        exitHelper = null;
	    }
	    if(connectHelper!=null){
	        connectHelper.stopObserve();
	        connectHelper = null;
	    }
		if (camObj != null)
		{
			camObj.unregAVListener(this);
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Back: while recording, only a toast is shown and the key is consumed. Otherwise the last
	 * frame is saved and normal mode asks for confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitRequested = true;
			MoreWindowActivity.closeAll = false;
			// Back returns true here and does not reach super, so the activity is closed only
			// through the dialog or the third-app path below.
			if (controlsVisible)
			{
				if (camObj.m_isRecording)
				{
					showToast(R.string.ptz_takevideo_show);
				}
				else
				{
					saveSnapshotAsync();
					if (thirdAppMode == 0)
					{
						showExitDialog(TouchedViewActivity.this);
					}
				}
				// In third-app mode, code 255 is broadcast to the host, the streams and any
				// recording stop, and the screen closes.
				if (thirdAppMode == 1)
				{
					Intent intent = new Intent();
					intent.setAction("object.ipcam.client.camerainforeceiver");
					intent.putExtra("camera_option", 255);
					sendBroadcast(intent);
					releaseStream();
					finish();
				}
				return true;
			}
			else
			{
				// Unreached while controlsVisible stays true; it would stop the streams and let
				// super handle Back.
				talkOn = false;
				audioOn = false;
				releaseStream();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Menu toggles the bars only for cameras with PTZ rights; others fall through to super
			// unchanged.
			if (camObj.isOperatePTZ())
			{
				if (controlsVisible)
				{
				        if(deviceType==1){
        				        hideTopBar();
        				        hideBottomBar();
        				}
        				else
        				{
        				        toggleTopBar();
        				        toggleBottomBar();

                                        }
				}
				// After a toggle, both bars showing schedules a fresh five-second hide; both
				// hidden cancels the pending task.
				if (topBarVisible && bottomBarVisible)
				{
					hideTask = new HideControlsTask();
					hideTask.execute();
				}
				if (!topBarVisible && !bottomBarVisible && hideTask != null)
				{
					hideTask.cancel(true);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the talk area and asks the camera to start talk; talkReady stays false until updateMsg
	 * receives a type-277 reply whose first byte is 0.
	 */
	public void startTalk()
	{
		firstTalkLine.setVisibility(View.VISIBLE);
		firstTalk.setBackgroundResource(R.drawable.water1);
		talkButton.setImageResource(R.drawable.ptz_microphone_on);
		talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
		talkReady = false;
		camObj.reqStartTalk(channel);
		firstTalk.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_UP:
					onTalkRelease();
					break;
				}
				// Returning false lets the long-press listener below still fire on the same touch.
				return false;
			}
		});
		firstTalk.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View arg0)
			{
				// A long press restarts the TalkHelper; data is sent only when the camera already
				// accepted the talk request.
				talkHelper.stop();
				if (talkReady)
				{
					talkHelper.start(500);
					camObj.beginTalkData();
				}
				// Incoming audio playback is paused while talking; onTalkRelease resumes it if
				// audio is on.
				if (audioOn)
				{
					camObj.audioPlayStop();
				}
				return true;
			}
		});
	}
	/**
	 * Hides the talk area and ends both the outgoing data and the camera's talk session.
	 */
	public void stopTalk()
	{
		firstTalkLine.setVisibility(View.GONE);
		talkButton.setImageResource(R.drawable.ptz_microphone_off);
		talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
		camObj.endTalkData();
		camObj.reqStopTalk(channel);
	}
	/**
	 * On finger release, stops sending voice but keeps the talk session open, and resumes
	 * listening if audio was on.
	 */
	public void onTalkRelease()
	{
		firstTalk.setBackgroundResource(R.drawable.water1);
		talkHelper.stop();
		camObj.endTalkData();
		if (audioOn)
		{
			camObj.audioPlayStart();
		}
	}
	/**
	 * Handles every button by view id; several cases depend on state fields set elsewhere
	 * (currentItem, the mirror flags, audioOn, talkOn).
	 */
	public void onClick(View V)
	{
		switch (V.getId())
		{
		// Switches to the other orientation from the current configuration and swaps the rotate
		// icon; square or undefined orientations change nothing.
		case R.id.btn_rotating1:
			dismissPopups();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				this.rotateButton.setImageResource(R.drawable.rotating2);
			}
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.rotateButton.setImageResource(R.drawable.rotating1);
			}
			break;
		// Back button: blocked while recording; otherwise saves the last frame, releases the
		// streams, tells the host app in third-app mode and finishes without a dialog.
		case R.id.login_top_back:
			MoreWindowActivity.closeAll = false;
			dismissPopups();
			exitRequested = true;
			if (controlsVisible)
			{
				if (camObj.m_isRecording)
				{
					showToast(R.string.ptz_takevideo_show);
				}
				else
				{
					saveSnapshotAsync();
					releaseStream();
					if (thirdAppMode == 1)
					{
						Intent intent = new Intent();
						intent.setAction("object.ipcam.client.camerainforeceiver");
						intent.putExtra("camera_option", 255);
						sendBroadcast(intent);
					}
					TouchedViewActivity.this.finish();
					TouchedViewActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
					break;
				}
			}
			break;
		case R.id.liebiao:
			dismissPopups();
			showLedPopup(V);
			break;
		case R.id.ptz_brightness:
			// An open brightness or contrast popup is closed before the new one is shown, so only
			// one exists.
			if (this != null && !isFinishing() && brightnessPopup != null && brightnessPopup.isShowing())
			{
				brightnessPopup.dismiss();
				brightnessPopup = null;
			}
			showBrightnessPopup(1);
			break;
		case R.id.ptz_contrast:
			if (this != null && !isFinishing() && brightnessPopup != null && brightnessPopup.isShowing())
			{
				brightnessPopup.dismiss();
				brightnessPopup = null;
			}
			showBrightnessPopup(2);
			break;
		case R.id.ptz_ctrlaudio:
			// Listening is gated on RECORD_AUDIO here (request code 103); without it the
			// permission is requested and audio is not toggled.
			if (ContextCompat.checkSelfPermission(TouchedViewActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			{
				PermissionHelper.requestPermissions(this, 103, new String[]
				{ Manifest.permission.RECORD_AUDIO });
			}
			else
			{

				if (audioOn)
				{
					audioOn = false;
					if (camObj != null)
					{
						camObj.audioPlayStop();
					}
					audioButton.setImageResource(R.drawable.ptz_audio_off);
					audioButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
				}
				else
				{
					// In third-app mode the audio request is sent with codec 259 and the receive
					// thread started before playback begins.
					if (thirdAppMode == 1)
					{
						camObj.reqStartAudio(259, channel);
						camObj.beginAudioThread();
					}
					audioOn = true;
					if (camObj != null)
					{
						camObj.audioPlayStart();
					}
					audioButton.setImageResource(R.drawable.ptz_audio_on);
					audioButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
				}
			}
			break;
		case R.id.ptz_ctrltalk:
		    if (ContextCompat.checkSelfPermission(TouchedViewActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
		    {
			PermissionHelper.requestPermissions(this, 103, new String[]
			{ Manifest.permission.RECORD_AUDIO});
		    }
		    else{
			// Talk toggles on each press; startTalk sets up the press-to-talk area and stopTalk
			// ends the session.
			if (talkOn)
			{
				talkOn = false;
				stopTalk();
			}
			else
			{
				talkOn = true;
				startTalk();
			}
		}

			break;
		case R.id.ptz_takepic:
			// Snapshot and recording both require WRITE_EXTERNAL_STORAGE under request code 102.
			if (ContextCompat.checkSelfPermission(TouchedViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				PermissionHelper.requestPermissions(this, 102, new String[]
				{ Manifest.permission.WRITE_EXTERNAL_STORAGE });
			}
			else
			{

				dismissPopups();
				if (isSdCardMounted())
				{
					// A non-negative return from getSnapshot counts as success.
					if (camObj.getSnapshot(0, false) >= 0)
					{
						showToast(R.string.ptz_takepic_ok);
					}
					else
					{
						showToast(R.string.ptz_takepic_fail);
					}
				}
				else
				{
					showToast(R.string.check_sd_card);
				}
			}

			break;
		case R.id.ptz_takevideo:
			if (ContextCompat.checkSelfPermission(TouchedViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				PermissionHelper.requestPermissions(this, 102, new String[]
				{ Manifest.permission.WRITE_EXTERNAL_STORAGE });
			}
			else
			{
				dismissPopups();
				if (isSdCardMounted())
				{
					// One call toggles recording on or off; without a mounted card only a toast
					// appears.
					camObj.startStopRecord();
				}
				else
				{
					showToast(R.string.check_sd_card);
				}
			}
			break;

		case R.id.ptz_hori_mirror:
			// The value sent is computed from the flags before they flip, in the same encoding
			// updateMsg reads: 0 none, 1 vertical, 2 horizontal, 3 both. Example: horizontal off
			// and vertical on sends 3.
			int mirrorAndFlip = 0;
			if (horiMirrorOn)
			{
				// 0xffffff has a zero alpha byte, so the button background becomes transparent;
				// 0xFF0044AA is opaque blue.
				horiMirrorButton.setBackgroundColor(0xffffff);
				if (vertMirrorOn)
				{
					mirrorAndFlip = 1;
				}
			}
			else
			{
				horiMirrorButton.setBackgroundColor(0xFF0044AA);
				if (vertMirrorOn)
				{
					mirrorAndFlip = 3;
				}
				else
				{
					mirrorAndFlip = 2;
				}
			}
			if (camObj != null)
			{
					camObj.setCameraParam(0, 0, 0, 0, 0, 0, mirrorAndFlip, 0, 1, 1, 128);
			}
			// The flag flips only after the value is sent, so it matches what was requested.
			horiMirrorOn = !horiMirrorOn;
			break;
		case R.id.ptz_vert_mirror:
			// Mirror of the horizontal case: horizontal on and vertical off sends 3 on press;
			// turning vertical off with horizontal on sends 2.
			int flipAndMirror = 0;
			if (vertMirrorOn)
			{
				vertMirrorButton.setBackgroundColor(0xffffff);
				if (horiMirrorOn)
				{
					flipAndMirror = 2;
				}
				else
				{
					flipAndMirror = 0;
				}
			}
			else
			{
				vertMirrorButton.setBackgroundColor(0xFF0044AA);
				if (horiMirrorOn)
				{
					flipAndMirror = 3;
				}
				else
				{
					flipAndMirror = 1;
				}
			}
			if (camObj != null)
			{
					camObj.setCameraParam(0, 0, 0, 0, 0, 0, flipAndMirror, 0, 1, 1, 128);
			}
			vertMirrorOn = !vertMirrorOn;
			break;
		case R.id.ptz_hori_tour:
			// Starting horizontal tour sends PTZ command 48 and stopping sends 0; 0x44AA has a
			// zero alpha byte, so the off state is transparent.
			dismissPopups();
			if (horiTourOn)
			{
				horiTourButton.setBackgroundColor(0x44AA);
				horiTourOn = false;
				if (camObj != null)
				{
					camObj.PTZCtrol(0, 0, channel);
				}
			}
			else
			{
				horiTourButton.setBackgroundColor(0xFF0044AA);
				horiTourOn = true;
				if (camObj != null)
				{
					camObj.PTZCtrol(48, 0, channel);
				}
			}
			break;
		case R.id.ptz_vert_tour:
			// Vertical tour uses command 49 to start and 0 to stop, otherwise the same as
			// horizontal tour.
			dismissPopups();
			if (vertTourOn)
			{
				vertTourButton.setBackgroundColor(0x44AA);
				vertTourOn = false;
				if (camObj != null)
				{
					camObj.PTZCtrol(0, 0, channel);
				}
			}
			else
			{
				vertTourButton.setBackgroundColor(0xFF0044AA);
				vertTourOn = true;
				if (camObj != null)
				{
					camObj.PTZCtrol(49, 0, channel);
				}
			}
			break;

		// Posts code 3 to statusHandler, which calls connectDev and shows the spinner.
		case R.id.reconnect_video:
			/* 重新连接设备 */
			Message msg = statusHandler.obtainMessage();
			msg.what = 3;
			statusHandler.sendMessage(msg);
			break;
		case R.id.ptz_resolution:
			// Resolution cannot be changed while recording.
			if (camObj != null && camObj.m_isRecording)
			{
				showToast(R.string.ptz_takevideoing_cut);
			}
			else
			{
				dismissPopups();
				showResolutionPopup();
			}

			break;
		// Each menu entry stores its code, sends it and sets the icon at once; the later parameter
		// reply sets the icon again through frameHandler.
		case R.id.ptz_resolution_h264_1080p:
			dismissPopups();
			resolution = 6;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_1080p);
			break;
		case R.id.ptz_resolution_h264_1296p:
			dismissPopups();
			resolution = 7;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_1296p);
			break;
		case R.id.ptz_resolution_h264_720p:
			dismissPopups();
			resolution = 4;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_720p);
			break;
		case R.id.ptz_resolution_h264_qvga:
			dismissPopups();
			resolution = 1;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_qvga);
			break;
		case R.id.ptz_resolution_h264_vga:
			dismissPopups();
			resolution = 2;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_vga);
			break;
		// The JPEG entries reuse codes 1 and 2 and the same icons as the H.264 QVGA and VGA
		// entries.
		case R.id.ptz_resolution_jpeg_qvga:
			dismissPopups();
			resolution = 1;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_qvga);
			break;
		case R.id.ptz_resolution_jpeg_vga:
			dismissPopups();
			resolution = 2;
			setResolution(resolution);
			resolutionButton.setImageResource(R.drawable.ptz_resolution_vga);
			break;
		// Restores camera defaults, clears the local mirror state and re-reads parameters so the
		// reply refreshes brightness, contrast and resolution.
		case R.id.ptz_default_set:
			dismissPopups();
			if (camObj != null)
			{
				camObj.setDefaultValue();
			}
			vertMirrorButton.setBackgroundColor(0xffffff);
			horiMirrorButton.setBackgroundColor(0xffffff);
			horiMirrorOn = false;
			vertMirrorOn = false;
			camObj.getCameraParam();
			showToast(R.string.ptz_default_vedio_params);
			break;
		// Light on and light off differ only in the eighth argument, 2 versus 0; the selected
		// button turns blue.
		case R.id.led_open:
			ledOpenButton.setBackgroundColor(getResources().getColor(R.color.color_blue));
			ledCloseButton.setBackgroundColor(getResources().getColor(R.color.transparent));
			if (camObj != null)
			{
				/* 打开摄像头补光灯 */
				camObj.setCameraParam(0, 0, 0, 0, 0, 0, 0, 2, 1, 1, 256);
			}
			break;
		case R.id.led_close:
			ledCloseButton.setBackgroundColor(getResources().getColor(R.color.color_blue));
			ledOpenButton.setBackgroundColor(getResources().getColor(R.color.transparent));
			if (camObj != null)
			{
				camObj.setCameraParam(0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 256);
			}
			break;
		// The preset popup is shown centred on the camera name.
		case R.id.preset:
			presetPop.showAtLocation(cameraNameText, Gravity.CENTER, 0, 0);
			break;
		// Each preset button sends its number minus one as the index, with command 65 on page 0
		// and 64 on page 1, then closes the popup.
		case R.id.pre1:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 0, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 0, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre2:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 1, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 1, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre3:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 2, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 2, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre4:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 3, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 3, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre5:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 4, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 4, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre6:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 5, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 5, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre7:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 6, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 6, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre8:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 7, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 7, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre9:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 8, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 8, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre10:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 9, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 9, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre11:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 10, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 10, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre12:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 11, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 11, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre13:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 12, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 12, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre14:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 13, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 13, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		case R.id.pre15:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 14, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 14, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		// The last preset button sends index 15.
		case R.id.pre16:
			if (currentItem == 0)
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(65, 15, channel);
				}
			}
			else
			{
				if (camObj != null)
				{
					camObj.PTZCtrol(64, 15, channel);
				}
			}
			if (this != null && !isFinishing())
			{
				presetPop.dismiss();
			}
			break;
		}

	}
	/**
	 * Sends the new code in the first argument with 1 as the last argument, then re-reads
	 * parameters so the reply confirms the resolution.
	 */
	protected void setResolution(int videoResolution)
	{
		if (camObj != null)
		{
			camObj.setCameraParam(videoResolution, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);
		}
		camObj.getCameraParam();
	}
	private boolean isSdCardMounted()
	{
		// Only MEDIA_MOUNTED counts; a read-only card returns false.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(android.os.Environment.MEDIA_MOUNTED))
		{
			return false;
		}
		return true;
	}
	/**
	 * Writes the last frame on a background thread; nothing is written if no frame has arrived
	 * yet.
	 */
	private void saveSnapshotAsync()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				if (lastFrame != null)
				{
					saveSnapshot(deviceId, lastFrame);
				}
			}
		}.start();
	}
	/**
	 * This writes IPcamer/picid/<deviceId>.jpg at quality 80 and adds a database row only if none
	 * exists for that device. Later saves overwrite the file and keep the old row.
	 */
	private void saveSnapshot(String deviceId2, Bitmap lastFrame2)
	{
		// SDCardRoot/IPcamer/picid/deviceid.jpg
		File dir = new File(Environment.getExternalStorageDirectory(), "IPcamer/picid");
		// mkdirs creates any missing parent folders of IPcamer/picid.
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		File file;
		FileOutputStream outStream;
		try
		{
			file = new File(dir, deviceId2 + ".jpg");// 文件名规则为deviceid
			outStream = new FileOutputStream(file);

			// The database is touched only when JPEG compression succeeds.
			if (lastFrame2.compress(Bitmap.CompressFormat.JPEG, 80, outStream))
			{
				outStream.flush();
				/* 先看记录存不，如不存添加数据库表记录 */
				Cursor cursor = recordDb.queryFirstpic(deviceId2);
				// A device that already has a row keeps it; the row stores the absolute path of
				// the written file.
				if (!(cursor.getCount() > 0))
				{
					String snapshotFileName = file.getAbsolutePath();
					recordDb.addFirstpic(deviceId2, snapshotFileName);
				}
				if (cursor != null)
				{
					cursor.close();
				}
			}
			outStream.close();
		}
		catch (Exception e)
		{
			// Any error while writing is only printed, so the exit continues without a snapshot.
			e.printStackTrace();
		}
	}
	private void showResolutionPopup()
	{
		// Returns early if the list is already open, which avoids stacking two popups.
		if (resolutionPopup != null && resolutionPopup.isShowing())
		{
			return;
		}
		for (int i = 0; i < 7; i++)

		{
			// Logs the first seven capability bytes; avcharmeter must hold at least seven entries.
			System.out.println("TouchedViewActivity videocharmeter=" + avcharmeter[i] + "m_strProductSeries:" + productSeriesStr);
		}
		// Picks the list layout by product series; series not named here get no popup.
		if (productSeriesStr.equals("L"))
		{
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_jpeg, null);
			resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
			resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
		}
		else if (productSeriesStr.contains("M1"))
		{
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_h264, null);
			resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
			resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
		}
		else if (productSeriesStr.contains("M2"))
		{
			LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_h264, null);
			resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
			resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
		}
		else if (productSeriesStr.equals("X1"))
		{
			if (avcharmeter != null)
			{
				// For X1 the first matching test wins, in this order. Example: bytes [2] = 6 and
				// [1] = 6 give the xh264 list, because [2] is tested first.
				if (avcharmeter[2] == 4)
				{
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_h264, null);
					resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
					resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
				}
				else if (avcharmeter[2] == 6)
				{
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_xh264, null);
					resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
					resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
				}
				else if (avcharmeter[1] == 6)
				{
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_1080p, null);
					resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
					resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
				}
				else if (avcharmeter[2] == 7)
				{
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_xxh264, null);
					resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
					resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
				}
				else if (avcharmeter[0] == 2 && avcharmeter[1] == 4)
				{
					LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_720p, null);
					resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
					resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
				}
			}
		}
		else if (productSeriesStr.equals("X2"))
		{
			// For X2 both tests read byte 1, so at most one layout is shown: 6 gives 1080p, 4
			// gives 720p, any other value nothing.
			if (avcharmeter[1] == 6)
			{
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_1080p, null);
				resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
				resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
			}
			if (avcharmeter[1] == 4)
			{
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ptz_resolution_720p, null);
				resolutionPopup = new PopupWindow(layout, 180, LinearLayout.LayoutParams.WRAP_CONTENT);
				resolutionPopup.showAtLocation((View) findViewById(R.id.play), Gravity.CENTER, 0, 0);
			}
		}
	}
	// mode 1: 亮度, 2: 对比度
	private void showBrightnessPopup(final int mode)
	{
		// The popup is half the display width and a tenth of its height, placed a tenth down from
		// the top: 960 x 108 px at y = 108 on a 1920 x 1080 screen.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.brightprogress, null);
		SeekBar seekBar1 = (SeekBar) layout.findViewById(R.id.brightseekBar1);
		final int MAX_SEEKBAR_GEAR = 255;
		seekBar1.setMax(MAX_SEEKBAR_GEAR);
		switch (mode)
		{
		case 1:
			seekBar1.setProgress(brightnessValue);
			break;
		case 2:
			seekBar1.setProgress(contrastValue);
			break;
		}
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// The value is sent only when the finger lifts, not while dragging, so each drag
				// makes one camera call.
				int progress = seekBar.getProgress();
				switch (mode)
				{
				case 1:
					brightnessValue = progress;
					if (camObj != null)
					{
						// Brightness goes in the second argument with 2 as the last; contrast goes
						// in the third with 4.
						camObj.setCameraParam(0, brightnessValue, 0, 0, 0, 0, 0, 0, 1, 1, 2);
					}
					break;
				case 2:
					contrastValue = progress;
					if (camObj != null)
					{
						camObj.setCameraParam(0, 0, contrastValue, 0, 0, 0, 0, 0, 1, 1, 4);
					}
					break;
				}
			}
		});
		brightnessPopup = new PopupWindow(layout, width / 2, (height / 10));
		brightnessPopup.showAtLocation((View) findViewById(R.id.play), Gravity.TOP, 0, height / 10);
	}
	/**
	 * Closes the brightness, resolution and light popups and nulls each so the next open rebuilds
	 * it; the preset popup is not handled here.
	 */
	private void dismissPopups()
	{
		if (this != null && !isFinishing() && brightnessPopup != null && brightnessPopup.isShowing())
		{
			brightnessPopup.dismiss();
			brightnessPopup = null;
		}
		if (this != null && !isFinishing() && resolutionPopup != null && resolutionPopup.isShowing())
		{
			resolutionPopup.dismiss();
			resolutionPopup = null;
		}
		if (this != null && !isFinishing() && ledPopup != null && ledPopup.isShowing())
	        {
	                ledPopup.dismiss();
	                ledPopup = null;
	        }
	}
	/**
	 * Waits five seconds off the UI thread, then hides both bars if both are still showing.
	 */
	class HideControlsTask extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result)
		{
			if (controlsVisible)
			{
				if (topBarVisible && bottomBarVisible)
				{
					toggleTopBar();
					toggleBottomBar();
				}
				super.onPostExecute(result);
			}
		}
	}
	/**
	 * Maps connection status codes to messages; codes with no entry, such as 0, 9 or 11, show
	 * nothing.
	 */
	private void showConnectStatus(int status)
	{
		int strId = -1;
		switch (status)
		{
		case 3:
			strId = R.string.pppp_status_connect_failed;
			break;
		case 4:
			strId = R.string.pppp_status_disconnect;
			break;
		case 5:
			strId = R.string.pppp_status_invalid_id;
			break;
		case 6:
			strId = R.string.device_not_on_line;
			break;
		case 7:
			strId = R.string.pppp_status_connect_timeout;
			break;
		case 8:
			strId = R.string.pppp_status_connect_log_errer;
			break;
		case 10:
			strId = R.string.pppp_status_exceedmaxuser;
			break;
		default:
			strId = -1;
			break;
		}
		// Resource ids are positive, so the -1 default suppresses the toast.
		if (strId > 0)
		{
			showToast(strId);
		}
	}
	/**
	 * Frame statistics reach frameHandler as code 4, which hides the spinner and reconnect button
	 * once frames flow.
	 */
	@Override
	public void updateFrameInfo(Object sender, int truefps, int framerate)
	{
		Message msg = new Message();
		msg.what = 4;
		msg.arg1 = truefps;
		msg.arg2 = framerate;
		frameHandler.sendMessage(msg);
	}
	@Override
    public void updateFrameTimestamp(Object sender, long timestamp,
            long dutationTimeEnd, int index)
    {
    }
	/**
	 * Only the reference is kept; the frame is read again when the user leaves.
	 */
	@Override
	public void updateBmpFrame(Object sender, byte[] bmpCache, Bitmap bmpFrame)
	{
		lastFrame = bmpFrame;
	}
	/**
	 * Handles three camera message types: 0x121 parameter reply, 256 connection status and 277
	 * talk reply; other types are ignored.
	 */
	@Override
	public void updateMsg(Object sender, int nMsgType, byte[] pMsgBuffer, int dataSize, int nParam)
	{
		if (nMsgType == 0x121)
		{
			MSG_GET_CAMERA_PARAM_RESP tempRP = new MSG_GET_CAMERA_PARAM_RESP(pMsgBuffer); /* 摄像头设置 */
			// These values feed the next brightness or contrast popup and the resolution icon.
			brightnessValue = tempRP.getnBright();
			contrastValue = tempRP.getnContrast();
			resolution = tempRP.getnResolution();
			System.out.println("TouchedViewActivity.java, updateMsg] nResolution=" + tempRP.getnFlip());
			Message msg1 = new Message();
			// frameHandler sets the icon from the resolution field. Code 4 is left to frame info,
			// which hides the progress bar, so the reply uses 0.
			msg1.what = 0;
			frameHandler.sendMessage(msg1);
			Message msg2 = new Message();
			msg2.what = 3;
			// Flip code to flags: 0 none, 1 vertical, 2 horizontal, 3 both; other codes leave the
			// flags and buttons unchanged.
			switch (tempRP.getnFlip())
			{
			case 0:
				vertMirrorOn = false;
				horiMirrorOn = false;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						vertMirrorButton.setBackgroundColor(0xffffff);
						horiMirrorButton.setBackgroundColor(0xffffff);
					}
				});
				break;
			case 1:
				vertMirrorOn = true;
				horiMirrorOn = false;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						horiMirrorButton.setBackgroundColor(0xffffff);
						vertMirrorButton.setBackgroundColor(0xFF0044AA);
					}
				});
				break;
			case 2:
				vertMirrorOn = false;
				horiMirrorOn = true;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						vertMirrorButton.setBackgroundColor(0xffffff);
						horiMirrorButton.setBackgroundColor(0xFF0044AA);
					}
				});
				break;
			case 3:
				vertMirrorOn = true;
				horiMirrorOn = true;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						horiMirrorButton.setBackgroundColor(0xFF0044AA);
						vertMirrorButton.setBackgroundColor(0xFF0044AA);
					}
				});
				break;
			}
		}
		else if (nMsgType == 256)
		{
			MSG_CONNECT_STATUS tempRP = new MSG_CONNECT_STATUS(pMsgBuffer);
			// Status 11 posts restart code 2, 4 posts disconnect code 0, 7 posts timeout code 1;
			// other statuses post nothing here.
			if (tempRP.getConnectStatus() == 11)
			{
				if (camObj != null)
				{
					Message msg = statusHandler.obtainMessage();
					msg.what = 2;
					statusHandler.sendMessage(msg);
				}
			}
			else if (tempRP.getConnectStatus() == 4)
			{
				Message msg = statusHandler.obtainMessage();
				msg.what = 0;
				statusHandler.sendMessage(msg);
			}
			else if (tempRP.getConnectStatus() == 7)
			{
				Message msg = statusHandler.obtainMessage();
				msg.what = 1;
				statusHandler.sendMessage(msg);
			}
			// In third-app mode every status is also shown as a toast through code 4.
			if (thirdAppMode == 1)
			{
				Message msg = statusHandler.obtainMessage();
				msg.what = 4;
				msg.arg1 = tempRP.getConnectStatus();
				statusHandler.sendMessage(msg);
			}
		}
		else if (nMsgType == 277)// 对讲
		{
			if (pMsgBuffer != null)
			{
				// First byte 0 marks talk accepted, so a later long press may send voice; byte 1
				// shows the in-use toast; other bytes do nothing.
				if (pMsgBuffer[0] == 0)/* 0为成功 */
				{
					talkReady = true;
					Message msg = talkHandler.obtainMessage();
					msg.what = 0;/* talk_success */
					talkHandler.sendMessage(msg);
				}
				else if (pMsgBuffer[0] == 1)/* 他人正使用话筒，请稍后再试! */
				{
					Message msg = talkHandler.obtainMessage();
					msg.what = 1;/* talk_used */
					talkHandler.sendMessage(msg);
				}
			}
			else
			{
				System.out.println("TouchedViewActivity::onMsg] Talk failed");
			}

		}
	}
	/**
	 * Runs status codes on the main thread: 0 disconnect, 1 timeout, 2 connected, 3 reconnect, 4
	 * status toast.
	 */
	private Handler statusHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:// 断开连接
					oneProgress.setVisibility(View.VISIBLE);
					reconnectButton.setVisibility(View.GONE);
					// On disconnect an active talk session is ended and recording stopped, so
					// neither stays half open.
					if (talkOn)
					{
						talkOn = false;
						stopTalk();
						talkButton.setImageResource(R.drawable.ptz_microphone_off);
						talkButton.setBackgroundResource(R.drawable.ptz_takepic_selector);
					}
					camObj.stopRecord();
					break;
				case 1:// 连接超时
					oneProgress.setVisibility(View.GONE);
					reconnectButton.setVisibility(View.VISIBLE);
					reconnectButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					break;
				case 2:// 开始播放
					oneProgress.setVisibility(View.GONE);
					reconnectButton.setVisibility(View.GONE);
					// After the user has asked to leave, a reconnect stops video instead of
					// restarting it.
					if (exitRequested)
					{
						camObj.stopVideo(channel);
					}
					else
					{
						// Restarts with the current resolution, not streamResolution, so a user
						// change survives a reconnect.
						camObj.startVideo(videoCodecId, resolution, channel);
						// The previous audio request and thread are ended before new ones start.
						camObj.reqStopAudio(channel);
						camObj.endAudioThread();
						camObj.reqStartAudio(audioCodecId, channel);
						camObj.beginAudioThread();
						camObj.getCameraParam();
					}
					break;
				case 3:// 重新连接
					camObj.connectDev();
					oneProgress.setVisibility(View.VISIBLE);
					reconnectButton.setVisibility(View.GONE);
					break;
				case 4:// 显示连接状态
					showConnectStatus(msg.arg1);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Watches screen on/off; set in onCreate and cleared in onDestroy.
	 */
	private ScreenObserver connectHelper;
	private ImageButton reconnectButton;
	public int videoCodecId = 0;
	/**
	 * Channel number from the Intent, defaulting to 0 there; it also picks the channel object for
	 * deviceType 1.
	 */
	public int channel = -1;// 通道号
	public int thirdAppMode = 0;
	public int audioCodecId = 0;
	/**
	 * Capability bytes read by showResolutionPopup; readIntent replaces the default seven-byte
	 * array with the camera's own.
	 */
	public byte[] avcharmeter = new byte[7];
	public String adminName = null;
	public int productSeriesInt = 0;
	/**
	 * Null until readIntent runs; initPager and showResolutionPopup call methods on it.
	 */
	public String productSeriesStr = null;
	public boolean isLowerVersion = false;
	/**
	 * deviceType 1 selects the channel object in readIntent and the hide-style bar handling.
	 */
	public int deviceType = 0;
	public CustomImageButton firstTalk = null;
	public LinearLayout firstTalkLine = null;
	/**
	 * Created with this activity as listener; it calls animateTalkButton while talking.
	 */
	TalkHelper talkHelper = new TalkHelper(this);
	private boolean talkReady = false;

	private BitmapDrawable bitmapDrawable = null;
	public SharedPreferences prefs = null;
	public int iFlagAG = 0;
	public int talkAnimFrame = 0;
	public ImageButton ledCloseButton = null;
	/**
	 * Performs the same bar toggle and visitor styling as refreshControls.
	 */
	View.OnClickListener toggleControlsListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (camObj.isOperatePTZ())
			{
			    if(deviceType==1){
                                hideTopBar();
                                hideBottomBar();
                            }
                            else
                            {
                                toggleTopBar();
                                toggleBottomBar();

                            }
			}
			else
			{
			    if(deviceType==1){
		                hideTopBar();
		                hideBottomBar();
		            }
		            else
		            {
		                toggleTopBar();
		                toggleBottomBar();
		            }
				topBarLayout.setBackgroundColor(Color.GRAY);
				bottomBarLayout.setBackgroundColor(Color.GRAY);
				backButton.setBackground(getResources().getDrawable(R.drawable.visitor_click_selector));
				rotateButton.setBackground(getResources().getDrawable(R.drawable.visitor_click_selector));
				if (thirdAppMode == 0)
				{
					setButtonsEnabled(false);
				}

			}
		}
	};

	/**
	 * Shows the talk result toasts posted from updateMsg.
	 */
	private Handler talkHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:/* talk_success */
				showToast(R.string.talk_success);
				break;
			case 1:/* talk_used */
				showToast(R.string.talk_used);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Every message refreshes the resolution icon from the current code; codes other than 1, 2, 4,
	 * 6 and 7 leave it unchanged.
	 */
	private Handler frameHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
            if(resolution == 1)
            {
            	resolutionButton.setImageResource(R.drawable.ptz_resolution_qvga);
            }
            if(resolution == 2)
            {
            	resolutionButton.setImageResource(R.drawable.ptz_resolution_vga);
            }
            if(resolution == 6)
            {
            	resolutionButton.setImageResource(R.drawable.ptz_resolution_1080p);
            }
            if(resolution == 7)
            {
            	resolutionButton.setImageResource(R.drawable.ptz_resolution_1296p);
            }
            if(resolution == 4)
            {
            	resolutionButton.setImageResource(R.drawable.ptz_resolution_720p);
            }
			// Code 4, from frame statistics, hides the spinner and reconnect button; other codes
			// only refresh the icon.
			if (msg.what == 4)
			{
				if (oneProgress != null)
				{
					oneProgress.setVisibility(View.GONE);
				}
				if (reconnectButton != null)
				{
					reconnectButton.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Double taps are ignored on both views.
	 */
	@Override
	public void onTouchViewDoubleClick(TouchedView touchedView)
	{
	}
	@Override
	public void onTouchViewGLDoubleClick(TouchedViewGL touchedViewGL)
	{
	}
	/**
	 * If the user denied with "don't ask again", this opens app settings and asks again under the
	 * same request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// 102 is storage and 103 is audio; a granted result does nothing more, so the user presses
		// the button again.
		if (requestCode == 102)
		{
			if (ContextCompat.checkSelfPermission(TouchedViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(TouchedViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				AlertDialog.Builder alertDiaog = new AlertDialog.Builder(this);
				alertDiaog.setMessage(getResources().getString(R.string.must_open_permission));
				alertDiaog.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The package URI opens this app's own settings page.
						Uri packageUri = Uri.parse("package:" + getPackageName());
						Intent permissionIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
						startActivity(permissionIntent);
						PermissionHelper.requestPermissions(TouchedViewActivity.this, 102, new String[]
						{ Manifest.permission.WRITE_EXTERNAL_STORAGE });
					}
				});
				alertDiaog.setNegativeButton(getResources().getText(R.string.str_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				alertDiaog.show();
			}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		else if (requestCode == 103)
		{
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(TouchedViewActivity.this, Manifest.permission.RECORD_AUDIO))
			{
				AlertDialog.Builder alertDiaog = new AlertDialog.Builder(this);
				alertDiaog.setMessage(getResources().getString(R.string.must_open_permission));
				alertDiaog.setPositiveButton(getResources().getText(R.string.str_ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Uri packageUri = Uri.parse("package:" + getPackageName());
						Intent permissionIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
						startActivity(permissionIntent);
						PermissionHelper.requestPermissions(TouchedViewActivity.this, 103, new String[]
						{ Manifest.permission.RECORD_AUDIO });
					}
				});
				alertDiaog.setNegativeButton(getResources().getText(R.string.str_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				alertDiaog.show();
			}
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * This cycles the talk ripple through five images, one per tick. talkAnimFrame keeps increasing across
	 * sessions.
	 */
	@Override
	public void animateTalkButton()
	{
		// Example: frame 7 gives 7 % 5 = 2, so water4 is shown.
		if(talkAnimFrame%5 == 0)
		{
			firstTalk.setBackgroundResource(R.drawable.water2);
		}
		if(talkAnimFrame%5 == 1)
		{
			firstTalk.setBackgroundResource(R.drawable.water3);
		}
		if(talkAnimFrame%5 == 2)
		{
			firstTalk.setBackgroundResource(R.drawable.water4);
		}
		if(talkAnimFrame%5 == 3)
		{
			firstTalk.setBackgroundResource(R.drawable.water5);
		}
		if(talkAnimFrame%5 == 4)
		{
			firstTalk.setBackgroundResource(R.drawable.water6);
		}		
		talkAnimFrame = talkAnimFrame+ 1;
	}	
}
