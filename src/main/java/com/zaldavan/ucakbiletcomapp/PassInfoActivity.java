/*
 * Collects passenger and contact details for a flight search and submits them for checkout.
 * onCreate builds one form row per passenger from the shared ticket criteria, wires date, gender,
 * citizenship and saved-passenger pickers to each row, and prefills mail and phone. A row can be
 * filled from a saved-passenger dialog, and the same dialog can switch to a page that adds a new
 * saved passenger. Tapping finalize validates phone, mail and every row into the static
 * passenger_list, stores them, and runs CheckOut, whose response leads to the card payment screen.
 * A timestamp written in onStop makes onResume send the user back to a new search after 20 minutes
 * away.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.MailMobile;
import com.zaldavan.helper.MenuAnimation;
import com.zaldavan.helper.OnlyLetterListener;
import com.zaldavan.helper.OnlyNumberListener;
import com.zaldavan.helper.PersonContact;
import com.zaldavan.helper.PersonDetails;
import com.zaldavan.helper.SavedPassengers;
import com.zaldavan.helper.SavedPassengersAdapter;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.TCControl;
import com.zaldavan.helper.TicketCriterias;
import com.zaldavan.helper.TicketViewHelper;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PassInfoActivity extends AppCompatActivity {
	/**
	 * Read once when the activity object is created, from the results screen's static field.
	 * onCreate skips building rows when it is null, but methods such as SetTicketDate,
	 * SetGreenTopBar and PrepareFinalJson dereference it without a check.
	 */
	private TicketCriterias ticket_info = FlightResultsActivity.ticket_info;
	/**
	 * Set outside this class before checkout; PrepareFinalJson puts it in the request body and the
	 * Runnable in onPostExecute calls toString on it.
	 */
	public static JSONObject AllocateResponse;
	/**
	 * Rebuilt on each finalize tap: ControlAllInfo clears it first, ControlPassengerInfo appends
	 * one PersonDetails per valid row in on-screen order and clears it again on any failure.
	 */
	public static List<PersonDetails> passenger_list;
	/**
	 * Assigned by PrepareFinalJson during the background request and serialized again in
	 * onPostExecute, so it has to be set before the checkout response is handled.
	 */
	private PersonContact contact;
	private NumberPicker cinsiyet;
	private NumberPicker day_picker;
	private NumberPicker month_picker;
	private NumberPicker year_picker;
	private SimpleDateFormat DateFormatter;
	private DatePickerDialog  PickerDialog;
	/**
	 * Lower bound in epoch milliseconds for the add-passenger DatePickerDialog, read by
	 * SetAddPassDateDialog when it builds the picker.
	 */
	private long date_picker_lowest_date;
	/**
	 * Every inflated passenger row, used by ClearAllPassInfo. Rows are inserted at index i within
	 * their group, so a later group lands before earlier ones: 2 adults then 1 child gives child,
	 * adult 1, adult 2.
	 */
	private ArrayList<View> pass_lay_container;
	private Date Ticket_Date;
	/**
	 * Exclusive bounds for a valid birth date, written by getDateRangeForPass and read right after
	 * it by the wheel dialog's OK handler and by SetSelectedPassenger.
	 */
	private Date max_date;
	private Date min_date;
	/**
	 * Number of years on the birth-year wheel; the last entry is the current year.
	 */
	private static final int BIRTH_DATE_MAX = 100;
	/**
	 * Holds StartSleep and IsEmpty. It is cleared in onCreate and onDestroy, so a timestamp left
	 * by an earlier instance does not trigger the timeout.
	 */
	private SharedPreferences waiting_time_container;
	/**
	 * These three values come from the launching intent and are passed unchanged to
	 * CreditCardActivity.
	 */
	private String TotalPrice = "";
	private double  ServiceFee = 0.0;
	/**
	 * When false, and also for infants or non-citizens, the HES code inputs are hidden and not
	 * validated.
	 */
	private boolean HesCodeRequired = false;
	/**
	 * Last birth date picked in either birth-date dialog. showDateTimeDialog starts its wheels
	 * from it; SetPassengerList and the add page's back button reset it to null.
	 */
	private Date add_pass_selected_birth_date = null;
	/**
	 * The one open saved-passenger dialog. ShowPassengerListDialog dismisses any previous one, and
	 * SavePassenger and ListenLastFocusedEditText look up their views through this field, so it
	 * must be non-null while the add page is showing.
	 */
	private Dialog pass_list_dialog = null;
	/**
	 * Text field last touched on the add-passenger page. HideKeybord takes its window token, and
	 * null means no hide is attempted.
	 */
	private EditText addPassLastFocused = null;
	public boolean dateFormatControl = false;

	/**
	 * Wheel labels where the wheel value is the array index: day index 0 shows day 1, and the
	 * month index matches Calendar.MONTH's zero-based numbering.
	 */
	String[] daysArray = {"1", "2","3", "4","5", "6","7", "8","9", "10", "11", "12","13", "14","15", "16","17", "18","19", "20", "21", "22","23", "24","25", "26","27", "28","29", "30", "31"};
	String[] monthsArray = {"Ocak", "Şubat","Mart", "Nisan","Mayıs", "Haziran","Temmuz", "Ağustos","Eylül", "Ekim", "Kasım", "Aralık"};
	/**
	 * Scratch values shared by SavePassenger, ControlPassengerInfo and isCitizinValidTC; the
	 * validator may overwrite tcNo before the caller copies it into PersonDetails.
	 */
	String tcNo;
	TCControl tc_control;

	private GoogleApiClient client;

	/**
	 * The lists must exist before AddAllPassengerLay adds rows, and setContentView must run before
	 * any findViewById. Rows and the summary title are built only when ticket criteria exist; the
	 * finalize button, phone, mail and erase listeners are wired either way.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		passenger_list = new ArrayList<>();
		pass_lay_container = new ArrayList<>();
		setContentView (R.layout.activity_pass_info);
		DateFormatter = new SimpleDateFormat("dd-MMMM-yyyy");
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SetActionBar ();
		GetIntentData ();
		if (ticket_info != null) {
			AddAllPassengerLay ();
			SetGreenTopBar ();
		}

		FinishTicketOperation ();
		SetPhoneListener ();
		LoadMailMobile ();
		ClearMailPhoneListener ();
		Tracker mTracker = GlobalApplication.tracker();
		mTracker.setScreenName("Android - Passenger Info");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// The client is connected in onResume and disconnected in onStop, around the app-indexing
		// view action that each of them starts or ends.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		waiting_time_container = getPreferences (MODE_PRIVATE);
		// The synchronous commit ensures the first onResume of this instance sees IsEmpty at its
		// default true and skips the timeout check until onStop has recorded a time.
		waiting_time_container.edit ().clear ().commit ();
	}

	@Override
	public void onBackPressed () {
		super.onBackPressed ();
	}

	/**
	 * Records when the screen went away; onResume measures elapsed time from this value, and
	 * IsEmpty false tells it a value is present.
	 */
	private void SaveSleepingTime () {
		SharedPreferences.Editor editor = waiting_time_container.edit ();
		editor.putLong ("StartSleep", System.currentTimeMillis ());
		editor.putBoolean ("IsEmpty", false);
		editor.apply ();
	}

	@Override
	public void onResume () {
		super.onResume ();
		client.connect ();
		// IsEmpty defaults to true, so the resume that follows onCreate performs no check.
		if (!waiting_time_container.getBoolean ("IsEmpty", true)) {
			long startSleep = waiting_time_container.getLong ("StartSleep", 0);
			long finishSleep = System.currentTimeMillis ();
			long totalSleep = finishSleep - startSleep;
			// 20 * 60 * 1000 = 1,200,000 ms. A shorter absence re-saves the current time, so the
			// next measurement starts from this resume rather than from the earlier stop.
			if (totalSleep >= 20 * 60 * 1000) {
				// Not cancelable, so the only way out is OK, which starts MainActivity and
				// finishes this screen.
				AlertDialog alert = new AlertDialog.Builder (this).create();
				alert.setMessage ("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.");
				alert.setCancelable (false);
				alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", (dialog, which) -> {
					dialog.dismiss ();
					Intent intent = new Intent (PassInfoActivity.this, MainActivity.class);
					intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity (intent);
					finish ();
				});
				alert.show ();
			}
			else
				SaveSleepingTime ();
		}

		Action viewAction = Action.newAction
		(
			Action.TYPE_VIEW, "PassInfo Page",
			Uri.parse("http://host/path"),
			Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path")
		);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	/**
	 * Ends the indexing action, records the stop time that onResume compares against, then
	 * disconnects the client connected in onResume.
	 */
	@Override
	public void onStop () {
		super.onStop ();
		Action viewAction = Action.newAction
		(
			Action.TYPE_VIEW, "PassInfo Page",
			Uri.parse("http://host/path"),
			Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path")
		);
		AppIndex.AppIndexApi.end(client, viewAction);
		SaveSleepingTime ();
		client.disconnect();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		waiting_time_container.edit ().clear ().commit ();
	}

	/**
	 * Requires the launching intent to carry extras; a missing key yields the Bundle default of
	 * null, 0.0 or false.
	 */
	private void GetIntentData () {
		TotalPrice = getIntent().getExtras().getString("TotalPrice");
		ServiceFee = getIntent ().getExtras ().getDouble ("ServiceFee");
		HesCodeRequired = getIntent ().getExtras ().getBoolean ("HesCodeRequired");
	}

	/**
	 * Text changes go through OnlyNumberListener. A tap on an empty field seeds it with 5 and
	 * moves the cursor after it.
	 */
	private void SetPhoneListener () {
		final EditText phone = findViewById(R.id.pass_info_phone);
		phone.addTextChangedListener (new OnlyNumberListener (phone));
		phone.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if ("".equals(phone.getText().toString())) {
					phone.setText(phone.getText().toString() + "5");
					phone.setSelection(phone.getText().length());
				}
			}
		});
	}

	/**
	 * Shows a two-entry wheel (0 is Bay, 1 is Bayan); OK passes the selected value to
	 * SetCinsiyetText for the given TextView. The wheel is stored in a field that the OK handler
	 * reads, so it always refers to the most recently built dialog.
	 */
	private void CreateGenderDialog (final TextView gender) {
		Context mContext = getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout,null);

		cinsiyet = layout.findViewById(R.id.cinsiyet_picker);
		cinsiyet.setMinValue(0);
		cinsiyet.setMaxValue(1);
		String[] genders = {"Bay", "Bayan"};
		cinsiyet.setDisplayedValues(genders);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus and
		// opening the keyboard, so the value changes only by scrolling.
		cinsiyet.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor (cinsiyet, Color.BLACK);

		AlertDialog.Builder builder = new AlertDialog.Builder (this);
		builder.setTitle ("Cinsiyet Seçiniz");
		builder.setView (layout);
		builder.setPositiveButton ("Tamam", new DialogInterface.OnClickListener () {
			@Override
			public void onClick (DialogInterface dialog, int which) {
				SetCinsiyetText (cinsiyet.getValue (), gender);
				dialog.dismiss ();
			}
		});
		builder.setNegativeButton ("İptal", new DialogInterface.OnClickListener () {
			@Override
			public void onClick (DialogInterface dialog, int which) {
				dialog.dismiss ();
			}
		});
		AlertDialog alert = builder.create ();
		alert.show ();
	}

	/**
	 * A value other than 0 or 1 leaves the text as it was but still turns it black.
	 */
	private void SetCinsiyetText (int cinsiyet, TextView gender) {
		switch (cinsiyet) {
			case 0:
				gender.setText ("Bay");
				break;
			case 1:
				gender.setText ("Bayan");
				break;
		}
		gender.setTextColor (Color.BLACK);
	}

	/**
	 * Each tap recomputes the ticket date from ticket_info before opening the wheels, so the range
	 * follows the current criteria. An exception, such as a null date from a failed parse reaching
	 * Calendar.setTime, is logged and no dialog opens.
	 */
	private void DatePickerListener (final View view, final int passenger_type, final String passenger, final String err_msg) {
		final LinearLayout birth_date_lay = view.findViewById (R.id.datepicker_lay);
		final TextView birth_date = birth_date_lay.findViewById (R.id.pass_birthdate_text);
		birth_date_lay.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				try {
					SetTicketDate ();
					SetMaxAndMinDate (Ticket_Date);
					showDateTimeDialog (birth_date, passenger_type, passenger, err_msg, birth_date_lay);
				} catch (Exception e) {
					e.printStackTrace();
					Log.v ("Birthdate exc", "" + e);
				}
			}
		});
	}

	/**
	 * Builds day, month and year wheels in place of the platform date picker. getDateRangeForPass
	 * fills max_date and min_date for this passenger type first, because the OK handler compares
	 * against them.
	 */
	public void showDateTimeDialog (final TextView birth_date , final int passenger_type,  final String passenger, final String err_msg, final LinearLayout birth_date_lay) {
		getDateRangeForPass (passenger_type, Ticket_Date);
		Context mContext = getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.date_dialog,null);
		day_picker = layout.findViewById(R.id.day_picker);
		month_picker = layout.findViewById(R.id.month_picker);
		year_picker = layout.findViewById(R.id.year_picker);
		day_picker.setMinValue(0);
		day_picker.setMaxValue(30);
		day_picker.setDisplayedValues(daysArray);
		day_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor (day_picker, Color.BLACK);
		month_picker.setMinValue(0);
		month_picker.setMaxValue(11);
		month_picker.setDisplayedValues(monthsArray);
		month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor (month_picker, Color.BLACK);
		Calendar rightNow = Calendar.getInstance ();
		year_picker.setMinValue(0);
		year_picker.setMaxValue(BIRTH_DATE_MAX -1);
		final String[] yearsArray = new String[BIRTH_DATE_MAX];
		// Index i shows currentYear - 99 + i, so index 0 is 99 years back and index 99 is the
		// current year.
		for (int i = 0; i < yearsArray.length; i++)
			yearsArray[i] = Integer.toString(rightNow.get(Calendar.YEAR) - yearsArray.length + 1 + i);
		year_picker.setDisplayedValues(yearsArray);
		year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor (year_picker, Color.BLACK);
		// For a previous birth year B and current year Y the index is 100 + (B - Y - 1) = 99 - (Y
		// - B); thirty years back gives 69, labelled Y - 30 above. rightNow then holds that date,
		// so day and month start from it; otherwise they start from today.
		if (add_pass_selected_birth_date != null){
			int cur_year = rightNow.get (Calendar.YEAR);
			rightNow.setTime (add_pass_selected_birth_date);
			year_picker.setValue (BIRTH_DATE_MAX +  (rightNow.get (Calendar.YEAR) - cur_year - 1));
		}
		else
			year_picker.setValue (BIRTH_DATE_MAX -1);
		day_picker.setValue (rightNow.get (Calendar.DAY_OF_MONTH) - 1);
		month_picker.setValue (rightNow.get (Calendar.MONTH));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Doğum Tarihi Seçiniz");
		builder.setView(layout);
		builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Calendar temp_calendar = Calendar.getInstance ();
				// Wheel indices are zero-based, hence day + 1. The Calendar keeps the current time
				// of day, and being lenient it rolls a day past the month's end into the next
				// month, so 31 on a 30-day month becomes the 1st.
				temp_calendar.set (Integer.parseInt (yearsArray [year_picker.getValue ()]), month_picker.getValue () , day_picker.getValue () + 1);
				// This Date tag is what ControlPassengerInfo copies into PersonDetails next to the
				// formatted text.
				birth_date_lay.setTag (temp_calendar.getTime ());
				birth_date.setText (DateFormatter.format (temp_calendar.getTime ()));
				birth_date.setTextColor(Color.BLACK);
				add_pass_selected_birth_date = temp_calendar.getTime ();

				// Both bounds are exclusive and include the time of day. The tag is set to the
				// string true or false, and ControlPassengerInfo accepts only a tag whose text is
				// true.
				if (temp_calendar.getTime ().before (max_date) && temp_calendar.getTime ().after (min_date)) {
					dateFormatControl = true;
					birth_date.setTag ("true");
					// The displayed text switches to Turkish month names here; ConvertDateFormat
					// parses them with the Turkish locale.
					birth_date.setText(daysArray [day_picker.getValue ()] + "-" + monthsArray [month_picker.getValue ()] + "-" + yearsArray[year_picker.getValue ()]);
					birth_date.setTextColor(Color.BLACK);
				}
				else {
					// Out of range keeps the default-locale text set above and marks the row
					// invalid, so finalize stops at this row until a valid date is picked.
					birth_date.setTag ("false");
					AlertDialog alert = new AlertDialog.Builder (PassInfoActivity.this).create ();
					alert.setMessage (passenger + " yolcularımız " + err_msg);
					alert.setCancelable (true);
					alert.setTitle ("Lütfen Düzeltiniz");
					alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener () {
						@Override
						public void onClick (DialogInterface dialog, int which) {
							dialog.dismiss ();
						}
					});
					alert.show ();
				}
			}
		});
		builder.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create ();
		alert.show ();
	}

	private void GenderPickerListener (View view) {
		final LinearLayout genderpicker_lay = view.findViewById (R.id.genderpicker_lay);
		final TextView gender_text = genderpicker_lay.findViewById (R.id.gender_text);
		genderpicker_lay.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				CreateGenderDialog (gender_text);
			}
		});
	}

	/**
	 * Colors and sizes the wheel by reading NumberPicker's private mSelectorWheelPaint field
	 * through reflection, then styles the inner EditText (16dp paint, 14sp text). Returns true
	 * after the first EditText child is styled, false when there is none or each attempt throws a
	 * caught reflection exception. getDeclaredField searches the runtime class only.
	 */
	public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
		int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof  EditText) {
				try {
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
					((Paint)selectorWheelPaintField.get(numberPicker)).setTextSize(GiveDpValue (16));
					((EditText)child).setTextColor(color);
					((EditText)child).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					numberPicker.invalidate();
					return true;
				} catch (NoSuchFieldException e) {
					Log.w("setNumberPickerText", e);
				} catch (IllegalAccessException e) {
					Log.w("setNumberPickerText", e);
				} catch (IllegalArgumentException e) {
					Log.w("setNumberPickerText", e);
				}
			}
		}
		return false;
	}

	/**
	 * Installs a custom action bar view with a title and a back icon that finishes the activity;
	 * the clear-all button is found in the activity layout. Any exception is logged and the
	 * remaining steps are skipped.
	 */
	private void SetActionBar () {
		try {
			ActionBar mActionbar = getSupportActionBar();
			mActionbar.setDisplayShowTitleEnabled(false);
			mActionbar.setDisplayShowCustomEnabled(true);
			mActionbar.setHomeButtonEnabled(false);
			mActionbar.setCustomView(R.layout.pass_info_actionbar);
			TextView actionbar_title = (TextView) mActionbar.getCustomView ().findViewById (R.id.actionbar_title);
			actionbar_title.setText ("Yolcu Bilgileri");
			ImageView back_but = (ImageView) mActionbar.getCustomView ().findViewById (R.id.rightmenupage_back);
			back_but.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					PassInfoActivity.this.finish ();
				}
			});
			Button clear_all_but = findViewById (R.id.pass_info_clearall);
			clear_all_but.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					ClearAllPassInfo ();
				}
			});
		} catch (Exception e) {
			Log.v ("Action Bar:", "" + e);
		}
	}

	/**
	 * Parses the yyyy-MM-dd strings of the ticket criteria; returns null when parsing fails.
	 */
	private Date ConvertStringToDate (String date) {
		Date tmp = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			tmp = formatter.parse (date);
		} catch (Exception exc) {
			Log.v ("Date Convert Exception", exc.toString ());
		}
		return tmp;
	}

	/**
	 * Produces the yyyy-MM-dd form sent in the request: 5-Mart-Y becomes Y-03-05, and single-digit
	 * days parse under dd. Returns an empty string when neither attempt parses.
	 */
	private String ConvertDateFormat (String to_convert) {
		String formated = "";
		try {
			Date date;
			// Each row is parsed on its own: the wheels write Turkish month names, a saved
			// passenger's date is written in the default locale.
			try {
				date = new SimpleDateFormat("dd-MMMM-yyyy", new Locale("tr")).parse (to_convert);
			} catch (java.text.ParseException e) {
				date = new SimpleDateFormat("dd-MMMM-yyyy").parse (to_convert);
			}
			formated = new SimpleDateFormat ("yyyy-MM-dd").format (date);
		} catch (Exception e) {
			Log.v ("Date Convert Exception", e.toString (), e);
			Fabric.getLogger().e("Date Convert Exception", e.toString(), e);
		}
		return formated;
	}

	/**
	 * RT reads getToDate, any other flight type getFromDate; ages for every row are judged against
	 * this one date.
	 */
	private void SetTicketDate () {
		if (ticket_info.getFlightType ().equals ("RT"))
			Ticket_Date = ConvertStringToDate (ticket_info.getToDate ());
		else
			Ticket_Date = ConvertStringToDate (ticket_info.getFromDate ());
	}

	/**
	 * Sets the open interval (min_date, max_date) by counting back from the ticket date: adult 12
	 * to 112 years, child 2 to 12, student 12 to 24, over-65 65 to 110. Infants get max at hour 23
	 * of the ticket date and min one day after the date two years earlier. Any other type leaves
	 * both fields unchanged.
	 */
	private void getDateRangeForPass (int passenger_type, Date Ticket_Date) {
		Calendar temp = Calendar.getInstance ();
		temp.setTime (Ticket_Date);
		switch (passenger_type) {
			case 1: // Yetişkin
				temp.add (Calendar.YEAR, -12);
				max_date = temp.getTime ();
				temp.add (Calendar.YEAR, -100);
				min_date = temp.getTime ();
				break;
			case 2: // Çocuk
				temp.add (Calendar.YEAR, -2);
				max_date = temp.getTime ();
				temp.add (Calendar.YEAR, -10);
				min_date = temp.getTime ();
				break;
			case 3: // Bebek
				// Raising the hour to 23 lets a baby born on the ticket date itself fall before
				// max_date unless the picked time of day is after 23:00; the minutes keep the
				// parsed date's zero.
				SetTimeOfCalendar (temp);
				max_date = temp.getTime ();
				temp.add (Calendar.DAY_OF_MONTH, 1);
				temp.add (Calendar.YEAR, -2);
				min_date = temp.getTime ();
				break;
			case 4: // Öğrenci
				temp.add (Calendar.YEAR, -12);
				max_date = temp.getTime ();
				temp.add (Calendar.YEAR, -12);
				min_date = temp.getTime ();
				break;
			case 5: // 65 Yaş Üstü
				temp.add (Calendar.YEAR, -65);
				max_date = temp.getTime ();
				temp.add (Calendar.YEAR, -45);
				min_date = temp.getTime ();
				break;
		}
	}

	/**
	 * Parses 23:59 with kk:mm and copies only its hour; a parse failure leaves the calendar
	 * unchanged.
	 */
	private void SetTimeOfCalendar (Calendar temp) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat ("kk:mm");
			Date time = formatter.parse ("23:59");
			temp.set (Calendar.HOUR_OF_DAY, time.getHours ());
		} catch (Exception exc) {
			exc.getStackTrace ();
		}
	}

	/**
	 * Sets date_picker_lowest_date to the flight date at hour 23, minus 100 years.
	 */
	private void SetMaxAndMinDate (Date flight_date) {
		try {
			Calendar mycal = Calendar.getInstance();
			SimpleDateFormat formatter = new SimpleDateFormat ("kk:mm");
			Date time = formatter.parse ("23:59");
			mycal.setTime (flight_date);
			mycal.set (Calendar.HOUR_OF_DAY, time.getHours ());
			mycal.add (Calendar.YEAR, -100);
			date_picker_lowest_date =  mycal.getTime ().getTime ();
		} catch (Exception exc) {
			exc.getStackTrace ();
		}
	}

	/**
	 * Each type's count is parsed from the criteria strings and passed with its type code 1 to 5
	 * and its age message; numbering restarts at 1 within each group.
	 */
	private void AddAllPassengerLay () {
		int adults = Integer.parseInt (ticket_info.getAdult ());
		int childs = Integer.parseInt (ticket_info.getChild ());
		int infants = Integer.parseInt (ticket_info.getBaby ());
		int students = Integer.parseInt (ticket_info.getStudent ());
		int senior = Integer.parseInt (ticket_info.getAged ());
		AddPassengerLay (adults, "Yetişkin",  1, "12 yaşından büyük olmalıdır.");
		AddPassengerLay (childs, "Çocuk", 2, "2-12 yaş aralığında olmalıdır.");
		AddPassengerLay (infants, "Bebek", 3, "0-2 yaş aralığında olmalıdır.");
		AddPassengerLay (students, "Öğrenci", 4, "12-24 yaşaralığında olmalıdır.");
		AddPassengerLay (senior, "65 Yaş Üstü", 5, "65 yaşından büyük olmalıdır.");
	}

	/**
	 * Resets every row to the state ControlPassengerInfo rejects: grey Doğum Tarihi and Cinsiyet
	 * placeholders, empty fields, save-to-list checked. Unchecking not-citizen fires the row's
	 * listener, which re-enables the TC field and reruns UpdateHesCodeField.
	 */
	private void ClearAllPassInfo () {
		View pass_lay;
		EditText tc_no;
		EditText ad;
		EditText soyad;
		EditText hesCode;
		TextView birth_date;
		TextView gender;
		CheckBox add_to_list;
		CheckBox not_citizen;

		for (int i = 0; i < pass_lay_container.size (); i++) {
			pass_lay = pass_lay_container.get (i);
			tc_no = pass_lay.findViewById (R.id.addpass_tc_no);
			ad = pass_lay.findViewById (R.id.pass_info_ad);
			soyad = pass_lay.findViewById (R.id.pass_info_soyad);
			hesCode = pass_lay.findViewById (R.id.pass_info_hescode);
			birth_date = pass_lay.findViewById (R.id.pass_birthdate_text);
			gender = pass_lay.findViewById (R.id.gender_text);
			add_to_list = pass_lay.findViewById (R.id.add_to_pass_list_check);
			not_citizen = pass_lay.findViewById (R.id.not_citizen_check);

			tc_no.setText ("");
			ad.setText ("");
			soyad.setText ("");
			hesCode.setText ("");

			birth_date.setText ("Doğum Tarihi");
			birth_date.setTextColor (Color.parseColor ("#bcbcbc"));
			gender.setText ("Cinsiyet");
			gender.setTextColor (Color.parseColor ("#bcbcbc"));
			add_to_list.setChecked (true);
			not_citizen.setChecked (false);
		}
	}

	/**
	 * Inflates passenger_count rows of one type. Tags carry state for validation: name fields
	 * start false, the expand icon holds the type code as a string, and the bar title holds the
	 * age message. Any exception ends the remaining rows of this call without a message.
	 */
	private void AddPassengerLay (int passenger_count, String passenger_type, final int p_type, String err_msg) {
		if (passenger_count > 0) {
			try {
				LinearLayout main_container = findViewById (R.id.pass_info_pass_lay_container);
				for (int i = 0; i < passenger_count; i++) {
					final View passView = LayoutInflater.from (getApplicationContext ()).inflate (R.layout.pass_info_pass_lay, null);
										
					// Set default Values
					final EditText ad_edit = passView.findViewById (R.id.pass_info_ad);
					final EditText soyad_edit = passView.findViewById (R.id.pass_info_soyad);
					final EditText tcno_edit = passView.findViewById (R.id.addpass_tc_no);
					UpdateHesCodeField (p_type, passView, false);
					ad_edit.setTag (false);
					soyad_edit.setTag (false);
					ad_edit.addTextChangedListener (new OnlyLetterListener (ad_edit));
					soyad_edit.addTextChangedListener (new OnlyLetterListener (soyad_edit));

					DatePickerListener (passView, p_type, passenger_type, err_msg);
					GenderPickerListener (passView);

					final ImageView redeemUpDown = passView.findViewById (R.id.redeem_up_down);
					// ControlPassengerInfo parses this tag to pick the HES rule and, through
					// GivePassengerType, the passenger code.
					redeemUpDown.setTag (""+ p_type);
					final TextView add_from_list_text = passView.findViewById (R.id.add_from_pass_list_text);

					// The arrow and the text both open the saved-passenger dialog aimed at this
					// row.
					View.OnClickListener listener = new View.OnClickListener () {
						@Override
						public void onClick (View v) {
							ShowPassengerListDialog (p_type, passView);
						}
					};
					redeemUpDown.setOnClickListener (listener);
					add_from_list_text.setOnClickListener (listener);

					TextView bar_text = passView.findViewById (R.id.pass_info_bar_title);
					bar_text.setText ((i + 1) + ". " + passenger_type);
					// Reused as the body of the out-of-range alert in ControlPassengerInfo.
					bar_text.setTag (passenger_type + " yolcularımız " + err_msg);

					LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layout_params.bottomMargin = GiveDpValue (10);
					main_container.addView (passView, layout_params);
					pass_lay_container.add (i, passView);

					CheckBox not_citizen = passView.findViewById (R.id.not_citizen_check);
					not_citizen.setOnCheckedChangeListener (
						new CompoundButton.OnCheckedChangeListener () {
							@Override
							public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
								// Checking empties and disables the TC field; since the HES rule
								// skips non-citizens, UpdateHesCodeField then hides the HES inputs
								// as well.
								if (isChecked) {
									tcno_edit.setText (null);
									tcno_edit.setHint ("TC Vatandaşı Değilim");
									tcno_edit.setEnabled (false);
									tcno_edit.setHintTextColor (getResources ().getColor (R.color.hepfly_red));
								}
								else {
									tcno_edit.setHint ("TC No");
									tcno_edit.setEnabled (true);
									tcno_edit.setHintTextColor (Color.parseColor ("#bcbcbc"));
								}
								UpdateHesCodeField (p_type, passView, isChecked);
							}
						}
					);
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Shows the HES input and info only for non-infant citizens when the search requires it, and
	 * sizes the hidden area to match: 250dp without them, 320dp with them. Conversion rounds to
	 * nearest, so at density 2.0 these become 500 and 640 pixels.
	 */
	private void UpdateHesCodeField (int p_type, View passView, boolean isCheckedNotCitizen) {
		LinearLayout hesCodeInputLay = passView.findViewById (R.id.pass_info_hescodelayout);
		LinearLayout hesCodeInfoLay = passView.findViewById (R.id.pass_info_hescodeinfolayout);
		LinearLayout linear_hidden = passView.findViewById (R.id.linear_hidden);
		if (p_type == 3 || !HesCodeRequired || isCheckedNotCitizen) {
			hesCodeInputLay.setVisibility (View.GONE);
			hesCodeInfoLay.setVisibility (View.GONE);
			int dp = 250;
			int pixel = (int) ((dp * getResources ().getDisplayMetrics ().density) + 0.5f);
			linear_hidden.getLayoutParams ().height = pixel;
		}
		else {
			hesCodeInputLay.setVisibility (View.VISIBLE);
			hesCodeInfoLay.setVisibility (View.VISIBLE);
			int dp = 320;
			int pixel = (int) ((dp * getResources ().getDisplayMetrics ().density) + 0.5f);
			linear_hidden.getLayoutParams ().height = pixel;
			TextView textView = passView.findViewById (R.id.showHesCodeInfoButton);
			textView.setOnClickListener (
				new View.OnClickListener () {
					@Override
					public void onClick (View view) {
						AlertDialog alert = new AlertDialog.Builder (PassInfoActivity.this).create ();
						alert.setTitle ("Hayat Eve Sığar (HES) Kodu");
						alert.setMessage ("Uçuşunuzun gerçekleşmesi için kişiye özel Hayat Eve Sığar (HES) koduna sahip olmanız gerekir. Geçerli bir HES kodunuz bulunmuyorsa; Hayat Eve Sığar mobil uygulamasını kullanarak, e-Devlet üzerinden veya aralarında boşluk olacak şekilde HES, T.C. kimlik numaranız, kimlik seri numaranızın son 4 rakamı ve HES kodunuz için geçerli olması gereken gün sayısını yazıp (Örnek: HES 12345678901 5376 30) 2023’e SMS yollayarak kodunuzu temin edebilirsiniz. Türk vatandaşıysanız T.C. kimlik numarası, Türk vatandaşı değilseniz pasaport numarası bilgilerini doğru girdiğinizden emin olunuz. Bebek yolcular için HES kodu gerekli değildir.");
						alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener () {
							@Override
							public void onClick (DialogInterface dialog, int which) {
								dialog.dismiss ();
							}
						});
						alert.show ();
					}
				}
			);
		}
	}
	/* _______________________________________________ ADD PASSENGER LAY Operations ______________________________ */
	private void SetPassengerList (final int passenger_type, final View selected_view, View pageView) {
		// Fills the list from SavedPassengers; a tap copies that person into the target row
		// through SetSelectedPassenger and closes the dialog. Resetting
		// add_pass_selected_birth_date makes the next wheel dialog start from the current year.
		SavedPassengers savedPassengers = new SavedPassengers();
		final ArrayList<PersonDetails> passangers = savedPassengers.getPassengers(this);
		ListView passengerListView = pageView.findViewById (R.id.passenger_activity_listview);
		SavedPassengersAdapter adapter = new SavedPassengersAdapter (this, passangers, false);
		passengerListView.setAdapter (adapter);
		passengerListView.setOnItemClickListener (
			new AdapterView.OnItemClickListener () {
				@Override
				public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
					PersonDetails person = passangers.get (position);
					SetSelectedPassenger (person, passenger_type ,selected_view);
					pass_list_dialog.dismiss ();
					pass_list_dialog = null;
				}
			}
		);
		add_pass_selected_birth_date = null;
	}

	/**
	 * Builds a fresh full-screen dialog each call, dismissing any open one, so the add page's
	 * back, cancel and save paths return here with a reloaded list. Back is handled by a key
	 * listener because the dialog is not cancelable.
	 */
	private void ShowPassengerListDialog (final int passenger_type, final View selected_view) {
		final View pageView = getLayoutInflater().inflate(R.layout.passenger_list_page, null);
		if (pass_list_dialog != null)
			pass_list_dialog.dismiss ();

		pass_list_dialog = new Dialog (this, R.style.AppTheme_NoActionBar);
		pass_list_dialog.setCancelable(false);
		pass_list_dialog.setContentView(pageView);
		ImageView back = pass_list_dialog.findViewById (R.id.pass_inner_action_back);
		back.setOnClickListener(
			new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					pass_list_dialog.dismiss ();
					pass_list_dialog = null;
				}
			}
		);
		// On back key up: if the add page is showing, detected by its gender text id, the list
		// view is put back and rewired; otherwise the dialog closes. Returning true consumes the
		// key.
		pass_list_dialog.setOnKeyListener (new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (pass_list_dialog.findViewById (R.id.pass_info_addpass_gender_text) != null) {//Add Pass View is opened
						pass_list_dialog.setContentView(pageView);
						pass_list_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						SetPassengerList(passenger_type, selected_view, pageView);
						AddPassenger(pass_list_dialog, passenger_type, selected_view);
					} else { // List View is opened
						pass_list_dialog.dismiss();
						pass_list_dialog = null;
					}
					return true;
				}
				return false;
			}
		});
		pass_list_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		SetPassengerList(passenger_type, selected_view, pageView);
		// AddPassenger must follow setContentView, since it looks up the add button in the
		// dialog's current content.
		pass_list_dialog.show ();
		AddPassenger (pass_list_dialog, passenger_type, selected_view);
	}

	/**
	 * The add button swaps this same dialog to the add page rather than opening another; the
	 * listeners are wired after each swap because setContentView creates new views.
	 */
	private void AddPassenger (final Dialog passList, final int passenger_type, final View selected_view) {
		Button addPass = passList.findViewById(R.id.pass_info_add_pass_but);
		addPass.setOnClickListener(
			new View.OnClickListener () {
				@Override
				public void onClick (View v) {
					// Change View to Add Passenger Lay
					passList.setContentView(R.layout.pass_info_add_page_lay);
					passList.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					SetNameSurnameListener(passList);
					// Set Onclick Listeners
					SetAddPaddListeners   (passList, passenger_type, selected_view);
					SetIsNotCitizenCheck  (passList);
					ListenLastFocusedEditText ();
				}
			}
		);
	}

	/**
	 * One listener dispatches by view id. Back and cancel hide the keyboard and rebuild the list
	 * dialog; save validates and stores through SavePassenger.
	 */
	private void SetAddPaddListeners (final Dialog passList, final int passenger_type, final View selected_view) {
		View.OnClickListener listener = new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.add_pass_inner_action_back:
						HideKeybord();
						ShowPassengerListDialog (passenger_type, selected_view);
						add_pass_selected_birth_date = null;
						break;
					case R.id.pass_info_addpass_genderpicker_lay:
						AddPassGenderPickerListener (passList);
						break;
					case R.id.pass_info_addpass_datepicker_lay:
						AddPassDatePickerListener (passList);
						break;
					case R.id.pass_info_addpass_cancel:
						HideKeybord();
						ShowPassengerListDialog (passenger_type, selected_view);
						break;
					case R.id.pass_info_addpass_save:
						HideKeybord();
						SavePassenger (passenger_type, selected_view);
						break;
				}
			}
		};
		passList.findViewById(R.id.add_pass_inner_action_back).setOnClickListener(listener);

		passList.findViewById(R.id.pass_info_addpass_genderpicker_lay).setOnClickListener(listener);
		passList.findViewById(R.id.pass_info_addpass_datepicker_lay).setOnClickListener(listener);

		passList.findViewById(R.id.pass_info_addpass_cancel).setOnClickListener(listener);
		passList.findViewById(R.id.pass_info_addpass_save).setOnClickListener(listener);
	}

	/**
	 * Records the last touched text field so HideKeybord can use its window token; picker and
	 * checkbox ids clear it. Returning false lets the touch reach the view as usual.
	 */
	private void ListenLastFocusedEditText () {
		final EditText pass_info_addpass_tc_no = pass_list_dialog.findViewById(R.id.pass_info_addpass_tc_no);
		final EditText pass_info_addpass_name_edit = pass_list_dialog.findViewById(R.id.pass_info_addpass_name_edit);
		final EditText pass_info_addpass_surname_edit = pass_list_dialog.findViewById(R.id.pass_info_addpass_surname_edit);
		final TextView pass_info_addpass_birthdate_text = pass_list_dialog.findViewById(R.id.pass_info_addpass_birthdate_text);
		final TextView pass_info_addpass_gender_text = pass_list_dialog.findViewById(R.id.pass_info_addpass_gender_text);
		final CheckBox pass_info_not_citizen_check = pass_list_dialog.findViewById (R.id.pass_info_not_citizen_check);
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
					case R.id.pass_info_addpass_tc_no:
						addPassLastFocused = pass_list_dialog.findViewById(R.id.pass_info_addpass_tc_no);
						break;
					case R.id.pass_info_addpass_name_edit:
						addPassLastFocused = pass_list_dialog.findViewById(R.id.pass_info_addpass_name_edit);
						break;
					case R.id.pass_info_addpass_surname_edit:
						addPassLastFocused = pass_list_dialog.findViewById(R.id.pass_info_addpass_surname_edit);
						break;
					case R.id.pass_info_addpass_datepicker_lay:
						addPassLastFocused = null;
						break;
					case R.id.pass_info_addpass_genderpicker_lay:
						addPassLastFocused = null;
						break;
					case R.id.pass_info_not_citizen_check:
						addPassLastFocused = null;
						break;
				}
				return false;
			}
		};
		pass_info_addpass_tc_no			.setOnTouchListener(onTouchListener);
		pass_info_addpass_name_edit		.setOnTouchListener(onTouchListener);
		pass_info_addpass_surname_edit	.setOnTouchListener(onTouchListener);
		pass_info_addpass_birthdate_text.setOnTouchListener(onTouchListener);
		pass_info_addpass_gender_text	.setOnTouchListener(onTouchListener);
		pass_info_not_citizen_check		.setOnTouchListener(onTouchListener);
	}

	/**
	 * Allows birth dates from 100 years ago up to today, then builds and shows the platform
	 * picker.
	 */
	private void AddPassDatePickerListener (Dialog passList) {
		LinearLayout datepicker_lay = passList.findViewById (R.id.pass_info_addpass_datepicker_lay);
		TextView pass_info_addpass_birthdate_text = datepicker_lay.findViewById (R.id.pass_info_addpass_birthdate_text);
		try {
			Calendar today = Calendar.getInstance();
			today.add (Calendar.YEAR, -100);
			date_picker_lowest_date	= today.getTime ().getTime ();
			SetAddPassDateDialog (pass_info_addpass_birthdate_text, datepicker_lay);
			PickerDialog.show ();
		} catch (Exception exc) {
			exc.getStackTrace ();
		}

	}

	/**
	 * Starts one year before today when the layout has no Date tag, otherwise at the stored Date.
	 * onDateSet saves the picked Date as the tag and in add_pass_selected_birth_date and shows it
	 * through DateFormatter; the age range is checked later, when SetSelectedPassenger copies the
	 * person into a row.
	 */
	private void SetAddPassDateDialog (final TextView birth_date, final LinearLayout birth_date_lay) {
		final Calendar c = Calendar.getInstance ();
		PickerDialog =  new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					Calendar temp_calendar = Calendar.getInstance ();
					temp_calendar.set (year, month , day);
					birth_date_lay.setTag (temp_calendar.getTime ());
					birth_date.setText (DateFormatter.format (temp_calendar.getTime ()));
					birth_date.setTextColor (Color.BLACK);
					add_pass_selected_birth_date = temp_calendar.getTime ();
				}
			}, c.get (Calendar.YEAR), c.get (Calendar.MONTH), c.get (Calendar.DAY_OF_MONTH)
		);
		PickerDialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
		PickerDialog.getDatePicker ().setMaxDate (new Date ().getTime ());
		PickerDialog.getDatePicker ().setMinDate (date_picker_lowest_date);
		PickerDialog.getDatePicker ().setDescendantFocusability (ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (birth_date_lay.getTag () == null){
			c.add (Calendar.YEAR, -1);
			PickerDialog.getDatePicker ().updateDate (c.get (Calendar.YEAR), c.get (Calendar.MONTH) , c.get (Calendar.DAY_OF_MONTH));
		}
		else {
			c.setTime ((Date) birth_date_lay.getTag ());
			PickerDialog.getDatePicker ().updateDate (c.get (Calendar.YEAR), c.get (Calendar.MONTH) , c.get (Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Both name fields start tagged false, and SavePassenger refuses to save unless both tags are
	 * true.
	 */
	private void SetNameSurnameListener (Dialog passList) {
		final EditText ad_edit = passList.findViewById (R.id.pass_info_addpass_name_edit);
		ad_edit.setTag (false);
		final EditText soyad_edit = passList.findViewById (R.id.pass_info_addpass_surname_edit);
		soyad_edit.setTag (false);
		ad_edit.addTextChangedListener (new OnlyLetterListener (ad_edit));
		soyad_edit.addTextChangedListener (new OnlyLetterListener (soyad_edit));
	}

	/**
	 * Mirrors the row checkbox on the add page, also storing the citizen state as the TC field's
	 * tag and clearing addPassLastFocused.
	 */
	private void SetIsNotCitizenCheck (Dialog passList) {
		final CheckBox not_citizen = passList.findViewById (R.id.pass_info_not_citizen_check);
		final EditText tcno_edit = passList.findViewById (R.id.pass_info_addpass_tc_no);
		not_citizen.setOnCheckedChangeListener (
			new CompoundButton.OnCheckedChangeListener () {
				@Override
				public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
					addPassLastFocused = null;
					if (isChecked) {
						tcno_edit.setText (null);
						tcno_edit.setHint ("TC Vatandaşı Değilim");
						tcno_edit.setEnabled (false);
						tcno_edit.setTag (false);
						tcno_edit.setHintTextColor (getResources ().getColor (R.color.hepfly_red));
					}
					else {
						tcno_edit.setHint ("TC No");
						tcno_edit.setEnabled (true);
						tcno_edit.setTag (true);
						tcno_edit.setHintTextColor (Color.parseColor ("#bcbcbc"));
					}
				}
			}
		);
	}

	private void AddPassGenderPickerListener (Dialog passList) {
		LinearLayout genderpicker_lay = passList.findViewById (R.id.pass_info_addpass_genderpicker_lay);
		TextView pass_info_addpass_gender_text = genderpicker_lay.findViewById (R.id.pass_info_addpass_gender_text);
		CreateGenderDialog (pass_info_addpass_gender_text);
	}

	/**
	 * Does nothing when no text field has been touched on the add page.
	 */
	private void HideKeybord () {
		if (addPassLastFocused != null) {
			InputMethodManager keyboard = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow (addPassLastFocused.getWindowToken (), 0);
		}
	}

	/**
	 * Checks in order: TC number (passed for non-citizens), lengths over 1, placeholder texts, the
	 * HES rule, then name tags. A full pass stores a PersonDetails with null type fields and
	 * reopens the list so it shows there; each failure shows an alert and keeps the add page open.
	 */
	private void SavePassenger (int passenger_type, View selected_view) {
		try {
			final EditText pass_info_addpass_tc_no = pass_list_dialog.findViewById(R.id.pass_info_addpass_tc_no);
			final EditText pass_info_addpass_name_edit = pass_list_dialog.findViewById(R.id.pass_info_addpass_name_edit);
			final EditText pass_info_addpass_surname_edit = pass_list_dialog.findViewById(R.id.pass_info_addpass_surname_edit);
			final TextView pass_info_addpass_birthdate_text = pass_list_dialog.findViewById(R.id.pass_info_addpass_birthdate_text);
			final TextView pass_info_addpass_gender_text = pass_list_dialog.findViewById(R.id.pass_info_addpass_gender_text);
			final EditText hesCodeEditText = pass_list_dialog.findViewById(R.id.pass_info_hescode);

			boolean name_tag = (boolean) pass_info_addpass_name_edit.getTag();
			boolean surname_tag = (boolean) pass_info_addpass_surname_edit.getTag();
			tcNo = pass_info_addpass_tc_no.getText().toString();
			tc_control = new TCControl(tcNo);
			CheckBox pass_info_not_citizen_check = pass_list_dialog.findViewById(R.id.pass_info_not_citizen_check);
			boolean correctHesCode = true;
			// The HES code must be exactly 10 characters unless the passenger is an infant (type
			// 3), the search does not require it, or the person is not a citizen.
			if (!(hesCodeEditText.getText().toString().length() == 10 || passenger_type == 3 || !HesCodeRequired || pass_info_not_citizen_check.isChecked()))
				correctHesCode = false;
			// Must follow reading tcNo: for non-citizens isCitizinValidTC replaces tcNo, and that
			// value is what the PersonDetails below receives.
			if (isCitizinValidTC (pass_info_not_citizen_check, tc_control)) {
				if (!(pass_info_addpass_name_edit.getText().length() <= 1 || pass_info_addpass_surname_edit.getText().toString().length() <= 1 || pass_info_addpass_birthdate_text.getText().equals("Doğum Tarihi") || pass_info_addpass_gender_text.getText().equals("Cinsiyet") || !correctHesCode)) {
					if (name_tag && surname_tag) {
						PersonDetails person;
						person = new PersonDetails (
								null,
								pass_info_addpass_name_edit.getText().toString(),
								pass_info_addpass_surname_edit.getText().toString(),
								pass_info_addpass_birthdate_text.getText().toString(),
								pass_info_addpass_gender_text.getText().toString(),
								null,
								hesCodeEditText.getText().toString(),
								true,
								add_pass_selected_birth_date,
								tcNo,
								!pass_info_not_citizen_check.isChecked()
						);
						SavedPassengers savedPassengers = new SavedPassengers();
						savedPassengers.addSinglePassenger (this, person);
						savedPassengers.savePassengers(this, savedPassengers.getPassengers(this));
						ShowPassengerListDialog (passenger_type, selected_view);
						Toast.makeText(this, person.getFirstName () + " " + person.getLastName () + " yolcu listenize kaydedildi", Toast.LENGTH_SHORT).show();
						return;
					} else {
						AlertDialog alert = new AlertDialog.Builder(this).create();
						alert.setMessage("Ad ve Soyad alanlarını kontrol ediniz. Geçersiz karakterleri siliniz.");
						alert.setCancelable(true);
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show ();
						return;
					}
				} else {
					AlertDialog alert = new AlertDialog.Builder(this).create();
					alert.setMessage("Lütfen yolcu bilgilerini kontrol edip tekrar deneyiniz");
					alert.setCancelable(true);
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.show ();
				}
			}
			else {
				AlertDialog alert = new AlertDialog.Builder (this).create ();
				alert.setMessage ("Hatalı TC Kimlik Numarası");
				alert.setCancelable (true);
				alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss ();
					}
				});
				alert.show ();
			}
		} catch (Exception e) {
			Log.v ("savepass", "" + e);
			e.getStackTrace ();
		}
	}

	/**
	 * Copies a saved person into a form row and unchecks save-to-list. The birth-date tag becomes
	 * a Boolean from the range check for this row's type; ControlPassengerInfo reads it through
	 * toString, the same way as the string tags from the wheel dialog.
	 */
	private void SetSelectedPassenger (PersonDetails selected_passenger, int passenger_type, View selected_view) {
		LinearLayout datepicker_lay = selected_view.findViewById (R.id.datepicker_lay);
		EditText tc_no 			= selected_view.findViewById (R.id.addpass_tc_no);
		CheckBox not_citizen 	= selected_view.findViewById (R.id.not_citizen_check);
		EditText ad 			= selected_view.findViewById (R.id.pass_info_ad);
		EditText soyad 			= selected_view.findViewById (R.id.pass_info_soyad);
		EditText hesCode 		= selected_view.findViewById (R.id.pass_info_hescode);
		TextView birth_date 	= selected_view.findViewById (R.id.pass_birthdate_text);
		TextView gender 		= selected_view.findViewById (R.id.gender_text);
		CheckBox add_to_list 	= selected_view.findViewById (R.id.add_to_pass_list_check);

		// setChecked fires the row's checkbox listener when the state changes, which also updates
		// the TC field and the HES inputs.
		LoadTCAndCheckBox (selected_passenger, tc_no, not_citizen);
		datepicker_lay.setTag (selected_passenger.getBirthdayDate ());
		ad.setText 			(selected_passenger.getFirstName ());
		soyad.setText 		(selected_passenger.getLastName ());
		// Shown in the default locale; ConvertDateFormat falls back to that locale when Turkish
		// parsing fails.
		birth_date.setText 	(DateFormatter.format (selected_passenger.getBirthdayDate ()));
		birth_date.setTextColor (Color.BLACK);
		hesCode.setText 	(selected_passenger.getHesCode ());
		gender.setText 		(selected_passenger.getGender ());
		gender.setTextColor (Color.BLACK);
		add_to_list.setChecked (false);

		SetTicketDate ();
		getDateRangeForPass (passenger_type, Ticket_Date);
		if (selected_passenger.getBirthdayDate ().before (max_date) && selected_passenger.getBirthdayDate ().after (min_date))
			birth_date.setTag (true);
		else
			birth_date.setTag (false);
	}

	/**
	 * For a citizen the number is set before unchecking, since the listener clears the field only
	 * when checking; for a non-citizen, checking the box clears and disables it.
	 */
	private void LoadTCAndCheckBox (PersonDetails selected_passenger, EditText tc_no, CheckBox not_citizen) {
		if (selected_passenger.isCitizen ()) {
			tc_no.setText (selected_passenger.getCitizenNo ());
			not_citizen.setChecked (false);
		}
		else {
			tc_no.setHint ("TC Vatandaşı Değilim");
			tc_no.setEnabled (false);
			not_citizen.setChecked (true);
		}
	}

	/**
	 * Truncates rather than rounds: 10dp at density 2.625 gives 26 pixels.
	 */
	private int GiveDpValue (int dp) {
		float scale = getApplicationContext ().getResources ().getDisplayMetrics ().density;
		return (int) (dp * scale);
	}

	/**
	 * Joins non-zero counts and drops the trailing comma and space: 2 adults and 1 infant give 2
	 * Yetişkin, 1 Bebek. At least one count must be non-zero, or the title is empty and substring
	 * receives a negative end.
	 */
	private void SetGreenTopBar () {
		TextView green_lay_title = findViewById (R.id.pass_info_green_lay_title);
		int adults = Integer.parseInt (ticket_info.getAdult ());
		int childs = Integer.parseInt (ticket_info.getChild ());
		int infants = Integer.parseInt (ticket_info.getBaby ());
		int students = Integer.parseInt (ticket_info.getStudent ());
		int senior = Integer.parseInt(ticket_info.getAged ());
		String title = CheckPassIfZero (adults, "Yetişkin") + CheckPassIfZero (childs, "Çocuk") + CheckPassIfZero (infants, "Bebek") +
				CheckPassIfZero (students, "Öğrenci") + CheckPassIfZero (senior, "65 Yaş Üstü");
		title = title.substring (0, title.length () - 2);
		green_lay_title.setText (title);
	}

	private String CheckPassIfZero (int passengerCount, String passenger_type) {
		if (passengerCount != 0)
			return (passengerCount + " " + passenger_type + ", ");
		return "";
	}
	/* _______________________________________________ END Passenger Lay Operations ______________________________ */

	/* _______________________________________________ Redeem Lay Animation Operations________________________ */
	public void AddRomoveRedeemLay (View redeem_icon) {
		// Toggles a row's hidden area through MenuAnimation. When hidden, it inflates the row
		// content with the open animation, shows the area and keeps the arrow disabled until the
		// animation ends. When visible, children get the close animation and are removed, and the
		// last child's animation end hides and empties the area. Exceptions are logged.
		try {
			final RelativeLayout row_hidden_area = redeem_icon.findViewById (R.id.pass_info_pass_lay_hidden_area);
			final RelativeLayout row_bar = redeem_icon.findViewById (R.id.pass_info_pass_bar_lay);
			final ImageView click_icon = redeem_icon.findViewById (R.id.redeem_up_down);

			final MenuAnimation animation = new MenuAnimation (
					row_hidden_area,
					R.anim.redeem_up,
					R.anim.redeem_down,
					R.layout.pass_info_row,
					this
					);


			View view;
			int count = 0;
			if (row_hidden_area.getVisibility () == View.GONE) {
				row_hidden_area.removeAllViews();
				click_icon.setImageResource (R.drawable.yukari_icon);
				animation.AddOpenAnimation ();
				animation.AddViewToLayout ();
				animation.getView().setLayoutParams( new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				));
				row_hidden_area.setVisibility (View.VISIBLE);

				animation.getView ().getAnimation ().setAnimationListener (
						new Animation.AnimationListener () {
							@Override
							public void onAnimationStart (Animation animation) {
								click_icon.setEnabled (false);
							}
							@Override
							public void onAnimationEnd (Animation animation) {
								row_bar.setBackgroundColor(Color.parseColor("#1F294E"));
								click_icon.setEnabled (true);
							}
							@Override
							public void onAnimationRepeat (Animation animation) {}
						}
				);
			}
			else {
				ViewGroup parent = animation.getGlobal ();
				view = null;
				while (count < parent.getChildCount ()) {
					view = parent.getChildAt (count);
					view.setAnimation (animation.getClose_anim ());
					parent.removeView (view);
					count++;
				}
				view.getAnimation ().setAnimationListener (
						new Animation.AnimationListener () {
							@Override
							public void onAnimationStart (Animation animation) {}

							@Override
							public void onAnimationEnd (Animation animation) {
								click_icon.setImageResource (R.drawable.asagi_icon);
								row_bar.setBackgroundColor(Color.parseColor("#bcbcbc"));
								row_hidden_area.setVisibility (View.GONE);
								row_hidden_area.removeAllViews();
							}

							@Override
							public void onAnimationRepeat (Animation animation) {}
						}
				);
			}
		} catch (Exception e) {
			Log.v ("Sorun Nedir Gardaş?", "" + e);
		}
	}
	/* _______________________________________________ End Redeem Lay Operations ___________________________ */

	private JSONObject PrepareFinalJson () {
		// Builds the checkout body: session id and token, AllocateResponse, the contact serialized
		// by Gson and reparsed, and device fields. The phone is sent as calling code, hyphen,
		// number. A failure part way is logged and the partly filled object is returned.
		Spinner callingCodeSpinner = findViewById (R.id.calling_code_spinner);
		EditText phone = findViewById (R.id.pass_info_phone);
		EditText mail = findViewById (R.id.pass_info_mail);

		JSONObject finalJson = new JSONObject ();
		ApiRoot dev_info = new ApiRoot ();
		String totalPrice= getIntent().getExtras ().getString("TotalPrice");
		String phoneAll = callingCodeSpinner.getSelectedItem() + "-" + phone.getText().toString();
		contact = new PersonContact (passenger_list, mail.getText ().toString (), phoneAll, "", "", "", "", "", "", "", totalPrice);

		try {
			Gson gson = new Gson();
			String contactJson = gson.toJson(contact);
			JSONObject contactObj = new JSONObject (contactJson);
			finalJson.put ("SessionId", ticket_info.getSessionId ());
			finalJson.put ("SessionToken", ticket_info.getSessionToken ());
			finalJson.put ("AllocateResponse", AllocateResponse);
			finalJson.put ("PersonContact", contactObj);
			finalJson.put ("DeviceID", ((GlobalApplication) getApplication ()).getDevice ().getDeviceId ());
			finalJson.put ("DeviceType", dev_info.getDeviceType ());
			finalJson.put ("OperationSystem", dev_info.getOperationSystem ());
		} catch (Exception e) { Log.v ("asd", "" + e); }
		return finalJson;
	}

	private boolean IsEmail (String email) {
		// The local part allows letters, digits, underscore, dot, plus and hyphen. It is followed
		// by one or more labels, each ending in a dot, and a final part of 2 or more letters,
		// matched case-insensitively.
		final String EMAIL_PATTERN = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		final Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		final Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Walks rows in container order and stops at the first problem, naming the row's bar title and
	 * clearing passenger_list (after OK for the alerts). Checks run TC, name and surname length,
	 * placeholders, the range tag, HES, then name tags. An empty container returns false because
	 * passengersOK starts false.
	 */
	private boolean ControlPassengerInfo () {
		View pass_info_row;
		LinearLayout main_container = findViewById (R.id.pass_info_pass_lay_container);
		int index = 0;
		boolean passengersOK = false;
		while (index < main_container.getChildCount ()) {
			pass_info_row = main_container.getChildAt (index);
			TextView bar_title = pass_info_row.findViewById (R.id.pass_info_bar_title);
			EditText tc_no = pass_info_row.findViewById (R.id.addpass_tc_no);
			EditText ad = pass_info_row.findViewById (R.id.pass_info_ad);
			EditText soyad = pass_info_row.findViewById (R.id.pass_info_soyad);
			EditText hesCode = pass_info_row.findViewById (R.id.pass_info_hescode);
			boolean name_tag = (boolean) ad.getTag();
			boolean surname_tag = (boolean) soyad.getTag();
			ImageView redeem_icon = pass_info_row.findViewById (R.id.redeem_up_down);
			TextView birth_date = pass_info_row.findViewById (R.id.pass_birthdate_text);
			TextView gender = pass_info_row.findViewById (R.id.gender_text);
			CheckBox add_to_list = pass_info_row.findViewById (R.id.add_to_pass_list_check);
			CheckBox not_citizen = pass_info_row.findViewById (R.id.not_citizen_check);

			tcNo = tc_no.getText ().toString ();
			tc_control = new TCControl (tcNo);

			boolean correctHesCode = true;
			// Same HES rule as SavePassenger, with the type read from the expand icon's tag.
			if (!(hesCode.getText().toString().length() == 10 || !HesCodeRequired || Integer.parseInt(redeem_icon.getTag().toString()) == 3 || not_citizen.isChecked()))
				correctHesCode = false;
			if (!isCitizinValidTC (not_citizen, tc_control)) {
				Toast.makeText(getApplicationContext(), bar_title.getText().toString() + " Hatalı TC Kimlik Numarası", Toast.LENGTH_LONG).show();
				passenger_list.clear ();
				return false;
			}
			else if (ad.getText ().length() <= 1) {
				Toast.makeText(getApplicationContext(), bar_title.getText().toString() + " Adı giriniz", Toast.LENGTH_LONG).show();
				passenger_list.clear ();
				return false;
			}
			else if (soyad.getText ().toString ().length() <= 1) {
				Toast.makeText(getApplicationContext(), bar_title.getText().toString() + " Soyadı giriniz", Toast.LENGTH_LONG).show();
				passenger_list.clear ();
				return false;
			}
			else if (birth_date.getText().equals("Doğum Tarihi")) {
				Toast.makeText(getApplicationContext(), bar_title.getText().toString() + " Doğum Tarihini giriniz", Toast.LENGTH_LONG).show();
				passenger_list.clear ();
				return false;
			}
			else if (gender.getText().equals("Cinsiyet")) {
				Toast.makeText(getApplicationContext(), bar_title.getText().toString() + " Cinsiyeti giriniz", Toast.LENGTH_LONG).show();
				passenger_list.clear ();
				return false;
			}
			else if (!birth_date.getTag ().toString ().equals ("true")) {
				// Reached only for rows past the placeholder checks, so the tag came from one of
				// the date paths; the bar-title tag supplies the age message.
				AlertDialog alert = new AlertDialog.Builder (this).create ();
				alert.setTitle ("Lütfen Düzeltiniz");
				alert.setMessage (bar_title.getText ().toString () + ": " + bar_title.getTag ().toString ());
				alert.setCancelable (true);
				alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss ();
						passenger_list.clear ();
					}
				});
				alert.show ();
				return false;
			}
			else if (!correctHesCode) {
				Toast.makeText(getApplicationContext(), bar_title.getText().toString() + " 10 karakterli Hayat Eve Sığar (HES) kodu giriniz", Toast.LENGTH_LONG).show();
				passenger_list.clear ();
				return false;
			}
			else if (name_tag && surname_tag){
				// The text is converted to yyyy-MM-dd, while the Date from the layout tag goes
				// alongside it.
				String convDate = ConvertDateFormat (birth_date.getText ().toString ());
				LinearLayout temp_lay = pass_info_row.findViewById (R.id.datepicker_lay);
				Date temp_date = (Date) temp_lay.getTag ();
				passenger_list.add (new PersonDetails (
						GivePassengerType (redeem_icon.getTag ().toString ())[0],
						ad.getText ().toString (),
						soyad.getText ().toString (),
						convDate,
						gender.getText ().toString (),
						GivePassengerType (redeem_icon.getTag ().toString ())[1],
						hesCode.getText ().toString (),
						add_to_list.isChecked (),
						temp_date,
						tcNo,
						!not_citizen.isChecked ()
				));
				index ++;
				passengersOK = true;
			}
			else {
				AlertDialog alert = new AlertDialog.Builder (this).create ();
				alert.setMessage ("Ad ve Soyad alanlarını kontrol ediniz. Geçersiz karakterleri siliniz.");
				alert.setCancelable (true);
				alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener () {
					@Override
					public void onClick (DialogInterface dialog, int which) {
						dialog.dismiss ();
						passenger_list.clear ();
					}
				});
				alert.show ();
				return false;
			}
		}
		return passengersOK;
	}

	/**
	 * Non-citizens always pass, and tcNo is replaced with a fixed eleven-digit value; citizens are
	 * checked by the TCControl built from the typed text.
	 */
	private boolean isCitizinValidTC (CheckBox not_citizen, TCControl tc_control) {
		if (not_citizen.isChecked ()) {
			tcNo="00000000000";
			return true;
		}
		else
			return tc_control.isValidTcNo ();
	}

	/**
	 * Maps the row's type tag to the request code and the display label; a tag outside 1 to 5
	 * leaves both null.
	 */
	private String[] GivePassengerType (String p_tag) {
		String [] rv = new String[2];
		switch (Integer.parseInt (p_tag)) {
			case 1:
				rv[0] = "ADT";
				rv[1] = "Yetişkin";
				break;
			case 2:
				rv[0] = "CHD";
				rv[1] = "Çocuk";
				break;
			case 3:
				rv[0] = "INF";
				rv[1] = "Bebek";
				break;
			case 4:
				rv[0] = "STD";
				rv[1] = "Öğrenci";
				break;
			case 5:
				rv[0] = "SRC";
				rv[1] = "65 Yaş Üstü";
				break;
		}
		return rv;
	}

	/**
	 * Compares every ordered pair of rows on lowercased first name joined to last name; one match
	 * clears passenger_list and returns false. Three rows mean 6 comparisons.
	 */
	private boolean ControlPassNameSurname () {
		for (int i = 0; i < passenger_list.size (); i++) {
			PersonDetails one = passenger_list.get (i);
			String first = one.getFirstName ().toLowerCase () + one.getLastName ().toLowerCase ();
			for (int j = 0; j < passenger_list.size (); j++) {
				if (i != j) {
					PersonDetails two = passenger_list.get (j);
					String second = two.getFirstName ().toLowerCase () + two.getLastName ().toLowerCase ();
					if (first.equals (second)) {
						passenger_list.clear ();
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * passenger_list is cleared first so repeated taps do not pile up rows. Checks run phone
	 * (exactly 10 characters with a tag reading true), mail pattern, rows, then duplicates; only
	 * when all pass is the mail sent to OneSignal's hashed-email sync.
	 */
	private boolean ControlAllInfo () {
		passenger_list.clear ();
		EditText phone = findViewById (R.id.pass_info_phone);
		EditText mail =  findViewById (R.id.pass_info_mail);
		if (phone.getText().toString().length() == 10 && Boolean.parseBoolean(phone.getTag().toString())) {
			if (IsEmail (mail.getText().toString())) {
				if (ControlPassengerInfo ()) {
					if (ControlPassNameSurname ()) {
						OneSignal.syncHashedEmail(mail.getText ().toString ());
						return true;
					}
					else {
						AlertDialog alert = new AlertDialog.Builder (this).create ();
						alert.setMessage ("Aynı isim ve soyisimle iki farklı bilet satın alınamaz.");
						alert.setCancelable (true);
						alert.setButton (AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener () {
							@Override
							public void onClick (DialogInterface dialog, int which) {
								dialog.dismiss ();
							}
						});
						alert.show ();
						return false;
					}
				} else
					return false;
			}
			else {
				Toast.makeText(getApplicationContext(),"Hatalı e-mail adresi", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		else{
			Toast.makeText (getApplicationContext(), "Hatalı telefon Numarası", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Prefills phone and mail when SavedPassengers returns stored values.
	 */
	private void LoadMailMobile () {
		SavedPassengers savedPassengers = new SavedPassengers ();
		MailMobile mailMobile = savedPassengers.getMailMobile (this);
		if (mailMobile != null) {
			EditText phone = findViewById (R.id.pass_info_phone);
			EditText mail = findViewById (R.id.pass_info_mail);
			phone.setText (mailMobile.getMobile ());
			mail.setText (mailMobile.getMail ());
		}
	}

	/**
	 * One listener serves both erase icons by view id.
	 */
	private void ClearMailPhoneListener () {
		final EditText phone = findViewById (R.id.pass_info_phone);
		final EditText mail = findViewById (R.id.pass_info_mail);
		final ImageView erase_mail = findViewById (R.id.pass_info_erase_mail);
		final ImageView erase_phone = findViewById (R.id.pass_info_erase_phone);
		View.OnClickListener listener = new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				switch (v.getId ()) {
					case R.id.pass_info_erase_mail:
						mail.setText ("");
						break;
					case R.id.pass_info_erase_phone:
						phone.setText ("");
						break;
				}
			}
		};
		erase_mail.setOnClickListener (listener);
		erase_phone.setOnClickListener (listener);
	}

	private void FinishTicketOperation () {
		// Connectivity is checked on each tap.
			Button finalize_ticket = findViewById (R.id.finalize_ticket);
			// With a connection, ControlAllInfo fills passenger_list; the rows and contact details
			// are stored through SavedPassengers before CheckOut starts, so they are stored
			// whatever the checkout result.
			finalize_ticket.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick (View v) {
						if (!SplashActivity.IsConnectted (getApplicationContext()))
							Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
						else if (ControlAllInfo ()) {
							EditText phone = findViewById (R.id.pass_info_phone);
							EditText mail  = findViewById (R.id.pass_info_mail);
							String str_mail = mail.getText ().toString ();
							String str_phone = phone.getText ().toString ();
							MailMobile mailMobile = new  MailMobile (str_mail, str_phone);

							SavedPassengers savedPassengers = new SavedPassengers ();
							savedPassengers.addPassengers(PassInfoActivity.this, passenger_list);
							savedPassengers.saveMailMobile (PassInfoActivity.this, mailMobile);

							new CheckOut (PassInfoActivity.this).execute ("");
						}
				}
			});
	}

	/* __________________________________________ Async Http Post __________________________________ */
	private class CheckOut extends AsyncTask <String, String, String> {
		/**
		 * Checkout endpoint appended to the root from ApiRoot.
		 */
		String URL = new ApiRoot ().getApiRoot () + "CheckOut/CheckOut";
		String JsonString = "String:  " ;
		ProgressDialog search_dialog;
		private PassInfoActivity context;
		public CheckOut (PassInfoActivity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute () {
			// The non-cancelable progress dialog blocks further finalize taps until onPostExecute
			// dismisses it.
			search_dialog = new ProgressDialog (context);
			search_dialog.setMessage ("Ödeme işlemine yönlendiriliyorsunuz.\nLütfen bekleyiniz...");
			search_dialog.setCancelable(false);
			search_dialog.show ();
		}

		@Override
		protected String doInBackground (String... params) {
			// PrepareFinalJson runs here on the background thread and assigns contact, which
			// onPostExecute later serializes for the card screen.
			ServiceConnection connection = new ServiceConnection (
				PrepareFinalJson (),
				URL,
				"Ucakbileti "+ ticket_info.getHeader ()
			);
			// If the request throws, JsonString keeps params[0]. onPostExecute parses this field
			// rather than its argument; a parse failure keeps the user on this screen with the
			// connection message.
			JsonString = params[0];
			try {
				JsonString = connection.GetServiceResponse ();
			} catch (Exception e) { Log.v ("Json", "" + e); }
			return JsonString;
		}

		@Override
		protected void onPostExecute (String http_result) {
			// Dismissed before parsing, so the progress dialog closes whether or not the response
			// is used.
			search_dialog.dismiss ();
			try {
				final JSONObject response = new JSONObject (JsonString);
				// TicketViewHelper receives the parsed response and a Runnable; when run, it opens
				// CreditCardActivity with the contact, the checkout response, AllocateResponse,
				// price, fee, HES flag and the discount from this screen's intent.
				TicketViewHelper.checkAndShowErrorOrRun(response, new Runnable() {
					@Override
                    public void run() {
                        Intent intent = new Intent(PassInfoActivity.this, CreditCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PersonContact", new Gson().toJson(contact));
                        bundle.putString("checkout", response.toString());
                        bundle.putString("AllocateResponse", AllocateResponse.toString());
                        bundle.putString("TotalPrice", TotalPrice);
                        bundle.putDouble("ServiceFee", ServiceFee);
                        bundle.putBoolean("HesCodeRequired", HesCodeRequired);
                        bundle.putDouble("discount", getIntent().getExtras().getDouble("discount"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, context);
			} catch (Exception e) {
				Log.v ("Async Err", "" + e);
				Fabric.getLogger().e("Json", "" + e, e);
				Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
			}
		}
	}
}
