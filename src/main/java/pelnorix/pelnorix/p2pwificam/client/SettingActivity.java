/*
 * Shows the settings menu for one camera, chosen by the "camobj_index" extra into
 * IpcamClientActivity.ms_arrCamObjs. The menu has three lists: five fixed settings entries, an
 * optional device-info entry and an optional reboot entry. onCreate reads the index and camera
 * first, because initData uses the camera's product series to decide which optional entries exist,
 * and only then binds adapters to the views located in findView. Each tap opens a settings screen
 * and passes the same index on. The back button and a "myback" broadcast both finish the screen
 * with the same slide-out animation; the receiver is registered in onStart and unregistered in
 * onDestroy.
 */
package pelnorix.pelnorix.p2pwificam.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.SettingListAdapter;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.DeviceInfoActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.MaintenanceActivity;
import obvarex.p2pwificam.client.SettingAlarmActivity;
import obvarex.p2pwificam.client.SettingDateActivity;
import obvarex.p2pwificam.client.SettingSDCardActivity;
import obvarex.p2pwificam.client.SettingUserActivity;
import obvarex.p2pwificam.client.SettingWifiActivity;

import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;

public class SettingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener
{
	public static String sFWDProductType = "";
	
	private ListView mListView = null;
	private List<String> listItems;
	private List<String> infolistItems;
	private List<String> rebootlistitem;
	private ListView info_list_view;
	private ListView rebootlistview;
	/**
	 * Positions in the main settings list, matching the order in which initData adds its entries:
	 * wifi 0, user 1, time 2, alarm 3, SD card 4.
	 */
	private final int WIFI = 0;
	private final int USER = 1;
	private final int ALARM = 3;
	private final int DATETIME = 2;
	private final int MAIL = 5;
	private final int FTP = 4;
	private final int SDCard = 4;
	public final int DEVICE_INFO = 8;
	public final int REBOOT_DEVICE = 7;
	private TextView tvCameraName = null;
	private Button btnBack = null;
	private MyBackBrod myBackBrod = null;
	public String infoListView = "";
	/**
	 * Index into IpcamClientActivity.ms_arrCamObjs, or -1 when the extra is absent; it is
	 * forwarded unchanged to every screen opened from here.
	 */
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	public static final String SHARE_TYPE = "share_type";

	private String m_strFilePlayback = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before initData, which reads m_curCamObj to build the optional lists.
		getDataFromOther();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		initData();
		findView();
		SettingListAdapter adapter = new SettingListAdapter(this, listItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		tvCameraName.setText(getResources().getString(R.string.setting));

		SettingListAdapter infoAdapter = new SettingListAdapter(this, infolistItems);
		info_list_view.setAdapter(infoAdapter);
		SettingListAdapter rebootAdapter = new SettingListAdapter(this, rebootlistitem);
		rebootlistview.setAdapter(rebootAdapter);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// The null check keeps a repeated onStart from registering a second receiver, so onDestroy
		// has exactly one instance to unregister.
		if (myBackBrod == null)
		{
			myBackBrod = new MyBackBrod();
			IntentFilter filter = new IntentFilter();
			filter.addAction("myback");
			registerReceiver(myBackBrod, filter);
		}
	}

	private void getDataFromOther()
	{
		// A missing extra leaves -1, so no camera is looked up and m_curCamObj stays null.
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0)
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
	}
	
	private void initData()
	{
		listItems = new ArrayList<String>();
		Resources resources = getResources();
		
		listItems.add(resources.getString(R.string.setting_wifi));
		listItems.add(resources.getString(R.string.setting_user));
		listItems.add(resources.getString(R.string.setting_time));
		listItems.add(resources.getString(R.string.setting_alerm));
		listItems.add(resources.getString(R.string.setting_sdcard));

		infolistItems = new ArrayList<String>();
		rebootlistitem = new ArrayList<String>();
		// With no camera the series stays empty, so both optional entries are added. For example,
		// series "M1" leaves the reboot list empty, series "L" leaves the info list empty, and any
		// other series shows both entries.
		String strSeries = "";
		if (m_curCamObj != null)
			strSeries = m_curCamObj.getProductSeriesStr();

		if (!strSeries.equals("M1"))
			rebootlistitem.add(resources.getString(R.string.reboot_device));
		
		if (!strSeries.equals("L"))
			infolistItems.add(resources.getString(R.string.device_info));
	}

	private void findView()
	{
		mListView = (ListView) findViewById(R.id.settinglist);
		info_list_view = (ListView) findViewById(R.id.infolistview);

		tvCameraName = (TextView) findViewById(R.id.tv_camera_setting);

		btnBack = (Button) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		// Each side list holds at most one entry, so a tap opens its screen without checking the
		// position.
		info_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						Intent intent = new Intent(SettingActivity.this,
								DeviceInfoActivity.class);
						intent.putExtra("camobj_index", m_curIndex);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				});

		rebootlistview = (ListView) findViewById(R.id.rebootlistview);
		rebootlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						Intent intent = new Intent(SettingActivity.this,
								MaintenanceActivity.class);
						intent.putExtra("camobj_index", m_curIndex);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Positions 0 to 4 come from the five entries initData adds. Position 2 therefore reaches
		// DATETIME and opens the date screen, because the time entry is added third.
		switch (position)
		{
		case WIFI:
			Intent intent = new Intent(this, SettingWifiActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case USER:
			intent = new Intent(this, SettingUserActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case ALARM:
			intent = new Intent(this, SettingAlarmActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case DATETIME:
			intent = new Intent(this, SettingDateActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case MAIL:

			break;

		case SDCard:
			intent = new Intent(this, SettingSDCardActivity.class);
			intent.putExtra("camobj_index", m_curIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case DEVICE_INFO:

			break;
		case REBOOT_DEVICE:

			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Uses the same exit path as the "myback" receiver below, so both leave with the reverse
		// slide animation.
		finish();
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	class MyBackBrod extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Any sender of the "myback" action can close this screen while the receiver is
			// registered.
			if ("myback".equals(action))
			{
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);
			}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		listItems.clear();
		listItems = null;
		// The check is needed because the receiver is created only in onStart.
		if (myBackBrod != null)
			unregisterReceiver(myBackBrod);
	}
}
