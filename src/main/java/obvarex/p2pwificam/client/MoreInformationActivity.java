/*
 * Builds the "more" screen: a menu list with about and exit, a Wi-Fi setup entry, a hidden
 * alarm-receive list and a camera list that folds open and shut, plus labels showing the selected
 * and total device counts. onCreate registers the activity as an AV listener on every camera in
 * IpcamClientActivity.ms_arrCamObjs and then connects them one by one. A 0x100 camera message goes
 * through messageHandler, which refreshes the camera list adapter. onResume reloads the counts
 * from shared preferences, and onDestroy unregisters the listeners that onCreate added.
 */
package obvarex.p2pwificam.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;

import obvarex.p2pipcam.adapter.CameraIMNListAdapter;
import obvarex.p2pipcam.adapter.CameraListAdapter;
import obvarex.p2pipcam.adapter.MoreListAdapter;
import obvarex.p2pipcam.common.ExtraKeys;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;

public class MoreInformationActivity extends Activity implements IAVListener {

	private List<String> menuItems = null;// 下拉菜单标题列表
	/**
	 * One list of three empty strings is passed as the subtitles to all four MoreListAdapter
	 * instances.
	 */
	private List<String> subtitles = null;// 下拉菜单子标题列表
	private ListView imnListView = null; //更多列表
	public Button cancelButton = null;//取消按钮 
	private ListView wifiListView = null;// wifi列表
	private List<String> configTitles;// wifi配置列表标题 仅一条记录【新增】
	private MoreListAdapter wifiAdapter = null;// wifi配置适配器
	public LinearLayout imnPushLine = null; //更多设备推送布局 【更多】
	private ListView receiveWifiListView=null; //更多设备报警列表【更多】
	private MoreListAdapter receiveWifiAdapter=null; //更多设备推送适配器【更多】
	private List<String> receiveTitles;// 设备推送列表标题 仅一条记录【更多】
	public LinearLayout extraLinearLayout=null;
	private ListView cameraListView=null;//设备列表【更多】
	public ImageButton arrowButton;//箭头图标，指示设备列表是否展开
	public boolean expandedBool=false;//是否展开
	/**
	 * Static, so each onCreate replaces the adapter that earlier instances set.
	 */
	public static MoreListAdapter menuAdapter = null;// 下拉菜单适配器
	public static CameraListAdapter cameraAdapter=null;//设备列表适配器
	public LinearLayout devPushLine = null;// 设备报警【更多】
	public static TextView selectNumText = null;// 已选择的设备个数
	public static TextView totalNumText = null;// 设备总个数

