/*
 * Keeps one SQLiteOpenHelper over camera.db at schema version 1, and creates its three tables
 * together on first open. Camera rows are matched by DID in updateCamera, deleteCamera,
 * saveResolution, queryResolution and setCameraState, so rows that share a DID are updated or
 * deleted together. The query methods return open cursors that the caller must close;
 * queryResolution closes its own. Each write asks for the writable database, which
 * SQLiteOpenHelper opens once and then returns again.
 */
package obvarex.p2pipcam.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite store: the saved cameras (with the last live-view resolution and state), the
 * thumbnail path kept for each DID and the alarm log.
 */
public class CameraDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "camera.db";
	/**
	 * This order fixes the column indexes listed on queryCameras; resolution and state are read
	 * only through their own methods.
	 */
	private static final String[] CAMERA_COLUMNS = { "_id", "name", "did", "user", "pwd", "type", "maxchannel", "push", "streamtype" };
	private static CameraDatabase instance = null;
	private final Context appContext;

	private CameraDatabase(Context context) {
		super(context, DB_NAME, null, 1);
		appContext = context;
	}

	public static synchronized CameraDatabase getInstance(Context context) {
		// Compares by identity, so calls from any activity get the same helper, and a new one is
		// built only when the application context differs.
		if (instance == null || instance.appContext != context.getApplicationContext())
			instance = new CameraDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// addCamera sets neither resolution nor state, so new rows start at 255 and 0.
		db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, did TEXT, user TEXT, pwd TEXT, "
				+ "type INTEGER, maxchannel INTEGER, push TEXT, streamtype INTEGER, resolution INTEGER DEFAULT 255, state INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE firstpic (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, filepath TEXT)");
		db.execSQL("CREATE TABLE alarmlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, content TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long addCamera(String name, String did, String user, String pwd, int type, int maxChannel, String push, int streamType) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("did", did);
		values.put("user", user);
		values.put("pwd", pwd);
		values.put("type", type);
		values.put("maxchannel", maxChannel);
		values.put("push", push);
		values.put("streamtype", streamType);
		// Returns the new row id, or -1 if the insert fails.
		return getWritableDatabase().insert("camera", null, values);
	}

	/** Columns 0 _id, 1 name, 2 did, 3 user, 4 pwd, 5 type, 6 maxchannel, 7 push, 8 streamtype. */
	public Cursor queryCameras() {
		return getReadableDatabase().query("camera", CAMERA_COLUMNS, null, null, null, null, "_id");
	}

	public boolean updateCamera(String oldDid, String name, String did, String user, String pwd) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("did", did);
		values.put("user", user);
		values.put("pwd", pwd);
		// Matches on the old DID so that the DID itself can be changed; returns false when no
		// camera had oldDid.
		return getWritableDatabase().update("camera", values, "did = ?", new String[] { oldDid }) > 0;
	}

	public boolean deleteCamera(String did) {
		// Removes the DID's thumbnail rows first; the result reflects only the camera delete.
		getWritableDatabase().delete("firstpic", "did = ?", new String[] { did });
		return getWritableDatabase().delete("camera", "did = ?", new String[] { did }) > 0;
	}

	public Cursor queryFirstpic(String did) {
		return getReadableDatabase().query("firstpic", new String[] { "filepath" }, "did = ?", new String[] { did }, null, null, "_id");
	}

	public long addFirstpic(String did, String filepath) {
		ContentValues values = new ContentValues();
		values.put("did", did);
		values.put("filepath", filepath);
		return getWritableDatabase().insert("firstpic", null, values);
	}

	public long insertAlarmLog(String did, String content, String time) {
		ContentValues values = new ContentValues();
		values.put("did", did);
		values.put("content", content);
		values.put("time", time);
		return getWritableDatabase().insert("alarmlog", null, values);
	}

	/** Columns "content" and "time", newest first. */
	public Cursor queryAlarmLogs(String did) {
		return getReadableDatabase().query("alarmlog", new String[] { "content", "time" }, "did = ?", new String[] { did }, null, null, "_id DESC");
	}

	public void saveResolution(String did, int resolution) {
		ContentValues values = new ContentValues();
		values.put("resolution", resolution);
		getWritableDatabase().update("camera", values, "did = ?", new String[] { did });
	}

	/** The resolution the live view last used for did, 255 when none was saved. */
	public int queryResolution(String did) {
		Cursor cursor = getReadableDatabase().query("camera", new String[] { "resolution" }, "did = ?", new String[] { did }, null, null, null);
		// With no camera for this DID, moveToFirst fails and 255 is returned; with duplicate DIDs
		// the first matched row wins.
		int resolution = cursor.moveToFirst() ? cursor.getInt(0) : 255;
		cursor.close();
		return resolution;
	}

	public void setCameraState(String did, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		getWritableDatabase().update("camera", values, "did = ?", new String[] { did });
	}
}
