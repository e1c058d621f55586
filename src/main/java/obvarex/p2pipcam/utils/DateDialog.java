/*
 * A dialog for choosing a day and a record type (plan, alarm or all) that then asks the current
 * camera object for that day's remote record files. The constructor shows the given progress
 * dialog at once. OK registers the given listener on the camera and sends the request as a
 * yyyymmdd integer; cancel dismisses both dialogs, and updateMsg dismisses the progress dialog on
 * message 425. The last choice is kept per device in the "selectdate" shared preferences, under
 * keys prefixed with the camera's did. The static AllVideoCheckActivity.isback flag decides
 * whether onCreate restores that choice or reads the default_ keys, and OK clears the flag.
 */
package obvarex.p2pipcam.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;

import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import media.p2pwificam.client.R;

public class DateDialog extends Dialog implements IAVListener {
	private Context context = null;
	/**
	 * Camera that OK queries; when it is null, OK saves the choice but sends no request.
	 */
	private CamObj m_curCamObj = null;
	private IAVListener iavlistener = null;
	private DatePicker date_picker = null;
	/**
	 * Current selection. month starts 0-based from Calendar and becomes 1-based once either date
	 * listener sets it.
	 */
	private int day = 0, month, year;
	private Button btn_cancel = null, btn_ok;
	private String currentTime;
	private EditText select_date = null;
	private Spinner dev_spinner = null;
	private String select_year_month_day = "";
	/**
	 * Spinner labels in the order plan, alarm, all, so that positions 0, 1 and 2 match
	 * PLAY_BACK_TYPE 1, 2 and 3.
	 */
	private String[] record_series = null;
	private Spinner record_picker_spinner = null;
	// 1 = plan record, 2 = alarm record, 3 = all records
	private int PLAY_BACK_TYPE = 1;
	public String obtain_did;
	public int obtain_type;
	/**
	 * Set true by either date listener; OK uses it to choose between the picked fields and the
	 * saved touched date.
	 */
	public boolean isTouchDate = false;
	public int obtain_day;
	public int obtain_month;
	public int obtain_year;
	/**
	 * CalendarView date in milliseconds, restored from and saved under the did + "datetime" key.
	 */
	public long datetime;
	private boolean isback = false;
	/**
	 * Name of the shared preferences file that holds every per-device key this dialog reads and
	 * writes.
	 */
	private static final String MYSHARE = "selectdate";
	private ProgressDialog progressDialog = null;

	/**
	 * Both curCamObj and progressbar are used in the body, so neither may be null; the progress
	 * dialog is shown before this dialog is even created.
	 */
	public DateDialog(Context context, CamObj curCamObj, IAVListener avListener,
			ProgressDialog progressbar) {
		super(context);
		this.progressDialog = progressbar;
		this.context = context;
		this.m_curCamObj = curCamObj;
		this.iavlistener = avListener;
		obtain_did = curCamObj.getDid();
		progressbar.show();
	}

	/**
	 * Formats today as yyyyMMdd, keeps that string in currentTime and returns it as an int, for
	 * example eight digits such as year, "03" and "09" joined together.
	 */
	public int getNowTime() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		currentTime = format.format(date);
		return Integer.parseInt(currentTime);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog has no title, so its calendar, type and buttons fit a small screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The SDK string is parsed as an int. Versions above HONEYCOMB (11) get the CalendarView
		// layout, and older ones get the DatePicker layout.
		int sysVersion = Integer.parseInt(Build.VERSION.SDK);
		System.out.println("sysVersion---" + sysVersion);
		if (sysVersion > Build.VERSION_CODES.HONEYCOMB) {
			setContentView(R.layout.calendar);
			// Today's date is the default; Calendar.MONTH is 0-based here.
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			btn_ok = (Button) this.findViewById(R.id.btn_ok);
			btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
			select_date = (EditText) this.findViewById(R.id.select_date);
			final CalendarView calendarView = (CalendarView) this
					.findViewById(R.id.calendarView1);
			dev_spinner = (Spinner) findViewById(R.id.record_search_type);
			record_series = new String[3];
			record_series[0] = context.getResources().getString(
					R.string.plan_record);
			record_series[1] = context.getResources().getString(
					R.string.alarm_record);
			record_series[2] = context.getResources().getString(
					R.string.all_record);
	
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, record_series);
			dev_spinner.setAdapter(adapter);
			dev_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Maps the spinner position to the record type that OK sends and
							// saves.
							if (arg2 == 0)
								PLAY_BACK_TYPE = 1;
							if (arg2 == 1)
								PLAY_BACK_TYPE = 2;
							if (arg2 == 2)
								PLAY_BACK_TYPE = 3;
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
			// Normal open: restore the saved year, month, day, type and calendar position for this
			// device.
			if (!AllVideoCheckActivity.isback) {
				SharedPreferences preferences = context.getSharedPreferences(
						MYSHARE, Context.MODE_PRIVATE);
				obtain_year = preferences.getInt(obtain_did + "year", 0);
				obtain_month = preferences.getInt(obtain_did + "month", 0);
				obtain_day = preferences.getInt(obtain_did + "day", 0);
				obtain_type = preferences
						.getInt(obtain_did + "record_type", 0);
				// Saved types 1 to 3 map back to spinner positions 0 to 2.
				dev_spinner.setSelection(obtain_type - 1);
				datetime = preferences.getLong(obtain_did + "datetime", 0);
				System.out.println("obtain_day--"+obtain_day+"datetime---"+datetime);
				// A stored 0 means nothing was saved, so the calendar keeps its own current date.
				if (datetime == 0) {
					datetime = calendarView.getDate();
				}
				calendarView.setDate(datetime);
			} else {
				SharedPreferences preferences = context.getSharedPreferences(
						MYSHARE, Context.MODE_PRIVATE);
				// After returning from playback, the default_ keys are read, the type resets to
				// plan, and the calendar's current date is saved as datetime for the next restore.
				obtain_year = preferences.getInt(obtain_did + "default_year", 0);
				obtain_month = preferences
						.getInt(obtain_did + "default_month", 0);
				obtain_day = preferences.getInt(obtain_did + "default_day", 0);
				dev_spinner.setSelection(0);
				datetime = 0;
				datetime = calendarView.getDate();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong(obtain_did + "datetime", datetime);
				editor.commit();
			}