	/**
	 * The handler is built in the field initializer, so it runs on the thread that created the
	 * activity, and adapter refreshes happen there rather than on the thread that calls updateMsg.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新设备列表
			case   0x100:
				cameraAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	// 逐个连接设备，每次连接前随机延时10~109毫秒
	protected void connectCameras() {
		for (CamObj camera : IpcamClientActivity.ms_arrCamObjs) {
			// The clock remainder is 0 to 99, so the pause is 10 to 109 ms; a time ending in 537
			// gives 37 + 10 = 47 ms.
			long delay = System.currentTimeMillis() % 100L + 10L;
			try {
				Thread.sleep(delay);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// onCreate calls this method, so all the pauses together run on the thread that runs
			// onCreate, before the screen finishes setting up.
			camera.connectDev();	
		}
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registration in onCreate, so cameras stop calling back into a destroyed
		// activity.
		if (IpcamClientActivity.ms_arrCamObjs != null) {
			for (CamObj camera : IpcamClientActivity.ms_arrCamObjs) {
				camera.unregAVListener(this);
			}
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Depends on onCreate having already set the static cameraAdapter.
		cameraAdapter.notifyDataSetChanged();
		if (IpcamClientActivity.ms_arrCamObjs!=null) {
			totalNumText.setText(IpcamClientActivity.ms_arrCamObjs.size()+"");
		}
		SharedPreferences sharedPreferences = getSharedPreferences(CameraIMNListAdapter.SHARE_PUSH_INFO,Context.MODE_APPEND);
		int selectNum = sharedPreferences.getInt("push_selectNum", 0);// 选择推送的设备个数
		selectNumText.setText(selectNum+"");
		// When the disarm flag is set, the disarm count replaces the push count just written; both
		// counts fall back to 0 if the key is missing.
		if (CameraListAdapter.isdelpushCamera) {
			int senselectNum = sharedPreferences.getInt("del_push_selectNum", 0);// 撤防
			selectNumText.setText(senselectNum+"");
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_camera);
		
		// Must run after setContentView, because initLists looks up the selectNum and totalNum
		// views in this layout.
		initLists();
		cancelButton=(Button)findViewById(R.id.more_camera_cancel);//取消按钮
		cancelButton.setVisibility(View.GONE);
		imnListView = (ListView) findViewById(R.id.more_camera_list);//更多列表
		wifiListView = ((ListView) findViewById(R.id.wifi_camera_list));

		// 加入报警推送列表
		wifiAdapter = new MoreListAdapter(this, configTitles, this.subtitles,false);
		receiveWifiListView = ((ListView) findViewById(R.id.receive_wifi_camera_list));
		receiveWifiAdapter=new MoreListAdapter(this,receiveTitles,this.subtitles,true);
		receiveWifiListView.setAdapter(receiveWifiAdapter);//设置波警适配器
		receiveWifiListView.setVisibility(View.GONE);//收回报警列表
		imnPushLine=(LinearLayout)findViewById(R.id.imn_push_line);//更多设备波警线
		imnPushLine.setVisibility(View.GONE);//收回更多设备波警线

		// 设备列表
		cameraListView=(ListView)findViewById(R.id.listviewCamera);
		arrowButton=(ImageButton)findViewById(R.id.arrowup_down);
		cameraAdapter=new CameraListAdapter(this);
		cameraListView.setAdapter(cameraAdapter);
		cameraAdapter.notifyDataSetChanged();
		cameraListView.setVisibility(View.GONE);
		// The up arrow goes with the collapsed state, matching expandedBool starting false.
		arrowButton.setBackgroundResource(R.drawable.arrowup);
		// 设备推送
		devPushLine=(LinearLayout)findViewById(R.id.dev_push_line);
		devPushLine.setVisibility(View.GONE);//收回更多设备波警线
		devPushLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click flips expandedBool and switches the arrow and the list visibility
				// together, so the three stay in step.
				if(expandedBool){
					expandedBool=false;
					arrowButton.setBackgroundResource(R.drawable.arrowup);
					cameraListView.setVisibility(View.GONE);
				}else{
					expandedBool=true;
					arrowButton.setBackgroundResource(R.drawable.arrowdown);
					cameraListView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Listeners are added before connectCameras runs, so the activity is already registered
		// when each connectDev call starts.
		if (IpcamClientActivity.ms_arrCamObjs != null) {
			for (CamObj camera : IpcamClientActivity.ms_arrCamObjs) {
				camera.regAVListener(this);
			}
			connectCameras();
		}
		menuAdapter = new MoreListAdapter(this, menuItems, this.subtitles,false);
		imnListView.setAdapter(menuAdapter);//更多列表
		imnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order in initLists: 0 is the about item, 1 is the exit
				// item, and any other position does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(MoreInformationActivity.this,
							MoreCameraActivity.class);
					startActivity(intent);
					break;
				case 1:
					showExitDialog();
					break;
				}
			}
		});
		// 点击进入wifi配置界面
		wifiListView.setAdapter(wifiAdapter);
		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(MoreInformationActivity.this,
							ConfigureWifiActivity.class);
					intent.putExtra(ExtraKeys.CONFIG_MODE, 3);
					startActivity(intent);
					break;
				}
			}
		});
	}

	// 退出确认对话框
	private void showExitDialog() {
		Resources res = getResources();
		String title = res.getString(R.string.exit);
		// The message is the exit string, two spaces, the app name and a question mark.
		String msg = res.getString(R.string.exit) + "  "
				+ res.getString(R.string.app_name) + "?";
		DialogUtil.showDialog(this, title, msg
				, res.getString(R.string.str_cancel), res
				.getString(R.string.str_ok), new DialogListener() {
			@Override
			public void onCancel() {
				DialogUtil.dismissDialog();
			}

			@Override
			public void onConfirm() {
				// Sets the static AllVideoCheckActivity.isback flag before this activity finishes;
				// the dialog is dismissed after finish() has been called.
				AllVideoCheckActivity.isback = true;
				finish();
				DialogUtil.dismissDialog();
			}
		});
	}

	// 初始化各列表标题和设备数量显示控件
	private void initLists() {
		menuItems = new ArrayList<String>();
		subtitles = new ArrayList<String>();
		configTitles = new ArrayList<String>();
		Resources res = getResources();
		menuItems.add(res.getString(R.string.about));
		menuItems.add(res.getString(R.string.exit));
		configTitles.add(getResources().getString(R.string.key_configuration));// 配置WIFI
		// Three empty subtitles, while the title lists hold at most two entries.
		subtitles.add("");
		subtitles.add("");
		subtitles.add("");
		// 报警设置
		receiveTitles=new ArrayList<String>();
		receiveTitles.add(getResources().getString(R.string.main_receive_baojing));
		selectNumText = (TextView)findViewById(R.id.selectNum);
		totalNumText = (TextView)findViewById(R.id.totalNum);
	}

	@Override
	public void updateMsg(Object camobj, final int what, final byte[] data, int value,
			int extra) {
		// 通知 消息
		if (what == 0x100) {
			Message message = messageHandler.obtainMessage();
			message.what = what;
			message.obj = camobj;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Frame callbacks do nothing here.
	 */
	@Override
	public void updateFrameInfo(Object camobj, int width, int height) {

	}

	@Override
	public void updateBmpFrame(Object camobj, byte[] buf, Bitmap bmp) {

	}

	@Override
	public void updateFrameTimestamp(Object camobj, long timestamp1,
			long timestamp2, int index) {

	}
}
