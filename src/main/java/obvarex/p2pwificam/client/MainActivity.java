/*
 * Hosts the app's tabbed home screen: a bottom bar of six touchable layouts, five of which swap an
 * embedded activity into the shared container through the LocalActivityManager, while currentTab
 * remembers which bar item must be set back to its idle look. onCreate starts CallbackService and
 * registers this activity as its alarm callback. Alarm JSON then arrives in onAlarmMessage, is
 * turned into text by describeAlarmFlags, and is logged and shown as notification id 1 by
 * showAlarmNotification. A "back" broadcast, or two back presses at most three whole seconds
 * apart, sends the task to the background. onDestroy disconnects the shared cameras, deinitializes
 * the CamObj API and stops the service.
 */
package obvarex.p2pwificam.client;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.tencent.android.tpush.XGPushConfig;

import obvarex.p2pipcam.adapter.MoreListAdapter;
import obvarex.p2pipcam.util.CameraDatabase;
import obvarex.p2pipcam.core.DisplayUtils;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.android.permission.helper.PermissionHelper;
import media.p2pwificam.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener for the tab bar and AlarmCallback so CallbackService can hand this
 * instance alarm messages.
 */
public class MainActivity extends ActivityGroup implements OnTouchListener, AlarmCallback {
	private TextView pictureLabel, aboutLabel, alarmLabel, vidiconLabel;
	private LinearLayout vidiconLayout = null;
	private LinearLayout alarmLayout = null;
	private LinearLayout pictureLayout = null;
	private LinearLayout aboutLayout = null;
	private LinearLayout vidLayout = null;
	private LinearLayout moreLayout = null;
	private ImageView pictureIcon, aboutIcon, alarmIcon, vidiconIcon;

	private ImageView vidIcon = null;
	private TextView vidLabel = null;
	/**
	 * Number of the highlighted tab: 1 camera list, 2 alarm, 3 pictures, 4 video, 5 about. It
	 * starts at 1 to match the highlight that findViews applies and the first embedded activity.
	 */
	private int currentTab = 1;

	private LinearLayout container = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
	 */
	private BackReceiver backReceiver = null;

	// 按两次返回键才退到后台
	private int backState = 0;
	/**
	 * These hold the wall clock in whole seconds, so a minute's end does not wrap them.
	 */
	private int firstBackSecond = 0;
	private int secondBackSecond = 0;

	/**
	 * Singleton obtained in onCreate; showAlarmNotification reads camera names from it and appends
	 * alarm log rows.
	 */
	private CameraDatabase cameraDatabase = null;
	/**
	 * Filled from Build.MANUFACTURER in onCreate and compared case-insensitively in
	 * onAlarmMessage.
	 */
	public String manufacturer="";
	
	//GPIO、运动侦测、音频输入、点击上报、串口输入、广播
	public int flagNone=0,flagGpio=1,flagMotion=2,flagAudio=4,flagClick=8,flagSerial=16,flagExtra=0x1000,flagAdvertisement=0x2000;
	/**
	 * Static, so the count survives recreation of this activity within the same process; it is
	 * incremented once per alarm message while receiving is switched on.
	 */
	public  static int alarmCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		XGPushConfig.enableDebug(this, true);   
		setContentView(R.layout.main);

		Intent intent =  new Intent();
		intent.setClass(this, CallbackService.class);
		startService(intent);
		// The hook is set on the CallbackService class rather than on a service instance, so
		// alarms reach this activity once the service delivers them.
		CallbackService.setAlarmCallback(this);
		
		requestPermissions();
		manufacturer = android.os.Build.MANUFACTURER;

		// findViews must run before bindTabListeners and startEmbeddedActivity, which use the
		// fields it fills; otherwise those calls hit null.
		findViews();
		cameraDatabase = CameraDatabase.getInstance(this);
		// Loads the alarm-receive switch into a static flag that onAlarmMessage reads, defaulting
		// to true when the preference was never written.
		MoreListAdapter.isreceive_baojing_check = getSharedPreferences(MoreListAdapter.SHARE_RECEIVE_ALARM,
				MODE_PRIVATE).getBoolean("isreceive_baojing_check", true);
		bindTabListeners();
		// Shows the camera list tab first and passes on any did, user and pwd extras this activity
		// was launched with.
		startEmbeddedActivity(IpcamClientActivity.class);