			calendarView
					.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
						// CalendarView passes a 0-based month, so it is stored plus one; the
						// view's new date in milliseconds is saved at once so a later open shows
						// the same day.
						public void onSelectedDayChange(CalendarView view,
								int selectYear, int selectMonth, int selectDay) {

							year = selectYear;
							month = selectMonth + 1;
							day = selectDay;
							isTouchDate = true;
							select_date.setText("-year-" + selectYear
									+ "-month-" + (selectMonth + 1) + "-day-"
									+ selectDay);
							String date = selectYear + "\ufffd\ufffd"
									+ (selectMonth + 1) + "\ufffd\ufffd"
									+ selectDay + "\ufffd\ufffd";
							long date1 = calendarView.getDate();
							System.out
									.println("date1------" + date1);
							
							SharedPreferences preferences = context
									.getSharedPreferences(MYSHARE,
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putLong(obtain_did + "datetime", date1);
							editor.commit();
							System.out.println("date1---"+date1);
						}
					});
		} else {
			// Older platforms get a DatePicker that is filled in the same way but keeps no
			// millisecond datetime.
			setContentView(R.layout.date_picker_view);
			btn_ok = (Button) this.findViewById(R.id.btn_ok);
			btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
			select_date = (EditText) this.findViewById(R.id.select_date);
			date_picker  = (DatePicker) this.findViewById(R.id.datePicker);
			record_picker_spinner = (Spinner) findViewById(R.id.record_picker_search_type);
			record_series = new String[3];
			record_series[0] = context.getResources().getString(
					R.string.plan_record);
			record_series[1] = context.getResources().getString(
					R.string.alarm_record);
			record_series[2] = context.getResources().getString(
					R.string.all_record);
	
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, record_series);
			record_picker_spinner.setAdapter(adapter);
			record_picker_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (arg2 == 0)
								PLAY_BACK_TYPE = 1;
							if (arg2 == 1)
								PLAY_BACK_TYPE = 2;
							if (arg2 == 2)
								PLAY_BACK_TYPE = 3;
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
	
						}
					});
	
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
	
			if (!AllVideoCheckActivity.isback) {
				SharedPreferences preferences = context.getSharedPreferences(
						MYSHARE, Context.MODE_PRIVATE);
				obtain_year = preferences.getInt(obtain_did + "year", 0);
				obtain_month = preferences.getInt(obtain_did + "month", 0);
				// A missing month becomes 1 so that obtain_month - 1 passed to updateDate is 0,
				// not -1.
				if (obtain_month == 0) {
					obtain_month = 1;
				}
				obtain_day = preferences.getInt(obtain_did + "day", 0);
				obtain_type = preferences
						.getInt(obtain_did + "record_type", 0);
				record_picker_spinner.setSelection(obtain_type - 1);
			} else {
				SharedPreferences preferences = context.getSharedPreferences(
						MYSHARE, Context.MODE_PRIVATE);
				obtain_year = preferences.getInt(obtain_did + "default_year", 0);
				obtain_month = preferences
						.getInt(obtain_did + "default_month", 0);
				obtain_day = preferences.getInt(obtain_did + "default_day", 0);
				record_picker_spinner.setSelection(0);
			}
			// The picker starts on today with the 0-based month; its listener stores the month
			// 1-based, as the CalendarView listener does.
			date_picker.init(year, month, day,
					new DatePicker.OnDateChangedListener() {
						public void onDateChanged(DatePicker arg0, int year,
								int month, int day) {
							DateDialog.this.year = year;
							DateDialog.this.month = month + 1;
							DateDialog.this.day = day;
							isTouchDate = true;
	
							select_date.setText("-year-" + year + "-month-" + (month + 1) + "-day-" + day);
						}});
			System.out.println("obtain_year--"+obtain_year +"--obtain_month--"+obtain_month+"--obtain_day--"+obtain_day);
			// With no saved year or day the picker keeps today's date. Otherwise the saved month
			// is 1-based and updateDate takes a 0-based one, hence the minus one.
			if(obtain_year == 0 || obtain_day == 0) {
				date_picker.updateDate(year, month, day);
			}else {
				date_picker.updateDate(obtain_year, obtain_month-1, obtain_day);
			}
		}

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If no date was touched, the last touched date saved for this device is reused,
				// or today when none was saved. After returning from playback, the current fields
				// are used instead.
				if (!isTouchDate) {
					SharedPreferences preferences = context
							.getSharedPreferences(MYSHARE, Context.MODE_PRIVATE);
					// Each default falls back to the current fields, with the 0-based month turned
					// 1-based.
					int touchedyear = preferences.getInt(obtain_did
							+ "touchedyear", year);
					int touchedmonth = preferences.getInt(obtain_did
							+ "touchedmonth", month + 1);
					int touchedDay = preferences.getInt(obtain_did
							+ "touchedday", day);
					if (AllVideoCheckActivity.isback) {
						touchedyear = year;
						touchedmonth = month + 1;
						touchedDay = day;
					}
					System.out.println("touchedyear--" + touchedyear
							+ "touchedmonth--" + touchedmonth + "touchedday---"
							+ touchedDay + "istouched false");
					// Zero-padded to four, two and two digits, so month 3 and day 9 become "03"
					// and "09", and the result parses to one eight-digit int.
					select_year_month_day = String.format("%04d%02d%02d",
							touchedyear, touchedmonth, touchedDay);

				} else {
					// month is already 1-based here because a date listener set it.
					select_year_month_day = String.format("%04d%02d%02d", year,
							month, day);
					System.out.println("day---" + day + "istouched true");
					SharedPreferences preferences = context
							.getSharedPreferences(MYSHARE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// The touched date saved here is what a later OK reuses when no date is
					// touched.
					editor.putInt(obtain_did + "record_type", PLAY_BACK_TYPE);
					editor.putInt(obtain_did + "touchedyear", year);
					editor.putInt(obtain_did + "touchedmonth", month);
					editor.putInt(obtain_did + "touchedday", day);
					editor.commit();
				}
				// The listener is registered before the request so that the camera's reply
				// messages reach it.
				if (m_curCamObj != null) {
					
					 m_curCamObj.regAVListener(iavlistener);
					System.out.println("select_year_month_day---"
							+ select_year_month_day);
					AllVideoCheckActivity.pageNo = 2;
					m_curCamObj.getRemote_rec_file_by_yyyymmdd(
							Integer.parseInt(select_year_month_day),
							PLAY_BACK_TYPE, true);
				}
				System.out.println("ok year--"+year+"--month--"+month+"--day--"+day);
				// Clearing the flag makes the next onCreate take the restore branch.
				AllVideoCheckActivity.isback = false;
				SharedPreferences.Editor editor = context
						.getSharedPreferences(MYSHARE, Context.MODE_PRIVATE)
						.edit();
				// These saved values are what the non-isback branch of onCreate reads back. The
				// month is saved 1-based; an untouched month is still the 0-based Calendar value.
				editor.putInt(obtain_did + "record_type", PLAY_BACK_TYPE);
				editor.putInt(obtain_did + "year", year);
				editor.putInt(obtain_did + "month", isTouchDate ? month : month + 1);
				editor.putInt(obtain_did + "day", day);
				editor.commit();
				dismiss();
			}
		});

		// Cancel closes this dialog and the progress dialog shown by the constructor, and sends no
		// request.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				 if(progressDialog !=null) progressDialog.dismiss();
			}
		});
	}

	/**
	 * The frame, bitmap and timestamp callbacks have empty bodies; only updateMsg does anything.
	 */
	@Override
	public void updateFrameInfo(Object obj, int frameType, int frameRate) {

	}

	@Override
	public void updateBmpFrame(Object obj, byte[] bmpFrm, Bitmap bmp1) {

	}

	@Override
	public void updateMsg(Object obj, int msgType, byte[] msgContent,
			int msgLen, int userData) {
		// 425: record file list finished
		if (msgType == 425) {
			System.out.println("progressDialog dateDialog");
			if(progressDialog !=null) progressDialog.dismiss();
		}
	}

	@Override
	public void updateFrameTimestamp(Object obj, long timestamp1,
			long timestamp2, int TimestampFrm) {

	}
}
