/*
 * Shows the "more" menu: about, help and exit entries, a one-key Wi-Fi configuration entry, and a
 * collapsible list of alarm-push cameras. onCreate builds the lists, registers this activity as AV
 * listener on every camera in IpcamClientActivity.ms_pushCamObjs and then connects each one.
 * onDestroy unregisters from the same list. A message with id 256 from any of those cameras goes
 * through MsgHandler to refresh the push-camera adapter. onResume also refreshes that adapter,
 * along with the total and selected counts read from shared preferences. Exiting asks for
 * confirmation and sets AllVideoCheckActivity.isback before finishing.
 */
package privinia.privinia.p2pwificam.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.ConfigureWifiActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.MoreCameraActivity;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.util.ArrayList;
import java.util.List;

import media.p2pwificam.client.R;

public class MoreInformationActivity extends BaseActivity implements IAVListener{
	/**
	 * The frame callbacks are left empty; this screen reacts only to updateMsg.
	 */
	@Override
	public void updateFrameInfo(Object camObj, int width, int height) {
		
	}

	@Override
	public void updateFrameTimestamp(Object camObj, long lastTimestamp,
			long timestamp, int channel) {
		
	}

	@Override
	public void updateBmpFrame(Object camObj, byte[] imgbytes, Bitmap btp) {
		
	}

	@Override
	public void updateMsg(Object camObj, int msgid, byte[] msg, int len, int user) 
	{
		// Only message id 256 is handled. It is handed to MsgHandler with the camera as obj, so
		// the adapter refresh runs on the handler's looper thread instead of the thread that
		// delivered the callback; every other id is ignored.
		switch(msgid)
		{
		case 256:
			Message m = MsgHandler.obtainMessage();
    		m.what = msgid;
    		m.obj = camObj;
    		MsgHandler.sendMessage(m);
			break;
		}
		
	}

	//解绑所有监听器
	@Override
	protected void onDestroy() 
	{
		// Walks the same static list that onCreate registered on, so each camera still in it drops
		// this listener before the activity goes away.
		for (CamObj camObj : IpcamClientActivity.ms_pushCamObjs)
		{
			camObj.unregAVListener(this);
	    }
		System.gc();
		
		super.onDestroy();
	}
    private ListView mListView = null;
    private List<String> listItems;
    private List<String> moreMsgItems;
    /**
     * Static so that other classes can reach these objects; each onCreate replaces them with the
     * new screen's instances.
     */
    public static MoreListAdapter adapter = null;  
    Button more_camera_cancel;
    
    private ListView wifiListView;
    private List<String> wifilistItems;
    private MoreListAdapter wifiadapter = null;
    
    private ListView receive_wifi_camera_listView = null;
    private MoreListAdapter receive_wifi_listview_adapter = null;
    
    public LinearLayout dev_push_line;
    View addCameraListHeader; 
    
    private List<String> imn_push_arrayItem;
    LinearLayout imn_push_line;
    
    private ListView imn_pushCameraListView = null;
	public static CameraIMNListAdapter imn_listAdapter = null;
	public LinearLayout imncameralistline;
	public static TextView selectNum;
	public static TextView TotalNum;
	ImageButton arrow_up_down;
	public static final String SHARE_RECEIVE_ALARM = "share_receive_alarm";
	/**
	 * True while the push-camera list is expanded. It starts false, matching the up arrow and the
	 * hidden list set in onCreate.
	 */
	boolean isarrowup = false;
	public int ipush_enable;
    
    
    @Override
    protected void onResume() {
		// imn_listAdapter and the count views are assigned in onCreate, which always runs before
		// onResume.
		imn_listAdapter.notifyDataSetChanged();
    
		TotalNum.setText(""+IpcamClientActivity.ms_pushCamObjs.size());
		//选择数量
		SharedPreferences shepush = getSharedPreferences(CameraIMNListAdapter.SHARE_PUSH_INFO, Context.MODE_APPEND);
		// Defaults to 0 when nothing was saved. When CameraListAdapter.isdelpushCamera is set, the
		// count stored under "del_push_selectNum" replaces this value on screen.
		int pushMun = shepush.getInt("push_selectNum", 0);
		selectNum.setText(""+pushMun);
		
		if(CameraListAdapter.isdelpushCamera)
		{
			pushMun = shepush.getInt("del_push_selectNum", 0);
			selectNum.setText(""+pushMun);
		}
    	super.onResume();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.more_camera);
    	System.out.println("infor onCreate");
    	initData();
    	
