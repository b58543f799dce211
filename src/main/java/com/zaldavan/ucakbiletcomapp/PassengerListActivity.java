/*
 * Shows the saved-passenger list and switches this one activity between that list and an add/edit
 * form by calling setContentView with different layouts, without starting new screens. The
 * action-bar add button opens an empty form in save mode. Tapping a list row opens the form filled
 * from that passenger in update mode, keyed by its list position. Both paths re-wire the form's
 * listeners after each layout swap, because views and their listeners belong to the newly inflated
 * layout. Shared fields carry state between steps: isBackToMain decides what Back does, isSave
 * picks save or update, selected_birth_date holds the picked date, and last_focused lets the
 * keyboard be hidden.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zaldavan.helper.OnlyLetterListener;
import com.zaldavan.helper.PersonDetails;
import com.zaldavan.helper.SavedPassengers;
import com.zaldavan.helper.SavedPassengersAdapter;
import com.zaldavan.helper.TCControl;
import com.navdrawer.SimpleSideDrawer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PassengerListActivity extends AppCompatActivity
{

	private SimpleSideDrawer menu_slide;
	/**
	 * Formats birth dates as two-digit day, full month name and four-digit year in the default
	 * locale; it is set in onCreate before any list row can be tapped.
	 */
	private SimpleDateFormat DateFormatter;
    private DatePickerDialog PickerDialog;
    /**
     * Earliest selectable birth date in epoch milliseconds, recomputed by SetMaxAndMinDate every
     * time the date picker is opened.
     */
    private long date_picker_lowest_date;
    /**
     * Number of years back the date picker reaches; with 100 the earliest date is today minus 100
     * years.
     */
    private int birth_date_max = 100;
    /**
     * Birth date picked in the current form, or null until the picker's date is set;
     * UpdatePassenger uses it only when it is non-null.
     */
    private Date selected_birth_date = null;
	/**
	 * Held as a field so the gender dialog's OK listener can read the value the user scrolled to.
	 */
	private NumberPicker Cinsiyet;
	/**
	 * Text field the user last touched; HideKeybord uses its window token, and does nothing while
	 * it is null.
	 */
	private EditText last_focused = null;
	/**
	 * True while the list screen is shown (set by SetActionBar) and false while the form is shown
	 * (set by AddPassActionBar); onBackPressed branches on it.
	 */
	private boolean isBackToMain = true;
	/**
	 * Chooses what the form's save button does: true adds a new passenger, false replaces the one
	 * at the tapped position.
	 */
	private boolean isSave;
	/**
	 * App-indexing client; built in onCreate, connected in onStart and disconnected in onStop.
	 */
	private GoogleApiClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_list);
		// Must be assigned before setPassengerList, because tapping a row formats the stored birth
		// date with it.
		DateFormatter = new SimpleDateFormat("dd-MMMM-yyyy");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SetActionBar();
		setPassengerList();

		// Only built here; onStart, which runs after onCreate, is what connects it.
		client = new GoogleApiClient.Builder(PassengerListActivity.this).addApi(AppIndex.API).build();
		Tracker track = GlobalApplication.tracker();
		track.setScreenName("Android - Passenger List");
		track.send(new HitBuilders.ScreenViewBuilder().build());

	}

	private void setMenuSlider()
	{
		menu_slide = new SimpleSideDrawer(this);
		menu_slide.setRightBehindContentView(R.layout.right_menu);
	}

	/**
	 * On the form, Back rebuilds the list screen instead of leaving the activity. The list is
	 * reloaded from storage, so any saved change appears.
	 */
	@Override
	public void onBackPressed()
	{
		if (isBackToMain)	super.onBackPressed();
		else
		{
			// Runs before setContentView, while the last touched field is still attached to the
			// window whose token is used.
			HideKeybord();
			setContentView(R.layout.activity_passenger_list);
			SetActionBar();
			setPassengerList();
		}
	}
	
	/**
	 * Installs the list screen's custom action bar and marks the list as showing, so the next Back
	 * press finishes the activity.
	 */
	private void SetActionBar()
	{
		try
		{

			isBackToMain = true;
			ActionBar action = getSupportActionBar();
			action.setDisplayShowTitleEnabled(false);
			action.setDisplayShowCustomEnabled(true);
			action.setHomeButtonEnabled(false);
			action.setCustomView(R.layout.add_passenger_action);
			TextView title = action.getCustomView().findViewById(R.id.add_pass_title);
			title.setText("Yolcu Listesi");
			ImageView back = action.getCustomView().findViewById(R.id.pass_list_back);
			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The list screen's back arrow closes the activity directly.
					finish();
				}
			});
			Button add_pass_but = action.getCustomView().findViewById(R.id.add_pass_but);
			add_pass_but.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// setContentView has to come first so every following findViewById call finds
					// views in the form layout. Position 0 and null are placeholders, because
					// isSave routes the save button to SavePassenger, which does not use them.
					isSave=true;
					setContentView(R.layout.pass_info_row);
					ListenLastFocusedEditText();
					AddPassActionBar();
					DatePickerListener();
					GenderPickerListener();
					SetSaveAndClearListener(0, null);
					// Starts both name fields' tags at false; SavePassenger casts these tags to
					// boolean, so they must be set before the save button is pressed.
					SetNameSurnameListener();
					SetIsNotCitizenCheck();
				}
			});
		}
		catch(Exception e)
		{
		
		}

	}

	/**
	 * Checking the box empties and disables the ID field, marks its tag false and shows the
	 * non-citizen hint in red. Unchecking restores the normal hint and enables the field.
	 * isCitizinValidTC skips the number check while the box is checked.
	 */
	private void SetIsNotCitizenCheck()
	{
		CheckBox not_citizinship = findViewById(R.id.not_citizen_check);
		final EditText tc_no = findViewById(R.id.addpass_tc_no);
		not_citizinship.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
				{
					if (isChecked)
					{
						// Emptying the text means a non-citizen is stored with an empty ID number.
						tc_no.setText(null);
						tc_no.setHint("TC Vatanda\u015f\u0131 De\u011filim");
						tc_no.setEnabled(false);
						tc_no.setTag(false);
						tc_no.setHintTextColor(getResources().getColor(R.color.hepfly_red));
					}
					else
					{
						tc_no.setHint("TC No");
						tc_no.setEnabled(true);
						tc_no.setTag(true);
						tc_no.setHintTextColor(Color.parseColor("#bcbcbc"));
					}
				}
			});
	}

	/**
	 * Records which text field the user touched last, so the keyboard can be hidden later.
	 * Touching a non-text control clears the record.
	 */
	private void ListenLastFocusedEditText()
	{
		EditText tc = findViewById(R.id.addpass_tc_no);
		EditText name = findViewById(R.id.addpass_name_edit);
		EditText surname = findViewById(R.id.addpass_surname_edit);
		TextView birthdate = findViewById(R.id.addpass_birthdate_text);
		TextView gender = findViewById(R.id.addpass_gender_text);
		CheckBox notcitizen = findViewById(R.id.not_citizen_check);
		OnTouchListener listener = new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch on a view whose id matches no case leaves last_focused unchanged.
				switch(v.getId())
				{
					case R.id.addpass_tc_no:
							last_focused = findViewById(R.id.addpass_tc_no);
						break;
					case R.id.addpass_name_edit:
							last_focused = findViewById(R.id.addpass_name_edit);
						break;
					case R.id.addpass_surname_edit:
							last_focused = findViewById(R.id.addpass_surname_edit);
						break;
					case R.id.addpass_datepicker_lay:
							last_focused=null;
						break;
					case R.id.addpass_gender_text:
							last_focused=null;
						break;
					case R.id.not_citizen_check:
							last_focused=null;
						break;


				}
				// Returning false lets the touch go on to the view's own handling, so focus and
				// cursor placement still happen.
				return false;
			}
		};
		
		tc.setOnTouchListener(listener);
		name.setOnTouchListener(listener);
		surname.setOnTouchListener(listener);
		birthdate.setOnTouchListener(listener);
		gender.setOnTouchListener(listener);
		notcitizen.setOnTouchListener(listener);
	}

	private void SetNameSurnameListener()
	{
		EditText name = findViewById(R.id.addpass_name_edit);
		name.setTag(false);
		EditText surname = findViewById(R.id.addpass_surname_edit);
		surname.setTag(false);
		name.addTextChangedListener(new OnlyLetterListener(name));
		surname.addTextChangedListener(new OnlyLetterListener(surname));
	}

	/**
	 * Installs the form's action bar and sets isBackToMain to false. Its back arrow rebuilds the
	 * list in the same way as onBackPressed's else branch.
	 */
	private void AddPassActionBar()
	{
		try
		{

			isBackToMain = false;
			ActionBar Action = getSupportActionBar();
			Action.setDisplayShowTitleEnabled(false);
			Action.setDisplayShowCustomEnabled(true);
			Action.setHomeButtonEnabled(false);
			Action.setCustomView(R.layout.rightmenu_action);
			TextView title = Action.getCustomView().findViewById(R.id.actionbar_title);
			title.setText("Yolcu Ekle");
			ImageView back = Action.getCustomView().findViewById(R.id.rightmenupage_back);
			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					HideKeybord();
					setContentView(R.layout.activity_passenger_list);
					SetActionBar();
					setPassengerList();
				}
			});
		}
		catch (Exception ex)
		{
			ex.getStackTrace();
		}
	}

	/**
	 * Hides the soft keyboard through the window of the last touched text field.
	 */
	private void HideKeybord()
	{
		if (last_focused != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(last_focused.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
	}

	/**
	 * Checks run in a fixed order. First the ID number, unless the non-citizen box is checked.
	 * Then the required fields: name and surname need at least two characters, and birth date and
	 * gender must differ from their placeholder text. Last, both name tags must be true. Each
	 * failure shows a dismissable alert and leaves the form open. For example, a name of "A"
	 * passes the ID check but fails the second check. On success the passenger is stored and the
	 * list is rebuilt.
	 */
	private void SavePassenger()
	{
		try
		{
			EditText tc_no = findViewById(R.id.addpass_tc_no);
			EditText name = findViewById(R.id.addpass_name_edit);
			EditText surname = findViewById(R.id.addpass_surname_edit);
			TextView birthdate = findViewById(R.id.addpass_birthdate_text);
			TextView gender = findViewById(R.id.addpass_gender_text);
			// Casting a tag that was never set throws, and the outer catch then ends the save
			// without an alert.
			boolean name_isvalid = (boolean)name.getTag();
			boolean surname_isvalid = (boolean)surname.getTag();
			TCControl control = new TCControl(tc_no.getText().toString());
			CheckBox notcitizen = findViewById(R.id.not_citizen_check);
			if (isCitizinValidTC(notcitizen, control))
			{
							if (name.getText().length() > 1
										&& surname.getText().toString().length() > 1
										&& !birthdate.getText().equals("Do\u011fum Tarihi")
										&& !gender.getText().equals("Cinsiyet"))
			{
				if (name_isvalid && surname_isvalid)
				{
					SavedPassengers saver = new SavedPassengers();
					// The birth date goes in twice, as the displayed text and as the picked Date.
					// The citizen flag is the inverse of the non-citizen box.
					PersonDetails pass = new PersonDetails(null, name.getText().toString(),surname.getText().toString(),birthdate.getText().toString(),gender.getText().toString(), null,"",true, selected_birth_date,tc_no.getText().toString(),!notcitizen.isChecked());
					saver.addSinglePassenger(this,pass);
					saver.savePassengers(this, saver.getPassengers(this));
					// Rebuilding the list screen reloads it from storage, so the new entry appears
					// in it.
					setContentView(R.layout.activity_passenger_list);
					SetActionBar();
					setPassengerList();
					Toast.makeText(this,pass.getFirstName()+" "+pass.getLastName()+" yolcu listenize kaydedildi",Toast.LENGTH_SHORT).show();
				}	
				else
				{
					AlertDialog alert = new AlertDialog.Builder(this).create();
					alert.setMessage("Ad ve Soyad alanlar\u0131n\u0131 kontrol ediniz. Ge\u00e7ersiz karakterleri siliniz.");
					alert.setCancelable(true);
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
					alert.show();
				}
			}
			else
			{
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage("L\u00fctfen yolcu bilgilerini kontrol edip tekrar deneyiniz");
				alert.setCancelable(true);
				alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
				alert.show();
			}
		}
		else
		{
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage("Hatal\u0131 TC Kimlik Numaras\u0131");
			alert.setCancelable(true);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			alert.show();
		}
			
		}	
		catch(Exception e)
		{
		  e.getStackTrace();	
		}
	}

	/**
	 * Uses the same three checks and alerts as SavePassenger, then replaces the entry at position
	 * in a freshly loaded list and writes the whole list back. position must still be a valid
	 * index in the stored list, or ArrayList.set throws.
	 */
	private void UpdatePassenger(int position, PersonDetails old)
	{
		EditText tc_no = findViewById(R.id.addpass_tc_no);
		EditText name = findViewById(R.id.addpass_name_edit);
		EditText surname = findViewById(R.id.addpass_surname_edit);
		TextView birthdate = findViewById(R.id.addpass_birthdate_text);
		TextView gender = findViewById(R.id.addpass_gender_text);
		boolean name_isvalid = (boolean)name.getTag();
		boolean surname_isvalid = (boolean)surname.getTag();
		TCControl control = new TCControl(tc_no.getText().toString());
		CheckBox notcitizen = findViewById(R.id.not_citizen_check);
		if (isCitizinValidTC(notcitizen, control))
		{
			if (name.getText().length() > 1
						&& surname.getText().toString().length() > 1
						&& !birthdate.getText().equals("Do\u011fum Tarihi")
						&& !gender.getText().equals("Cinsiyet"))
			{
				if (name_isvalid && surname_isvalid)
				{
					SavedPassengers saver = new SavedPassengers();
					// Starts from the stored birth date, so the date is kept when the user did not
					// open the picker.
					PersonDetails pass = new PersonDetails(null, name.getText().toString(),surname.getText().toString(),birthdate.getText().toString(),gender.getText().toString(), null,"",true, old.getBirthdayDate(),tc_no.getText().toString(),!notcitizen.isChecked());
					if (selected_birth_date != null)	pass.setBirthdayDate(selected_birth_date);
					ArrayList<PersonDetails> found = saver.getPassengers(this);
					found.set(position, pass);
					saver.savePassengers(this, found);
					setContentView(R.layout.activity_passenger_list);	
					SetActionBar();
					setPassengerList();
					Toast.makeText(this,pass.getFirstName()+" "+pass.getLastName()+" yolcu listenize kaydedildi",Toast.LENGTH_SHORT).show();
				}	
				else
				{
					AlertDialog alert = new AlertDialog.Builder(this).create();
					alert.setMessage("Ad ve Soyad alanlar\u0131n\u0131 kontrol ediniz. Ge\u00e7ersiz karakterleri siliniz.");
					alert.setCancelable(true);
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
					alert.show();
				}
			}
			else
			{
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage("L\u00fctfen yolcu bilgilerini kontrol edip tekrar deneyiniz");
				alert.setCancelable(true);
				alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
				alert.show();
			}
		}
		else
		{
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage("Hatal\u0131 TC Kimlik Numaras\u0131");
			alert.setCancelable(true);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			alert.show();
		}
		
				
	}

	/**
	 * A checked non-citizen box passes without any number check; otherwise TCControl's validation
	 * decides.
	 */
	private boolean isCitizinValidTC(CheckBox notcitizen, TCControl control)
	{
		if (notcitizen.isChecked())	return true;
		else
		{
			if (control.isValidTcNo())	return true;
			else	return false;
		}
	}

	/**
	 * One listener serves both buttons and switches on the clicked view's id. position and old are
	 * captured for the update path only.
	 */
	private void SetSaveAndClearListener(final int position , final PersonDetails old)
	{
		RelativeLayout save = findViewById(R.id.addpass_save);
		RelativeLayout clear_all = findViewById(R.id.addpass_clear_all);
		OnClickListener listener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.addpass_save:
						HideKeybord();
						if (isSave)	SavePassenger();
						else	UpdatePassenger(position, old);
						break;
					case R.id.addpass_clear_all:
						ClearForm();
						break;
				}
			}
		};
		save.setOnClickListener(listener);
		clear_all.setOnClickListener(listener);
	}

	/**
	 * Resets every field to its placeholder text and grey color. Unchecking the box fires the
	 * change listener when the box was checked, which re-enables the ID field if
	 * SetIsNotCitizenCheck has installed that listener.
	 */
	private void ClearForm()
	{
		CheckBox notcitizen = findViewById(R.id.not_citizen_check);
		EditText tc_no = findViewById(R.id.addpass_tc_no);
		EditText name = findViewById(R.id.addpass_name_edit);
		EditText surname = findViewById(R.id.addpass_surname_edit);
		TextView birthdate = findViewById(R.id.addpass_birthdate_text);
		TextView gender = findViewById(R.id.addpass_gender_text);
		tc_no.setText("");
		name.setText("");
		surname.setText("");
		birthdate.setText("Do\u011fum Tarihi");
		birthdate.setTextColor(Color.parseColor("#bcbcbc"));
		gender.setText("Cinsiyet");
		gender.setTextColor(Color.parseColor("#bcbcbc"));
		notcitizen.setChecked(false);
	}

	/**
	 * Loads the stored passengers into the list. A row tap turns the screen into the edit form for
	 * that passenger.
	 */
	private void setPassengerList()
	{
		SavedPassengers savedpas = new SavedPassengers();
		// The row-tap listener captures this same list, so the tapped position indexes the list
		// the adapter shows.
		final ArrayList<PersonDetails> passangers = savedpas.getPassengers(this);
		ListView list = findViewById(R.id.passenger_activity_listview);
		list.setAdapter(new SavedPassengersAdapter(this, passangers,true));
		list.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
			{
				isSave=false;
				// Cleared so UpdatePassenger keeps the stored birth date unless a new one is
				// picked in this form.
				selected_birth_date=null;
				final PersonDetails details = passangers.get(position);
				setContentView(R.layout.pass_info_row);
				ListenLastFocusedEditText();
				AddPassActionBar();
				DatePickerListener();
				GenderPickerListener();
				SetSaveAndClearListener(position, details);
				// Runs before SetIsNotCitizenCheck, so checking the box here does not fire the
				// listener, which would empty the field. This method sets the hint and disabled
				// state itself.
				LoadTCAndCheckBox(details);
				EditText name = findViewById(R.id.addpass_name_edit);
				EditText surname = findViewById(R.id.addpass_surname_edit);
				name.addTextChangedListener(new OnlyLetterListener(name));
				surname.addTextChangedListener(new OnlyLetterListener(surname));
				TextView birthdate = findViewById(R.id.addpass_birthdate_text);
				TextView cinsiyet = findViewById(R.id.addpass_gender_text);
				name.setText(details.getFirstName());
				surname.setText(details.getLastName());
				birthdate.setText(DateFormatter.format(details.getBirthdayDate()));
				// Black text marks a real value, as opposed to the grey placeholder that ClearForm
				// restores.
				birthdate.setTextColor(Color.BLACK);
				cinsiyet.setText(details.getGender());
				cinsiyet.setTextColor(Color.BLACK);
				// Overrides the title that AddPassActionBar has just set, so the edit form has its
				// own title.
				TextView title = getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
				title.setText("Yolcu D\u00fczenle");
				SetIsNotCitizenCheck();
			}
		});
	}

	/**
	 * Citizens get their stored number in the ID field. Non-citizens get a disabled field with the
	 * non-citizen hint and a checked box.
	 */
	private void LoadTCAndCheckBox(PersonDetails passanger)
	{
		EditText tc_no = findViewById(R.id.addpass_tc_no);
		CheckBox cb = findViewById(R.id.not_citizen_check);
		if (passanger.isCitizen())
		{
			tc_no.setText(passanger.getCitizenNo());
			cb.setChecked(false);
		}
		else
		{
			tc_no.setHint("TC Vatanda\u015f\u0131 De\u011filim");
			tc_no.setEnabled(false);
			cb.setChecked(true);
		}
	}

	/**
	 * On each tap the minimum date is recomputed first, because SetDateDialog reads
	 * date_picker_lowest_date while building a new dialog.
	 */
	private void DatePickerListener()
    {
        final LinearLayout birth_date_lay = findViewById(R.id.addpass_datepicker_lay);
        final TextView birth_date = birth_date_lay.findViewById(R.id.addpass_birthdate_text);
        birth_date_lay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						SetMaxAndMinDate();
						SetDateDialog(birth_date, birth_date_lay);
						PickerDialog.show();
					}
					catch (Exception e)
					{
						e.getStackTrace();
					}
				}
			});
    }

	/**
	 * Subtracts birth_date_max years from now, for example today minus 100 years, and stores the
	 * result as epoch milliseconds.
	 */
	private void SetMaxAndMinDate()
    {
        // set minimum date
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -birth_date_max);
        date_picker_lowest_date = cal.getTime().getTime();
    }

	/**
	 * Builds a new picker limited to the range from date_picker_lowest_date to now. A picked date
	 * is stored three ways: in the layout's tag, so the picker reopens at it; as formatted text;
	 * and in selected_birth_date.
	 */
	private void SetDateDialog(final TextView birth_date, final LinearLayout birth_date_lay)
    {
        Calendar calendar = Calendar.getInstance();
        PickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
			{
				public void onDateSet(DatePicker view, int year, int month, int day)
				{
					Calendar cal = Calendar.getInstance();
					// Month is zero-based as the picker reports it, and the time of day stays that
					// of the moment the date was picked.
					cal.set(year, month, day);
					birth_date_lay.setTag(cal.getTime());
					birth_date.setText(DateFormatter.format(cal.getTime()));
					birth_date.setTextColor(Color.BLACK);
					selected_birth_date = cal.getTime();
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // set maximum date to today
        PickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        PickerDialog.getDatePicker().setMinDate(date_picker_lowest_date);
        // Blocking focus on the picker's children keeps its text fields from taking focus and
        // raising the keyboard.
        PickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // With no date picked yet, the picker opens at today minus one year; otherwise it opens at
        // the last picked date.
        if (birth_date_lay.getTag() == null)
        {
            calendar.add(Calendar.YEAR, -1);
            PickerDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        else
        {
            calendar.setTime((Date) birth_date_lay.getTag());
            PickerDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
    }
	
	private void GenderPickerListener()
	{
		LinearLayout gender_lay = findViewById(R.id.addpass_genderpicker_lay);
		final TextView gender_text = gender_lay.findViewById(R.id.addpass_gender_text);
		gender_lay.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CreateGenderDialog(gender_text);			
				}
			});
	}

	/**
	 * Builds a two-value picker (0 and 1) in a dialog. OK writes the chosen label into gender_text
	 * through SetCinsiyetText. Cancel leaves the text unchanged.
	 */
	private void CreateGenderDialog(final TextView gender_text)
	{
		final Context	 cont = getApplicationContext();
		LayoutInflater infalter =
			(LayoutInflater)cont
			.	getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
		// Inflated through the application context with no parent, and then handed to the dialog
		// as its view.
		View v = infalter.inflate(R.layout.layout, null);
		Cinsiyet = v.findViewById(R.id.cinsiyet_picker);
		Cinsiyet.setMinValue(0);
		Cinsiyet.setMaxValue(1);
		Cinsiyet.setDisplayedValues(new String[]{"Bay", "Bayan"});
		Cinsiyet.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor(Cinsiyet,Color.BLACK);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Cinsiyet Se\u00e7iniz");
		builder.setView(v);
		builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					SetCinsiyetText(Cinsiyet.getValue(), gender_text);
					dialog.dismiss();
				}
			});
		builder.setNegativeButton("\u0130ptal", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Maps picker value 0 and 1 to the two labels. Any other value leaves the text as it is but
	 * still turns it black.
	 */
	private void SetCinsiyetText(int value,TextView cinsiyet)
	{
		switch (value)
		{
			case 0:
				cinsiyet.setText("Bay");
				break;
			case 1:
				cinsiyet.setText("Bayan");
				break;
		}
		
		cinsiyet.setTextColor(Color.BLACK);
	}

	/**
	 * NumberPicker offers no text-color setter, so reflection reaches its private
	 * mSelectorWheelPaint field, which draws the wheel's other values, and the EditText child is
	 * recolored directly. Returns true after the first EditText child is handled. Returns false
	 * when there is no such child or every reflection attempt fails; failures are logged.
	 */
	public boolean setNumberPickerTextColor(NumberPicker numberPicker,
											int color){
		final int count = numberPicker.getChildCount();
		for(int i = 0; i < count; i++){
			View child = numberPicker.getChildAt(i);
			if(child instanceof EditText){
				try{
					Field selectorWheelPaintField = numberPicker.getClass()
						.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
					((Paint)selectorWheelPaintField.get(numberPicker)).setTextSize(GiveDpValue(16));
					((EditText)child).setTextColor(color);
					((EditText)child).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
					numberPicker.invalidate();
					return true;
				}
				catch(NoSuchFieldException e){
					Log.w("setNumberPickerText", e);
				}
				catch(IllegalAccessException e){
					Log.w("setNumberPickerText", e);
				}
				catch(IllegalArgumentException e){
					Log.w("setNumberPickerText", e);
				}
			}
		}
		return false;
	}

	/**
	 * Converts dp to pixels and truncates, for example 16 at density 2.0 gives 32 and at density
	 * 1.5 gives 24.
	 */
	private int GiveDpValue(int value)
	{
		final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		return (int )(value * scale);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The client is connected before the indexing action starts, because that action is sent
		// through it.
		client.connect();
		Action viewAction = Action.newAction(Action.TYPE_VIEW,
					"PassengerList Page", Uri.parse("http://host/path"),
					Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path"));
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Action viewAction = Action.newAction(Action.TYPE_VIEW,
					"PassengerList Page", Uri.parse("http://host/path"),
					Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path"));
		// The view action is ended before the client is disconnected, since ending it also goes
		// through the client.
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}
	
	
}
