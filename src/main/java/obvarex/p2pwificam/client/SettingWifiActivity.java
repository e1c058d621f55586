/*
 * Shows a camera's current Wi-Fi settings, lets the user scan for networks the camera can see,
 * pick one, and send new Wi-Fi settings to the camera. onCreate resolves the camera from the
 * intent, registers for camera callbacks and asks for the current settings. onMsg receives the
 * replies, writes them into the shared wifiParams and the list adapter, and hands all view work to
 * the main thread through mHandler or runOnUiThread. Picking a list row copies that network into
 * wifiParams, and OK sends wifiParams through setCurrentWifi. The outcome then arrives later as a
 * result message or a dropped connection.
 */
package obvarex.p2pwificam.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CallbackService;
import com.example.samplesep2p_appsdk.CamObj;
import com.p2p.MSG_CONNECT_STATUS;
import com.p2p.MSG_GET_CURRENT_WIFI_RESP;
import com.p2p.SEP2P_RESULT_WIFI_INFO;
import com.utility.Convert;

import obvarex.p2pipcam.adapter.WifiListAdapter;
import obvarex.p2pipcam.bean.WifiNetwork;
import obvarex.p2pipcam.bean.WifiSettings;

import java.util.Timer;
import java.util.TimerTask;

import media.p2pwificam.client.R;

/**
 * Implements CallbackService.IMsg so camera replies reach onMsg once regIMsg has run.
 */
