/*
 * Binds the shared static camera list `IpcamClientActivity.ms_pushCamObjs` to rows that show a
 * snapshot, name, DID, connection status and a push-selection checkbox. Each checkbox state is
 * stored in the "share_push_info" preferences under the DID plus "share_push_info", next to a
 * running count "push_selectNum". That count is also written into
 * `MoreInformationActivity.selectNum`. The add, delete and update methods search the same list by
 * DID, most of them inside `synchronized(this)`; the lock is this adapter object, not the list.
 * `UpdateCameraImage` stores a snapshot in memory and as a JPEG file whose path `getFirstPic`
 * later reads back through `CameraDatabase`.
 */
package obvarex.p2pipcam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.util.CameraDatabase;
import obvarex.p2pwificam.client.IpcamClientActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.p2pwificam.client.R;

import privinia.privinia.p2pwificam.client.MoreInformationActivity;

public   class CameraIMNListAdapter extends BaseAdapter {
	private static final String LOG_TAG = "CameraListAdapter";
	private IpcamClientActivity ipcamClientActivity;
	private LayoutInflater listContainer = null;
	private CameraDatabase helper = null;
	private Context context = null;
	public boolean isSearching = false;
	/**
	 * Counted up and down only by `MyCheckListener`; it is separate from `selectNum`.
	 */
	private int selectCount = 0;
	/**
	 * Count of cameras marked for push. `getView` reloads it from preferences, and the checkbox
	 * listener keeps it between 0 and the list size.
	 */
	public int selectNum = 0;
	private Activity activity;
	public static String SHARE_PUSH_INFO = "share_push_info";
	/**
	 * Last value written for a checkbox: 1 when checked, 0 when unchecked.
	 */
	public int push_value = 0;
	private class MyOnTouchListener implements OnTouchListener {
		private int position;
		public MyOnTouchListener(int position) {
			this.position = position;
		}
		
		/**
		 * Acts only on `ACTION_DOWN`. Returning false leaves the event free for other handlers.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ipcamClientActivity.showSetting(position);
				break;
			}
			return false;
		}
	}
	
	private class MyOnTouchLister implements OnTouchListener {
		private int position;
		
		public MyOnTouchLister(int position) {
			this.position = position;
		}
		
		/**
		 * Runs on every touch action, not just the first press, passing the row's current camera
		 * status to `IpcamClientActivity`.
		 */
		public boolean onTouch(View v, MotionEvent event) {
		    CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(position);
		 	IpcamClientActivity.changerCameraStatus(bean.getStatus());
			return false;
		}
	}

	private class MyCheckListener implements OnCheckedChangeListener {
		private int position;
		
		public MyCheckListener(int position) {
			this.position = position;
		}
		