        more_camera_cancel = (Button)findViewById(R.id.more_camera_cancel);
        more_camera_cancel.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.more_camera_list);
        
        wifiListView = (ListView) findViewById(R.id.wifi_camera_list);
        // The wifi and alarm-receive lists have one entry each, but they share moreMsgItems, which
        // holds three strings.
        wifiadapter = new MoreListAdapter(this, wifilistItems, moreMsgItems, false);
        
        receive_wifi_camera_listView = (ListView) findViewById(R.id.receive_wifi_camera_list);
        receive_wifi_listview_adapter = new MoreListAdapter(this, imn_push_arrayItem, moreMsgItems, true);
        receive_wifi_camera_listView.setAdapter(receive_wifi_listview_adapter);
        receive_wifi_camera_listView.setVisibility(View.GONE);
        
        imn_push_line = (LinearLayout)findViewById(R.id.imn_push_line);
        imn_push_line.setVisibility(View.GONE);
        
        imn_pushCameraListView = (ListView) findViewById(R.id.listviewCamera);
        arrow_up_down = (ImageButton)findViewById(R.id.arrowup_down);
        
        //初始化适配器
        imn_listAdapter = new CameraIMNListAdapter(this);
        //设置适配器
        imn_pushCameraListView.setAdapter(imn_listAdapter);
        imn_listAdapter.notifyDataSetChanged();
        imn_pushCameraListView.setVisibility(View.GONE);
        arrow_up_down.setBackgroundResource(R.drawable.arrowup);
        
        
        dev_push_line = (LinearLayout)findViewById(R.id.dev_push_line);
        dev_push_line.setVisibility(View.GONE);
        
        dev_push_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//设置监听，点击windows时箭头变化,列表是否隐藏
				if (isarrowup)
				{
					isarrowup = false;
					arrow_up_down.setBackgroundResource(R.drawable.arrowup);
					imn_pushCameraListView.setVisibility(View.GONE);
				}
				else
				{
					isarrowup = true;
					arrow_up_down.setBackgroundResource(R.drawable.arrowdown);
					imn_pushCameraListView.setVisibility(View.VISIBLE);
				}
			}
		});
       //绑定监听
		for (CamObj	tmpCamObj : IpcamClientActivity.ms_pushCamObjs)
		{
			tmpCamObj.regAVListener(MoreInformationActivity.this);
		}
		connectAll();
    	adapter = new MoreListAdapter(this, listItems, moreMsgItems, false);
    	mListView.setAdapter(adapter);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order in initData: 0 opens the about screen, 1 opens the
				// help web page in a browser, and 2 asks to exit.
				switch (position) {
				case 0:
					Intent intent = new Intent(MoreInformationActivity.this, MoreCameraActivity.class);
		    		startActivity(intent);
					break;
					case 1: //帮助
						Uri uri = Uri.parse("http://www.vendor-site.example");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						break;
		        	case 2:
		        		showSureDialog();
			  		break;
				default:
					break;
				}
			}
        	
		});
        
        wifiListView.setAdapter(wifiadapter);
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(MoreInformationActivity.this, ConfigureWifiActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
        	
		});
        
    }

	public Handler MsgHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) 
    	{
    		switch (msg.what) 
    		{
    		case 256:
				imn_listAdapter.notifyDataSetChanged();
    			break;
    		
    		}
    	}
    	
	};
	
	protected void connectAll() 
	{
	    for (CamObj camObj : IpcamClientActivity.ms_pushCamObjs)
	    {
	    	  // Pauses 10 to 109 ms before each connection; for example, a clock reading ending in
	    	  // 37 ms gives 10 + 37 = 47 ms. The sleep runs on the calling thread, so from
	    	  // onCreate the pauses add up across all cameras; an interruption is ignored and the
	    	  // connect still happens.
	    	  long n64MS = System.currentTimeMillis() % 100;
	    	  long tDelay = 10 + n64MS;
	    	
	    	  try 
	    	  { 
	    		  Thread.sleep(tDelay);
	    	  } 
	    	  catch(Exception e)
	    	  { 
	    		  
	    	  } 
	    	 camObj.connectDev();
	         
	         System.out.println("connectAll] obj.toString()=" + camObj.toString());
	    }
	}
    
    
    /**
     * Wi-Fi counts when it is merely available, mobile data only when it is connected; either one
     * is enough to return true.
     */
    public static boolean checkNetworkConnection(Context context) {
    	boolean networkAvailable;
    	ConnectivityManager myManager = 
    	(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// getNetworkInfo returns null on devices without that interface, which counts as
    	// unavailable.
    	NetworkInfo wi = myManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	NetworkInfo mi = myManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if((wi != null && wi.isAvailable())||(mi != null && mi.isConnected()))
    	{
    		networkAvailable = true;
    	} 
    	else
    	{
    		networkAvailable = false;
    	}
		return networkAvailable;
    	
    }
   
    
    private void initData() 
    {
    	listItems = new ArrayList<String>();
    	moreMsgItems = new ArrayList<String>();
    	
    	wifilistItems = new ArrayList<String>();
    	Resources resources = getResources();
    	listItems.add(resources.getString(R.string.about));
        listItems.add(resources.getString(R.string.help));
        listItems.add(resources.getString(R.string.exit));
        
        wifilistItems.add(getResources().getString(R.string.key_configuration));
        
        // One empty detail string per main entry, paired by position with listItems.
        moreMsgItems.add("");
        moreMsgItems.add("");
        moreMsgItems.add("");
        
        imn_push_arrayItem = new ArrayList<String>();
        imn_push_arrayItem.add(getResources().getString(R.string.main_receive_baojing));
       
        // These lookups need the layout, which onCreate sets before it calls initData.
        selectNum = (TextView)findViewById(R.id.selectNum);
        TotalNum = (TextView)findViewById(R.id.totalNum);
    }
    
    private void showSureDialog()
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this);
        }
        else {
            // The second argument is a theme id, passed only on API 11 and above, where this
            // constructor exists.
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL);
        }
        builder.setIcon(R.drawable.app);
        builder.setTitle(getResources().getString(R.string.app_name)+" "+getResources().getString(R.string.exit)+"?");
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.setPositiveButton(R.string.str_ok, new android.content.DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton){
			   AllVideoCheckActivity.isback = true;
			   finish();
			  }
		  });
		   builder.show();
    }
}