public class SettingWifiActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnCheckedChangeListener,
		CallbackService.IMsg {
	/**
	 * Used in four roles: the enable value stored in wifiParams, the message code for current
	 * settings in mHandler and infoHandler, and the final byte passed to setCurrentWifi.
	 */
	public final int WIFI_STATE_CONNECTED = 1;
	public String logTag = "SettingWifiActivity";

	private String wifiPassWord = "";
	/**
	 * Set by onItemClick. It decides whether saveWifisettings checks and applies the password
	 * field or resends wifiParams unchanged.
	 */
	private boolean isFromScanList = false;
	/**
	 * Set once setCurrentWifi accepts a request. msgDisconnected reads it so that a dropped
	 * connection counts as a probable success only while a set is pending.
	 */
	private boolean isSetParamsRet = false;
	/**
	 * Set when current settings arrive or a set succeeds. loadingTask reads it.
	 */
	private boolean isGetParamsRet = false;
	/**
	 * Message codes for mHandler. msgConnectedInfo shares the value 1 with WIFI_STATE_CONNECTED,
	 * which is the case label the switch actually uses.
	 */
	private final int msgConnectedInfo = 1;
	private final int msgScanResult = 2;
	private final int msgSetSuccess = 3;
	private final int msgSetFail = 4;
	private final int msgDisconnected = 5;
	private final int msgScanTimeout = 6;

	/**
	 * Holds only the latest scan's timeout, so startScanTimeout and onDestroy can cancel it.
	 */
	private Timer scanTimer;
	private boolean scanTimeout = false;

	/**
	 * Compared with getAuthType() from the camera or a scan row. A value outside 0 to 5 matches no
	 * case, so the previous security label stays on screen.
	 */
	private final int authTypeNone = 0;
	private final int authTypeWep = 1;
	private final int authTypeWpaAes = 2;
	private final int authTypeWpaTkip = 3;
	private final int authTypeWpa2Aes = 4;
	private final int authTypeWpa2Tkip = 5;

	private ImageView imgDrop = null;
	private Button btnOK = null;
	private Button btnCancel = null;
	private CheckBox cboxShowPwd = null;
	private ListView wifiListView = null;
	private PopupWindow popWindow = null;

	private TextView tvName = null;
	private TextView tvPrompt = null;
	private TextView tvSafe = null;
	private TextView tvSigal = null;
	private EditText edtPwd = null;
	private Button btnManger = null;
	/**
	 * Shared state: written by onMsg and onItemClick, shown by both handlers, and read field by
	 * field in saveWifisettings.
	 */
	private WifiSettings wifiParams = null;
	private WifiListAdapter wifiListAdapter = null;

	private View viewPwd = null;
	private ProgressDialog dlgSettingWifi = null;
	private ProgressDialog dlgWifiSort = null;
	private View viewSigal = null;
	private EditText edtChanel = null;
	public TextView tvSetting = null;

	/**
	 * -1 means the intent carried no index, and camobj then stays null.
	 */
	private int deviceIndex = -1;
	private CamObj camobj = null;

	public boolean isSettingBack = false;
	public int settingStatus = 0;

	private ProgressDialog loadingProgressDialog = null;


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		LoadParams();
		// do not show title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set after requestWindowFeature, because Android rejects window features requested once
		// content has been set.
		this.setContentView(R.layout.settingwifi);


		loadingProgressDialog = new ProgressDialog(this, AlertDialog.THEME_TRADITIONAL);
		loadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingProgressDialog.setMessage(getString(R.string.wifi_getparams));
		// Stays up until the current-settings message reaches mHandler, which cancels it.
		loadingProgressDialog.show();

		wifiParams = new WifiSettings();
		findViews();
		setListeners();
		// The adapter is not attached to the list here. msgScanResult attaches it after the first
		// scan reply.
		wifiListAdapter = new WifiListAdapter(this);
		wifiListView.setOnItemClickListener(this);

		// Registration comes before the request so the reply to getCurrentwifi can reach onMsg.
		CallbackService.regIMsg(this);
		if (camobj != null)
			camobj.getCurrentwifi();
	}


	private void LoadParams() {
		// Looks the camera up by position in the shared IpcamClientActivity list. A negative index
		// or an empty list leaves camobj null.
		deviceIndex = getIntent().getIntExtra("camobj_index", -1);
		if (deviceIndex >= 0 && IpcamClientActivity.ms_arrCamObjs.size() > 0)
			camobj = IpcamClientActivity.ms_arrCamObjs.get(deviceIndex);

	}

	private void setListeners() {
		imgDrop.setOnClickListener(this);
		btnManger.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		cboxShowPwd.setOnCheckedChangeListener(this);
	}

	private void findViews() {
		imgDrop = (ImageView) findViewById(R.id.wifi_img_drop);
		btnOK = (Button) findViewById(R.id.wifi_ok);
		btnCancel = (Button) findViewById(R.id.wifi_cancel);
		cboxShowPwd = (CheckBox) findViewById(R.id.wifi_cbox_show_pwd);
		wifiListView = (ListView) findViewById(R.id.wifi_listview);
		tvName = (TextView) findViewById(R.id.wifi_tv_name);
		tvPrompt = (TextView) findViewById(R.id.wifi_tv_prompt);
		tvSafe = (TextView) findViewById(R.id.wifi_tv_safe);
		tvSigal = (TextView) findViewById(R.id.wifi_tv_sigal);
		edtPwd = (EditText) findViewById(R.id.wifi_edit_pwd);
		btnManger = (Button) findViewById(R.id.wifi_btn_manger);
		viewPwd = findViewById(R.id.wifi_pwd_view);
		viewSigal = findViewById(R.id.wifi_sigalview);
		tvSetting = (TextView) findViewById(R.id.tv_camera_setting);
		edtChanel = (EditText) findViewById(R.id.wifi_chanal);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.top);
		Bitmap bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_bg);
		BitmapDrawable bd = new BitmapDrawable(bg);
		bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		bd.setDither(true);
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		// if touched outside the pop window, dismiss it
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}

		return super.onTouchEvent(motionEvent);
	}


	/**
	 * Dispatches the scan, cancel and OK buttons by view id.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wifi_btn_manger) {
			// Clears old rows and hides the list so only this scan's results are shown.
			// msgScanResult makes the list visible again.
			wifiListAdapter.clearWifi();
			wifiListAdapter.notifyDataSetChanged();
			wifiListView.setVisibility(View.GONE);
			camobj.getWifiList();

			dlgWifiSort = new ProgressDialog(this,
					AlertDialog.THEME_TRADITIONAL);
			dlgWifiSort.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgWifiSort.setMessage(getResources().getString(
					R.string.wifi_scanning));
			// Swallows the back key so the user cannot close the spinner. Only a scan result, a
			// failure or the timeout closes it.
			dlgWifiSort.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i,
						KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}
			});
			dlgWifiSort.setCanceledOnTouchOutside(false);

			dlgWifiSort.show();
			// Started after the dialog is shown, so a reply that never comes still closes it after
			// 10 seconds.
			this.startScanTimeout();

		} else if (id == R.id.wifi_cancel) {
			// Hides the keyboard before leaving so it does not stay open over the previous screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtPwd.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.out_to_right,
					R.anim.in_from_left);
		} else if (id == R.id.wifi_ok) {
			
			// Nothing is sent while the camera is disconnected. A toast tells the user instead.
			if(camobj != null && camobj.isConnected()) {
				
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(edtPwd.getWindowToken(), 0);
				this.saveWifisettings();
			} else {
				showToast(R.string.pppp_status_disconnect);
			}
			

		}
	}

	/**
	 * After 10 seconds the scanning dialog is closed. The timer runs on its own thread, so it
	 * posts to mHandler instead of touching views. Scan results that arrive later are still
	 * listed. A new scan cancels the earlier scan's timer.
	 */
	private void startScanTimeout() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				scanTimeout = true;
				mHandler.sendEmptyMessage(msgScanTimeout);
			}
		};
		if (scanTimer != null)
			scanTimer.cancel();
		scanTimer = new Timer();
		scanTimer.schedule(task, 10 * 1000);
	}


	/**
	 * Validates the form and sends wifiParams with setCurrentWifi. An empty channel field aborts.
	 * An unparsable channel such as "abc" throws NumberFormatException, which is caught; the
	 * previous channel is kept and saving continues.
	 */
	private void saveWifisettings() {
		

		if (edtChanel.getText() != null && edtChanel.getText().length() != 0) {
			try {
				wifiParams.setChannel(Integer.parseInt(edtChanel.getText().toString().trim()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			showToast(R.string.wifi_channel_show);
			return;
		}

		// Only a network picked from the scan list gets its password checked and applied.
		// Otherwise wifiParams goes out as loaded, with just the channel taken from the field.
		if (isFromScanList) {
			String pwd = edtPwd.getText().toString();
			// devices without special-character support reject ' and &
			if (camobj.getIsSupportSpecialChar() == 0
					&& (ConfigureWifiActivity.containsChar(pwd, "&") || ConfigureWifiActivity.containsChar(pwd, "'"))) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.input_limit) + ": '   & ", Toast.LENGTH_LONG).show();
				return;
			}
			// An open network clears both key fields so no old password is sent with it.
			if (wifiParams.getAuthType() == authTypeNone) {
				wifiParams.setWpaPsk("");
				wifiParams.setWepKey1("");
			} else {
				if (TextUtils.isEmpty(pwd)) {
					showToast(R.string.pwd_no_empty);
					return;
				}
				// Only WEP stores the password in key 1. Every other secured type, including
				// unknown codes, stores it as the WPA pre-shared key.
				if (wifiParams.getAuthType() == authTypeWep) {
					wifiParams.setWepKey1(pwd);
				} else {
					wifiParams.setWpaPsk(pwd);
				}
			}
			try {
				
				dlgSettingWifi = new ProgressDialog(this, AlertDialog.THEME_TRADITIONAL);
				dlgSettingWifi.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgSettingWifi.setMessage(getResources()  .getString(R.string.wifi_setting_wait));
				dlgSettingWifi.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface,
							int i, KeyEvent keyEvent) {
						if (i == KeyEvent.KEYCODE_BACK)
							return true;
						else
							return false;
					}
				});
				dlgSettingWifi.show();
				
				// The last argument marks the request as a connect, using WIFI_STATE_CONNECTED as
				// a byte.
				int isSetOk = -1;
					isSetOk = camobj.setCurrentWifi(wifiParams.getEnable(),
							wifiParams.getSsid(), wifiParams.getMode(), wifiParams.getAuthType(),
							wifiParams.getWepEncrypt(), wifiParams.getWepKeyFormat(),	wifiParams.getWepDefaultKey(), wifiParams.getWepKey1(),
							wifiParams.getWepKey2(),wifiParams.getWepKey3(),
							wifiParams.getWepKey4(), wifiParams.getWepKey1Bits(),
							wifiParams.getWepKey2Bits(), wifiParams.getWepKey3Bits(),	wifiParams.getWepKey4Bits(), wifiParams.getWpaPsk(),(byte) WIFI_STATE_CONNECTED);
			
				// A non-negative return only means the request was accepted for sending. Success
				// or failure arrives later as command 0x133; a refused request fails at once.
				if (isSetOk >= 0) {
					isSetParamsRet = true;
				} else {
					mHandler.sendEmptyMessage(msgSetFail);
				}
			} catch (Exception e) {
				// Any exception while building or sending closes the spinner and shows a toast, so
				// the screen is not left blocked.
				if (dlgSettingWifi != null)
					dlgSettingWifi.cancel();
				showToast(R.string.wifi_scan_failed);
				e.printStackTrace();
			}
		} else {

			
			// Resends the currently loaded settings, without the password checks or exception
			// handling of the scan-list path.
			dlgSettingWifi = new ProgressDialog(this, AlertDialog.THEME_TRADITIONAL);
			dlgSettingWifi.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgSettingWifi.setMessage(getResources()  .getString(R.string.wifi_setting_wait));
			dlgSettingWifi.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface,
						int i, KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}
			});
			dlgSettingWifi.show();
			int isSetOk = -1;
			isSetOk = camobj.setCurrentWifi(wifiParams.getEnable(),
					wifiParams.getSsid(), wifiParams.getMode(), wifiParams.getAuthType(),
					wifiParams.getWepEncrypt(), wifiParams.getWepKeyFormat(),	wifiParams.getWepDefaultKey(), wifiParams.getWepKey1(),
					wifiParams.getWepKey2(),wifiParams.getWepKey3(),
					wifiParams.getWepKey4(), wifiParams.getWepKey1Bits(),
					wifiParams.getWepKey2Bits(), wifiParams.getWepKey3Bits(),	wifiParams.getWepKey4Bits(), wifiParams.getWpaPsk(),(byte) WIFI_STATE_CONNECTED);	

			// The result is read the same way as in the scan-list path: non-negative waits for the
			// camera's answer, negative fails at once.
			if (isSetOk >= 0) {
				isSetParamsRet = true;
			} else {
				mHandler.sendEmptyMessage(msgSetFail);
			}
		}
		
	}

	/**
	 * Shows the network picked in onItemClick. The prompt reads "not connected" because nothing
	 * has been applied yet, and the password row appears only for secured auth types.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msgInfo) {
			// Signal is shown as a percentage. For a scan row it comes from the parsed getdbmo
			// value.
			tvSigal.setText(wifiParams.getSignal() + "%");
			edtChanel.setText(wifiParams.getChannel()+""); 
			tvName.setText(wifiParams.getSsid());
			viewSigal.setVisibility(View.VISIBLE);

			tvPrompt.setText(getResources()
					.getString(R.string.wifi_not_connected));
			switch (wifiParams.getAuthType()) {
			case authTypeNone:
				viewPwd.setVisibility(View.GONE);
				tvSafe.setText(getResources().getString(R.string.wifi_no_safe));
				break;
			case authTypeWep:
				viewPwd.setVisibility(View.VISIBLE);
				tvSafe.setText("WEP");
				break;
			case authTypeWpaAes:
				viewPwd.setVisibility(View.VISIBLE);
				tvSafe.setText("WPA_PSK(AES)");
				break;
			case authTypeWpaTkip:
				viewPwd.setVisibility(View.VISIBLE);
				tvSafe.setText("WPA_PSK(TKIP)");
				break;
			case authTypeWpa2Aes:
				viewPwd.setVisibility(View.VISIBLE);
				tvSafe.setText("WPA2_PSK(AES)");
				break;
			case authTypeWpa2Tkip:
				viewPwd.setVisibility(View.VISIBLE);
				tvSafe.setText("WPA2_PSK(TKIP)");
				break;		
			default:
				break;
			}

		}
	};

	@Override
	protected void onPause() {
		// Applies the slide-out animation whenever the activity pauses, including after finish().
		overridePendingTransition(R.anim.out_to_right,
				R.anim.in_from_left);
		
		super.onPause();
	}

	// show password if checked
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box shows the password as plain text. An unchecked box masks it again.
		if (isChecked == true)
			edtPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		else
			edtPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
	}

	/**
	 * Unregistering stops camera callbacks from reaching this activity after it is destroyed, and
	 * the scan timer's thread ends.
	 */
	@Override
	protected void onDestroy() {
		CallbackService.unregIMsg(this);
		if (scanTimer != null)
			scanTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {

		isFromScanList = true;
		// Copies only SSID, auth type, channel and signal. Enable, mode and the stored keys keep
		// the values from the current-settings reply.
		WifiNetwork info = wifiListAdapter.getWifi(pos);
		wifiParams.setSsid(info.getSsid());
		wifiParams.setAuthType(info.getAuthType());
		wifiParams.setChannel(info.getChannel());
		wifiParams.setSignal(info.getSignal());

		// Posted rather than run directly, so the views update after this click callback returns.
		infoHandler.sendEmptyMessage(WIFI_STATE_CONNECTED);

	}

	/**
	 * Sizes the list to the total height of all its rows so it shows them all at once. For
	 * example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
	 */
	public void fitListHeight() {
		// set the height of a listview
		ListAdapter adapter = wifiListView.getAdapter();
		if (adapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, wifiListView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = wifiListView.getLayoutParams();
		params.height = totalHeight
				+ (wifiListView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		wifiListView.setLayoutParams(params);
	}

	public void onMsg(String did, int cmd, byte[] data, int result, int index) {
		// Drops callbacks for other cameras and any callback arriving before a camera was
		// resolved.
		if (did == null || camobj == null || (!camobj.getDid().equals(did)))
			return;
		if (cmd == 256) {
			MSG_CONNECT_STATUS cs = new MSG_CONNECT_STATUS(data);
			// Only status 4, logged as a disconnect, is acted on. Status 11 and every other status
			// are ignored.
			if (cs.getConnectStatus() == 11) {

			} else if (cs.getConnectStatus() == 4) {
				System.out.println("SettingWifiActivity, CONNECT_STATUS_DISCONNECT");
				this.mHandler.sendEmptyMessage(this.msgDisconnected);
			}
		} else if (cmd == 305) {
			MSG_GET_CURRENT_WIFI_RESP resp = new MSG_GET_CURRENT_WIFI_RESP(
					data);
			
			// Rebuilds wifiParams from the reply. Channel, mode and the WEP options are reset to 0
			// and key slots 2 to 4 to empty, so the channel field shows 0 until the user enters a
			// value.
			wifiParams.setDid(did);		
			wifiParams.setEnable(WIFI_STATE_CONNECTED);
			wifiParams.setSsid(resp.getChSSID());
			wifiParams.setChannel(0);
			wifiParams.setMode(0);
			wifiParams.setAuthType(resp.getnAuthtype());
			wifiParams.setWepEncrypt(0);
			wifiParams.setWepKeyFormat(0);
			wifiParams.setWepDefaultKey(0);
			wifiParams.setWepKey1(resp.getChWEPKey1());
			wifiParams.setWepKey2("");
			wifiParams.setWepKey3("");
			wifiParams.setWepKey4("");
			wifiParams.setWepKey1Bits(0);
			wifiParams.setWepKey2Bits(0);
			wifiParams.setWepKey3Bits(0);
			wifiParams.setWepKey4Bits(0);
			wifiParams.setWpaPsk(resp.getChWPAPsk());
			// View updates and closing the loading dialog happen on the main thread through
			// mHandler.
			mHandler.sendEmptyMessage(WIFI_STATE_CONNECTED);
			
		} else if (cmd == 309) {
			// 4-byte little-endian count followed by 204-byte records
			byte[] btResult = new byte[4];
			byte[] wifiBytes = new byte[204];
			// A reply too short to hold the count returns without msgScanResult, so only the
			// timeout closes the scan spinner.
			if (data == null || data.length < btResult.length)
				return;

			System.arraycopy(data, 0, btResult, 0, btResult.length);
			int wifiCounts = Convert.byteArrayToInt_Little(btResult);
			// Clamps the claimed count to the records actually present. With 412 bytes, (412 − 4)
			// / 204 = 2, so a count of 5 becomes 2. Record i starts at byte 4 + i × 204, e.g. 208
			// for i = 1.
			int maxCounts = (data.length - btResult.length) / wifiBytes.length;
			if (wifiCounts > maxCounts)
				wifiCounts = maxCounts;
			for (int i = 0; i < wifiCounts; i++) {
				System.arraycopy(data, 4 + i * wifiBytes.length, wifiBytes, 0,
						wifiBytes.length);
				SEP2P_RESULT_WIFI_INFO wifi = new SEP2P_RESULT_WIFI_INFO(
						wifiBytes);
				WifiNetwork network = new WifiNetwork();
				network.setDid(did);
				 network.setSsid(wifi.getSSID());
				network.setAuthType(wifi.getAuthType());
				int signal = 0;
				// An empty signal string gives 0.
				signal = wifi.getdbmo().isEmpty() ? 0 : Integer.parseInt(wifi.getdbmo());
				network.setSignal(signal);
				network.setMac(wifi.getMac());
				network.setMode(wifi.getMode());
				// If the channel text does not parse, the row keeps WifiNetwork's default channel
				// and is still listed.
				try{
					network.setChannel(Integer.parseInt(wifi.getdbm1()));
				} catch (Exception ex){
					ex.printStackTrace();
				}
				// Rows go into the adapter on the main thread, where the list reads it. The list
				// is attached and shown when msgScanResult reaches mHandler.
				runOnUiThread(new Runnable() { public void run() { wifiListAdapter.addWifi(network); } });

			}

			// Sent even when there are zero records, so the spinner closes and an empty list is
			// shown.
			mHandler.sendEmptyMessage(msgScanResult);

		} else if (cmd == 0x133) {
			// The first byte is the result: 0 means success, any other value means failure. Null
			// data sends no message, so the setting spinner stays open.
			if (data != null) {
				if (data[0] == 0)
					mHandler.sendEmptyMessage(msgSetSuccess);
				else
					mHandler.sendEmptyMessage(msgSetFail);
			}
		}
	}

	/**
	 * Runs on the main thread and applies every view change that onMsg, the timer and
	 * saveWifisettings request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msgInfo) {
			switch (msgInfo.what) {
			case WIFI_STATE_CONNECTED:
				isGetParamsRet = true;
				if (loadingProgressDialog != null)
					loadingProgressDialog.cancel();

				edtChanel.setText(wifiParams.getChannel()+"");
				// The labels are updated only when enable equals WIFI_STATE_CONNECTED, which the
				// current-settings reply always sets.
				if (wifiParams.getEnable() == WIFI_STATE_CONNECTED) {
					// An empty SSID shows the no-security text in the name field and a
					// not-connected prompt.
					if (!TextUtils.isEmpty(wifiParams.getSsid())) {
						tvName.setText(wifiParams.getSsid());
						tvPrompt.setText(getResources().getString(
								R.string.connected));
					} else {
						tvName.setText(getResources().getString(
								R.string.wifi_no_safe));
						tvPrompt.setText(getResources().getString(
								R.string.wifi_not_connected));
					}
					switch (wifiParams.getAuthType()) {
					case authTypeNone:
						tvSafe.setText(getResources().getString(
								R.string.wifi_no_safe));
						break;
					case authTypeWep:
						tvSafe.setText("WEP");
						break;
					case authTypeWpaAes:
						tvSafe.setText("WPA_PSK(AES)");
						break;
					case authTypeWpaTkip:
						tvSafe.setText("WPA_PSK(TKIP)");
						break;
					case authTypeWpa2Aes:
						tvSafe.setText("WPA2_PSK(AES)");
						break;
					case authTypeWpa2Tkip:
						tvSafe.setText("WPA2_PSK(TKIP)");
						break;					
					default:
						break;
					}
				}
				break;
			case msgScanResult:
				System.out.println("settingwifiRet mHandler SCANPARAMS");
				if (dlgWifiSort != null)
					dlgWifiSort.cancel();
				wifiListView.setAdapter(wifiListAdapter);
				fitListHeight();
				wifiListView.setVisibility(View.VISIBLE);
				break;
			case msgSetSuccess:
				isGetParamsRet = true;
				if (dlgSettingWifi != null)
					dlgSettingWifi.cancel();
				// Cameras whose product series is "L" get a different success text.
				if(camobj.getProductSeriesStr().equals("L")) {
					showToast(R.string.wifi_set_success);
				} else {	
					showToast(R.string.m_wifi_setting_success);
				}		
				// Broadcasts "myback" before closing so receivers of that action learn the Wi-Fi
				// change succeeded.
				Intent i = new Intent("myback");
	    		sendBroadcast(i);
				finish();
				break;
			case msgSetFail:
				if (dlgSettingWifi != null)
					dlgSettingWifi.cancel();
				if (dlgWifiSort != null)
					dlgWifiSort.cancel();
				showToast(R.string.m_wifi_setting_fail);
				break;
			case msgDisconnected:
				// A disconnect with no pending set is ignored. After a set has been accepted, the
				// camera dropping off is reported as a probable success, and the flag is cleared
				// so this happens once.
				if(isSetParamsRet == false)
				   return;
				isSetParamsRet = false;
				if (dlgSettingWifi != null)
					dlgSettingWifi.cancel();
				if (dlgWifiSort != null)
					dlgWifiSort.cancel();
				showToast(R.string.wifi_setting_may_ok);
				
				finish(); 

				break;

			case msgScanTimeout:
				// Only closes the spinner. The list stays hidden until a scan reply arrives.
				if (dlgWifiSort != null)
					dlgWifiSort.cancel();

				break;
			}
		}
	};

		/**
		 * When run, closes the loading dialog only if the current settings have not arrived yet.
		 */
		private Runnable   loadingTask = new Runnable(){     
		public void run() {    
			if(!isGetParamsRet){
				loadingProgressDialog.dismiss();
			}
		}     
	};  
}