		/**
		 * Decrements stop at zero. The bean's `bPushSelected` flag follows the checkbox either
		 * way.
		 */
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			   CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(position);
			   if(isChecked){
				   selectCount++;
				   bean.setbPushSelected(true);
			   	}else{
			   		if(selectCount>0)
			   			selectCount--;
			   		if(selectCount==0){
			   			
			   		}
			   		bean.setbPushSelected(false);
			   	  }
			   
		}
	}


	/**
	 * View holder kept in each row's tag, so recycled rows skip the `findViewById` lookups.
	 */
	public final class CameraListItem {
		public ImageView imgSnapShot;
		public CheckBox cbx;              
		public TextView devName;     
		public TextView devID;       
		public TextView devType;     
		public TextView devStatus;   
		public Button leftBtn;    
	}

	public CameraIMNListAdapter(Context ct) {
		context = ct;
		listContainer = LayoutInflater.from(ct);
		helper = CameraDatabase.getInstance(context);
	}


	public int getCount() {
		return IpcamClientActivity.ms_pushCamObjs.size();
	}


	public Object getItem(int arg0) {

		return arg0;
	}

	public long getItemId(int arg0) {

		return arg0;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The lock is the adapter itself, the same one the list-changing methods take, so a bind
		// does not interleave with their edits made through this adapter.
		synchronized (this) {
			CameraListItem cameraListItem = null;
			if (convertView == null) {
				cameraListItem = new CameraListItem();
				
				convertView = listContainer.inflate(R.layout.camera_imn_list_item, null);
				cameraListItem.cbx = (CheckBox) convertView.findViewById(R.id.camera_list_cbx);
				cameraListItem.imgSnapShot = (ImageView) convertView.findViewById(R.id.imgSnapshot);
				cameraListItem.devName = (TextView) convertView.findViewById(R.id.cameraDevName);
				cameraListItem.devID = (TextView) convertView.findViewById(R.id.cameraDevID);
				cameraListItem.devStatus = (TextView) convertView.findViewById(R.id.textPPPPStatus);
				
				convertView.setTag(cameraListItem);
			} else {
				cameraListItem = (CameraListItem) convertView.getTag();
			}
			
			MyCheckListener cbxListener = new MyCheckListener(position);
			// This replaces the anonymous listener left on a recycled row by an earlier bind.
			// Because of that, the `setChecked` calls below reach `MyCheckListener` and not the
			// listener that writes preferences.
			cameraListItem.cbx.setOnCheckedChangeListener(cbxListener);
			
			final CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(position);
             SharedPreferences preferences = context.getSharedPreferences(SHARE_PUSH_INFO, Context.MODE_APPEND);
             // A DID never stored reads as 0, so its box starts unchecked.
             int get_ipush = preferences.getInt(bean.getDid() + "share_push_info",0);
             selectNum = preferences.getInt("push_selectNum", 0);
             
             // While that flag of `CameraListAdapter` is set, the "del_" keys supply both the
             // checked state and the count, so every row takes the same stored state.
             if(CameraListAdapter.isdelpushCamera){
                get_ipush = preferences.getInt("del_get_ipush", 0);
                selectNum = preferences.getInt("del_push_selectNum", 0);
             }
             
             MoreInformationActivity.selectNum.setText(""+selectNum);
             
             if(get_ipush==1){
            	 cameraListItem.cbx.setChecked(true);
             }else{
            	 cameraListItem.cbx.setChecked(false);
             }
			
			
			// Set only after the stored state has been applied, so only user taps from here on
			// persist a value.
			cameraListItem.cbx.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
					
					if(ischecked){
						// Keeps the count within 0 to the list size. With 3 cameras and
						// `selectNum` already 3, another check leaves it at 3.
						if(selectNum>=IpcamClientActivity.ms_pushCamObjs.size()){
							selectNum = IpcamClientActivity.ms_pushCamObjs.size();
						}else{
							selectNum++;
						}
						
					push_value = 1;
					bean.set_push_info(1);
					
				}else{
					if(selectNum<=0){
						selectNum = 0;
				}else{
					selectNum--;
					}
					
					push_value = 0;
					bean.set_push_info(0);
				}
				
	        	final SharedPreferences p = context.getSharedPreferences(SHARE_PUSH_INFO, Context.MODE_APPEND);
        	    final SharedPreferences.Editor editor = p.edit();
        	    editor.putInt(bean.getDid() + "share_push_info",push_value);
                editor.putInt("push_selectNum",selectNum);
        	    // `commit` writes synchronously. The DID-keyed value and the shared count are
        	    // saved together, and the label is refreshed to match.
        	    editor.commit();
                MoreInformationActivity.selectNum.setText(""+selectNum);
				}
			});
			
			MyOnTouchListener myOnTouchListener = new MyOnTouchListener(position);
			
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.main_right_menu);
			int btmWidth = bmp.getWidth();
			int btmHeight = bmp.getHeight();

			float scaleW = 40 / (float)btmWidth;
			float scaleH = 40 / (float)btmHeight;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);

			bmp = Bitmap.createBitmap(bmp, 0, 0, btmWidth, btmHeight, matrix, true);
			cameraListItem.devName.setText(bean.getName());
			cameraListItem.devID.setText(bean.getDid());
			
			// Snapshot fallback order: the bitmap held in memory, then the first picture recorded
			// in the database, then the default camera icon. Devices of type 1 always get the
			// drawn NVR icon once a source is chosen.
			Bitmap bmp1 = bean.getBmp();	
			if (bmp1 != null) {
				if( bean.getM_nDeviceType()==1 ){
					int nChannelNumOfNVR = bean.getNVRMaxChannelNum();
					showNVRBmp( cameraListItem.imgSnapShot, nChannelNumOfNVR );
				}
				else{
				Drawable drawable = new BitmapDrawable(bmp1);
				cameraListItem.imgSnapShot.setBackgroundDrawable(drawable);
				}
			}else{
				Bitmap bitmap = getFirstPic(bean.getDid());
					if(bitmap != null){
						if( bean.getM_nDeviceType()==1 ){
							int nChannelNumOfNVR = bean.getNVRMaxChannelNum();
							showNVRBmp( cameraListItem.imgSnapShot, nChannelNumOfNVR );
						}
						else{
						Drawable dra = new BitmapDrawable(bitmap);
						cameraListItem.imgSnapShot.setBackgroundDrawable(dra);
						}
					}else{
						if( bean.getM_nDeviceType()==1 ){
							int nChannelNumOfNVR = bean.getNVRMaxChannelNum();
							showNVRBmp( cameraListItem.imgSnapShot, nChannelNumOfNVR );
						}
						else{	
							Bitmap ipcbitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.vidicon);
							Drawable drawable = new BitmapDrawable(ipcbitmap);
							cameraListItem.imgSnapShot.setBackgroundDrawable(drawable);
						}
					}
			}
			
			MyOnTouchLister myLister = new MyOnTouchLister(position);
			convertView.setOnTouchListener(myLister);
			
			int status = bean.getStatus();
			int nDevType = bean.getM_nDeviceType();
			
			int resid = R.string.pppp_status_connecting;
			// Only status 11 (online) enables the checkbox; every other code, including unlisted
			// ones, disables it and picks a status label.
			switch (status) {
			case 0:					
				resid = R.string.pppp_status_connecting;
                cameraListItem.cbx.setEnabled(false);
                break;
			case 11:				
				resid = R.string.pppp_status_online;
                cameraListItem.cbx.setEnabled(true);
				break;
			case 4:				
				resid = R.string.pppp_status_disconnect;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 3:				
				resid = R.string.pppp_status_connect_failed;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 5:				
				resid = R.string.pppp_status_invalid_id;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 6:				
				resid = R.string.device_not_on_line;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 7:				
				resid = R.string.pppp_status_connect_timeout;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 8:				
				resid = R.string.pppp_status_connect_log_errer;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 2:
				resid = R.string.pppp_status_connecting;
                cameraListItem.cbx.setEnabled(false);
				break;
			// The value `AddCamera` and `UpdateCamera` assign to new or edited cameras, shown as
			// the unknown-status label.
			case 16777215:				
				resid = R.string.pppp_status_unknown;
                cameraListItem.cbx.setEnabled(false);
				break;
			case 10:				
				resid = R.string.pppp_status_exceedmaxuser;
                cameraListItem.cbx.setEnabled(false);
				break;
			default:				
				resid = R.string.pppp_status_connecting;
                cameraListItem.cbx.setEnabled(false);
				break;
			}

			cameraListItem.devStatus.setText(resid);
			
		}

		return convertView;
	}
	
	/**
	 * Type 1 maps to "NVR"; any other value gives an empty string.
	 */
	public String TypeConvertToStr( int nDeviceType ){
		String devType = "";
		if(nDeviceType==1){
			devType = "NVR";
		}
		return devType;
	}	
	
    /**
     * Draws the channel count onto the NVR icon; 16 channels shows "NVR:16".
     */
    public void showNVRBmp( ImageView imgSnapShot, int nChannelNumOfNVR ){
    	
		Bitmap nvrbitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.nvr_icon_android);
        String str = String.format("NVR:%d", nChannelNumOfNVR );
        Bitmap nvrbmp = drawTextAtBitmap(nvrbitmap, str);
        Drawable drawable = new BitmapDrawable(nvrbmp);
		imgSnapShot.setBackgroundDrawable(drawable);
    	
    }
    

    public int getCountToDel(){
    	return selectNum;
    }
	
	/**
	 * Only the first row's "filepath" column is used. With no row, or a file that cannot be
	 * decoded, the result is null.
	 */
	private Bitmap getFirstPic(String did) {
		Cursor cursor = helper.queryFirstpic(did);

		String filepath = null;
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			filepath = cursor
					.getString(cursor.getColumnIndex("filepath"));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (filepath != null) {

			return BitmapFactory.decodeFile(filepath);
		}
		return null;
	}
   
	public CamObj getItemCamera(int position)
	{ 
		return IpcamClientActivity.ms_pushCamObjs.get(position);
	}
	
	/**
	 * Returns null without adding anything when the DID is already in the list. Otherwise the new
	 * camera gets mode -1 and the unknown status until updates arrive.
	 */
	public CamObj AddCamera(long nDBId,String name, String did, String user, String pwd,int  devtype,int nChannel ) {
		CamObj bean = null;
		
		if( CheckCameraInfo(did)==false )
			return bean;
		
		bean = new CamObj(context);
		bean.setDBId(nDBId);
		bean.setName(name);
		bean.setDid(did);
		bean.setUser(user);
		bean.setPwd(pwd);
		bean.setM_nDeviceType(devtype);
		bean.setnMaxChannel(nChannel);
		
		bean.setMode(-1);
		bean.setStatus(16777215);		
		
		synchronized (this) {
			IpcamClientActivity.ms_pushCamObjs.add(bean);
			
			// Type 1 devices also get their NVR object list created while the lock is held.
			if(devtype==1){
				bean.createNVRObjList();
			}
		}
		return bean;
	}
	
    /**
     * Copies the bitmap into a new ARGB_8888 one and draws red bold 40px text. The baseline is at
     * y=44, starting 130 px in from the right edge, so a narrower icon pushes the text partly off
     * the left side.
     */
    private  Bitmap drawTextAtBitmap(Bitmap bitmap, String text) { 
    	
    	int nWidth = bitmap.getWidth();
    	
    	int nHeigh = bitmap.getHeight();
    	
        Bitmap newbit = Bitmap.createBitmap(nWidth, nHeigh, Bitmap.Config.ARGB_8888); 
        
        Canvas canvas = new Canvas(newbit); 

        Paint paint = new Paint();
        
        canvas.drawBitmap(bitmap, 0, 0, paint);
        
        paint.setColor(Color.RED); 
        
        paint.setFakeBoldText(true); 
        
        paint.setTextSize(40);

        canvas.drawText(text, nWidth - 130 , 44, paint);
        
        canvas.save(Canvas.ALL_SAVE_FLAG);  
        
        canvas.restore();  
        
        return newbit; 
        
    }  
	
	/**
	 * Removes only the first entry with a matching DID. Returning right after `remove` keeps the
	 * loop from going on with the old `size`.
	 */
	public boolean delCamera(String did) {
		synchronized (this) {
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					IpcamClientActivity.ms_pushCamObjs.remove(i);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Does the same as `delCamera`: removes the first entry whose DID matches and reports whether
	 * one was found.
	 */
	public boolean delipcCamera(String did) {
		synchronized (this) {
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					IpcamClientActivity.ms_pushCamObjs.remove(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Matches on the old DID. All four fields are replaced and the status is reset to the unknown
	 * value, so the row shows unknown until a new status is reported.
	 */
	public boolean UpdateCamera(String oldDID, String name, String did, String user, String pwd) {
		synchronized (this) {
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDid = bean.getDid();
				if (oldDID.equals(strDid)) {
                   bean.setName(name);
                   bean.setDid(did);
                   bean.setUser(user);
                   bean.setPwd(pwd);
                   bean.setStatus(16777215);	
                   return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Besides keeping the bitmap on the camera, it writes the image to external storage for
	 * `getFirstPic`.
	 */
	public boolean UpdateCameraImage(String did, Bitmap bmp) {
		synchronized (this) {
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					
					bean.setBmp(bmp);

					saveBmpToSDcard(did, bmp);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Stops at the first entry with a matching DID. Unlike the other lookups it takes no lock.
	 */
	public void upadeUserAuthority( String did, String user, String pwd ) {
			for( CamObj bean : IpcamClientActivity.ms_pushCamObjs ){
				String strDId = bean.getDid();
				if( !strDId.equals(did) ){
					continue;
				}
				else{
					String strUser = bean.getUser();
					String strPwd = bean.getPwd();
					if( !user.equals(strUser) || !pwd.equals(strPwd) ){
					}
					break;
				}
			}

	}
	
	/**
	 * Returns true only when the status actually changed, so callers can skip redraws. The search
	 * stops at the first matching DID even when nothing changes.
	 */
	public boolean UpdataCameraStatus(String did, int status) {
		synchronized (this) {
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDid = bean.getDid();
				if (did.equals(strDid)) {
					int _status = bean.getStatus();
					if (_status != status) {
						bean.setStatus(status);
						return true;
					}
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * Compares against and updates the camera's mode field, returning true only on a change.
	 */
	public boolean UpdataCameraType(String did, int type){
		synchronized (this) {
			for( CamObj bean : IpcamClientActivity.ms_pushCamObjs ){
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					int mode = bean.getMode();
					if (mode != type) {
						bean.setMode(type);
						return true;
					}
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * True means the DID is not yet in the list; `AddCamera` relies on this to keep DIDs unique.
	 */
	public boolean CheckCameraInfo(String did){
		synchronized (this) {
			int count = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < count; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDid = bean.getDid();
				if (strDid.equals(did)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Removes listed ASCII and full-width punctuation, then trims, so "cam#1 (home)" becomes "cam1
	 * home". Spaces and letters are kept.
	 */
	public static  String StringFilter(String str) {         
		// 清除掉所有特殊字符
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]"; 
		Pattern p = Pattern.compile(regEx);      
		Matcher m = p.matcher(str);     
		return m.replaceAll("").trim();  
	}
	
	/**
	 * Returns null for positions at or past the end; a negative position is passed straight to the
	 * list.
	 */
	public CamObj getOnItem(int position) {
		synchronized (this) {
			if (position >= IpcamClientActivity.ms_pushCamObjs.size())
				return null;
			return IpcamClientActivity.ms_pushCamObjs.get(position);
		}
	}
	
	/**
	 * Sends one "camera_status_change" broadcast per camera, with its DID in "cameraid" and its
	 * status in "pppp_status".
	 */
	public void sendCameraStatus() {
		int count = IpcamClientActivity.ms_pushCamObjs.size();
		for (int i = 0; i < count; i++) {
			CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
			int status = bean.getStatus();

			String did = bean.getDid();

			Intent intent = new Intent(
					"camera_status_change");
			intent.putExtra("cameraid", did);
			intent.putExtra("pppp_status", status);
		    context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Writes "ipcamera/picid/<did>.jpg" at JPEG quality 80 on external storage, replacing any
	 * earlier file. A database row is added only when the DID has none, so later saves reuse the
	 * same path. Any exception is printed and the method returns.
	 */
	private void saveBmpToSDcard(String did, Bitmap bitmap) {

		File div = new File(Environment.getExternalStorageDirectory(),
				"ipcamera/picid");

		if (!div.exists()) {
			div.mkdirs();
		}
		try {

			File file = new File(div, did + ".jpg");

			FileOutputStream fos = new FileOutputStream(file);

			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
				fos.flush();
				Cursor cursor = helper.queryFirstpic(did);
				if (cursor.getCount() <= 0) {
					String path = file.getAbsolutePath();
					helper.addFirstpic(did, path);
				}
				cursor.close();
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
}