		// The adapter is static on IpcamClientActivity and stays null until that activity has
		// built it.
		if (IpcamClientActivity.cameraListAdapter != null) {
			IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
		}
		
		// Any broadcast with action "back" sends the whole task to the background without
		// finishing it.
		backReceiver = new BackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("back");
		registerReceiver(backReceiver, filter);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * All six bar layouts route touches to onTouch; moreLayout has no case there, so touching it
	 * changes nothing.
	 */
	private void bindTabListeners() {
		vidiconLayout.setOnTouchListener(this);
		alarmLayout.setOnTouchListener(this);
		pictureLayout.setOnTouchListener(this);
		vidLayout.setOnTouchListener(this);
		moreLayout.setOnTouchListener(this);
		aboutLayout.setOnTouchListener(this);
	}

	/**
	 * Set from the latest alarm JSON in onAlarmMessage before showAlarmNotification runs. The
	 * notification title and text read deviceId from here rather than from the did parameter.
	 */
	public String deviceId,alarmType;
	public long postTime;
	/**
	 * Finds the camera name by scanning the stored cameras for a row whose column 2 equals did,
	 * then logs the alarm and tells the alarm log screen to refresh. It posts an ongoing
	 * notification that opens AlarmLogActivity for this camera. Because the id is always 1, each
	 * new alarm replaces the previous notification.
	 */
	public void showAlarmNotification(String content,String did,String atype,long posttime) {

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		String camera_name = "";
		Cursor cursor;
		Date d = new Date(posttime);
		// posttime is epoch milliseconds, formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time_str = sdf.format(d);
		boolean is_no_same = true;

		if ((cursor = cameraDatabase.queryCameras()) != null) {
			// Stops at the first matching row; if no row matches, camera_name stays empty.
			while (cursor.moveToNext() && is_no_same) {
				String cname = cursor.getString(1);
				String cp2pid = cursor.getString(2);
				String cuserid = cursor.getString(3);
				String cuserpwd = cursor.getString(4);

				if (did.equals(cp2pid)) {
					is_no_same = false;
					camera_name = cname;
				}
			}
			if (cursor != null)
				cursor.close();
		}

		// The log row is written even when the camera is not in the database.
		cameraDatabase.insertAlarmLog(did, content, time_str);

		String camera_title = camera_name + " " + content;

		Intent i = new Intent(this, AlarmLogActivity.class);
		i.putExtra("cameraid", did);
		i.putExtra("camera_name", camera_name);
		i.putExtra("log_content", content);

		//通知日志界面更新
		Intent backIntent = new Intent("alarm_log_action");
		// The alarm_log_action broadcast goes out after the insert above, so an open log screen
		// reloads a list that already holds the new row.
		sendBroadcast(backIntent);

		builder = new Notification.Builder(this)
				.setContentTitle("Alarm ("+content+") occured from Device ("+deviceId+")").setSmallIcon(
						R.drawable.app);
		Notification n = builder.build();
		// The request code is the drawable id, and FLAG_UPDATE_CURRENT replaces the extras of a
		// matching existing PendingIntent. Tapping therefore opens the latest alarm's camera.
		PendingIntent pi = PendingIntent.getActivity(this, R.drawable.app, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.notification_layout);
		n.contentIntent = pi;
		// The custom RemoteViews layout replaces the builder's content view; its three views are
		// filled below.
		n.contentView = rv;
		n.contentView.setTextViewText(R.id.no_title, "Alarm ("+content+") occured from Device (Cam_"+AddCameraActivity.formatDid(deviceId)+")");
		n.contentView.setTextViewText(R.id.no_time, time_str);
		n.contentView.setImageViewResource(R.id.no_img, R.drawable.app);
		// An ongoing notification is not removed by clearing all notifications; onDestroy cancels
		// id 1 explicitly.
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.defaults = Notification.DEFAULT_SOUND;
		manager.notify(1, n);

	}

