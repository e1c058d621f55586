/*
 * Shows and edits one camera's alarm settings. onCreate picks the camera from a shared list using
 * the intent index, builds the form, registers for callbacks and asks the camera for its alarm
 * data while a spinner covers the screen. onMsg accepts replies for this camera only and passes
 * them to the handler, which runs refresh to copy the reply's fields and weekly schedule into
 * flags, checkboxes and text views. While the user edits, checkbox listeners and popup choices
 * write some values straight into alarm_info_resp. The OK button validates the temperature and
 * humidity fields, then saveAlarmInfo copies the rest of the form in and sends the bytes; a set
 * reply either finishes the activity or shows a failure toast.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_GET_ALARM_INFO_RESP;
import obvarex.p2pipcam.bean.UploadIntervalHolder;
import media.p2pwificam.client.R;

/**
 * 类的功能：关于摄像头报警的相关东西
 */
public class SettingAlarmActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener,
		CallbackService.IMsg {
	/**
	 * Tag for the single Log.d call, made when sensitivity 10 is picked in onClick.
	 */
	private String logTag = "SettingAlermActivity";
	/**
	 * Static, so it is shared by every instance and keeps its value after this activity ends.
	 * loadCamera sets it from the chosen camera, and onCreate uses it to build a preferences key.
	 */
	public static String deviceId = "";
	/**
	 * Name of the SharedPreferences file that onCreate opens in append mode.
	 */
	public static String alarmPrefsName = "share_baojing";
	/**
	 * Stays false until refresh has applied a reply from the camera. saveAlarmInfo refuses to send
	 * while it is false, and the delayed dialog runnable checks it to decide whether the spinner
	 * still needs closing.
	 */
	private boolean isReady = false;
	private final int small = 3;
	/**
	 * Also used as handler message code 4, which clears the upload interval field after an
	 * over-limit entry.
	 */
	private final int large = 4;
	// ***************温湿度报警**************
	public boolean isHaveHT = false;
	/**
	 * Built with this activity as its listener. onTouchEvent forwards to it, so a press on the
	 * bare activity surface reaches onDown, which closes any open popup.
	 */
	public GestureDetector mygesture = new GestureDetector(this);
	/**
	 * Filled by loadCamera. The preset dropdown compares it with "L" to decide whether presets 9
	 * to 16 are offered.
	 */
	public String productSeries = "";
	private Button alarmOkBtn = null, alerm_cancel = null;
	private View movelayout = null, iolayout = null, io_on_revice_linearLayout = null,
			lin_event = null;
	private EditText 		alerm_edit_picture_interval = null;

	private ImageView alerm_img_leveldrop = null, alerm_img_sensitive_drop,
			alerm_img_preset_drop, alerm_img_ioout_level_drop,
			alerm_img_audio_out_len_drop;

	/**
	 * Each dropdown click builds a fresh PopupWindow into one of these fields. onDown, onTouch and
	 * onDestroy close whichever of them is showing.
	 */
	private PopupWindow levelPopupWindow = null, sensiviePopupWindow = null,
			ioPopupLevel = null,
			presetPopupWindow = null, audioLinkLenPopupWindow = null;
	/**
	 * Spinner that blocks the form until the first reply arrives. refresh cancels it; the delayed
	 * runnable dismisses it if no reply has come.
	 */
	private ProgressDialog screenStbydlg = null;
	private TextView alerm_tv_sensitivity, alerm_tv_triggerlevel,
			alerm_tv_preset, alerm_tv_ioout_level_value, alerm_tv_audio_len_value;
	private CheckBox alerm_cbx_upload_picture, alerm_cbx_mail,
			alermiocheckbox, alerm_cbx_i0_layout, alermctrlcheckbox,
			alerm_cbx_ftp_upload_picture, alerm_cbx_ftp_isrecord;

	private ScrollView scrollView_setting;
	private CheckBox alrem_cbx_isrecord, checkbox_humidity_check,
			checkbox_temperature_check,alerm_cbx_audio_out;
	/**
	 * Holds an interval set by the picture interval field and by the FTP picture checkbox. refresh
	 * reads it to choose the IO output label.
	 */
	private UploadIntervalHolder uploadIntervalholer = null;

	private RelativeLayout alermftppicture, alermftprecord, rvmdrecord,
			rvmderecord, rela_layout_humi,rela_layout_temp,rela_layout_audio_len;

	private EditText edittemperatureminvalue, edittemperaturemaxvalue, edithumidityminvalue,
			edithumiditymaxvalue;

	private String temperatureminvalue = "", temperaturemaxvalue = "", humidityminvalue = "",
			humiditymaxvalue = "";

	/**
	 * Position in IpcamClientActivity.ms_arrCamObjs taken from the intent; -1 when the extra is
	 * missing.
	 */
	private int camIndex = -1;
	/**
	 * Stays null when the intent gives no index or the shared list is empty. In that case no
	 * request is sent and onMsg ignores every reply.
	 */
	private CamObj currentEditCamObj = null;
	/**
	 * The one settings object for this screen. setData overwrites it with each get reply,
	 * listeners and popups change single fields, and saveAlarmInfo sends its getBytes result.
	 */
	public MSG_GET_ALARM_INFO_RESP alarm_info_resp = new MSG_GET_ALARM_INFO_RESP();
	/**
	 * Copies of reply fields made by refresh. Several of them (trigger_alone, trigger_join,
	 * is_audio_alarm, audio_alarm_level, io_out_timelen) have no control on the form, so
	 * saveAlarmInfo writes them back unchanged.
	 */
	public boolean is_linkage_alarm = false;
	public int linkage_timelen = 0;
	public boolean is_audio_alarm = false;
	public boolean is_temp_alarm = false;
	public boolean is_humi_alarm = false;
	/**
	 * is_md_alarm and is_io_in_alarm change only in onCheckedChanged. refresh updates them
	 * indirectly, when its setChecked calls change a box's state.
	 */
	public boolean is_md_alarm = false;
	public boolean is_io_in_alarm = false;
	public boolean trigger_alone = false;
	public boolean trigger_join = false;
	public boolean is_presetbit_alarm = false;
	public boolean is_mail = false;// 邮件标记
	public int temp_min = 0, temp_max = 0, humi_min = 0, humi_max = 0;
	public int audio_alarm_level = 0;
	public int io_out_timelen = 0;
	public int presetbit = 0;
	public int md_sensitivity = 0;
	/**
	 * Alarm schedule, one array per day index 0 to 6. Each of the 96 slots covers 15 minutes, and
	 * 96 × 15 = 1440 minutes, which is one full day.
	 */
	boolean[] bDays0 = new boolean[96];
	boolean[] bDays1 = new boolean[96];
	boolean[] bDays2 = new boolean[96];
	boolean[] bDays3 = new boolean[96];
	boolean[] bDays4 = new boolean[96];
	boolean[] bDays5 = new boolean[96];
	boolean[] bDays6 = new boolean[96];
	
	/**
	 * Looked up at the end of onCreate. This is in time because refresh only runs from a handler
	 * message, which is handled after onCreate has returned.
	 */
	public LinearLayout templinearLayout = null,humilinearLayout = null;
	/**
	 * Three labels in motion detection level order: index 0 low, 1 middle, 2 high. refresh maps a
	 * level to a label, and saveAlarmInfo maps a label back to a level.
	 */
	public String[] sensitivityLabel = null;

	/**
	 * Created without a Looper, so it runs on the thread that built the activity. onMsg sends
	 * codes here so that views are only touched on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 means the set failed, 1 means the set succeeded and the activity closes, 3
			// means a get reply is ready for refresh, and 4 clears the interval field.
			switch (msg.what) {
			case 0:
				showToast(R.string.alerm_set_failed);
				break;
			case 1:
				showToast(R.string.setting_aler_sucess);
				SettingAlarmActivity.this.finish();
				break;
			case 3:
				refresh();
				break;
			case 4:
				// Clearing the text runs the TextWatcher again with empty text, and that sets the
				// interval holder to 0.
				alerm_edit_picture_interval.setText("");
			}
		}
	};

	private Runnable dismissDialogRunnable = new Runnable() {
		@Override
		public void run() {
			// Acts only when refresh has not run within the 10 s. isReady then stays false, so a
			// later OK press ends in the failure toast instead of sending.
			if (!isReady) {
				screenStbydlg.dismiss();
			}
		}
	};

	/**
	 * 将报警时间表写入报警信息
	 */
	public void writeData() {
		// Copies the seven day arrays into the settings object before it is sent. Slot i of day d
		// goes to set15MinutesFlag(d, i, ...).
		for (int i = 0; i < 96; i++) {
			alarm_info_resp.set15MinutesFlag(0, i, bDays0[i]);
			alarm_info_resp.set15MinutesFlag(1, i, bDays1[i]);
			alarm_info_resp.set15MinutesFlag(2, i, bDays2[i]);
			alarm_info_resp.set15MinutesFlag(3, i, bDays3[i]);
			alarm_info_resp.set15MinutesFlag(4, i, bDays4[i]);
			alarm_info_resp.set15MinutesFlag(5, i, bDays5[i]);
			alarm_info_resp.set15MinutesFlag(6, i, bDays6[i]);
		}
	}

	/**
	 * 设置的报警信息读出并设置给的当前的对象
	 */
	public void readData() {
		// Reverse of writeData: fills the seven day arrays from the reply so that writeData can
		// send the same schedule back unchanged.
		for (int i = 0; i < 96; i++) {
			bDays0[i] = alarm_info_resp.get15MinutesFlag(0, i);
			bDays1[i] = alarm_info_resp.get15MinutesFlag(1, i);
			bDays2[i] = alarm_info_resp.get15MinutesFlag(2, i);
			bDays3[i] = alarm_info_resp.get15MinutesFlag(3, i);
			bDays4[i] = alarm_info_resp.get15MinutesFlag(4, i);
			bDays5[i] = alarm_info_resp.get15MinutesFlag(5, i);
			bDays6[i] = alarm_info_resp.get15MinutesFlag(6, i);
		}
	}

	/**
	 * Runs on the handler thread after a get reply has been loaded into alarm_info_resp. The
	 * listeners are already registered by then, so each setChecked below that changes a box's
	 * state also runs onCheckedChanged and may write back into alarm_info_resp.
	 */
	public void refresh() {
		// Set before any widget changes, so the pending dialog runnable and saveAlarmInfo both see
		// that data has arrived.
		isReady = true;
		screenStbydlg.cancel();
		is_linkage_alarm = alarm_info_resp.is_speaker_alarm();
		linkage_timelen = alarm_info_resp.get_speaker_timelen();
		is_audio_alarm = alarm_info_resp.is_audio_alarm();
		is_humi_alarm = alarm_info_resp.is_humi_alarm();
		is_temp_alarm = alarm_info_resp.is_temp_alarm();
		System.out.println("isHumiAlarm="+is_humi_alarm+",isTemputureAlarm="+is_temp_alarm);
		trigger_alone = alarm_info_resp.is_trigger_alone();
		trigger_join = alarm_info_resp.is_trigger_join();
		temp_min = alarm_info_resp.get_temp_min();
		temp_max = alarm_info_resp.get_temp_max();
		humi_min = alarm_info_resp.get_humi_min();
		humi_max = alarm_info_resp.get_humi_max();
		System.out.println("checkbox_temperature_check.isChecked() get tempmin="+temp_min + "get tempmax="+temp_max + ",get humimin="+humi_min + "get humimax="+humi_max );
		audio_alarm_level = alarm_info_resp.get_audio_level();
		io_out_timelen = alarm_info_resp.get_io_out_timelen();
		is_presetbit_alarm = alarm_info_resp.is_presetbit_alarm();
		presetbit = alarm_info_resp.get_presetbit();
		md_sensitivity = alarm_info_resp.getMDSensitivity(0);
		isHaveHT = alarm_info_resp.getbHasTempHumiFunction();
		
		// Fills bDays0 to bDays6 from the reply that was just loaded.
		readData();

		// ----------------温湿度报警有无的显示-------------------------
		if (isHaveHT) {
			templinearLayout.setVisibility(View.VISIBLE);
			humilinearLayout.setVisibility(View.VISIBLE);
		} else {
			templinearLayout.setVisibility(View.GONE);
			humilinearLayout.setVisibility(View.GONE);
		}
		// ---------------1.移动报警的显示-------------------------
		if (alarm_info_resp.get_md_alarm(0)) {
			alermctrlcheckbox.setChecked(true);
			movelayout.setVisibility(View.VISIBLE);
			alerm_tv_sensitivity
					.setText(sensitivityLabel[alarm_info_resp.get_md_level(0)]);
		} else {
			alermctrlcheckbox.setChecked(false);
			movelayout.setVisibility(View.GONE);
			alerm_tv_sensitivity
					.setText(sensitivityLabel[alarm_info_resp.get_md_level(0)]);
		}
		// ---------------2.IO输入线的显示-------------------------
		if (alarm_info_resp.is_io_in_alarm()) {
			alerm_cbx_i0_layout.setChecked(true);
			iolayout.setVisibility(View.VISIBLE);
			if (alarm_info_resp.is_io_in_level())
				alerm_tv_triggerlevel.setText(getResources().getString(
						R.string.alerm_ioin_levelhight));
			else
				alerm_tv_triggerlevel.setText(getResources().getString(
						R.string.alerm_ioin_levellow));
		} else {
			alerm_cbx_i0_layout.setChecked(false);
			iolayout.setVisibility(View.GONE);
			if (alarm_info_resp.is_io_in_level())
				alerm_tv_triggerlevel.setText(getResources().getString(
						R.string.alerm_ioin_levelhight));
			else
				alerm_tv_triggerlevel.setText(getResources().getString(
						R.string.alerm_ioin_levellow));
		}
		// ---------------9.联动报警的显示IO-------------------------
		if (alarm_info_resp.is_io_out()) {
			alermiocheckbox.setChecked(true);
			if (uploadIntervalholer.getInterval() == 0) {
				alerm_tv_ioout_level_value.setText(getResources().getString(
						R.string.alerm_ioin_levellow));
			} else {
				alerm_tv_ioout_level_value.setText(getResources().getString(
						R.string.alerm_ioin_levelhight));
			}
		} else {
			// This branch only hides the row. When IO output is on, the row's visibility is
			// decided in onCheckedChanged, and only if setChecked changed the box's state.
			io_on_revice_linearLayout.setVisibility(View.GONE);
		}
		// ---------------15.图片是否上传到SD卡--------------------
		if (alarm_info_resp.is_pic_to_sd()) {
			alerm_cbx_upload_picture.setChecked(true);
		} else {
			alerm_cbx_upload_picture.setChecked(false);
		}
		// ---------------15.图片是否录像到SD卡-------------------
		if (alarm_info_resp.is_record_to_sd()) {
			alrem_cbx_isrecord.setChecked(true);
		} else {
			alrem_cbx_isrecord.setChecked(false);
		}
		// ---------------14.录像回传到ftp-------------------
		if (alarm_info_resp.is_record_to_ftp()) {
			alerm_cbx_ftp_isrecord.setChecked(true);
		} else {
			alerm_cbx_ftp_isrecord.setChecked(false);
		}
		// ---------------15.图片是否上传--------------
		if (currentEditCamObj.getProductSeriesInt() == 76) {
			if (alarm_info_resp.is_pic_to_ftp()) {
				alerm_cbx_ftp_upload_picture.setChecked(true);
			} else {
				alerm_cbx_ftp_upload_picture.setChecked(false);
			}
		} else {
			if (alarm_info_resp.is_pic_to_ftp()) {
				alerm_cbx_ftp_upload_picture.setChecked(true);
			} else {
				alerm_cbx_ftp_upload_picture.setChecked(false);
			}
		}
		// ---------------17.在触发是是否发送邮件-----------------------
		if (alarm_info_resp.is_pic_to_email()) {
			alerm_cbx_mail.setChecked(true);
		} else {
			alerm_cbx_mail.setChecked(false);
		}
		// ---------------18.显示预置位---------------------
		if (is_presetbit_alarm) {
			alerm_tv_preset.setText("" + presetbit);
		} else {
			alerm_tv_preset.setText(getResources().getString(
					R.string.alerm_preset_no));
		}
		
		// ---------------19.联动报警的显示AudioOut-------------------------
		if(alarm_info_resp.is_speaker_alarm()){
			alerm_cbx_audio_out.setChecked(true);
			
			rela_layout_audio_len.setVisibility(View.VISIBLE);
		}else{
			alerm_cbx_audio_out.setChecked(false);
			
			rela_layout_audio_len.setVisibility(View.GONE);
		}
		// Shows the reported speaker duration even while its row is hidden, so the value is
		// already there if the box is checked later.
		alerm_tv_audio_len_value.setText(""+alarm_info_resp.get_speaker_timelen());
		//------------------------20.温湿度报警的显示---------
		if(is_humi_alarm){
			checkbox_humidity_check.setChecked(true);
			
			rela_layout_humi.setVisibility(View.VISIBLE);
		}else{
			checkbox_humidity_check.setChecked(false);
			
			rela_layout_humi.setVisibility(View.GONE);
		}
		if(is_temp_alarm){
			checkbox_temperature_check.setChecked(true);
			
			rela_layout_temp.setVisibility(View.VISIBLE);
		}else{
			checkbox_temperature_check.setChecked(false);
			
			rela_layout_temp.setVisibility(View.GONE);
		}
		// Decided from the four checkboxes as they are now, not from the is_* flags, so the event
		// block matches what refresh has just shown.
		if(!checkbox_humidity_check.isChecked() && !checkbox_temperature_check.isChecked() && !alerm_cbx_i0_layout.isChecked() && !alermctrlcheckbox.isChecked()){
			lin_event.setVisibility(View.GONE);
		}else{
			lin_event.setVisibility(View.VISIBLE);
		}
		
		// Putting the reported numbers into the fields means the empty-field checks in the OK
		// handler pass unless the user clears a field.
		edittemperatureminvalue.setText(temp_min + "");
		edittemperaturemaxvalue.setText(temp_max + "");
		edithumidityminvalue.setText(humi_min + "");
		edithumiditymaxvalue.setText(humi_max + "");
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the window feature is requested before setContentView, the camera is
		// loaded before initViews reads its product series, and the listener is registered before
		// the request goes out.
		super.onCreate(savedInstanceState);
		// Android only accepts requestWindowFeature before content is set; calling it after
		// setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadCamera();
		setContentView(R.layout.settingalarm);
		screenStbydlg = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		screenStbydlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		screenStbydlg.setMessage(getString(R.string.alerm_getparams));
		// The dialog stays up until refresh cancels it, or for 10 s when no data arrives. Its key
		// listener swallows Back, so the user cannot reach the form before then.
		screenStbydlg.show();
		// Closes the spinner after 10 seconds if refresh has not done so already.
		handler.postDelayed(dismissDialogRunnable, 10 * 1000);
		// Created before setListener, because the text watcher and the FTP checkbox listener write
		// into it.
		uploadIntervalholer = new UploadIntervalHolder();
		initViews();
		setListener();
		// Registered before the get request, so a quick reply cannot arrive while nothing is
		// listening.
		CallbackService.regIMsg(this);
		// Without a camera no request is sent. The spinner then ends through the 10 s runnable,
		// and OK shows the failure toast.
		if (currentEditCamObj != null) {
			currentEditCamObj.getAlarmInfo();
		}
		iolayout.setVisibility(View.VISIBLE);
		SharedPreferences alarmPrefs = getSharedPreferences(alarmPrefsName, 
			Context.MODE_APPEND);
		boolean isChecked = alarmPrefs.getBoolean(deviceId+"ischecked", true);
		templinearLayout = (LinearLayout)findViewById(R.id.templinearLayout);
		humilinearLayout = (LinearLayout)findViewById(R.id.humilinearLayout);
	}

	@Override
	protected void onPause() {
		// Plays the slide-out animation whenever the screen is left, not only through the cancel
		// button.
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onPause();
	}

	/**
	 * 控件设置监听
	 */
	private void setListener() {
		// setListener must run after initViews, because every field used here is filled there.
		alarmOkBtn.setOnClickListener(this);
		alerm_cancel.setOnClickListener(this);
		alerm_img_ioout_level_drop.setOnClickListener(this);
		alerm_img_audio_out_len_drop.setOnClickListener(this);
		alerm_img_preset_drop.setOnClickListener(this);
		alerm_img_sensitive_drop.setOnClickListener(this);
		alerm_img_leveldrop.setOnClickListener(this);
		alermctrlcheckbox.setOnCheckedChangeListener(this);
		alerm_cbx_i0_layout.setOnCheckedChangeListener(this);
		alermiocheckbox.setOnCheckedChangeListener(this);
		alerm_cbx_ftp_upload_picture.setOnCheckedChangeListener(this);
		alerm_cbx_mail.setOnCheckedChangeListener(this);
		alerm_cbx_upload_picture.setOnCheckedChangeListener(this);
		alerm_cbx_ftp_isrecord.setOnCheckedChangeListener(this);
		alrem_cbx_isrecord.setOnCheckedChangeListener(this);
		checkbox_humidity_check.setOnCheckedChangeListener(this);
		checkbox_temperature_check.setOnCheckedChangeListener(this);
		alerm_cbx_audio_out.setOnCheckedChangeListener(this);
		// These touch listeners close open popups and return false, so the touch still scrolls or
		// reaches the child views.
		lin_event.setOnTouchListener(this);
		io_on_revice_linearLayout.setOnTouchListener(this);
		scrollView_setting.setOnTouchListener(this);
		screenStbydlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}

		});
		// Keeps the interval holder in step with the picture interval field.
		alerm_edit_picture_interval.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				// An empty field counts as interval 0.
				if(!TextUtils.isEmpty(value)){
					// Values up to 30 are kept. For example, "45" is over 30, so message 4 clears
					// the field; the watcher runs again with empty text and the interval becomes
					// 0.
					int input = Integer.parseInt(value);
					if(input > 30){
						handler.sendEmptyMessage(large);
						showToast(R.string.alerm_uploadinterval_toolong);
					}else{
						uploadIntervalholer.setInterval(input);
					}
				}else{
					uploadIntervalholer.setInterval(0);
				}
			}
		});
	}

	/**
	 * One handler for the dropdown arrows, for the items inside the popups that register this
	 * activity, and for the OK and cancel buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alerm_img_leveldrop:
			// A second tap on the same arrow does nothing while its popup is open. Otherwise the
			// other popups are closed first, so they do not stack.
			if (levelPopupWindow != null && levelPopupWindow.isShowing()) {
				return;
			} else {
				if (sensiviePopupWindow != null
						&& sensiviePopupWindow.isShowing()) {
					sensiviePopupWindow.dismiss();
				}
				if (presetPopupWindow != null
						&& presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				if (ioPopupLevel != null
						&& ioPopupLevel.isShowing()) {
					ioPopupLevel.dismiss();
				}
			}

			LayoutInflater inflater_trigger = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout_trigger = (LinearLayout) inflater_trigger.inflate(
					R.layout.alermtriggerpopwindow, null);
			TextView textView_trigger_hight = (TextView) layout_trigger
					.findViewById(R.id.trigger_hight);
			TextView textView_trigger_low = (TextView) layout_trigger
					.findViewById(R.id.trigger_low);

			textView_trigger_low.setOnClickListener(this);
			textView_trigger_hight.setOnClickListener(this);
			// Width is 160 pixels, and the x offset of -140 moves the popup left so it lines up
			// under the row instead of starting at the arrow.
			levelPopupWindow = new PopupWindow(layout_trigger, 160,
					LayoutParams.WRAP_CONTENT);
			levelPopupWindow.showAsDropDown(alerm_img_leveldrop, -140, 0);

			break;
		case R.id.alerm_img_audio_out_len_drop:
			if (audioLinkLenPopupWindow != null
					&& audioLinkLenPopupWindow.isShowing()) {
				return;
			} else {
				if (levelPopupWindow != null
						&& levelPopupWindow.isShowing()) {
					levelPopupWindow.dismiss();
				}
				if (sensiviePopupWindow != null
						&& sensiviePopupWindow.isShowing()) {
					sensiviePopupWindow.dismiss();
				}
				if (presetPopupWindow != null
						&& presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				if (ioPopupLevel != null
						&& ioPopupLevel.isShowing()) {
					ioPopupLevel.dismiss();
				}
			}

			LayoutInflater inflater_audio = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout_audio = (LinearLayout) inflater_audio.inflate(
					R.layout.audiolinkpopwindow, null);
			
			audioLinkLenPopupWindow = new PopupWindow(layout_audio, 160,
					LayoutParams.WRAP_CONTENT);
			// The negative y offset of -350 places the list above the arrow instead of below it.
			audioLinkLenPopupWindow.showAsDropDown(alerm_img_audio_out_len_drop, -260, -350);
			break;
		// Each duration item only changes the displayed seconds. saveAlarmInfo parses this text
		// into the speaker time length when OK is pressed.
		case R.id.audio_len_5:
			audioLinkLenPopupWindow.dismiss();
			alerm_tv_audio_len_value.setText("5");
			break;
		case R.id.audio_len_10:
			audioLinkLenPopupWindow.dismiss();
			alerm_tv_audio_len_value.setText("10");
			break;
		case R.id.audio_len_20:
			audioLinkLenPopupWindow.dismiss();
			alerm_tv_audio_len_value.setText("20");
			break;
		case R.id.audio_len_30:
			audioLinkLenPopupWindow.dismiss();
			alerm_tv_audio_len_value.setText("30");
			break;

		// Written straight into the settings object. saveAlarmInfo does not touch the IO input
		// level, so this choice is what gets sent.
		case R.id.trigger_hight:
			alerm_tv_triggerlevel.setText(getResources().getString(
					R.string.alerm_ioin_levelhight));
			levelPopupWindow.dismiss();
			alarm_info_resp.set_io_in_level(true);
			break;
		case R.id.trigger_low:
			alerm_tv_triggerlevel.setText(getResources().getString(
					R.string.alerm_ioin_levellow));
			levelPopupWindow.dismiss();
			alarm_info_resp.set_io_in_level(false);
			break;
		case R.id.alerm_img_sensitive_drop:
			if (sensiviePopupWindow != null
					&& sensiviePopupWindow.isShowing()) {
				return;
			} else {
				if (presetPopupWindow != null
						&& presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				if (levelPopupWindow != null
						&& levelPopupWindow.isShowing()) {
					levelPopupWindow.dismiss();
				}
				if (ioPopupLevel != null
						&& ioPopupLevel.isShowing()) {
					ioPopupLevel.dismiss();
				}
			}

			LayoutInflater inflater_sensitive = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout_sensitive = (LinearLayout) inflater_sensitive.inflate(
					R.layout.moveoutpopwindow, null);

			TextView sensitive_1 = (TextView) layout_sensitive
					.findViewById(R.id.move_level_low);
			TextView sensitive_2 = (TextView) layout_sensitive
					.findViewById(R.id.move_level_middel);
			TextView sensitive_3 = (TextView) layout_sensitive
					.findViewById(R.id.move_level_high);

			// These popup items only change the label. saveAlarmInfo turns the label text back
			// into a level from 0 to 2.
			sensitive_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alerm_tv_sensitivity.setText(sensitivityLabel[0]);
					sensiviePopupWindow.dismiss();
				}
			});
			sensitive_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alerm_tv_sensitivity.setText(sensitivityLabel[1]);
					sensiviePopupWindow.dismiss();
				}
			});
			sensitive_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					alerm_tv_sensitivity.setText(sensitivityLabel[2]);
					sensiviePopupWindow.dismiss();
				}
			});

			sensiviePopupWindow = new PopupWindow(layout_sensitive, 160,
					LayoutParams.WRAP_CONTENT);

			sensiviePopupWindow.showAsDropDown(alerm_tv_sensitivity, -120, 10);

			break;
		case R.id.alerm_img_ioout_level_drop:

			if (ioPopupLevel != null
					&& ioPopupLevel.isShowing()) {
				return;
			} else {
				if (sensiviePopupWindow != null
						&& sensiviePopupWindow.isShowing()) {
					sensiviePopupWindow.dismiss();
				}
				if (presetPopupWindow != null
						&& presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				}
				if (levelPopupWindow != null
						&& levelPopupWindow.isShowing()) {
					levelPopupWindow.dismiss();
				}
			}

			LayoutInflater inflater_ioout = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout_ioout = (LinearLayout) inflater_ioout.inflate(
					R.layout.alermiooutpopwindow, null);
			TextView textView_ioout_hight = (TextView) layout_ioout
					.findViewById(R.id.ioout_hight);
			TextView textView_ioout_low = (TextView) layout_ioout
					.findViewById(R.id.ioout_low);

			textView_ioout_hight.setOnClickListener(this);
			textView_ioout_low.setOnClickListener(this);
			ioPopupLevel = new PopupWindow(
					layout_ioout, 160, LayoutParams.WRAP_CONTENT);
			ioPopupLevel.showAsDropDown(
					alerm_img_ioout_level_drop, -140, 0);
			break;

		case R.id.alerm_img_preset_drop:
			if (presetPopupWindow != null
					&& presetPopupWindow.isShowing()) {
				return;
			} else {
				if (sensiviePopupWindow != null
						&& sensiviePopupWindow.isShowing()) {
					sensiviePopupWindow.dismiss();
				}
				if (levelPopupWindow != null
						&& levelPopupWindow.isShowing()) {
					levelPopupWindow.dismiss();
				}
				if (ioPopupLevel != null
						&& ioPopupLevel.isShowing()) {
					ioPopupLevel.dismiss();
				}
			}

			LayoutInflater inflater_preset = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout_preset = (LinearLayout) inflater_preset
					.inflate(R.layout.alermpresetmovepopwindow, null);

			TextView preset_no = (TextView) layout_preset
					.findViewById(R.id.preset_no);
			TextView preset_1 = (TextView) layout_preset
					.findViewById(R.id.preset_1);
			TextView preset_2 = (TextView) layout_preset
					.findViewById(R.id.preset_2);
			TextView preset_3 = (TextView) layout_preset
					.findViewById(R.id.preset_3);
			TextView preset_4 = (TextView) layout_preset
					.findViewById(R.id.preset_4);
			TextView preset_5 = (TextView) layout_preset
					.findViewById(R.id.preset_5);
			TextView preset_6 = (TextView) layout_preset
					.findViewById(R.id.preset_6);
			TextView preset_7 = (TextView) layout_preset
					.findViewById(R.id.preset_7);
			TextView preset_8 = (TextView) layout_preset
					.findViewById(R.id.preset_8);
			TextView preset_9 = (TextView) layout_preset
					.findViewById(R.id.preset_9);
			TextView preset_10 = (TextView) layout_preset
					.findViewById(R.id.preset_10);
			TextView preset_11 = (TextView) layout_preset
					.findViewById(R.id.preset_11);
			TextView preset_12 = (TextView) layout_preset
					.findViewById(R.id.preset_12);
			TextView preset_13 = (TextView) layout_preset
					.findViewById(R.id.preset_13);
			TextView preset_14 = (TextView) layout_preset
					.findViewById(R.id.preset_14);
			TextView preset_15 = (TextView) layout_preset
					.findViewById(R.id.preset_15);
			TextView preset_16 = (TextView) layout_preset
					.findViewById(R.id.preset_16);
			// Series "L" offers presets 1 to 16; every other series offers 1 to 8.
			if (productSeries.equals("L")) {
				preset_9.setVisibility(View.VISIBLE);
				preset_10.setVisibility(View.VISIBLE);
				preset_11.setVisibility(View.VISIBLE);
				preset_12.setVisibility(View.VISIBLE);
				preset_13.setVisibility(View.VISIBLE);
				preset_14.setVisibility(View.VISIBLE);
				preset_15.setVisibility(View.VISIBLE);
				preset_16.setVisibility(View.VISIBLE);
			} else {
				preset_9.setVisibility(View.GONE);
				preset_10.setVisibility(View.GONE);
				preset_11.setVisibility(View.GONE);
				preset_12.setVisibility(View.GONE);
				preset_13.setVisibility(View.GONE);
				preset_14.setVisibility(View.GONE);
				preset_15.setVisibility(View.GONE);
				preset_16.setVisibility(View.GONE);
			}

			preset_no.setOnClickListener(this);
			preset_1.setOnClickListener(this);
			preset_2.setOnClickListener(this);
			preset_3.setOnClickListener(this);
			preset_4.setOnClickListener(this);
			preset_5.setOnClickListener(this);
			preset_6.setOnClickListener(this);
			preset_7.setOnClickListener(this);
			preset_8.setOnClickListener(this);
			preset_9.setOnClickListener(this);
			preset_10.setOnClickListener(this);
			preset_11.setOnClickListener(this);
			preset_12.setOnClickListener(this);
			preset_13.setOnClickListener(this);
			preset_14.setOnClickListener(this);
			preset_15.setOnClickListener(this);
			preset_16.setOnClickListener(this);

			presetPopupWindow = new PopupWindow(layout_preset, 160,
					LayoutParams.WRAP_CONTENT);

			presetPopupWindow.showAsDropDown(alerm_img_preset_drop, -160, 0);

			break;
		// Turns preset alarm off and stores preset 0.
		case R.id.preset_no:
			alarm_info_resp.set_presetbit_alarm(false, 0);
			alerm_tv_preset.setText(getResources().getString(
					R.string.alerm_preset_no));
			presetPopupWindow.dismiss();
			break;

		// Each numbered item turns preset alarm on with its number, shows that number and closes
		// the list.
		case R.id.preset_1:
			System.out.println("alarm_info_resp.is_presetbit_alarm()="
					+ alarm_info_resp.is_presetbit_alarm());
			alarm_info_resp.set_presetbit_alarm(true, 1);
			alerm_tv_preset.setText("1");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_2:
			alarm_info_resp.set_presetbit_alarm(true, 2);
			alerm_tv_preset.setText("2");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_3:
			alarm_info_resp.set_presetbit_alarm(true, 3);
			alerm_tv_preset.setText("3");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_4:
			alarm_info_resp.set_presetbit_alarm(true, 4);
			alerm_tv_preset.setText("4");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_5:
			alarm_info_resp.set_presetbit_alarm(true, 5);
			alerm_tv_preset.setText("5");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_6:
			alarm_info_resp.set_presetbit_alarm(true, 6);
			alerm_tv_preset.setText("6");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_7:
			alarm_info_resp.set_presetbit_alarm(true, 7);
			alerm_tv_preset.setText("7");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_8:
			alarm_info_resp.set_presetbit_alarm(true, 8);
			alerm_tv_preset.setText("8");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_9:
			alarm_info_resp.set_presetbit_alarm(true, 9);
			alerm_tv_preset.setText("9");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_10:
			alarm_info_resp.set_presetbit_alarm(true, 10);
			alerm_tv_preset.setText("10");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_11:
			alarm_info_resp.set_presetbit_alarm(true, 11);
			alerm_tv_preset.setText("11");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_12:
			alarm_info_resp.set_presetbit_alarm(true, 12);
			alerm_tv_preset.setText("12");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_13:
			alarm_info_resp.set_presetbit_alarm(true, 13);
			alerm_tv_preset.setText("13");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_14:
			alarm_info_resp.set_presetbit_alarm(true, 14);
			alerm_tv_preset.setText("14");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_15:
			alarm_info_resp.set_presetbit_alarm(true, 15);
			alerm_tv_preset.setText("15");
			presetPopupWindow.dismiss();
			break;
		case R.id.preset_16:
			alarm_info_resp.set_presetbit_alarm(true, 16);
			alerm_tv_preset.setText("16");
			presetPopupWindow.dismiss();
			break;

		// Records the high/low choice with set_io_out on the settings object and closes the list.
		case R.id.ioout_hight:
			alerm_tv_ioout_level_value.setText(getResources().getString(
					R.string.alerm_ioin_levelhight));
			ioPopupLevel.dismiss();
			alarm_info_resp.set_io_out(true);
			break;
		case R.id.ioout_low:
			alerm_tv_ioout_level_value.setText(getResources().getString(
					R.string.alerm_ioin_levellow));
			ioPopupLevel.dismiss();
			alarm_info_resp.set_io_out(false);
			break;
			
		// Each sensitivity item n stores set_md_sensitivity(0, n) and shows n as plain digits.
		case R.id.sensitive_1:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 1);
			alerm_tv_sensitivity.setText(String.valueOf(1));
			break;
		case R.id.sensitive_2:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 2);
			alerm_tv_sensitivity.setText(String.valueOf(2));
			break;
		case R.id.sensitive_3:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 3);
			alerm_tv_sensitivity.setText(String.valueOf(3));
			break;
		case R.id.sensitive_4:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 4);
			alerm_tv_sensitivity.setText(String.valueOf(4));
			break;
		case R.id.sensitive_5:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 5);
			alerm_tv_sensitivity.setText(String.valueOf(5));
			break;
		case R.id.sensitive_6:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 6);
			alerm_tv_sensitivity.setText(String.valueOf(6));
			break;
		case R.id.sensitive_7:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 7);
			alerm_tv_sensitivity.setText(String.valueOf(7));
			break;
		case R.id.sensitive_8:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 8);
			alerm_tv_sensitivity.setText(String.valueOf(8));
			break;
		case R.id.sensitive_9:
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 9);
			alerm_tv_sensitivity.setText(String.valueOf(9));
			break;
		case R.id.sensitive_10:
			Log.d(logTag, "10");
			sensiviePopupWindow.dismiss();
			alarm_info_resp.set_md_sensitivity(0, 10);
			alerm_tv_sensitivity.setText(String.valueOf(10));
			break;
		// Validates first and sends only if every check passes. Each failed check shows a toast
		// and returns, leaving the form open.
		case R.id.alerm_ok:
			temperatureminvalue = edittemperatureminvalue.getText().toString();
			temperaturemaxvalue = edittemperaturemaxvalue.getText().toString();
			humidityminvalue = edithumidityminvalue.getText().toString();
			humiditymaxvalue = edithumiditymaxvalue.getText().toString();
			// Empty fields are rejected before parsing, so the parsing below only sees non-empty
			// text.
			if (temperatureminvalue.equals("")
					|| temperaturemaxvalue.equals("")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.temp_range), Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (humidityminvalue.equals("") || humiditymaxvalue.equals("")) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.humi_range), Toast.LENGTH_LONG).show();
				return;
			}
			// A field that does not parse leaves the previous number in place. For example, "2a"
			// leaves temp_min at the value refresh loaded, or at the last value that parsed.
			if (!temperatureminvalue.equals("")
					|| temperatureminvalue != null) {
				try {
					temp_min = Integer.parseInt(temperatureminvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!temperaturemaxvalue.equals("")
					|| temperaturemaxvalue != null) {
				try {
					temp_max = Integer.parseInt(temperaturemaxvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!humidityminvalue.equals("") || humidityminvalue != null) {
				try {
					humi_min = Integer.parseInt(humidityminvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!humiditymaxvalue.equals("") || humiditymaxvalue != null) {
				try {
					humi_max = Integer.parseInt(humiditymaxvalue.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Temperature limits must each lie in -100..100 and humidity limits in 0..100. For
			// example, a humidity maximum of 120 is rejected with the humidity toast.
			if (temp_min < -100 || temp_min > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.temp_range), Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (temp_max < -100 || temp_max > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.temp_range), Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (humi_min < 0 || humi_min > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.humi_range), Toast.LENGTH_LONG).show();
				return;
			}
			if (humi_max < 0 || humi_max > 100) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.humi_range), Toast.LENGTH_LONG).show();
				return;
			}

			System.out.println("checkbox_temperature_check.isChecked() set tempmin="+temp_min + "get tempmax="+temp_max + ",get humimin="+humi_min + "get humimax="+humi_max );
			saveAlarmInfo();
			break;

		// Closes without sending anything; nothing that was changed on alarm_info_resp reaches the
		// camera.
		case R.id.alerm_cancel:
			this.finish();
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
			break;

		}

	}

	/**
	 * Copies the form into alarm_info_resp and sends it. The outcome comes back through onMsg as a
	 * set reply.
	 */
	private void saveAlarmInfo() {
		// Without a loaded reply, the failure toast is shown and nothing is sent.
		if (isReady) {
			if (currentEditCamObj != null) {
				writeData();
			}

			alarm_info_resp.set_md_alarm(0, alermctrlcheckbox.isChecked());
			// The label is matched against the three labels in order, and the first match sets
			// level 0, 1 or 2. For example, the middle label gives set_md_level(0, 1). If no label
			// matches, the level keeps its previous value.
			String levelLabel = sensitivityLabel[0];
			String sens = alerm_tv_sensitivity.getText().toString();
			if (sens.compareTo(levelLabel) == 0) {
				alarm_info_resp.set_md_level(0, 0);
			} else {
				levelLabel = sensitivityLabel[1];
				if (sens.compareTo(levelLabel) == 0) {
					alarm_info_resp.set_md_level(0, 1);
				} else {
					levelLabel = sensitivityLabel[2];
					if (sens.compareTo(levelLabel) == 0) {
						alarm_info_resp.set_md_level(0, 2);
					}
				}
			}
			// These settings come from the checkboxes as they are now, replacing whatever
			// listeners or popups stored earlier.
			alarm_info_resp.set_io_in_alarm(alerm_cbx_i0_layout.isChecked());
			alarm_info_resp.set_pic_to_email(alerm_cbx_mail.isChecked());
			alarm_info_resp.set_pic_to_sd(alerm_cbx_upload_picture.isChecked());
			alarm_info_resp.set_record_to_sd(alrem_cbx_isrecord.isChecked());
			alarm_info_resp.set_pic_to_ftp(alerm_cbx_ftp_upload_picture
					.isChecked());
			alarm_info_resp.set_record_to_ftp(alerm_cbx_ftp_isrecord
					.isChecked());
			alarm_info_resp.set_io_out(alermiocheckbox.isChecked());
			System.out.println("checkbox_temperature_check.isChecked()"+checkbox_temperature_check.isChecked());
			
			alarm_info_resp.set_temp_alarm(checkbox_temperature_check.isChecked());
			alarm_info_resp.set_humi_alarm(checkbox_humidity_check.isChecked());
			
			// Uses the numbers validated in the OK handler.
			alarm_info_resp.set_temp_max(temp_max);
			alarm_info_resp.set_temp_min(temp_min);
			alarm_info_resp.set_humi_min(humi_min);
			alarm_info_resp.set_humi_max(humi_max);
			// These fields have no control on this screen, so the values loaded by refresh are
			// sent back unchanged.
			alarm_info_resp.set_trigger_alone(trigger_alone);
			alarm_info_resp.set_trigger_join(trigger_join);
			alarm_info_resp
					.set_audio_alarm(is_audio_alarm, audio_alarm_level);

			alarm_info_resp.set_io_out_timelen(io_out_timelen);

			// Sets motion regions 1 to 3 to zero; region 0 keeps what the camera reported.
			alarm_info_resp.set_md_xywh(1, 0, 0, 0, 0);
			alarm_info_resp.set_md_xywh(2, 0, 0, 0, 0);
			alarm_info_resp.set_md_xywh(3, 0, 0, 0, 0);
			
			alarm_info_resp.set_speaker_alarm(alerm_cbx_audio_out.isChecked());
			String speakerTimelenText= alerm_tv_audio_len_value.getText().toString();
			int speakerTimelen=0;
			// Text that does not parse as a number sends a speaker time length of 0.
			try{
				speakerTimelen=Integer.parseInt(speakerTimelenText);
			}catch(NumberFormatException e){
				
			}
			alarm_info_resp.set_speaker_timelen(speakerTimelen);
			// Sends the bytes of the settings object. The reply handled in onMsg then closes the
			// screen or shows a toast.
			currentEditCamObj.setAlarmInfo_new(alarm_info_resp.getBytes());

		} else {
			showToast(R.string.alerm_set_failed);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes raw touches to the gesture detector so that onDown can close open popups.
		return mygesture.onTouchEvent(event);
	}

	/**
	 * Looks up the views, hides the optional rows, and then shows some of them again depending on
	 * the product series string.
	 */
	private void initViews() {

		sensitivityLabel = new String[3];

		sensitivityLabel[0] = getResources().getString(
				R.string.alerm_ioin_levellow);
		sensitivityLabel[1] = getResources().getString(
				R.string.alerm_ioin_levelmiddle);
		sensitivityLabel[2] = getResources().getString(
				R.string.alerm_ioin_levelhight);

		alermctrlcheckbox = (CheckBox) this
				.findViewById(R.id.alerm_cbx_move_layout);
		alerm_cbx_i0_layout = (CheckBox) this
				.findViewById(R.id.alerm_cbx_i0_layout);
		alermiocheckbox = (CheckBox) this
				.findViewById(R.id.alerm_cbx_io_move);

		alerm_cbx_mail = (CheckBox) this.findViewById(R.id.alerm_cbx_mail);
		alerm_cbx_upload_picture = (CheckBox) this
				.findViewById(R.id.alerm_cbx_upload_picture);
		alrem_cbx_isrecord = (CheckBox) this
				.findViewById(R.id.alerm_cbx_isrecord);
		alerm_cbx_ftp_upload_picture = (CheckBox) this
				.findViewById(R.id.alerm_cbx_ftp_upload_picture);
		alerm_cbx_ftp_isrecord = (CheckBox) this
				.findViewById(R.id.alerm_cbx_ftp_isrecord);
		checkbox_humidity_check = (CheckBox) this.findViewById(R.id.checkbox_humidity_check);
		checkbox_temperature_check = (CheckBox) this.findViewById(R.id.checkbox_temperature_check);
		alerm_cbx_audio_out = (CheckBox) this.findViewById(R.id.alerm_cbx_audio_out);

		alerm_tv_sensitivity = (TextView) this
				.findViewById(R.id.alerm_tv_sensitivity);
		alerm_tv_triggerlevel = (TextView) this
				.findViewById(R.id.alerm_tv_triggerlevel);
		alerm_tv_preset = (TextView) this.findViewById(R.id.alerm_tv_preset);
		alerm_tv_ioout_level_value = (TextView) this
				.findViewById(R.id.alerm_tv_ioout_level_value);
		alerm_tv_audio_len_value = (TextView) this
				.findViewById(R.id.alerm_tv_audio_len_value);

		
		alerm_img_ioout_level_drop = (ImageView) this
				.findViewById(R.id.alerm_img_ioout_level_drop);
		alerm_img_preset_drop = (ImageView) this
				.findViewById(R.id.alerm_img_preset_drop);
		alerm_img_sensitive_drop = (ImageView) this
				.findViewById(R.id.alerm_img_sensitive_drop);
		alerm_img_leveldrop = (ImageView) this
				.findViewById(R.id.alerm_img_leveldrop);
		alerm_img_audio_out_len_drop = (ImageView) this
				.findViewById(R.id.alerm_img_audio_out_len_drop);

		alerm_edit_picture_interval = (EditText) this.findViewById(R.id.alerm_edit_picture_interval);
		
		io_on_revice_linearLayout = this
				.findViewById(R.id.alerm_io_move_view);
		iolayout = this.findViewById(R.id.alerm_ioview);
		movelayout = this.findViewById(R.id.alerm_moveview);
		
		lin_event = this
				.findViewById(R.id.alerm_eventview);
		alermftppicture = (RelativeLayout) this
				.findViewById(R.id.alermftppicture);
		alermftprecord = (RelativeLayout) this
				.findViewById(R.id.alermftprecord);
		rvmdrecord = (RelativeLayout) this.findViewById(R.id.sdcard_image);
		rvmderecord = (RelativeLayout) this.findViewById(R.id.sdcard_video);
		rela_layout_temp = (RelativeLayout) this.findViewById(R.id.rela_layout_temp);
		rela_layout_humi = (RelativeLayout) this.findViewById(R.id.rela_layout_humi);
		rela_layout_audio_len = (RelativeLayout) this.findViewById(R.id.rela_layout_audio_len);
		
		edittemperatureminvalue = (EditText) this
				.findViewById(R.id.edittemperatureminvalue);
		edittemperaturemaxvalue = (EditText) this
				.findViewById(R.id.edittemperaturemaxvalue);
		edithumidityminvalue = (EditText) this
				.findViewById(R.id.edithumidityminvalue);
		edithumiditymaxvalue = (EditText) this
				.findViewById(R.id.edithumiditymaxvalue);
		// Hidden by default; the series check below can show them again.
		alermftprecord.setVisibility(View.GONE);
		rvmdrecord.setVisibility(View.GONE);
		rvmderecord.setVisibility(View.GONE);
		rela_layout_audio_len.setVisibility(View.GONE);
		// 获取当前信息
		if (currentEditCamObj != null) {
			currentEditCamObj.getName();
		}
		// A missing camera gives an empty string, which matches none of the series below.
		String strType = currentEditCamObj == null ? "" : currentEditCamObj.getProductSeriesStr();
		System.out.println("strType=" + strType);
		// For these four series, the FTP and SD card rows are shown and the IO output row is
		// hidden.
		if (strType.equals("M1") || strType.equals("M2") || strType.equals("X1")|| strType.equals("X2")) {
			alermftppicture.setVisibility(View.VISIBLE);
			alermftprecord.setVisibility(View.VISIBLE);
			rvmdrecord.setVisibility(View.VISIBLE);
			rvmderecord.setVisibility(View.VISIBLE);
			io_on_revice_linearLayout.setVisibility(View.GONE);
		}
		alarmOkBtn = (Button) this.findViewById(R.id.alerm_ok);
		alerm_cancel = (Button) this.findViewById(R.id.alerm_cancel);
		scrollView_setting = (ScrollView) this.findViewById(R.id.scrollView1);
		RelativeLayout setAlermLayout = (RelativeLayout) this
				.findViewById(R.id.top);
		// The tiled drawable is only built here and is not applied to any view in this method.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_bg);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		drawable.setDither(true);
	}

	/**
	 * Runs for user taps and also for setChecked calls made by refresh when they change a box's
	 * state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.alerm_cbx_move_layout:
			if (isChecked) {
				is_md_alarm = true;
				alarm_info_resp.set_md_alarm(0, true);
				movelayout.setVisibility(View.VISIBLE);
				lin_event.setVisibility(View.VISIBLE);
			} else {
				is_md_alarm = false;
				alarm_info_resp.set_md_alarm(0, false);
				movelayout.setVisibility(View.GONE);
				// The event block is hidden only when all four alarm flags are false. For example,
				// unchecking motion while temperature is still checked leaves it visible.
				if(!is_md_alarm && !is_io_in_alarm && !is_temp_alarm && !is_humi_alarm){
					lin_event.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.alerm_cbx_i0_layout:
			if (isChecked) {
				is_io_in_alarm = true;
				alarm_info_resp.set_io_in_alarm(true);
				iolayout.setVisibility(View.VISIBLE);
				lin_event.setVisibility(View.VISIBLE);
			} else {
				is_io_in_alarm = false;
				alarm_info_resp.set_io_in_alarm(false);
				iolayout.setVisibility(View.GONE);
				if(!is_md_alarm && !is_io_in_alarm && !is_temp_alarm && !is_humi_alarm){
					lin_event.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.alerm_cbx_io_move:
			if (isChecked) {
				alarm_info_resp.set_io_out(true);
				// The IO output row appears only for product series number 76 and needs a loaded
				// camera.
				if (currentEditCamObj != null && currentEditCamObj.getProductSeriesInt() == 76) {
					io_on_revice_linearLayout.setVisibility(View.VISIBLE);
				} else {
					io_on_revice_linearLayout.setVisibility(View.GONE);
				}
			} else {
				alarm_info_resp.set_io_out(false);
				io_on_revice_linearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.alerm_cbx_audio_out:
			if(isChecked){
				rela_layout_audio_len.setVisibility(View.VISIBLE);
			}else{
				rela_layout_audio_len.setVisibility(View.GONE);
			}
			break;
		case R.id.alerm_cbx_mail:
			break;
		case R.id.alerm_cbx_upload_picture:
			break;
		case R.id.alerm_cbx_isrecord:
			break;
		case R.id.alerm_cbx_ftp_upload_picture:
			// Checking the FTP picture box sets the interval to 10, and unchecking it sets 0.
			// refresh reads this interval for the IO output label.
			if (isChecked) {
				uploadIntervalholer.setInterval(10);
			} else {
				uploadIntervalholer.setInterval(0);
			}
			break;
		case R.id.alerm_cbx_ftp_isrecord:
			break;
		case R.id.checkbox_temperature_check:
			if(isChecked){
				is_temp_alarm = true;
				rela_layout_temp.setVisibility(View.VISIBLE);
				lin_event.setVisibility(View.VISIBLE);
			}else{
				is_temp_alarm = false;
				rela_layout_temp.setVisibility(View.GONE);
				if(!is_md_alarm && !is_io_in_alarm && !is_temp_alarm && !is_humi_alarm){
					lin_event.setVisibility(View.GONE);
				}
			}
			// Stored right away; saveAlarmInfo stores it again from the checkbox.
			alarm_info_resp.set_temp_alarm(is_temp_alarm);
			break;
		case R.id.checkbox_humidity_check:
			if(isChecked){
				is_humi_alarm = true;
				rela_layout_humi.setVisibility(View.VISIBLE);
				lin_event.setVisibility(View.VISIBLE);
			}else{
				is_humi_alarm = false;
				rela_layout_humi.setVisibility(View.GONE);
				if(!is_md_alarm && !is_io_in_alarm && !is_temp_alarm && !is_humi_alarm){
					lin_event.setVisibility(View.GONE);
				}
			}
			alarm_info_resp.set_humi_alarm(is_humi_alarm);
			break;
		}
	}

	/**
	 * 加载当前编辑的摄像头
	 */
	private void loadCamera() {
		// Defaults to -1 when the extra is missing, which skips the lookup.
		camIndex = this.getIntent().getIntExtra("camobj_index", -1);
		if (camIndex >= 0) {
			// An empty list leaves currentEditCamObj null.
			if (IpcamClientActivity.ms_arrCamObjs.size() > 0) {
				currentEditCamObj = IpcamClientActivity.ms_arrCamObjs.get(camIndex);
			}
		}
		if (currentEditCamObj != null) {
			// Writes the shared static deviceId and the series string that the preset dropdown
			// reads.
			deviceId = currentEditCamObj.getDid();
			productSeries = currentEditCamObj.getProductSeriesStr();
		}

	}

	/**
	 * Open popups and the loading dialog are dismissed here so that none is left attached to the
	 * destroyed window. The listener is unregistered so that replies stop reaching this activity.
	 */
	@Override
	protected void onDestroy() {
		// super.onDestroy runs first; unregistering and the dismiss calls come after it.
		super.onDestroy();
		CallbackService.unregIMsg(this);
		if (levelPopupWindow != null && levelPopupWindow.isShowing()) {
			levelPopupWindow.dismiss();
		}
		if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
			presetPopupWindow.dismiss();
		}
		if (ioPopupLevel != null  && ioPopupLevel.isShowing()) {
			ioPopupLevel.dismiss();
		}
		if (sensiviePopupWindow != null
				&& sensiviePopupWindow.isShowing()) {
			sensiviePopupWindow.dismiss();
		}
		if (audioLinkLenPopupWindow!= null
				&& audioLinkLenPopupWindow.isShowing()) {
			audioLinkLenPopupWindow.dismiss();
		}
		screenStbydlg.dismiss();
	}

	/**
	 * Closes every open popup. Returning false means the gesture is not claimed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		if (levelPopupWindow != null && levelPopupWindow.isShowing()) {
			levelPopupWindow.dismiss();
		}
		if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
			presetPopupWindow.dismiss();
		}
		if (sensiviePopupWindow != null
				&& sensiviePopupWindow.isShowing()) {
			sensiviePopupWindow.dismiss();
		}
		if (ioPopupLevel != null && ioPopupLevel.isShowing()) {
			ioPopupLevel.dismiss();
		}
		if (audioLinkLenPopupWindow!= null
				&& audioLinkLenPopupWindow.isShowing()) {
			audioLinkLenPopupWindow.dismiss();
		}
		return false;
	}

	/**
	 * These remaining gesture callbacks do nothing; the boolean ones return false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Same popup cleanup as onDown, for the views given this listener. Returning false lets the
	 * touch continue to the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (levelPopupWindow != null && levelPopupWindow.isShowing()) {
			levelPopupWindow.dismiss();
		}
		if (presetPopupWindow != null && presetPopupWindow.isShowing()) {
			presetPopupWindow.dismiss();
		}
		if (sensiviePopupWindow != null
				&& sensiviePopupWindow.isShowing()) {
			sensiviePopupWindow.dismiss();
		}
		if (ioPopupLevel != null && ioPopupLevel.isShowing()) {
			ioPopupLevel.dismiss();
		}
		if (audioLinkLenPopupWindow!= null
				&& audioLinkLenPopupWindow.isShowing()) {
			audioLinkLenPopupWindow.dismiss();
		}
		return false;
	}


	/**
	 * Can be called for any camera; the method only reads the data and sends handler messages.
	 */
	@Override
	public void onMsg(final String did, int commandID, byte[] bs, int length, int length2) {
		// Replies from other cameras, and every reply when no camera is loaded, are dropped.
		if(did == null || currentEditCamObj == null || !currentEditCamObj.getDid().equals(did)){
			return;
		}
		// 获取报警参数的回应
		if (commandID == 385) {
			// The payload is loaded before message 3 is sent, so refresh reads the new data.
			alarm_info_resp.setData(bs);
			handler.sendEmptyMessage(3);
		}
		// 设置报警参数的回应
		if (commandID == 387) {
			// A null payload is ignored. Otherwise a first byte of 0 sends message 1 (success and
			// close), and any other first byte sends message 0 (failure toast).
			if (bs == null) {
				return;
			}
			if (bs[0] == 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}

	}
}
