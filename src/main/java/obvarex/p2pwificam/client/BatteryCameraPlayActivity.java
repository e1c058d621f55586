/*
 * Shows up to four slots for the battery cameras paired to one device and keeps their online
 * state, battery level and name current. onCreate must run readIntentExtras before initViews and
 * refreshBatteryStatus, because both read the camObj that readIntentExtras takes from
 * IpcamClientActivity.ms_arrCamObjs. onStart registers the activity as the camera's AV listener
 * and loads each slot's saved last frame. updateMsg forwards messages 256 and 481 to
 * messageHandler, which hides or shows slots and updates them. A broadcast receiver also marks
 * every slot offline whenever the status is not 11. Slot clicks open the live view or the PIR
 * settings for that slot's pair index.
 */
package obvarex.p2pwificam.client;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.samplesep2p_appsdk.BatteryTouchedViewActivity;
import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.example.samplesep2p_appsdk.TouchedViewGL;
import com.p2p.CAM_PAIR_INFO;
import com.p2p.MSG_BATTERY_CAM_PAIR_INFO_REPORT;

import obvarex.p2pipcam.bean.VideoFile;
import media.p2pwificam.client.R;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BatteryCameraPlayActivity extends BaseActivity implements IAVListener, TouchedViewGL.TouchListener, TouchedViewGL.DoubleClickListener{
	private Button backButton = null;
	/**
	 * Each view array is indexed by slot position 0 to 3, and initViews fills slot i from index i
	 * of the matching id table.
	 */
	private TouchedViewGL[] touchedViews = new TouchedViewGL[4];
	private LinearLayout[] pairContainers = new LinearLayout[4];
	private LinearLayout[] pairSlotLayouts = new LinearLayout[4];
	private LinearLayout[] offlineOverlays = new LinearLayout[4];
	private FrameLayout[] frameLayouts = new FrameLayout[4];
	private TextView[] nameLabels = new TextView[4];
	private TextView[] statusLabels = new TextView[4];
	private ImageView[] playbackIcons = new ImageView[4];
	private ImageView[] pirSettingButtons = new ImageView[4];
	private ImageView[] playbackButtons = new ImageView[4];
	private ImageView[] onlineIndicators = new ImageView[4];
	private ImageView[] batteryLevelIcons = new ImageView[4];
	private ImageView[] snapshotViews = new ImageView[4];

	/**
	 * The id tables run in parallel, so index i in every table names a view of the same slot, and
	 * the order must match the layout's slot order.
	 */
	private int[] editPlayNameIds={
        R.id.edit_play_name_1,
        R.id.edit_play_name_2,
		R.id.edit_play_name_3,
		R.id.edit_play_name_4};
	
	private int[] settingButtonIds={
        R.id.batter_camera_setting_1,
        R.id.batter_camera_setting_2,
        R.id.batter_camera_setting_3,
        R.id.batter_camera_setting_4};
	
	private int[] playbackButtonIds={
        R.id.batter_camera_playback_1,
        R.id.batter_camera_playback_2,
        R.id.batter_camera_playback_3,
        R.id.batter_camera_playback_4};
    
	private int[] touchViewIds={
		R.id.bc_touchedviewgl1,
		R.id.bc_touchedviewgl2,
		R.id.bc_touchedviewgl3,
		R.id.bc_touchedviewgl4 };
	
	private int[] playCenterIds={
		R.id.battery_play_center1,
		R.id.battery_play_center2,
		R.id.battery_play_center3,
		R.id.battery_play_center4};
	
	private int[] frameIds={
		R.id.battery_camera_frame1,
		R.id.battery_camera_frame2,
		R.id.battery_camera_frame3,
		R.id.battery_camera_frame4};
    
	private int[] lineIds={
	    R.id.battery_camera_line1,
	    R.id.battery_camera_line2,
	    R.id.battery_camera_line3,
	  	R.id.battery_camera_line4};
	
	private int[] powerLeftIds={
		R.id.battery_power_left_1,
		R.id.battery_power_left_2,
		R.id.battery_power_left_3,
		R.id.battery_power_left_4,
		};
	
	private int[] offlineIds={
		R.id.battery_play_center_offline_1,
		R.id.battery_play_center_offline_2,
		R.id.battery_play_center_offline_3,
		R.id.battery_play_center_offline_4};
	
	private int[] touchViewImageIds={
		R.id.touchedviewglimg1,
		R.id.touchedviewglimg2,
		R.id.touchedviewglimg3,
		R.id.touchedviewglimg4};
                
	
    /**
     * Slot contents are not refreshed here; that happens in onCreate, onStart and messageHandler.
     */
    protected void onResume() {
		super.onResume();
	}
	
    /**
     * listFiles is used as a visitor: the filter adds each match to videoFileList as a side
     * effect, and the returned array is ignored. Entries without both a '.' and a '!' are skipped,
     * and only such entries are searched recursively when they are directories. As a result, a
     * directory whose name holds both characters is not searched.
     */
    private void scanVideoFiles(File httpAlarmDir) {
		httpAlarmDir.listFiles(new FileFilter() {

			public boolean accept(File pathname) {
				File fullFileName = pathname;
				String fileAlarmName = fullFileName.getName();
				int nFlag = fileAlarmName.lastIndexOf(".");
				int nFlagStart = nFlag - 1;
				int nFlag1 = fileAlarmName.indexOf("!");
				if (nFlag == -1 | nFlag1 == -1) {
					if (fullFileName.isDirectory()) {
						scanVideoFiles(fullFileName);
					}
					return false;
				}
				// The substring starts at the dot, so it is compared with ".mp4" including the
				// dot, ignoring case.
				String suffix = fileAlarmName.substring(nFlag);
				if (suffix.equalsIgnoreCase(".mp4")) {
					String fullFileNameString;
					fullFileNameString = fullFileName.getName();
					VideoFile csfile = new VideoFile();
					csfile.setName(fullFileNameString);
					csfile.setPath(fullFileName.getAbsolutePath());
					csfile.setCreateDate(new Date(fullFileName.lastModified()));
					// Worked example: for "cam!clip2.mp4" the prefix is "cam", the suffix is
					// "clip2.mp4" and the index is 2. If the character before the dot is not a
					// digit, parseInt throws NumberFormatException out of the filter.
					csfile.setNamePrefix(fullFileNameString.substring(0, fullFileNameString.indexOf("!")));
					csfile.setNameSuffix(fullFileNameString.substring(fullFileNameString.indexOf("!") + 1));
					csfile.setSize(formatFileSize(fullFileName.length()));
					// the single character right before the extension is the index
					csfile.setIndex(Integer.parseInt(fullFileNameString.substring(nFlagStart, nFlag)));
					videoFileList.add(csfile);
					return true;
				}

				return false;
			}
		});
	}
	/**
	 * Size units step by powers of 1024 and the value is truncated, with each lower bound
	 * exclusive. For example, 1024 bytes gives "1024B", 1500 gives "1KB" and 1048576 gives
	 * "1024KB".
	 */
	private String formatFileSize(long size) {
		String sizeStr = "";
		if(size > (1 << 10) && size <= (1 << 20)) {
			sizeStr = (int) (size >> 10) + "KB";
		}else if(size > (1 << 20) && size <= (1 << 30)) {
			sizeStr = (int) (size >> 20) + "MB";
		}else if(size > (1 << 30)) {
			sizeStr = (int) (size >> 30) + "G";
		}else {
			sizeStr = size + "B";
		}
		return sizeStr;
	}
    
	/**
	 * The listener is registered again on every start, because openTouchedView unregisters it
	 * before leaving. For each slot k, the expected thumbnail is "<did>/<pair index>.jpg", and it
	 * is loaded only when a file with that exact name is listed in the directory.
	 */
	protected void onStart(){
		if(camObj != null)
		{
			camObj.regAVListener(this);
			System.out.println("onStart play");
			// If the directory does not exist, this array keeps only nulls. The paths built from
			// them end in "null" and never match, so no slot image is loaded.
			String lastThumbnailImageNames[]=new String[ camObj.getnBatteryCameraPairNum()];
			File lastFrameDir = new File(Environment.getExternalStorageDirectory(),
			"IPcamer/iSmartViewPro/lastFramePic/"+camObj.getDid());
			if (lastFrameDir.exists()) {
				lastThumbnailImageNames = lastFrameDir.list();
			}
	 	   // The second bound keeps a pair count above four from indexing past the four image
	 	   // views.
	 	   for (int k = 0; k < camObj.getnBatteryCameraPairNum() && k < snapshotViews.length; k++) {
	 		  String last_framn_file_path=Environment.getExternalStorageDirectory()+"/IPcamer/iSmartViewPro/lastFramePic/"+camObj.getDid()
	 				  +"/"+(int)camObj.getArrPairIndex()[k]+".jpg";
	 		  // File.list can return null, for example when the path is not a readable directory,
	 		  // so null and empty results both skip the comparison.
	 		  if(lastThumbnailImageNames != null && lastThumbnailImageNames.length > 0){
	 			   for(int j = 0; j < lastThumbnailImageNames.length ; j++){
	 	 				String thumbnail_imae_name = Environment.getExternalStorageDirectory()+"/IPcamer/iSmartViewPro/lastFramePic/"+camObj.getDid()
	 	 				+"/"+lastThumbnailImageNames[j];
	 	 				if(last_framn_file_path.equals(thumbnail_imae_name)){
	 	 					File lastFrame = new File(last_framn_file_path);
	 	 					// The timestamp signature changes Glide's cache key, so a file
	 	 					// rewritten under the same name is read again instead of being served
	 	 					// from cache. The placeholder is shown until the load completes.
	 	 					Glide.with(this).load(lastFrame).placeholder(R.drawable.default_play_camera1).signature(
	 	 							new StringSignature(currentTimestamp())).into(snapshotViews[k]);
	 	 				}
	 	 		    }
	 		  }
	 	   }
 		}
		super.onStart();
	}
	
	/**
	 * The signature has one-second resolution, so two loads within the same second share a cache
	 * key.
	 */
	public static String currentTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
	}
   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		readIntentExtras();
		setContentView(R.layout.battery_camera_play_edit);
		initViews();
		refreshBatteryStatus();
		// All three actions reach StatusReceiver, but it only acts on "camera_status_change". The
		// receiver is unregistered in onDestroy.
		statusReceiver = new StatusReceiver();
		IntentFilter filter = new IntentFilter("camera_status_change");
		filter.addAction("del_add_modify_camera");
		filter.addAction("str_battery_camera_snap_delete");
		registerReceiver(statusReceiver, filter);
	}
    
	/**
	 * When the device status is not 11, this asks for a connection and draws no slot. Otherwise
	 * each pair slot is filled from the stored camera object that its pair index selects. The
	 * slots' click listeners are attached either way.
	 */
	public void refreshBatteryStatus(){
		if(camObj.getStatus() != 11){
			camObj.connectDev();
		}else{
			for(int i = 0; i < camObj.getnBatteryCameraPairNum() && i < onlineIndicators.length; i++){
	  		   // clickPosition is a field used here as the loop index, so after a refresh it holds
	  		   // the last slot that was visited.
	  		   clickPosition=i;
				// This is called again on each pass with the same count, so slot visibility ends
				// up matching getnBatteryCameraPairNum.
				showPairSlots(camObj.getnBatteryCameraPairNum());
				// The slot's pair index selects the stored camera entry. A slot whose entry is
				// null keeps the state initViews gave it, with both the indicator and the overlay
				// hidden.
				if(camObj.m_batteryCameraObj[camObj.getArrPairIndex()[clickPosition]] != null){
					int  nbattery_camera_status=camObj.m_batteryCameraObj[camObj.getArrPairIndex()[clickPosition]].getBatteryCameraStatus();
					int    nbatteryCameraIndex=camObj.m_batteryCameraObj[camObj.getArrPairIndex()[clickPosition]].getBatteryCameraIndex();
					
			          String str_battery_camera_status=null;
			    	  if(nbattery_camera_status == 0){
			    		  str_battery_camera_status=getResources().getString(R.string.battery_camera_offline);
			    		  onlineIndicators[clickPosition].setVisibility(View.GONE);
			    		  offlineOverlays[clickPosition].setVisibility(View.VISIBLE);
					   }else{
						  str_battery_camera_status=getResources().getString(R.string.battery_camera_online); 
						  onlineIndicators[clickPosition].setVisibility(View.VISIBLE);
			    		  offlineOverlays[clickPosition].setVisibility(View.GONE);
					   }
			    int nbattery_left=0;
			    nbattery_left=camObj.m_batteryCameraObj[camObj.getArrPairIndex()[clickPosition]].getBatteryCameraPower();
			    // Power maps as follows: 0 shows battery_left_1, 5 shows battery_left_4, and any
			    // other value shows battery_left_3. messageHandler uses the same mapping.
			    if(nbattery_left == 0){
			    	batteryLevelIcons[clickPosition].setImageResource(R.drawable.battery_left_1);
			    }else if(nbattery_left == 5){
			    	batteryLevelIcons[clickPosition].setImageResource(R.drawable.battery_left_4);
			    }else{
			    	batteryLevelIcons[clickPosition].setImageResource(R.drawable.battery_left_3);
			    }
				String q_name=camObj.m_batteryCameraObj[camObj.getArrPairIndex()[clickPosition]].getBatteryAliasName();
				if(q_name.equals("") || q_name==null){
					// With no alias the label is the camera's own index plus one, as in the 481 handler.
					nameLabels[clickPosition].setText((nbatteryCameraIndex+1)+getResources().getString(R.string.channel));
				}else{
					nameLabels[clickPosition].setText(q_name);
				}
		        System.out.println("jdoe"+" Battery n_videoCodeID="+videoCodecId+",n_eVideoReso="+videoResolution+
						",n_audioCodeID="+audioCodecId+",nChannel="+nbatteryCameraIndex+",clickPosition="+clickPosition);
				}
		   
	    }
  }
	// Each pair index is read when the click happens, so the current mapping is used. Indicators
	// become VISIBLE only in the online branches, and a GONE view gets no clicks, so in practice
	// only online slots open the live view.
	onlineIndicators[0].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openTouchedView(camObj.getArrPairIndex()[0]);
			}
		});
	onlineIndicators[1].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                openTouchedView(camObj.getArrPairIndex()[1]);
			}
		});
	
	onlineIndicators[2].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openTouchedView(camObj.getArrPairIndex()[2]);
			}
		});
	
	onlineIndicators[3].setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openTouchedView(camObj.getArrPairIndex()[3]);
			}
		});
	
	// Each settings button passes its slot's pair index as "battery_channel", along with the
	// device index, so the settings screen can find the same camera object.
	pirSettingButtons[0].setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			Intent pirsetting=new Intent(BatteryCameraPlayActivity.this,BatteryCameraPirSettingActivity.class);
			int btry_channel=camObj.getArrPairIndex()[0];
			pirsetting.putExtra("battery_channel",btry_channel);
			System.out.println("jdoe"+" Battery clickPosition1="+0+"channel=" +btry_channel 
					+ "pairIndex=" +btry_channel);
		     pirsetting.putExtra("camobj_index", camObjIndex);
		     startActivity(pirsetting);
			}
		});
	
	pirSettingButtons[1].setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			Intent pirsetting=new Intent(BatteryCameraPlayActivity.this,BatteryCameraPirSettingActivity.class);
			int btry_channel2=camObj.getArrPairIndex()[1];
			pirsetting.putExtra("battery_channel",btry_channel2);
			System.out.println("jdoe"+" Battery clickPosition1="+1 +"channel=" 
			+ camObj.m_batteryCameraObj[camObj.getArrPairIndex()[1]].getBatteryCameraIndex()  + "pairIndex=" +btry_channel2);
		     pirsetting.putExtra("camobj_index", camObjIndex);
		     startActivity(pirsetting);
			}
		});
	
	pirSettingButtons[2].setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			Intent pirsetting=new Intent(BatteryCameraPlayActivity.this,BatteryCameraPirSettingActivity.class);
			int btry_channel3=camObj.getArrPairIndex()[2];
			pirsetting.putExtra("battery_channel",btry_channel3);
			System.out.println("jdoe"+" Battery clickPosition1="+2 +"channel=" +btry_channel3 );
		    pirsetting.putExtra("camobj_index", camObjIndex);
		    startActivity(pirsetting);
			}
		});
	pirSettingButtons[3].setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			Intent pirsetting=new Intent(BatteryCameraPlayActivity.this,BatteryCameraPirSettingActivity.class);
			int btry_channel4=camObj.getArrPairIndex()[3];
			pirsetting.putExtra("battery_channel",btry_channel4);
			System.out.println("jdoe"+" Battery clickPosition1="+3 +"channel=" +btry_channel4 );
	     pirsetting.putExtra("camobj_index", camObjIndex);
	     startActivity(pirsetting);
			}
		});
	
  }
	
	/**
	 * Shows the first pairNums slots and hides the rest; for example, 2 shows slots 0 and 1. A
	 * count outside 0 to 4 leaves visibility unchanged.
	 */
	public void showPairSlots(int pairNums){
	if(pairNums== 0){  
		pairSlotLayouts[0].setVisibility(View.GONE);
		pairSlotLayouts[1].setVisibility(View.GONE);
		pairSlotLayouts[2].setVisibility(View.GONE);
		pairSlotLayouts[3].setVisibility(View.GONE);
	}else if(pairNums == 1){
		pairSlotLayouts[0].setVisibility(View.VISIBLE);
		pairSlotLayouts[1].setVisibility(View.GONE);
		pairSlotLayouts[2].setVisibility(View.GONE);
		pairSlotLayouts[3].setVisibility(View.GONE);
	}else if(pairNums == 2){
		pairSlotLayouts[0].setVisibility(View.VISIBLE);
		pairSlotLayouts[1].setVisibility(View.VISIBLE);	
		pairSlotLayouts[2].setVisibility(View.GONE);
		pairSlotLayouts[3].setVisibility(View.GONE);
	}else if(pairNums == 3){
		pairSlotLayouts[0].setVisibility(View.VISIBLE);
		pairSlotLayouts[1].setVisibility(View.VISIBLE);
		pairSlotLayouts[2].setVisibility(View.VISIBLE);
		pairSlotLayouts[3].setVisibility(View.GONE);
	}else if(pairNums == 4){
		pairSlotLayouts[0].setVisibility(View.VISIBLE);
		pairSlotLayouts[1].setVisibility(View.VISIBLE);
		pairSlotLayouts[2].setVisibility(View.VISIBLE);
		pairSlotLayouts[3].setVisibility(View.VISIBLE);
	}
  }
	
    /**
     * camObj is read without a null check after the title line, so readIntentExtras must have
     * found a camera before this runs.
     */
    public void initViews(){	
        titleView=(TextView)findViewById(R.id.bs_name);
		if(camObj != null){
		titleView.setText(camObj.getName());
		}
		backButton=(Button)findViewById(R.id.back);	
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				BatteryCameraPlayActivity.this.finish();
			}
		});
        for(int i=0;i<4;i++){
        	frameLayouts[i]=(FrameLayout)findViewById(frameIds[i]);
        	pairSlotLayouts[i]=(LinearLayout)findViewById(lineIds[i]);
			touchedViews[i]=(TouchedViewGL)findViewById(touchViewIds[i]);
			nameLabels[i]=(TextView)findViewById(editPlayNameIds[i]);
			pirSettingButtons[i]=(ImageView)findViewById(settingButtonIds[i]);
			playbackButtons[i]=(ImageView)findViewById(playbackButtonIds[i]);
			snapshotViews[i]=(ImageView)findViewById(touchViewImageIds[i]);
			onlineIndicators[i]=(ImageView)findViewById(playCenterIds[i]);
			batteryLevelIcons[i]=(ImageView)findViewById(powerLeftIds[i]);
			offlineOverlays[i]=(LinearLayout)findViewById(offlineIds[i]);
			// The codec and resolution values are the same on every pass and are read once per
			// slot.
			videoCodecId = camObj.getm_nCurVideoCodecID();
	        audioCodecId = camObj.getm_nCurAudioCodecID();  
	        videoResolution=camObj.getAVcharmeter()[0];
	        // Every slot starts with both the online indicator and the offline overlay hidden,
	        // until a refresh or a pair report decides its state.
	        slotInitialized[i]=false;	
	        offlineOverlays[i].setVisibility(View.GONE);
	        onlineIndicators[i].setVisibility(View.GONE);
	        touchedViews[i].setiTouchView(this);
    	    touchedViews[i].setiTouchViewGLDoubleClick(this);
		}
	}
    
	/**
	 * A missing extra gives -1 and leaves camObj null, as does an empty list. An index at or
	 * beyond the list size makes List.get throw IndexOutOfBoundsException.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		camObjIndex = intent.getIntExtra("camobj_index", -1);
		System.out.println("cameraplay m_curIndex="+ camObjIndex);
		if(camObjIndex >= 0){
			if(IpcamClientActivity.ms_arrCamObjs.size() > 0){
				camObj = IpcamClientActivity.ms_arrCamObjs.get(camObjIndex);
			}
		}
	}
    
	/**
	 * This undoes the two registrations made in onCreate and onStart.
	 */
	protected void onDestroy() {
		System.out.println("CameraPlay onDestroy");
		unregisterReceiver(statusReceiver);
		if (camObj != null) {
			camObj.unregAVListener(this);
		}
		
		super.onDestroy();
	}
	
	protected void onStop() {
		System.out.println("CameraPlay onStop");
		super.onStop();
	}
    
	/**
	 * Only logs the two values it receives.
	 */
	public void updateFrameInfo(Object obj, int evtType, int nParam) {
		System.out.println("UPDATE_FRAME_INFO width="+ evtType+",nHeigh="+nParam);
	}
    
	// 256 carries a camera status change, 481 a battery camera pair info report
	public void updateMsg(Object obj, int msgID, byte[] avData, int vLen, int vOffset) {
		if(msgID == 256){		
			// View changes must go through messageHandler, which runs on the looper of the thread
			// that built the activity, rather than on the thread that calls updateMsg.
			Message msg = messageHandler.obtainMessage();
			msg.what = msgID;
			msg.obj = obj;
			messageHandler.sendMessage(msg);
	    } 
		if (msgID == 481) {
			// The parsed count and info array travel in the message, but pairIndexes is kept only
			// in the field. A later report can therefore replace the indexes before an earlier
			// message is handled.
			MSG_BATTERY_CAM_PAIR_INFO_REPORT battery_cam_pair_info = new MSG_BATTERY_CAM_PAIR_INFO_REPORT(
					avData);
           pairNum = battery_cam_pair_info.getnPairNum();
           pairIndexes = battery_cam_pair_info.getByt_nPairIndex();
		   camPairInfos = battery_cam_pair_info.getStCameraPairInfo();
			Message cam_pair_info = new Message();
			cam_pair_info.what = msgID;
			cam_pair_info.arg1=pairNum;
			cam_pair_info.obj = camPairInfos;
		    messageHandler.sendMessage(cam_pair_info);
		}
    }
	
	@Override
	public void onTouchViewGLDoubleClick(TouchedViewGL touchedViewGL) {
		System.out.println("touchviewgldouble");
		
	}
	
	/**
	 * Created with no Looper argument while the activity is being constructed, so it is bound to
	 * the main thread's looper.
	 */
	Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {	
   			switch (msg.what) { 			
      		case 256:{
				// The status is taken from the CamObj carried in the message. A status other than
				// 11 marks each shown slot offline, while status 11 changes nothing here.
				int msgParam = ((CamObj) msg.obj).getStatus();
				System.out.println("BatteryPlay msgParam="+msgParam+
						",camObj.getnBatteryCameraPairNum()="+camObj.getnBatteryCameraPairNum());
					 if(msgParam != 11){
						 	for(int num=0;num<camObj.getnBatteryCameraPairNum() && num<onlineIndicators.length;num++){
						 		   System.out.println("BatteryPlay position="+num);
						 		  onlineIndicators[num].setVisibility(View.GONE);
					    		  offlineOverlays[num].setVisibility(View.VISIBLE);
						 	}
					 }
				};break;
     
   			case 481:{
				camPairInfos = (CAM_PAIR_INFO[]) msg.obj;
				pairNum=msg.arg1;
				System.out.println("BatteryCameraPlay CamObj cam_pair_infos report="+pairNum);
				// The static list adapter is notified so that the list screen redraws with the new
				// pair data.
				IpcamClientActivity.cameraListAdapter.notifyDataSetChanged();
				showPairSlots(pairNum);
				// The loop stops at the smallest of pairNum, four and the length of pairIndexes.
				// It skips any slot whose pair index falls outside camPairInfos or points at a
				// null entry; byte values of 128 and above read as negative and are skipped as
				// well. Example: with pairNum 3 and indexes {2,0,1}, slots 0, 1 and 2 show infos
				// 2, 0 and 1.
				for(int i=0; i < pairNum && i < onlineIndicators.length && pairIndexes != null && i < pairIndexes.length; i++) {
					if (camPairInfos == null || pairIndexes[i] < 0 || pairIndexes[i] >= camPairInfos.length
							|| camPairInfos[pairIndexes[i]] == null) {
						continue;
					}
					 // These are written to fields, so after the loop they hold the last shown
					 // slot's values.
					 camIp = camPairInfos[pairIndexes[i]].getchCamIP();
					camMacAddress = camPairInfos[pairIndexes[i]].getchaCamMACAddr();
					camOnline = camPairInfos[pairIndexes[i]].getCamOnline();
					batteryCameraIndex=camPairInfos[pairIndexes[i]].getnCamIndex();
					batteryPower=camPairInfos[pairIndexes[i]].getByt_CamnPower();
					batteryAliasName=camPairInfos[pairIndexes[i]].getByt_chAlias();
					System.out.println("nBatteryAliasName="+batteryAliasName+",i="+i);
					String str_battery_camera=null;
					if(camOnline == 0){
				    	   str_battery_camera=getResources().getString(R.string.battery_camera_offline);
				       
				    	   onlineIndicators[i].setVisibility(View.GONE);
				    	   offlineOverlays[i].setVisibility(View.VISIBLE);
					}else{
                       str_battery_camera=getResources().getString(R.string.battery_camera_online);
			    	   onlineIndicators[i].setVisibility(View.VISIBLE);
			    	   offlineOverlays[i].setVisibility(View.GONE);
				    }

					// Same power-to-icon mapping as refreshBatteryStatus: 0, 5, and everything
					// else.
					if(batteryPower == 0){
						batteryLevelIcons[i].setImageResource(R.drawable.battery_left_1);
					}else if(batteryPower == 5){
						batteryLevelIcons[i].setImageResource(R.drawable.battery_left_4);
					}else{
						batteryLevelIcons[i].setImageResource(R.drawable.battery_left_3);
					}
					
				if(!batteryAliasName.equals("") && batteryAliasName !=null){
			    	nameLabels[i].setText(batteryAliasName); 
			    }else{
			    	// With no alias the label is the camera's own index plus one plus the channel string.
			    	// Camera 0 shows "1" followed by that string.
			    	nameLabels[i].setText((batteryCameraIndex + 1) + getResources().getString(R.string.channel));
			    }
				// The report's status and power are written back into the stored camera entry at
				// the camera's own reported index, not at the slot's pair index. The index is
				// bounds-checked first.
				if(batteryCameraIndex >= 0 && batteryCameraIndex < camObj.m_batteryCameraObj.length
						&& camObj.m_batteryCameraObj[batteryCameraIndex] != null){
					camObj.m_batteryCameraObj[batteryCameraIndex].setBatteryCameraStatus(camOnline);
					camObj.m_batteryCameraObj[batteryCameraIndex].setBatteryCameraPower(batteryPower);
				}
				System.out.println("jdoe BatteryCameraPlay CamObj cam_pair_infos report="+pairNum +","
								+ camPairInfos[pairIndexes[i]].getchaCamMACAddr() + "," 
		    				     + camPairInfos[pairIndexes[i]].getchCamIP()+","
				                 + camPairInfos[pairIndexes[i]].getCamOnline()+","
				                 + camPairInfos[pairIndexes[i]].getCamPaired()+",batteryCameraIndex="+batteryCameraIndex+",battery="
				                 +camPairInfos[pairIndexes[i]].getByt_CamnPower());
					}			
		     };break;	
   		   }
   		super.handleMessage(msg);
    	}
    };
    
    /**
     * Unregistering before the live view starts stops this activity from receiving AV callbacks
     * while the other screen is in front; onStart registers it again on return. Nfocus is the pair
     * index sent as "nfocus".
     */
    public void openTouchedView(int Nfocus) {
		System.out.println("jdoe Play m_curCamObj"+" battery="+Nfocus);
		Intent intent = new Intent(this, BatteryTouchedViewActivity.class);
		intent.putExtra("camobj_index", camObjIndex);
		camObj.unregAVListener(this);
		intent.putExtra("nfocus", Nfocus);
		intent.putExtra("turn_nfoucs_type", "camera_more_window");
		startActivity(intent);
	}
    
	/**
	 * Returns true for every key, so all key events are consumed here. Back goes through the back
	 * button's click handler, which finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			
		}
		return true;
	}
	 
	/**
	 * The TouchedViewGL and IAVListener callbacks from here on do nothing.
	 */
	@Override
	public void onTouchViewGLClick() {
		
	}

	public void updateBmpFrame(Object obj, byte[] buf, Bitmap bmp) {
		
	}


	public void updateFrameTimestamp(Object obj, long LastFrmTimestamp, long CurFrmTimestamp, int channelNo) {
		
	}
	private StatusReceiver statusReceiver = null;
	/**
	 * The "battery_camobj_index" extra is read but discarded. The camera is looked up by the
	 * activity's own camObjIndex instead, accepted only below 100.
	 */
	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("camera_status_change".equals(intent.getAction())) {

				CamObj camObj = null;
				intent.getIntExtra("battery_camobj_index", -1);

				if (camObjIndex >= 0 && camObjIndex < 100 && IpcamClientActivity.ms_arrCamObjs.size() > 0) {
					camObj = IpcamClientActivity.ms_arrCamObjs.get(camObjIndex);
				}

				int status = camObj.getStatus();

				// Unlike messageHandler, this marks all four slots offline, whatever the current
				// pair count.
				if (status != 11) {
					for(int num=0;num<4;num++){
				    	onlineIndicators[num].setVisibility(View.GONE);
				    	offlineOverlays[num].setVisibility(View.VISIBLE);
				    }
				}
			}
		}
	}
    /**
     * Written by updateMsg on a 481 report and read by messageHandler, where it maps each slot
     * position to an entry in camPairInfos.
     */
    byte[] pairIndexes=null;
	private int videoCodecId;
	private int audioCodecId;
	private int videoResolution;
	private int clickPosition;
	private CamObj camObj = null;
	/**
	 * Replaced in readIntentExtras by the intent value, or by -1 when the extra is absent.
	 */
	private int camObjIndex = 0;
	private boolean[] slotInitialized = new boolean[4];
	private Map<String, List<VideoFile>> csfilesMap = null;
	private ProgressDialog progressDialog = null;
	private List<VideoFile> videoFileList = null;
	private CAM_PAIR_INFO[] camPairInfos = null;
	private int batteryCameraIndex = 0;
	private String camIp = "";
	private String camMacAddress = "";
	private int camOnline = 0;
	/**
	 * Holds the slot count from the latest pair report; updateMsg sets it, and messageHandler sets
	 * it again from the message.
	 */
	private int pairNum = 0;
	public  int batteryPower=0;
	public String batteryAliasName="";
    private TextView titleView = null;

}