	//获取警报类型
	public String describeAlarmFlags(String flag){
		// Builds a comma-terminated list from the bit flags in a decimal string. For example, "3"
		// has bits 1 and 2 set and yields the motion text, then the GPIO text, each followed by a
		// comma. "0" yields an empty string, and the flagExtra bit is never checked.
		String content = "";
		// parseInt throws NumberFormatException on null or non-numeric input. onAlarmMessage
		// catches only JSONException, so that exception passes through it.
		int flags = Integer.parseInt(flag);
		if((flags&flagMotion)==flagMotion){
			content += getResources().getString(R.string.alerm_motion_alarm)+",";
		}
		if((flags&flagGpio)==flagGpio){
			content += getResources().getString(R.string.alerm_gpio_alarm)+",";
		}
		if((flags&flagClick)==flagClick){
			content += "click"+",";
		}
		if((flags&flagAudio)==flagAudio){
			content += "audio"+",";
		}
		if((flags&flagSerial)==flagSerial){
			content += "serial port"+",";
		}
		if((flags&flagAdvertisement)==flagAdvertisement){
			content += "advertisement"+",";
		}
		System.out.println("content"+content);

		return content;
	}

	/**
	 * Besides binding fields, this gives the camera tab its pressed look to match currentTab's
	 * initial value of 1.
	 */
	private void findViews() {
		vidiconLayout = (LinearLayout) findViewById(R.id.main_layout_vidicon);
		alarmLayout = (LinearLayout) findViewById(R.id.main_layout_alarm);
		pictureLayout = (LinearLayout) findViewById(R.id.main_layout_pic);
		vidLayout = (LinearLayout) findViewById(R.id.main_layout_vid);
		moreLayout = (LinearLayout) findViewById(R.id.main_layout_more);
		aboutLayout = (LinearLayout) findViewById(R.id.main_layout_about);
		container = (LinearLayout) findViewById(R.id.container);
		aboutIcon = (ImageView) findViewById(R.id.main_img_about);
		alarmIcon = (ImageView) findViewById(R.id.main_img_alarm);
		pictureIcon = (ImageView) findViewById(R.id.main_img_picture);
		vidIcon = (ImageView) findViewById(R.id.main_img_vid);
		vidiconIcon = (ImageView) findViewById(R.id.main_img_vidicon);

		aboutLabel = (TextView) findViewById(R.id.main_tv_about);
		alarmLabel = (TextView) findViewById(R.id.main_tv_alarm);
		pictureLabel = (TextView) findViewById(R.id.main_tv_picture);
		vidLabel = (TextView) findViewById(R.id.main_tv_vid);
		vidiconLabel = (TextView) findViewById(R.id.main_tv_vidicon);
		vidiconIcon.setImageResource(R.drawable.vidicon_bottom_no);
		vidiconLabel.setTextColor(0xff3cc09f);
		// Only the about label is shrunk, and only when DisplayUtils reports that small text is
		// needed.
		if (DisplayUtils.useSmallText(this))
			aboutLabel.setTextSize(10);
	}

