/*
 * Moves through three levels on one screen, tracked by mode: the camera list, an NVR's channel
 * grid and a grid of saved .jpg snapshots. curCam is the device chosen from the list, and picCam
 * is the camera or channel whose files fill pictures. onResume rebuilds whichever mode is current,
 * and goBack, from the back button or back key, steps out one level. Thumbnails are decoded
 * down-sampled for each grid cell.
 */
package obvarex.p2pwificam.client;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.adapter.CameraNameAdapter;
import obvarex.p2pipcam.adapter.ChannelPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.p2pwificam.client.R;

/**
 * Picture tab: the cameras, then the snapshots saved for one of them (an NVR shows its channels
 * first, a battery base station the snapshots of all its cameras). One screen; the camera list and
 * the grid are switched by visibility.
 */
public class PictureActivity extends BaseActivity {

	private static final int MODE_CAMERAS = 0;
	private static final int MODE_CHANNELS = 1;
	private static final int MODE_PICTURES = 2;
	private int mode = MODE_CAMERAS;
	private CamObj curCam = null; // chosen camera or NVR
	private CamObj picCam = null; // camera or channel whose pictures are shown
	private List<File> pictures = new ArrayList<File>();
	private View cameraLayout, pictureLayout;
	private TextView title;
	private Button back;
	private GridView grid;
	private BaseAdapter cameraAdapter, pictureAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picture_activity);
		title = (TextView) findViewById(R.id.picture_title);
		back = (Button) findViewById(R.id.picture_back);
		cameraLayout = findViewById(R.id.picture_camera_layout);
		pictureLayout = findViewById(R.id.picture_grid_layout);
		ListView listView = (ListView) findViewById(R.id.picture_camera_list);
		listView.setEmptyView(findViewById(R.id.picture_camera_empty));
		grid = (GridView) findViewById(R.id.picture_grid);
		grid.setEmptyView(findViewById(R.id.picture_grid_empty));

		cameraAdapter = new CameraNameAdapter(this) {
			@Override
			protected String info(CamObj camObj) {
				// Each camera row shows its snapshot count in parentheses, e.g. "(12)".
				return "(" + camObj.getSumPic() + ")";
			}
		};
		listView.setAdapter(cameraAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is used directly as an index into the shared camera list;
				// device type 1 goes to the channel grid.
				curCam = IpcamClientActivity.ms_arrCamObjs.get(position);
				if (curCam.getM_nDeviceType() == 1)
					showChannels();
				else
					showPictures(curCam);
			}
		});

		pictureAdapter = new BaseAdapter() {
			public int getCount() {
				return pictures.size();
			}

			public Object getItem(int position) {
				return pictures.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(PictureActivity.this).inflate(
							R.layout.picture_item, null);
				String path = pictures.get(position).getPath();
				// Decode a thumbnail about 160 pixels wide
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A first pass reads only the size. The sample size is the width over 160, e.g.
				// 1280 / 160 = 8, with a minimum of 1, so images under 320 pixels wide load at
				// full size.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				opts.inSampleSize = Math.max(1, opts.outWidth / 160);
				opts.inJustDecodeBounds = false;
				((ImageView) convertView.findViewById(R.id.picture_item_img))
						.setImageBitmap(BitmapFactory.decodeFile(path, opts));
				((TextView) convertView.findViewById(R.id.picture_item_name))
						.setText(pictures.get(position).getName());
				return convertView;
			}
		};
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid taps act only on the channel grid, where the position picks that channel's
				// object; in snapshot mode a tap does nothing.
				if (mode == MODE_CHANNELS)
					showPictures(curCam.m_nvrChannelObj[position]);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload, snapshots may have been taken meanwhile
		if (mode == MODE_PICTURES)
			showPictures(picCam);
		else if (mode == MODE_CHANNELS)
			showChannels();
		else
			showCameras();
	}

	private void showCameras() {
		mode = MODE_CAMERAS;
		title.setText(R.string.tabs_picture_title);
		back.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		cameraLayout.setVisibility(View.VISIBLE);
		cameraAdapter.notifyDataSetChanged();
	}

	private void showChannels() {
		mode = MODE_CHANNELS;
		// A new channel adapter is built each time, so the grid shows curCam's channels on every
		// visit.
		ChannelPicAdapter adapter = new ChannelPicAdapter(this, curCam);
		adapter.setOver(true);
		grid.setAdapter(adapter);
		showGrid();
	}

	private void showPictures(CamObj camObj) {
		mode = MODE_PICTURES;
		picCam = camObj;
		// pictures is cleared and refilled from every picture directory of the camera; a directory
		// that cannot be listed is skipped.
		pictures.clear();
		for (File dir : camObj.getPictureDirs()) {
			File[] files = dir.listFiles();
			if (files != null) {
				// Files are sorted by path within each directory and only names ending in ".jpg"
				// are kept, so the grid runs directory by directory.
				Arrays.sort(files);
				for (File file : files) {
					if (file.getName().endsWith(".jpg"))
						pictures.add(file);
				}
			}
		}
		grid.setAdapter(pictureAdapter);
		showGrid();
	}

	private void showGrid() {
		// The title shows the chosen device's name even when a channel's pictures are on screen.
		title.setText(curCam.getName());
		back.setVisibility(View.VISIBLE);
		cameraLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.VISIBLE);
	}

	// From a channel's pictures back to the channels, otherwise to the camera list
	private void goBack() {
		if (mode == MODE_PICTURES && curCam.getM_nDeviceType() == 1)
			showChannels();
		else
			showCameras();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps out of a grid like the back button does; on the camera list, it is
		// left to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mode != MODE_CAMERAS) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
