/*
 * Builds the rows of a camera list from the static list IpcamClientActivity.ms_arrCamObjs and
 * edits that same list, so the adapter holds no copy of its own. getView and the add, update and
 * delete methods all lock on the adapter. getView builds each row from one CamObj: the checkbox
 * state from its selected flag, a snapshot (NVR icon, the object's bitmap, the first picture
 * recorded in CameraDatabase, or a default drawable) and a status string chosen from its status
 * code. UpdateCameraImage writes a new snapshot to external storage and records its path once per
 * did, and getFirstPic reads that record back. None of the edit methods notifies the list view
 * itself.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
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

public class CameraListAdapter extends BaseAdapter{
	private static final String LOG_TAG = "CameraListAdapter";
	private LayoutInflater listContainer = null;
	/**
	 * Shared database instance; getFirstPic and saveBmpToSDcard use it to look up and record each
	 * camera's first picture path.
	 */
	private CameraDatabase helper = null;
	private Context context = null;
	public boolean isSearching = false;	
	private Activity activity;
	/**
	 * Static, so it is shared by every adapter; delpushCamera sets it to true and nothing in this
	 * class clears it.
	 */
	public static boolean isdelpushCamera = false;
	/**
	 * Kept by MyCheckListener, which never lets it go below zero, and read through getCountToDel.
	 */
	private int selectCount = 0;		//客户端点击checkbox后获取点击数量
	/**
	 * Set only by the two-argument constructor; MyOnTouchListener calls showSetting on it.
	 */
	private IpcamClientActivity ipcamClientActivity;
	
	public CameraListAdapter(Context ct) {	
		context = ct;
		listContainer = LayoutInflater.from(ct);
		helper = CameraDatabase.getInstance(context);
	}
	public CameraListAdapter(Context ct, IpcamClientActivity ipcamClientActivity) {	
        this.ipcamClientActivity = ipcamClientActivity;
		context = ct;
		listContainer = LayoutInflater.from(ct);
		helper = CameraDatabase.getInstance(context);
	}
	

	@Override
	public int getCount() {
		// Reads the shared static list on every call, so the count follows edits made through any
		// adapter or other code.
		return IpcamClientActivity.ms_arrCamObjs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CamObj; getItemCamera or getOnItem give the object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Same lock as AddCamera, delCamera and the update methods, so a row is not built while
		// one of them is changing the list.
		synchronized (this) {
			final CameraListItem cameraListItem;
			// Holder pattern: a fresh view looks up its children once and stores them in its tag,
			// and a recycled view reuses that holder.
			if (convertView == null) {
				cameraListItem = new CameraListItem();
				convertView = listContainer.inflate(R.layout.camera_list_item, null);
				cameraListItem.cbx = (CheckBox)convertView.findViewById(R.id.camera_list_cbx);
				cameraListItem.imgSnapShot = (ImageView) convertView.findViewById(R.id.imgSnapshot);
				cameraListItem.devName = (TextView) convertView.findViewById(R.id.cameraDevName);
				cameraListItem.devID = (TextView) convertView.findViewById(R.id.cameraDevID);
				cameraListItem.devStatus = (TextView) convertView.findViewById(R.id.textPPPPStatus);
				cameraListItem.imgBtnSetting = (ImageButton) convertView.findViewById(R.id.imgBtnPPPPSetting);				
				cameraListItem.devIsIpcOrNVR = (TextView) convertView.findViewById(R.id.isIpcorNvr);
				cameraListItem.imgAlarm = (ImageView) convertView.findViewById(R.id.imgalarm);
				convertView.setTag(cameraListItem);
			} else {
				cameraListItem = (CameraListItem) convertView.getTag();
			}
			
			//添加监听器
			MyCheckListener cbxListener = new MyCheckListener(position);
	        // A new listener is made on each call because a recycled view may now show a different
	        // position.
	        cameraListItem.cbx.setOnCheckedChangeListener(cbxListener);

			// Indexes the shared list directly, so the list must still hold at least position+1
			// entries.
			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(position);
			
			//判断imalarm（红色按钮）是否显示
			if(bean.getImnPushFuction() == 1){//推送功能被选中时显示imalarm
				cameraListItem.imgAlarm.setVisibility(View.VISIBLE);
			}else{
				cameraListItem.imgAlarm.setVisibility(View.GONE);
			}
			
			// The row's state is restored with no listener attached, so only a user's tap counts.
			cameraListItem.cbx.setOnCheckedChangeListener(null);
			// Recycled views keep the previous row's check mark, so the state is always set from
			// the bean.
			if(bean.isSelected()){
				cameraListItem.cbx.setChecked(true);
			} else {
				cameraListItem.cbx.setChecked(false);
			}
			cameraListItem.cbx.setOnCheckedChangeListener(cbxListener);
	        
			MyOnTouchListener myOnTouchListener = new MyOnTouchListener(position);
			cameraListItem.imgBtnSetting.setOnTouchListener(myOnTouchListener);
			
			// The menu icon is decoded and scaled to 40x40 on every call; for example an 80x60
			// image gives sx=0.5 and sy≈0.667, and both sides come out at 40.
			Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.main_right_menu);
		    //获取原始图片与要缩放的尺寸
		    int btmWidth = bmp.getWidth();
		    int btmHeight = bmp.getHeight();
		    float sx = (float) 40/btmWidth;
		    float sy = (float) 40/btmHeight;
		    //控制缩放比例
		    Matrix matrix = new Matrix();
		    matrix.postScale(sx,sy);
		    //获得新的图片
		    bmp = Bitmap.createBitmap(bmp,0,0, btmWidth, btmHeight,matrix,true);
		    cameraListItem.imgBtnSetting.setImageBitmap(bmp);
			
			cameraListItem.devName.setText(bean.getName());
			cameraListItem.devID.setText(bean.getDid());
	        Bitmap bmp2 = bean.getBmp();//如果用户已捕获的图片传给ImageButton
	        //如果有图片那么ImageButton的背景将被该图片覆盖
	        if(bmp2 != null)
	        {
	        	
				// For device type 1 the captured bitmap is not shown; the NVR icon with its
				// channel count replaces it.
				if(bean.getM_nDeviceType() == 1)
				{				
					showNVRBmp(cameraListItem.imgSnapShot,bean.getNVRMaxChannelNum());
				}
				else
				{
			        Drawable drawable = new BitmapDrawable(bmp2);  
	
			        cameraListItem.imgSnapShot.setBackgroundDrawable(drawable);  
				}
	        }
	        else//如果没有捕获的图片则取数据库第一张图片，如果没有第一张图片显示默认图片
	        {
	        	// Null when no first picture is recorded for this did or the file cannot be
	        	// decoded, which leads to the default image.
	        	Bitmap bitmap = getFirstPic(bean.getDid());
	        	if(bitmap!=null){
					if(bean.getM_nDeviceType() == 1)
					{				
						showNVRBmp(cameraListItem.imgSnapShot,bean.getNVRMaxChannelNum());	
					}
					else
					{
			        	Drawable dra = new BitmapDrawable(bitmap);   
			        
			        	cameraListItem.imgSnapShot.setBackgroundDrawable(dra);
					}
	        		
	        	} else {
					if(bean.getM_nDeviceType() == 1)
					{			
						showNVRBmp(cameraListItem.imgSnapShot,bean.getNVRMaxChannelNum());	        		
					}
					else
					{
			            Bitmap ipcbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vidicon);
			            Drawable drawable = new BitmapDrawable(ipcbitmap);  
	            
			            cameraListItem.imgSnapShot.setBackgroundDrawable(drawable);
					}
	            
	        	}	        	
	        }
			
			// Fires on every touch of the row and passes that camera's status to
			// IpcamClientActivity.
			MyOnTouchLister myLister = new MyOnTouchLister(position);
			convertView.setOnTouchListener(myLister);
			
			int resid;
			// Codes 0, 2 and any code not listed all select the connecting string; 16777215 (set
			// by AddCamera and UpdateCamera) selects the unknown string.
			int status = bean.getStatus();
			int dev_type = bean.getM_nDeviceType();
			switch (status) {
			case 2:
				resid = R.string.pppp_status_connecting;
				break;			
			case 3:
				resid = R.string.pppp_status_connect_failed;
				break;
			case 4:
				resid = R.string.pppp_status_disconnect;
				break;
			case 0:
				resid = R.string.pppp_status_connecting;
				break;
			case 5:
				resid = R.string.pppp_status_invalid_id;
				break;
			case 6:
				resid = R.string.device_not_on_line;
				break;
			case 7:
				resid = R.string.pppp_status_connect_timeout;
				break;
			case 8:
				resid = R.string.pppp_status_connect_log_errer;
				break;
			case 16777215:
				resid = R.string.pppp_status_unknown;
				break;		
			case 10:	
				resid = R.string.pppp_status_exceedmaxuser;
				break;	
			case 11:
				resid = R.string.pppp_status_online;
				break;
			default:
				resid = R.string.pppp_status_connecting;
			}
				
			// For types other than 1 TypeConvertToStr returns an empty string, so the label shows
			// nothing.
			cameraListItem.devIsIpcOrNVR.setText(TypeConvertToStr(dev_type));
			cameraListItem.devStatus.setText(resid);
		}
		return convertView;
	}

	/**
	 * Maps type 1 to "NVR" and every other value to an empty string.
	 */
	public String TypeConvertToStr(int type){
		String sType="";		
		switch (type){
		case 1:
			sType="NVR";		

			break;

		default:
			break;	
		}		
		return sType;
	}

	/**
	 * Draws "NVR:<n>" on the NVR icon and sets the result as the view's background; for n=8 the
	 * text is "NVR:8".
	 */
	public void showNVRBmp(ImageView imgSnapShot,int nChannelNumOfNVR)
	{
		
		//显示NVR真实图片
		Bitmap nvrbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nvr_icon_android);
		
		String str = String.format("NVR:%d", nChannelNumOfNVR);
		Bitmap nvrbmp = drawTextAtBitmap(nvrbitmap, str);
		Drawable drawable = new BitmapDrawable(nvrbmp);  
		
		imgSnapShot.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Number of rows the user has checked, as tracked by MyCheckListener.
	 */
	public int getCountToDel(){       //返回已勾选的数量 selectCount
		return selectCount;
	}
	
	/**
	 * View holder stored in each row view's tag by getView.
	 */
	public class CameraListItem {
		public CheckBox cbx;
		public ImageView imgSnapShot;		//设备截屏
		public TextView devName;
		public TextView devID;
		public TextView devStatus;
		public TextView devType;
		public TextView devIsIpcOrNVR;
		public ImageButton imgBtnSetting;
		public ImageView imgAlarm;
		public CameraListItem(){
		};
		public Button leftBtn;
	}
	
	/**
	 * Takes the filepath column of the first row that queryFirstpic returns for this did and
	 * decodes that file; returns null when there is no row.
	 */
	private Bitmap getFirstPic(String did){
		Cursor cursor = helper.queryFirstpic(did);
		String filepath = null;
		
		if(cursor.getCount()>0){
			cursor.moveToNext();
			filepath= cursor.getString(cursor.getColumnIndex("filepath"));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (filepath!=null){
			return BitmapFactory.decodeFile(filepath);
		}
		return null;
	}
	
	/**
	 * Unlike getOnItem, this has no range check on position.
	 */
	public CamObj getItemCamera(int position) {
		return IpcamClientActivity.ms_arrCamObjs.get(position);
	}

	/**
	 * Returns null without adding anything when the did is already listed. Otherwise it adds a new
	 * CamObj with mode -1 and status 16777215 to the end of the shared list and returns it.
	 */
	public CamObj AddCamera(long nDBId, String name, String did, String user, String pwd, int type,int maxchannel,String pushfuction) {
		/*packet add camera into the list*/
		CamObj camera = null;
		if(CheckCameraInfo(did) == false)
		{
			return null;
		}		
		camera = new CamObj(context);
		camera.setDBId(nDBId);
		camera.setName(name);
		camera.setDid(did);
		camera.setUser(user);
		camera.setPwd(pwd);
		camera.setM_nDeviceType(type);
		camera.setnMaxChannel(maxchannel);
		camera.setMode(-1);
		camera.setStatus(16777215);
		// Integer.parseInt throws NumberFormatException when pushfuction is not a decimal integer,
		// and that happens before anything is added.
		int isOpen = Integer.parseInt(pushfuction);
		camera.setImnPushFuction(isOpen);
		//保证列表的实时更新 
		synchronized(CameraListAdapter.this) {
			IpcamClientActivity.ms_arrCamObjs.add(camera);
			if(type == 1)
			{
				camera.createNVRObjList();			
			}
		}
		return camera;
	}
	
	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap of the same size and draws bold red text of
	 * size 40 with its baseline at y=44 and its left edge at x=width-130; a 200-wide icon puts the
	 * text at x=70.
	 */
	private Bitmap drawTextAtBitmap(Bitmap bitmap, String text) {
		int nWidth = bitmap.getWidth();
		int nHeigh = bitmap.getHeight();
		Bitmap newbit = Bitmap.createBitmap(nWidth, nHeigh, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(newbit);
		Paint paint = new Paint();
		
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setColor(Color.RED);

		paint.setFakeBoldText(true);
		paint.setTextSize(40);

		canvas.drawText(text, nWidth - 130, 44, paint);
				
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbit;

	}

	
	/**
	 * Removes only the first entry whose did matches and returns at once, so the loop never reads
	 * past the shrunken size; returns false when there is no match.
	 */
	public boolean delCamera(String did) {
		//packet del camera into the list
		synchronized(CameraListAdapter.this) {			
				int size = IpcamClientActivity.ms_arrCamObjs.size();
				for (int i = 0; i < size; i++) {
					CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(i);
					String strDId = bean.getDid();
					if (strDId.equals(did)) {
						IpcamClientActivity.ms_arrCamObjs.remove(i);
						return true;
					}
				}
				return false;			
	}
	}
	/**
	 * Same search and removal as delCamera, but on ms_ipcarrCamObjs.
	 */
	public boolean delipcCamera(String did) {
		//packet del camera into the list
		synchronized(CameraListAdapter.this) {			
				int size = IpcamClientActivity.ms_ipcarrCamObjs.size();
				for (int i = 0; i < size; i++) {
					CamObj bean = IpcamClientActivity.ms_ipcarrCamObjs.get(i);
					String strDId = bean.getDid();
					if (strDId.equals(did)) {
						IpcamClientActivity.ms_ipcarrCamObjs.remove(i);
						return true;
					}
				}
				return false;			
	}
	}
	/**
	 * Removes the first push camera with this did and sets isdelpushCamera. If the stored flag
	 * under did+"share_push_info" is 1, it decrements push_selectNum (3 becomes 2) and saves the
	 * result under del_push_selectNum, with del_get_ipush set to 0. push_selectNum itself is not
	 * rewritten here.
	 */
	public boolean delpushCamera(String did) {		
		synchronized(CameraListAdapter.this) {
			int size = IpcamClientActivity.ms_pushCamObjs.size();
			for (int i = 0; i < size; i++) {
				CamObj bean = IpcamClientActivity.ms_pushCamObjs.get(i);
				String strDId = bean.getDid();
				if (strDId.equals(did)) {
					IpcamClientActivity.ms_pushCamObjs.remove(i);
					isdelpushCamera = true;
					
					int get_ipush = 0;
					
					SharedPreferences sharedprefer=context.getSharedPreferences(CameraIMNListAdapter.SHARE_PUSH_INFO, Context.MODE_APPEND);       
					get_ipush=sharedprefer.getInt(did+"share_push_info", 0);       
					
					if(get_ipush==1){
						int selectNum = 0;
						
						selectNum=sharedprefer.getInt("push_selectNum", 0);
						selectNum--;
						get_ipush=0;
						SharedPreferences.Editor sharedata = sharedprefer.edit();
					    //推送有变化，需要进行重新存储
						sharedata.putInt("del_push_selectNum", selectNum);
						sharedata.putInt("del_get_ipush", get_ipush);
						sharedata.commit();
						
						// Sets text on another activity's static view, so this branch needs that
						// view to exist and must run on the UI thread.
						MoreInformationActivity.selectNum.setText(""+selectNum);
						System.out.println("get_ipush-"+get_ipush+"-selectNum"+selectNum);
					}
					return true;
				}	
					
			}
			return false;
		}
	}
	
	/**
	 * Finds the camera by its old did, replaces name, did, user and password, and resets its
	 * status to 16777215 so the row shows the unknown string until a new status arrives.
	 */
	public boolean UpdateCamera(String oldDID, String name, String did,	String user, String pwd) {
		// packet update camera information 
		synchronized(CameraListAdapter.this) {
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			for(int i=0; i<size; i++){
	   			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(i);
				String strDId = bean.getDid();
				if(oldDID.equals(strDId)){
		   			bean.setName(name);
					bean.setDid(did);
		   			bean.setUser(user);
		   			bean.setPwd(pwd);	
		   			bean.setStatus(16777215);
		   			return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns true whenever the did matches, even if saving the file fails, because
	 * saveBmpToSDcard catches and only prints its errors.
	 */
	public boolean UpdateCameraImage(String did, Bitmap bmp) {
		// packet update camera information 
		synchronized(CameraListAdapter.this) {
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			for(int i=0; i<size; i++){
	   			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(i);
				String strDId = bean.getDid();
					if(strDId.equals(did)){
						bean.setBmp(bmp);
						saveBmpToSDcard(did,bmp);
						return true;
					}
					
			}
			return false;
		}
	}
	
	public void upadeUserAuthority(String did, String user, String pwd){
		for(CamObj bean:IpcamClientActivity.ms_arrCamObjs){
			String strDId = bean.getDid();
			if(strDId.equals(did)){
				String strUser = bean.getUser();
				String strPwd = bean.getPwd();
				if(user.equals(strUser)&&pwd.equals(strPwd))
				{
					
				}
				break;
			}
		} 		
	}
	
	/**
	 * Returns true only when the status actually changed; an unchanged status or an unknown did
	 * gives false, so callers can skip a refresh.
	 */
	public boolean UpdataCameraStatus(String did, int status) {
		boolean result = false;
		synchronized(CameraListAdapter.this) {
			int size = IpcamClientActivity.ms_arrCamObjs.size();
			for(int i=0; i<size; i++){
	   			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(i);
				String strDId = bean.getDid();
				if(did.equals(strDId)){
					int _status = bean.getStatus();
					if(_status != status){
						bean.setStatus(status);
						result = true;
					}
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares with and stores into the mode field, not the device type; a new camera starts with
	 * mode -1, so the first call with 0 returns true.
	 */
	public boolean UpdataCameraType(String did, int type) {
		boolean result = false;
		synchronized(CameraListAdapter.this) {
			for(CamObj bean:IpcamClientActivity.ms_arrCamObjs){
				String strDId = bean.getDid();
				if(strDId.equals(did)){
					int mode = bean.getMode();
					if(mode != type)
					{
						bean.setMode(type);
						result = true;
					}    			
					break;
				}
			} 
		}
		return result;
	}
	
	/**
	 * True means the did is not yet in the list and may be added; false means it is already there.
	 */
	public boolean CheckCameraInfo(String did) {  //检查摄像机是否已在列表中
		synchronized(CameraListAdapter.this) {
		{
			int count  = IpcamClientActivity.ms_arrCamObjs.size();
			for (int i = 0; i < count; i++) {
				CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(i);
				String strDId = bean.getDid();
				if (strDId.equals(did))
					return false;
			}		
		}
		return true;
	}
	}
	
	/**
	 * Deletes each character that appears in the bracket class and then trims; for example "a-b.c
	 * " becomes "abc".
	 */
	public static String StringFilter(String str) {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\ufffd\ufffd@#\ufffd\ufffd%\ufffd\ufffd\ufffd\ufffd&*\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd-]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	/**
	 * Returns null for a position at or past the end, read under the adapter lock.
	 */
	public CamObj getOnItem(int position) {
		synchronized(CameraListAdapter.this) {
		if(position >= IpcamClientActivity.ms_arrCamObjs.size())
		{
			return null;
		}
		return IpcamClientActivity.ms_arrCamObjs.get(position);
	}
	}
	
	/**
	 * Sends one "camera_status_change" broadcast per camera, with extras cameraid and pppp_status;
	 * the list is read without the adapter lock.
	 */
	public void sendCameraStatus(){
		// 广播每台摄像机当前的连接状态
		int count = IpcamClientActivity.ms_arrCamObjs.size();
		for(int i=0; i<count; i++){
			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(i);
			int status = bean.getStatus();
			String did = bean.getDid();
			Intent intent = new Intent("camera_status_change");
			intent.putExtra("cameraid", did);
			intent.putExtra("pppp_status", status);
			context.sendBroadcast(intent);
		}
	}
	
	/*保存图片到SD卡以及数据库*/
	private void saveBmpToSDcard(String did, Bitmap bitmap) {
		File div = new File(Environment.getExternalStorageDirectory(),
				"ipcamera/picid");
		if (!div.exists()) {
			div.mkdirs();
		}
		try {
			File file = new File(div, did + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// When compress fails, the file is left as is and no database row is added.
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			if (result) {
				fos.flush();
				Cursor cursor = helper.queryFirstpic(did);
				if(cursor.getCount()<=0){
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
	
	/**
	 * On ACTION_DOWN this opens the settings for the row's position. It returns false, so the
	 * touch still goes on to the button's other handling.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		private int position;

		public MyOnTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ipcamClientActivity.showSetting(position);
				break;	
			}
			return false;
		}

	}
	
	/**
	 * Runs on every touch action, not only down, and returns false, so the row's normal click
	 * handling still takes place.
	 */
	private class MyOnTouchLister implements View.OnTouchListener {

		private int position;

		public MyOnTouchLister(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(position);

			IpcamClientActivity.changerCameraStatus(bean.getStatus());
			
			return false;
		}

	}
	/**
	 * Checking a row adds one to selectCount and marks its bean; unchecking subtracts one, but not
	 * below zero, and clears the mark. Because getView restores states with no listener attached,
	 * two checks followed by one uncheck leave the count at 1.
	 */
	private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {

		private int position;

		public MyCheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CamObj bean = IpcamClientActivity.ms_arrCamObjs.get(position);
			
			if (isChecked == true) {
				selectCount +=1;	//客户端点击checkbox后获取点击数量
				bean.setSelected(true);
				
			} else {
				if(selectCount>0){
					selectCount -=1;		//客户端点击checkbox后获取点击数量
				}
				if(selectCount==0){
				}
				
				bean.setSelected(false);
			}
		}
	}
	
}