	/**
	 * On ACTION_DOWN over a tab, this highlights the tab in green and sets the previous tab back
	 * to grey with its idle icon. It then records the new tab number and swaps in that tab's
	 * activity. It returns false, so the event is not consumed. Touching the current tab again
	 * re-highlights it and skips the inner switch, because the tab's own number has no case there.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.main_layout_alarm:
				alarmLabel.setTextColor(0xff3cc09f);
				// 0x111111 has a zero alpha byte, so this background is fully transparent.
				alarmLayout.setBackgroundColor(0x111111);
				alarmIcon.setImageResource(R.drawable.main_alarm_no);
				switch (currentTab) {
				case 1:
					vidiconLayout.setBackgroundColor(0x111111);
					vidiconIcon.setImageResource(R.drawable.vidicon_bottom);
					vidiconLabel.setTextColor(0xffc0c0c0);
					break;

				case 3:
					pictureLayout.setBackgroundColor(0x111111);
					pictureIcon.setImageResource(R.drawable.main_picture);
					pictureLabel.setTextColor(0xffc0c0c0);
					break;
				case 4:
					vidLayout.setBackgroundColor(0x111111);
					vidIcon.setImageResource(R.drawable.main_video);
					vidLabel.setTextColor(0xffc0c0c0);
					break;
				case 5:
					aboutLayout.setBackgroundColor(0x111111);
					aboutIcon.setImageResource(R.drawable.about);
					aboutLabel.setTextColor(0xffc0c0c0);
					break;

				default:

					break;
				}
				currentTab = 2;
				showEmbeddedActivity(AlarmActivity.class);
				break;
			case R.id.main_layout_pic:
				pictureLayout.setBackgroundColor(0x111111);
				pictureLabel.setTextColor(0xff3cc09f);
				pictureIcon.setImageResource(R.drawable.pict_press);
				switch (currentTab) {
				case 1:
					vidiconLayout.setBackgroundColor(0x111111);
					vidiconIcon.setImageResource(R.drawable.vidicon_bottom);
					vidiconLabel.setTextColor(0xffc0c0c0);
					break;
				case 2:
					alarmLayout.setBackgroundColor(0x111111);
					alarmIcon.setImageResource(R.drawable.main_alarm);
					alarmLabel.setTextColor(0xffc0c0c0);
					break;
				case 4:
					vidLayout.setBackgroundColor(0x111111);
					vidIcon.setImageResource(R.drawable.main_video);
					vidLabel.setTextColor(0xffc0c0c0);
					break;
				case 5:
					aboutLayout.setBackgroundColor(0x111111);
					aboutIcon.setImageResource(R.drawable.about);
					aboutLabel.setTextColor(0xffc0c0c0);
					break;
				default:
					break;
				}
				currentTab = 3;
				showEmbeddedActivity(PictureActivity.class);
				break;
			case R.id.main_layout_vid:
				vidLayout.setBackgroundColor(0x111111);
				vidLabel.setTextColor(0xff3cc09f);
				vidIcon.setImageResource(R.drawable.video_press);

				switch (currentTab) {
				case 1:
					vidiconLayout.setBackgroundColor(0x111111);
					vidiconIcon.setImageResource(R.drawable.vidicon_bottom);
					vidiconLabel.setTextColor(0xffc0c0c0);
					break;
				case 2:
					alarmLayout.setBackgroundColor(0x111111);
					alarmIcon.setImageResource(R.drawable.main_alarm);
					alarmLabel.setTextColor(0xffc0c0c0);
					break;
				case 3:
					pictureLayout.setBackgroundColor(0x111111);
					pictureIcon.setImageResource(R.drawable.main_picture);
					pictureLabel.setTextColor(0xffc0c0c0);
					break;
				case 5:
					aboutLayout.setBackgroundColor(0x111111);
					aboutIcon.setImageResource(R.drawable.about);
					aboutLabel.setTextColor(0xffc0c0c0);
					break;
				default:
					break;
				}
				currentTab = 4;
				showEmbeddedActivity(VideoActivity.class);
				break;
			case R.id.main_layout_vidicon:
				vidiconLayout.setBackgroundColor(0x111111);
				vidiconLabel.setTextColor(0xff3cc09f);
				vidiconIcon.setImageResource(R.drawable.vidicon_bottom_no);
				switch (currentTab) {
				case 2:
					alarmLayout.setBackgroundColor(0x111111);
					alarmIcon.setImageResource(R.drawable.main_alarm);
					alarmLabel.setTextColor(0xffc0c0c0);
					break;
				case 3:
					pictureLayout.setBackgroundColor(0x111111);
					pictureIcon.setImageResource(R.drawable.main_picture);
					pictureLabel.setTextColor(0xffc0c0c0);
					break;
				case 4:
					vidLayout.setBackgroundColor(0x111111);
					vidIcon.setImageResource(R.drawable.main_video);
					vidLabel.setTextColor(0xffc0c0c0);
					break;
				case 5:
					aboutLayout.setBackgroundColor(0x111111);
					aboutIcon.setImageResource(R.drawable.about);
					aboutLabel.setTextColor(0xffc0c0c0);
					break;
				default:
					break;
				}
				currentTab = 1;
				showEmbeddedActivity(IpcamClientActivity.class);
				break;
			case R.id.main_layout_about:
				aboutLayout.setBackgroundColor(0x111111);
				aboutLabel.setTextColor(0xff3cc09f);
				aboutIcon.setImageResource(R.drawable.about_press);

				switch (currentTab) {
				case 1:
					vidiconLayout.setBackgroundColor(0x111111);
					vidiconIcon.setImageResource(R.drawable.vidicon_bottom);
					vidiconLabel.setTextColor(0xffc0c0c0);
					break;
				case 2:
					alarmLayout.setBackgroundColor(0x111111);
					alarmIcon.setImageResource(R.drawable.main_alarm);
					alarmLabel.setTextColor(0xffc0c0c0);
					break;
				case 3:
					pictureLayout.setBackgroundColor(0x111111);
					pictureIcon.setImageResource(R.drawable.main_picture);
					pictureLabel.setTextColor(0xffc0c0c0);
					break;
				case 4:
					vidLayout.setBackgroundColor(0x111111);
					vidIcon.setImageResource(R.drawable.main_video);
					vidLabel.setTextColor(0xffc0c0c0);
					break;
				default:
					break;
				}
				currentTab = 5;
				// Only the about tab stops camera previews before switching.
				IpcamClientActivity.stopPreviews();
				// This activity lives in another package; its simple class name becomes its
				// LocalActivityManager id.
				showEmbeddedActivity(privinia.privinia.p2pwificam.client.MoreInformationActivity.class);
				break;
			default:
				break;


			}
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key sets the static stopPlay flag before offering to exit.
			AllVideoCheckActivity.stopPlay = true;
			showExitDialog();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Date date = new Date();
			if (this.backState == 0) {
				this.firstBackSecond = (int) (date.getTime() / 1000);
				this.backState = 1;
				Toast.makeText(MainActivity.this, R.string.main_show_back,
						Toast.LENGTH_SHORT).show();
			} else if (this.backState == 1) {
				this.secondBackSecond = (int) (date.getTime() / 1000);
				// For example, presses at second 100 and second 103 differ by 3 and send the task
				// back; a press at 104 instead differs by 4 and takes the else branch.
				if (secondBackSecond - firstBackSecond <= 3) {
					// moveTaskToBack keeps the activity and its cameras alive rather than
					// finishing them.
					moveTaskToBack(true);
					backState = 0;
				} else {
					// A late second press starts a new count from this press.
					firstBackSecond = secondBackSecond;
					backState = 1;
					Toast.makeText(MainActivity.this, R.string.main_show_back,
							Toast.LENGTH_SHORT).show();
				}
			}
			// Back is always consumed here, so the default handling that would finish the activity
			// never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming calls finish, which leads to the cleanup in onDestroy; cancelling just closes the
	 * dialog.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder;
		// The theme constant is only supported from API 11.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(this);
		else
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
		builder.setIcon(R.drawable.app);
		builder.setTitle(this.getResources().getString(R.string.app_name)
				+ this.getResources().getString(R.string.exit));
		builder.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.str_cancel, null);
		builder.show();
	}

	/**
	 * Works like showEmbeddedActivity, but forwards the did, user and pwd extras from this
	 * activity's launch intent. It does so only when did and user are both non-empty, and pwd is
	 * copied as it is, even when null.
	 */
	private void startEmbeddedActivity(Class cls) {
		LocalActivityManager manager = this.getLocalActivityManager();
		String name = cls.getSimpleName();
		Intent intent = new Intent(this, cls);

		Intent _intent = getIntent();
		String _did = _intent.getStringExtra("p2papp_iSmartViewPro_did");
		String _user = _intent.getStringExtra("p2papp_iSmartViewPro_user");
		String _pwd = _intent.getStringExtra("p2papp_iSmartViewPro_pwd");
		if (_did != null && _user != null && !_did.isEmpty()
				&& !_user.isEmpty()) {
			intent.putExtra("p2papp_iSmartViewPro_did", _did);
			intent.putExtra("p2papp_iSmartViewPro_user", _user);
			intent.putExtra("p2papp_iSmartViewPro_pwd", _pwd);
		}

		// With an equal intent under the same id, LocalActivityManager reuses the running embedded
		// activity, so a tab keeps its state between switches.
		Window window = manager.startActivity(name, intent);
		View view = window.getDecorView();
		// The container is cleared first so that it holds exactly one tab's decor view at a time.
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		container.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Uses a bare intent with no extras, keyed by simple class name like startEmbeddedActivity.
	 */
	private void showEmbeddedActivity(Class cls) {
		LocalActivityManager manager = this.getLocalActivityManager();
		String name = cls.getSimpleName();
		Intent intent = new Intent(this, cls);
		Window window = manager.startActivity(name, intent);
		View view = window.getDecorView();
		container.removeAllViews();
		container.setVisibility(View.VISIBLE);
		container.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Has no fields; it reaches the enclosing activity's moveTaskToBack directly.
	 */
	private class BackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the alarm notification, which otherwise stays because it is ongoing.
		manager.cancel(1);
		// Disconnects each camera before the shared static list is cleared and the API is
		// deinitialized; that order keeps deinitAPI after every disconnect.
		for (CamObj o : IpcamClientActivity.ms_arrCamObjs) {
			if (o != null) {
				o.disconnectDev();
			}
		}
		IpcamClientActivity.ms_arrCamObjs.clear();
		unregisterReceiver(backReceiver);
		// Runs after unregistering the receiver and before stopping the service that delivers
		// alarms.
		CamObj.deinitAPI();
		
		Intent intent =  new Intent();
		intent.setClass(this, CallbackService.class);
		stopService(intent);
	
		// Resets static state so a later launch in the same process starts clean.
		CamObj.checkSDStatu = 0;
		AllVideoCheckActivity.stopPlay = true;
	}

	@Override
	public void onAlarmMessage(String arg) {
		//接收到报警广播，isreceivebaojing状态变量为true,否则为false.
		//判断广播消息;
		System.out.println("isreceivebaojing"+MoreListAdapter.isreceive_baojing_check);
		// Counts and parses only while MoreListAdapter.isreceive_baojing_check is set; otherwise just shows a
		// toast.
		if(MoreListAdapter.isreceive_baojing_check){
			alarmCount++;
			Toast.makeText(this, "接收报警信息总条数："+alarmCount, Toast.LENGTH_SHORT).show();
			if (manufacturer.equalsIgnoreCase("Xiaomi") || manufacturer.equalsIgnoreCase("sony") ){

			}else if(manufacturer.equalsIgnoreCase("samsung")){
			}

			// Null or empty messages have already been counted, because the increment comes before
			// this check.
			if (arg == null || arg.length() == 0) {
				return;
			}
			JSONObject json = null;

			try {
				json = new JSONObject(arg);
				// isNull is true both when did is absent and when it is JSON null, so either case
				// posts nothing.
				if (!json.isNull("did")) {
					//消息对应设备ID
					deviceId = json.getString("did");
					//消息类型
					alarmType = json.getString("atype");
					//消息生成时间
					postTime = json.getLong("post_time");
					//通知栏消息提示
					showAlarmNotification(describeAlarmFlags(alarmType), deviceId, alarmType, postTime);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else {
			Toast.makeText(getApplicationContext(), "MainActivity", Toast.LENGTH_LONG).show();
		}

	}






	/**
	 * Request code 100 is the value onRequestPermissionsResult matches before passing the result
	 * to PermissionHelper.
	 */
	private void requestPermissions(){
		PermissionHelper.requestPermissions(
				this,
				100,
				new String[] {
						//相机权限
						android.Manifest.permission.CAMERA,
						//获取sd卡信息
						android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
						// 在sdcard中创建/删除文件的权限
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
						// 定位权限
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						// 录音权限
						android.Manifest.permission.RECORD_AUDIO
				});
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results with any other request code are ignored here.
		if (requestCode == 100) {
			// 申请权限结果返回处理
			PermissionHelper.handlePermissionsResult(this, requestCode, permissions, grantResults);
		}
	}
	
}
