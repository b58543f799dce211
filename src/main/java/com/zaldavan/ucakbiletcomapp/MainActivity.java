/*
 * Runs the flight-search form: origin and destination airports, outbound and return dates,
 * passenger counts, cabin class, a direct-flights switch and a right-side drawer menu. onCreate
 * wires the views and listeners, then reloads the last search from this activity's preferences.
 * Airport choice runs in AirportSelectFragment, which reports back through setTitle and
 * onAirportSelected; dates and cabin class open slide-in overlays held in the anim field. The
 * search button validates the form, saves it, builds a JSON body and runs FlightSearch, which
 * posts it, keeps the reply in the static JsonString and opens FlightResultsActivity with extras
 * built by GetDataFromComponents. Form state lives both in the on-screen TextViews and in
 * choosen_airports_and_dates and passengers, and each handler updates both.
 */
package com.zaldavan.ucakbiletcomapp;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldavan.helper.Airport;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.ChoosenAirportsAndDates;
import com.zaldavan.helper.EnableOneToTenDecorator;
import com.zaldavan.helper.MenuAdapter;
import com.zaldavan.helper.MenuAnimation;
import com.zaldavan.helper.MenuRow;
import com.zaldavan.helper.Passengers;
import com.zaldavan.helper.PopularAirports;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.TaskCanceler;
import com.zaldavan.helper.TicketClassAdapter;
import com.zaldavan.helper.TicketType;
import com.zaldavan.helper.Utils;
import com.zaldavan.ucakbiletcomapp.airport.AirportSelectFragment;
import com.zaldavan.ucakbiletcomapp.cheapticket.CheapFlight;
import com.zaldavan.ucakbiletcomapp.cheapticket.CheapTicketListFragment;
import com.zaldavan.ucakbiletcomapp.cheapticket.OnCheapFlightSelectedListener;
import com.navdrawer.SimpleSideDrawer;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnCheapFlightSelectedListener, AirportSelectFragment.OnAirportSelectedListener {
    /**
     * Pattern for the yyyy-MM-dd strings sent to the search service and stored in preferences;
     * ConvertTypeOfTodayDate also uses it to drop the time of day from now.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Display pattern used by convertDateToString: unpadded day, short month name, a literal
     * apostrophe from the doubled quote, two-digit year and short day name.
     */
    public static final SimpleDateFormat PRETTY_DATE_FORMAT = new SimpleDateFormat("d MMM ''yy, EEE");
    /**
     * Preference key marking the welcome dialog in onCreate as shown; onCreate writes it as true
     * on every start, whether or not the dialog appeared.
     */
    public static final String HEPFLY_TO_UCAK_BILETI_INFO_DISPLAYED_STRING = "HepflyToUcakBiletiInfoDisplayed";
    /**
     * Raw reply of the latest search, set by FlightSearch.doInBackground and tested in
     * onPostExecute; the catch there sets it to null after a failed request.
     */
    public static String JsonString = null;
    public SimpleSideDrawer menu_slide;
    public ViewGroup global_layout;
    /**
     * Display name of the chosen cabin class; it goes to the results screen as the Class extra and
     * is saved under Class.
     */
    public String ticket_type = "Ekonomi";
    /**
     * Code of the chosen cabin class; this one, not the display name, is sent in the search JSON
     * as Cls and saved under TypeTag.
     */
    public String ticket_type_tag = "Economy";
    /**
     * The two alternative custom action-bar views: baseAction is the normal bar and gidisAction
     * the bar with a title and back arrow shown during airport picking; the code always shows one
     * and hides the other.
     */
    RelativeLayout baseAction;
    RelativeLayout gidisAction;
    TextView title;
    ImageView back;
    SharedPreferences recent_airports_and_dates;
    /**
     * True when the launching intent carries the splash extra; SetSavedAirportsAndDates then uses
     * default passengers, class and direct flag instead of the saved ones.
     */
    boolean splash;
    SwitchCompat direct_flights;
    Button ticket_type_button;
    TextView num_of_adult, num_of_std, num_of_aged, num_of_child, num_of_baby;
    Intent FlightResultIntent;
    Bundle extras;
    PopularAirports recent_airports;
    MenuItem item;
    ActionBar action_bar;
    Dialog search_dialog;
    /**
     * Extra from a tapped cheap-fare notification; when non-empty, onCreate opens the cheap-flight
     * list, and the value reaches the fragment only when it is first created.
     */
    String valueOfCheapTicketNotification = "";
    /**
     * Optional hook that gets the back key first; when it returns true, onBackPressed does nothing
     * else.
     */
    protected OnBackPressedListener onBackPressedListener;
    private RelativeLayout return_tab, one_way_tab;
    /**
     * one_way is a code-built label put in the centre of the return-date area while the one-way
     * tab is active; onCreate creates it before the first ActivateOneWayTab call needs it.
     */
    private TextView return_text, one_way_text, one_way;
    /**
     * Outbound and return dates as picked in the calendar or restored from preferences; null means
     * not chosen. The calendar code moves return_time up to flight_date whenever the outbound date
     * passes it.
     */
    private Date flight_date = null, return_time = null;
    /**
     * Model of the current search; the airports start null, which the search button treats as not
     * chosen.
     */
    private ChoosenAirportsAndDates choosen_airports_and_dates = new ChoosenAirportsAndDates(null, null, null, null, null, null);
    /**
     * Passenger counts as decimal strings, mirrored in the five count TextViews; every counter
     * handler writes the same new value to both.
     */
    private Passengers passengers = new Passengers("1", "0", "0", "0", "0");
    /**
     * True while the one-way tab is active; only the two tab methods set it, and saving, the
     * result extras, the wait view and the OW or RT choice read it.
     */
    private boolean is_one_way = false;
    /**
     * Endpoint that FlightSearch posts to, built once from ApiRoot's base address.
     */
    private static final String SEARCH_URL = new ApiRoot().getApiRoot() + "Search/Search";
    /**
     * Direct-flights flag as the string true or false. Being static it outlives this activity
     * instance and is never written to preferences, so onResume and SetSavedAirportsAndDates copy
     * it back into the switch.
     */
    private static String isDirect = "false";
    /**
     * The last calendar or class overlay opened, or null. Only onBackPressed sets it back to null,
     * so the overlay counts as open only while its view has a parent.
     */
    private MenuAnimation anim = null;
    /**
     * Set by the first back press on the bare form; a second press within 2000 ms closes the
     * activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Moment the last search was prepared, set in GetDataFromComponents.
     */
    public static Date RequestTime;
    /**
     * Dim area above the current overlay; tapping it closes the overlay without a choice, and
     * onBackPressed clears its colour.
     */
    private LinearLayout transparent = null;
    /**
     * Pending timeout of the running search, posted on taskCancellerHandler and removed when that
     * search ends or a new one starts.
     */
    private TaskCanceler taskCanceler;
    private Handler taskCancellerHandler;
    /**
     * Created on first use and reused after, so later openings show the same instance.
     */
    private CheapTicketListFragment cheapTicketListFragment;

    /**
     * Sets up the form. The order matters: the count views, action bar views, preferences, tab
     * views and the one_way label must all exist before ActivateOneWayTab and
     * SetSavedAirportsAndDates read or change them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.main_activity);

        num_of_adult = findViewById(R.id.num_of_adult);
        num_of_std = findViewById(R.id.num_of_std);
        num_of_aged = findViewById(R.id.num_of_aged);
        num_of_child = findViewById(R.id.num_of_child);
        num_of_baby = findViewById(R.id.num_of_baby);
        direct_flights = findViewById(R.id.direct_switch);
        ticket_type_button = findViewById(R.id.class_type_button);

        SetActionBar();
        init();
        Bundle extras = getIntent().getExtras();
        // Zero stands for no version code in the launching intent, which keeps AppVersionAlert
        // silent.
        int extraVersionCode = 0;
        if (extras != null)
            extraVersionCode = extras.getInt("VERSION_CODE_NAME");
        setMenuSlider();
        setBasicClickListener();

        one_way = new TextView(getApplicationContext());

        // The form starts one-way; SetSavedAirportsAndDates below may switch to the return tab
        // when a saved return date exists.
        ActivateOneWayTab();
        addSearchButtonListener();
        SetSavedAirportsAndDates();

        // Reports one screen view to Google Analytics for each creation of this activity.
        Tracker mTracker = GlobalApplication.tracker();
        mTracker.setScreenName("Android - Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppVersionAlert(extraVersionCode);
        FlipAirportImage();

        // The switch only updates the static isDirect string, which the search JSON, the result
        // extras and onResume read later.
        direct_flights.setOnCheckedChangeListener((buttonView, isChecked) -> isDirect = String.valueOf(isChecked));
        Adjust.appWillOpenUrl(getIntent().getData());

        //Hepfly to Ucak Bileti Information
        SharedPreferences sharedPref = getSharedPreferences("Hepfly", 0);
        // The welcome dialog shows only when this preference file already held entries and the
        // flag is still unset; on an empty file nothing shows, and the flag written right after
        // keeps it from showing later.
        if (sharedPref.getAll().size() != 0) {
            if (!sharedPref.getBoolean(HEPFLY_TO_UCAK_BILETI_INFO_DISPLAYED_STRING, false)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setView(R.layout.welcome_to_ucak_bileti);
                dialog.setPositiveButton("Ucak Bileti Ara", (dialog1, which) -> dialog1.dismiss());
                dialog.create().show();
            }
        }
        sharedPref.edit().putBoolean(HEPFLY_TO_UCAK_BILETI_INFO_DISPLAYED_STRING, true).apply();

        // Cheap Ticket
        if (extras != null) {
            // A non-empty notification value opens the cheap-flight list over the form straight
            // away.
            valueOfCheapTicketNotification = extras.getString("CLICKED_NOTIFICATION_ID_CHEAP", "");
            if (!"".equals(valueOfCheapTicketNotification)) {
                openCheapTicketList();
            }
        }
    }

    /**
     * Warns about an old install when online by comparing the version code passed in the launching
     * intent with the installed one; only a larger passed value shows the non-cancelable dialog,
     * whose positive button opens the store page. Example: passed 42 and installed 40 shows it,
     * passed 0 or 40 does not. Exceptions from the package lookup are swallowed.
     */
    private void AppVersionAlert(final int extraVersionCode) {
        if (SplashActivity.IsConnectted(MainActivity.this)) {
            try {
                String packageName = MainActivity.this.getPackageName();
                int versionCode = MainActivity.this.getPackageManager().getPackageInfo(packageName, 0).versionCode;

                if (extraVersionCode != 0) {
                    /*
                     * Uygulama açılırken çalışacak bildiri.
                     * Uygulamanın eski sürümünü kullanıyorsa kullanıcıyı uyarır.
                     */
                    if (extraVersionCode > versionCode) {
                        android.app.AlertDialog alert = new android.app.AlertDialog.Builder(this).create();
                        alert.setCancelable(false);
                        alert.setTitle("Yeni Sürüm Mevcut!");
                        alert.setIcon(R.drawable.version_alert_icon);
                        alert.setMessage("Uygulamamızın eski sürümünü kullanmaktasınız. Kolay ve daha hızlı işlem yapabilmek için lütfen güncelleyiniz.");
                        alert.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Daha Sonra", (dialog, which) -> dialog.dismiss());
                        alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Güncelle", (dialog, which) -> {
                            dialog.dismiss();
                            GoToMarket();
                        });
                        alert.show();
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Opens the app's store listing through the market scheme and, when no activity handles that
     * scheme, retries with the web listing.
     */
    private void GoToMarket() {
        String appPackageName = MainActivity.this.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    //Activity fragment lifecycle e göre ui işlemlerini yapar
    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden first, so a back press never leaves it over the form.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // A registered hook that handles the press ends all further handling here.
        if (this.onBackPressedListener != null && this.onBackPressedListener.onBackPressed()) {
            return;
        }

        // Leaving a fragment such as airport selection restores the main action bar. Leaving any
        // other fragment, such as the cheap-flight list, also reloads the saved search.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            baseAction.setVisibility(View.VISIBLE);
            gidisAction.setVisibility(View.GONE);
            // findFragmentById still gives the fragment on screen because the pop happens below;
            // leaving the airport picker therefore keeps the form as it is.
            if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof AirportSelectFragment))
                SetSavedAirportsAndDates();
            super.onBackPressed();
        } else {
            // No overlay is showing when anim is null or its view has been detached, and then the
            // double-press exit rule applies.
            if (this.anim == null || this.anim.getView().getParent() == null) {
                if (doubleBackToExitPressedOnce) {
                    finish();
                    super.onBackPressed();
                    return;
                }
                // The flag resets after 2000 ms, so two presses further apart just show the toast
                // again.
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Çıkmak için tekrar basınız", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            } else {
                // An overlay is open: restore the normal action bar, the menu item and the form,
                // then animate the overlay out and forget it. item must already have been set by
                // onCreateOptionsMenu.
                baseAction.setVisibility(View.VISIBLE);
                gidisAction.setVisibility(View.GONE);
                item.setVisible(true);
                setEnableBackgroud(global_layout, true);
                if (transparent != null)
                    transparent.setBackgroundColor(Color.TRANSPARENT);
                if (anim != null) {
                    anim.getView().clearAnimation();
                    anim.AddCloseAnimation();
                    anim.RemoveViewFromLayout();
                    anim = null;
                }
            }
        }
    }

    /**
     * Fragments register their back-key hook here; passing null turns the hook off, as
     * onBackPressed checks for null.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    /**
     * Must run before SetSavedAirportsAndDates, which reads recent_airports_and_dates;
     * getPreferences gives a file private to this activity class.
     */
    private void init() {
        global_layout = findViewById(R.id.main_page_global_lay);
        recent_airports_and_dates = getPreferences(Context.MODE_PRIVATE);
        recent_airports = new PopularAirports();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu, menu);
        item = menu.findItem(R.id.main_menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.main_menu) {
            try {
                if (!menu_slide.isActivated()) {
                    menu_slide.toggleRightDrawer();
                    setRightMenu();
                } else {
                    CloseMenu();
                }
            } catch (Exception e) {
                Log.v("sorun", "" + e);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void CloseMenu() {
        menu_slide.closeRightSide();
    }

    /**
     * Every control of the form is routed to this activity's onClick, which tells them apart by
     * view id.
     */
    private void setBasicClickListener() {
        RelativeLayout airport_flight_lay = findViewById(R.id.flight_lay);
        RelativeLayout airport_landing_lay = findViewById(R.id.landing_lay);

        return_tab = findViewById(R.id.return_tab);
        one_way_tab = findViewById(R.id.one_way_tab);
        return_text = findViewById(R.id.return_text);
        one_way_text = findViewById(R.id.one_way_text);
        TextView ic_adult = findViewById(R.id.adult_increase);
        TextView dc_adult = findViewById(R.id.adult_decrease);
        TextView ic_child = findViewById(R.id.inc_child);
        TextView dc_child = findViewById(R.id.dec_child);
        TextView ic_baby = findViewById(R.id.inc_baby);
        TextView dc_baby = findViewById(R.id.dec_baby);
        TextView ic_std = findViewById(R.id.inc_std);
        TextView dc_std = findViewById(R.id.dec_std);
        TextView ic_aged = findViewById(R.id.inc_aged);
        TextView dc_aged = findViewById(R.id.dec_aged);

        ImageView flight_date = findViewById(R.id.flight_date);
        Button ticket_type = findViewById(R.id.class_type_button);

        RelativeLayout flight_date_big_lay = findViewById(R.id.flight_date_big_lay);
        RelativeLayout return_date_layout = findViewById(R.id.return_date_layout);

        return_tab.setOnClickListener(this);
        one_way_tab.setOnClickListener(this);
        ic_adult.setOnClickListener(this);
        dc_adult.setOnClickListener(this);
        ic_child.setOnClickListener(this);
        dc_child.setOnClickListener(this);
        ic_baby.setOnClickListener(this);
        dc_baby.setOnClickListener(this);
        ic_std.setOnClickListener(this);
        dc_std.setOnClickListener(this);
        ic_aged.setOnClickListener(this);
        dc_aged.setOnClickListener(this);
        flight_date.setOnClickListener(this);
        ticket_type.setOnClickListener(this);
        airport_flight_lay.setOnClickListener(this);
        airport_landing_lay.setOnClickListener(this);
        flight_date_big_lay.setOnClickListener(this);
        return_date_layout.setOnClickListener(this);
    }

    /**
     * Swaps the default action bar for the custom layout and keeps its two alternative views,
     * title and back arrow; an exception on the way is logged and leaves those fields unset.
     */
    private void SetActionBar() {
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setCustomView(R.layout.action_bar);
            baseAction = mActionBar.getCustomView().findViewById(R.id.baseAction);
            gidisAction = mActionBar.getCustomView().findViewById(R.id.gidisAction);
            title = mActionBar.getCustomView().findViewById(R.id.destination_way);
            back = mActionBar.getCustomView().findViewById(R.id.airport_dest_back);
        } catch (Exception e) {
            Log.v("Action Bar:", "" + e);
        }
    }

    /**
     * Attaches the right-side drawer with the menu layout; setRightMenu fills it each time it
     * opens.
     */
    private void setMenuSlider() {
        menu_slide = new SimpleSideDrawer(this);
        menu_slide.setRightBehindContentView(R.layout.right_menu);
    }

    /**
     * Tapping the route icon swaps origin and destination only when both placeholder images are
     * gone, that is when both airports are showing. The icon spins for 500 ms and the swap is
     * posted with the same delay, so the texts change as the spin ends.
     */
    private void FlipAirportImage() {
        final ImageView flight_icon = findViewById(R.id.image_flight);
        final ImageView landing_icon = findViewById(R.id.image_landing);
        final ImageView flight_way_icon = findViewById(R.id.flight_way_icon);
        flight_way_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flight_icon.getVisibility() == View.GONE && landing_icon.getVisibility() == View.GONE) {
                    ObjectAnimator an = ObjectAnimator.ofFloat(flight_way_icon, "rotationY", 0, 360);
                    an.setDuration(500);
                    an.start();
                    new Handler().postDelayed(() -> FlipAirports(), 500);
                }
            }
        });
    }

    /**
     * Restores saved dates into flight_date, return_time and their panels. A date before today is
     * dropped from the field and from the model's strings, so a stale trip is not searched. Any
     * saved return date, even one just dropped, switches the form to the return tab. A string that
     * does not parse gives null, and the exception from before lands in the catch, which skips the
     * remaining steps.
     */
    private void SetDatesFromPreferences() {
        try {
            LinearLayout flight_calender_day_layout = findViewById(R.id.flight_date_lay);
            ImageView flight_date_icon = findViewById(R.id.flight_date);
            TextView airport_calender_day = findViewById(R.id.flight_calender_day_text);
            TextView airport_cal_day_month = findViewById(R.id.flight_date_month_text);
            TextView airport_cal_day_name = findViewById(R.id.flight_date_day_text);

            LinearLayout return_calender_day_layout = findViewById(R.id.return_date_text_lay);
            ImageView return_date = findViewById(R.id.return_date);
            TextView return_calender_day = findViewById(R.id.cal_return_day_text);
            TextView return_cal_day_month = findViewById(R.id.cal_return_mon_and_year);
            TextView return_cal_day_name = findViewById(R.id.cal_return_day_name);

            Date today = ConvertTypeOfTodayDate();

            // A length above 1 treats an empty or one-character string as no saved date.
            if (choosen_airports_and_dates.getFrom_date().length() > 1) {
                Date date = convertStringToDate(choosen_airports_and_dates.getFrom_date());
                if (date.before(today)) {
                    flight_date = null;
                    choosen_airports_and_dates.setFrom_date("");
                    choosen_airports_and_dates.setFrom_date_display("");
                } else {
                    flight_date = date;
                    SetLastSearchedDate(flight_date_icon, airport_calender_day, airport_cal_day_month, airport_cal_day_name, flight_calender_day_layout, date);
                }
            }

            if (choosen_airports_and_dates.getTo_date().length() > 1) {
                Date date = convertStringToDate(choosen_airports_and_dates.getTo_date());
                if (date.before(today)) {
                    return_time = null;
                    choosen_airports_and_dates.setTo_date("");
                    choosen_airports_and_dates.setTo_date_display("");
                } else {
                    return_time = date;
                    SetLastSearchedDate(return_date, return_calender_day, return_cal_day_month, return_cal_day_name, return_calender_day_layout, date);
                }
                ActivateReturnTab();
            }
        } catch (Exception e) {
            Log.v("LoadDate", "" + e);
        }
    }

    /**
     * Fills a date panel from a Date: hides the calendar icon, shows the text block and writes the
     * zero-padded day, the full day name, and the full month name with a two-digit year after a
     * comma. A four-digit year keeps its last two digits; exceptions are only logged.
     */
    private void SetLastSearchedDate(ImageView cal_icon, TextView day, TextView month_and_year, TextView day_name, LinearLayout lay, Date date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            cal_icon.setVisibility(View.GONE);
            lay.setVisibility(View.VISIBLE);
            day.setText(MakeDayDouble("" + cal.get(Calendar.DAY_OF_MONTH)));
            day_name.setText(DateFormat.format("EEEE", date)); //day name

            String yearLastTwoDigit = ("" + cal.get(Calendar.YEAR)).substring(2);
            month_and_year.setText(DateFormat.format("MMMM", date) + "," + yearLastTwoDigit);

        } catch (Exception e) {
            Log.v("TarihSet", "" + e);
        }
    }

    /**
     * Parses a yyyy-MM-dd string and returns null instead of throwing when the text does not
     * match. DateFormat.parse ignores text after a valid date prefix, which onCheapFlightSelected
     * uses for full timestamps.
     */
    public static Date convertStringToDate(String date) {
        Date date_;

        try {
            date_ = SIMPLE_DATE_FORMAT.parse(date);
        } catch (Exception e) {
            Log.v("Date Convert exc", e.toString());
            date_ = null;
        }
        return date_;
    }

    /**
     * Formats with PRETTY_DATE_FORMAT and returns null when formatting throws, for example for a
     * null date.
     */
    public static String convertDateToString(Date date) {
        String formatedDateString;

        try {
            formatedDateString = PRETTY_DATE_FORMAT.format(date);
        } catch (Exception e) {
            Log.v("Date Convert exc", e.toString());
            formatedDateString = null;
        }
        return formatedDateString;
    }

    /**
     * Returns today at midnight by formatting now as yyyy-MM-dd and parsing it back, which drops
     * the time. A saved date equal to today is then not before this value, so it survives the
     * stale check; if parsing failed, the current instant comes back instead.
     */
    private Date ConvertTypeOfTodayDate() {
        Date date = new Date();
        try {
            date = SIMPLE_DATE_FORMAT.parse(SIMPLE_DATE_FORMAT.format(date));
        } catch (Exception e) {
            Log.v("Today Date Excp", e.toString());
        }
        return date;
    }

    /**
     * Rebuilds the drawer each time it opens: version label, ten rows and their click handling.
     * The row position, not its text, picks the action, so the order of data_source must match the
     * switch. Rows with a link open RightMenuActivity with that row's title and link; the others
     * open local screens or the cheap-flight list.
     */
    private void setRightMenu() {
        try {
            TextView version = findViewById(R.id.right_menu_versiontext);
            String ver = GetAppVersionName(this);
            version.setText("Version " + ver);

            ArrayList<MenuRow> data_source = new ArrayList<>();

            data_source.add(new MenuRow("Uçuş Arama", R.drawable.arama, ""));
            data_source.add(new MenuRow("Bildirimler", R.drawable.zil, ""));
            data_source.add(new MenuRow("Ucuz Uçuşlar", R.drawable.search_pnr, ""));
            data_source.add(new MenuRow("PNR Sorgulama", R.drawable.search_pnr, ""));
            data_source.add(new MenuRow("Alınan Biletlerim", R.drawable.iptal, ""));
            data_source.add(new MenuRow("Yolcu Listem", R.drawable.passenger_icon, ""));
            data_source.add(new MenuRow("Online Check-in", R.drawable.online_check_in, "https://www.tickets.example/online-checkin?event=app"));
            data_source.add(new MenuRow("İptal-İade Talebi", R.drawable.iptal_iade, "https://www.tickets.example/bilet-iptal-iade?event=app"));
            data_source.add(new MenuRow("İletişim", R.drawable.iletisim, "https://www.tickets.example/kurumsal/iletisim?event=app"));
            data_source.add(new MenuRow("Bize Yazın", R.drawable.geri_bildirim, "https://www.tickets.example/Feedback/MobileFeedback?event=app"));

            ListView list_view = findViewById(R.id.right_menu_list);
            MenuAdapter m_adapt = new MenuAdapter(getApplicationContext(), data_source);
            list_view.setAdapter(m_adapt);
            list_view.setClickable(true);

            LinearLayout feedback_lay = findViewById(R.id.feedback_lay);
            feedback_lay.setClickable(true);
            feedback_lay.setEnabled(true);

            list_view.setOnItemClickListener((parent, view, position, id) -> {
                // Every choice first drops any fragment on top of the form and closes the drawer;
                // position 0 does nothing more, which leaves the user on the search form.
                getSupportFragmentManager().popBackStack();
                menu_slide.closeRightSide();
                MenuRow selected_row = (MenuRow) parent.getItemAtPosition(position);
                switch (position) {
                    case 0:

                        break;
                    case 1:
                        Intent intent = new Intent(this, NotificationListActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        openCheapTicketList();
                        break;
                    case 3:
                        intent = new Intent(this, SoldTicketsActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(this, SoldTicketsActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(this, PassengerListActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        PassToRightMenuActivity(selected_row);
                        break;
                    case 7:
                        PassToRightMenuActivity(selected_row);
                        break;
                    case 8:
                        PassToRightMenuActivity(selected_row);
                        break;
                    case 9:
                        PassToRightMenuActivity(selected_row);
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Puts the cheap-flight list into the container on the back stack; leaving it with back
     * reloads the saved search in onBackPressed.
     */
    private void openCheapTicketList() {
        if (cheapTicketListFragment == null) {
            cheapTicketListFragment = CheapTicketListFragment.newInstance(valueOfCheapTicketNotification);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, cheapTicketListFragment).addToBackStack("").commit();
    }

    /**
     * Version name for the drawer label, with a fixed fallback string when the package lookup
     * fails.
     */
    private String GetAppVersionName(Context context) {
        String version;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getStackTrace();
            version = "2.91";
        }
        return version;
    }

    /**
     * Dispatches all form clicks by view id. total_num_of_passenger counts adults, students and
     * aged only; children and babies are limited by their own rules. Example: 2 adults, 1 student
     * and 0 aged give 3. While the drawer is open, any tap just closes it.
     */
    @Override
    public void onClick(View v) {
        // The counts are read back from the TextViews, so those must always hold plain integers.
        int total_num_of_passenger = Integer.parseInt(num_of_adult.getText().toString()) + Integer.parseInt(num_of_std.getText().toString()) + Integer.parseInt(num_of_aged.getText().toString());
        if (!menu_slide.isClosed()) {
            menu_slide.closeRightSide();
        } else {
            switch (v.getId()) {
                case R.id.flight_lay:
                    // Both airport fields open the same picker, 1 for origin and 2 for
                    // destination; the action bar's back arrow is pointed at onBackPressed so it
                    // pops the picker.
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit, R.anim.slide_up_enter, R.anim.slide_down_exit).replace(R.id.container, AirportSelectFragment.newInstance(1, false), "Airport").addToBackStack("").commit();
                    back.setOnClickListener(v1 -> onBackPressed());
                    break;
                case R.id.landing_lay:
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit, R.anim.slide_up_enter, R.anim.slide_down_exit).replace(R.id.container, AirportSelectFragment.newInstance(2, false), "Airport").addToBackStack("").commit();
                    back.setOnClickListener(v1 -> onBackPressed());
                    break;
                case R.id.flight_date_big_lay:
                    ShowFlightDate();
                    break;
                case R.id.return_date_layout:
                    ShowReturnDate();
                    break;
                case R.id.flight_date:
                    ShowFlightDate();
                    break;
                case R.id.return_tab:
                    ActivateReturnTab();
                    break;
                case R.id.one_way_tab:
                    ActivateOneWayTab();
                    break;
                case R.id.adult_increase:
                    IncreaseAdult(total_num_of_passenger, num_of_adult, num_of_child);
                    break;
                case R.id.adult_decrease:
                    DecreaseAdult(total_num_of_passenger, num_of_adult, num_of_baby, num_of_std);
                    break;
                case R.id.inc_child:
                    IncreaseChild(total_num_of_passenger, num_of_child);
                    break;
                case R.id.dec_child:
                    DecreaseChild(num_of_child);
                    break;
                case R.id.inc_baby:
                    IncreaseBaby(num_of_adult, num_of_aged, num_of_baby);
                    break;
                case R.id.dec_baby:
                    DecreaseBaby(num_of_baby);
                    break;
                case R.id.inc_std:
                    IncreaseStudent(total_num_of_passenger, num_of_std, num_of_child);
                    break;
                case R.id.dec_std:
                    DecreaseStudent(total_num_of_passenger, num_of_std);
                    break;
                case R.id.inc_aged:
                    IncreaseAged(total_num_of_passenger, num_of_aged, num_of_child);
                    break;
                case R.id.dec_aged:
                    DecreaseAged(total_num_of_passenger, num_of_aged, num_of_baby, num_of_std);
                    break;
                case R.id.class_type_button:
                    TicketTypeMenu();
                    break;
            }
        }
    }

    /**
     * Called from the airport picker: a code shows the picker's bar with that code as its title,
     * and null brings back the normal bar.
     */
    @Override
    public void setTitle(String airportCode) {
        if (airportCode != null) {
            baseAction.setVisibility(View.GONE);
            gidisAction.setVisibility(View.VISIBLE);
            title.setText(airportCode);
        } else {
            baseAction.setVisibility(View.VISIBLE);
            gidisAction.setVisibility(View.GONE);
            title.setText("");
        }
    }

    @Override
    public void onAirportSelected(@Nullable Airport airport, int airportType) {
        getSupportFragmentManager().popBackStack();
        selectAirport(airport, airportType);
    }

    /**
     * Stores the airport as origin for type 1 or destination for type 2 and shows its code and
     * label in place of the placeholder image; any other type does nothing. A null airport clears
     * the model slot but keeps the old texts, so the search button will then ask for airports. It
     * also brings back the normal action bar, menu item and form and hides the keyboard, as it
     * ends the picker flow.
     */
    private void selectAirport(@Nullable Airport airport, int airportType) {

        ImageView airport_image;
        TextView airport_code_text, airport_label_text;

        if (airportType == 1) {
            choosen_airports_and_dates.setFrom_airport(airport);
            airport_image = findViewById(R.id.image_flight);
            airport_code_text = findViewById(R.id.airport_code_text);
            airport_label_text = findViewById(R.id.airport_label_text);
        } else if (airportType == 2) {
            choosen_airports_and_dates.setTo_airport(airport);
            airport_image = findViewById(R.id.image_landing);
            airport_code_text = findViewById(R.id.to_airport_code_text);
            airport_label_text = findViewById(R.id.to_airport_label_text);
        } else {
            return;
        }
        if (airport != null) {
            airport_code_text.setText(Utils.convertAirportCode(airport.getAirportCode(), airport_code_text));
            airport_label_text.setText(airport.getLabel());
        }

        airport_image.setVisibility(View.GONE);
        airport_code_text.setVisibility(View.VISIBLE);
        airport_label_text.setVisibility(View.VISIBLE);
        baseAction.setVisibility(View.VISIBLE);
        gidisAction.setVisibility(View.GONE);
        item.setVisible(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(airport_image.getWindowToken(), 0);
        setEnableBackgroud(global_layout, true);
    }

    /**
     * Opens the in-app page for a linked drawer row, passing the row's title and link as extras.
     */
    private void PassToRightMenuActivity(MenuRow selected_row) {
        Intent intent = new Intent(MainActivity.this, RightMenuActivity.class);
        intent.putExtra("title", selected_row.getName());
        intent.putExtra("link", selected_row.getLink());
        startActivity(intent);
    }

    /**
     * Children only stop at zero, which DecreasePerson enforces.
     */
    private void DecreaseChild(TextView num_of_child) {
        String new_num = DecreasePerson(num_of_child);
        passengers.setChild(new_num);
        num_of_child.setText(new_num);
    }

    /**
     * Adds one aged passenger while adults, students, aged and children together are under 7
     * before the step, so at most 7 after it. Example: 3 adults, 1 student, 1 aged and 1 child sum
     * to 6, so aged goes to 2; at 7 the toast shows instead.
     */
    private void IncreaseAged(int num_of_passenger, TextView num_of_aged, TextView num_of_child) {
        int chd_num = Integer.parseInt(num_of_child.getText().toString());
        if (num_of_passenger + chd_num < 7) {
            String new_num = IncreasePerson(num_of_aged);
            passengers.setAged(new_num);
            num_of_aged.setText(new_num);
        } else
            Toast.makeText(getApplicationContext(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes one aged passenger only while at least two adult, student or aged passengers exist,
     * so one always stays. without_std is adults plus aged before the step, and ControlBaby caps
     * babies at one less, the count after the step. Example: 1 adult, 1 aged and 2 babies end as 1
     * adult, 0 aged and 1 baby.
     */
    private void DecreaseAged(int total_num_of_passenger, TextView num_of_aged, TextView num_of_baby, TextView num_of_std) {
        int without_std = total_num_of_passenger - Integer.parseInt(num_of_std.getText().toString());
        int aged_number = Integer.parseInt(num_of_aged.getText().toString());
        if (total_num_of_passenger > 1 && aged_number > 0) {
            String new_num = DecreasePerson(num_of_aged);
            passengers.setAged(new_num);
            num_of_aged.setText(new_num);
            ControlBaby(without_std, num_of_baby);
        } else {
            if (aged_number > 0) {
                Toast.makeText(getApplicationContext(), "Arama yapabilmek için en az bir yetişkin, öğrenci veya yaşlı yolcunun olması gerekir.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same cap as IncreaseAged: adults, students, aged and children together may reach 7, babies
     * not counted.
     */
    private void IncreaseStudent(int total_num_of_passenger, TextView num_of_std, TextView num_of_child) {
        int chd_num = Integer.parseInt(num_of_child.getText().toString());
        if (total_num_of_passenger + chd_num < 7) {
            String new_num = IncreasePerson(num_of_std);
            passengers.setStudent(new_num);
            num_of_std.setText(new_num);
        } else
            Toast.makeText(getApplicationContext(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Students do not carry babies, so there is no ControlBaby call. When the total is above 1 but
     * students are already 0, DecreasePerson returns 0 and nothing changes.
     */
    private void DecreaseStudent(int total_num_of_passenger, TextView num_of_std) {
        int std_number = Integer.parseInt(num_of_std.getText().toString());
        if (total_num_of_passenger > 1) {
            String new_num = DecreasePerson(num_of_std);
            passengers.setStudent(new_num);
            num_of_std.setText(new_num);
        } else {
            if (std_number > 0) {
                Toast.makeText(getApplicationContext(), "Arama yapabilmek için en az bir yetişkin, öğrenci veya yaşlı yolcunun olması gerekir.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Allows one baby per adult or aged passenger; students do not count. Example: 1 adult, 1 aged
     * and 1 baby allow a second baby, while a third brings the toast. With no adults or aged, the
     * toast shows at once.
     */
    private void IncreaseBaby(TextView num_of_adult, TextView num_of_aged, TextView num_of_baby) {
        int total_baby = Integer.parseInt(num_of_adult.getText().toString()) + Integer.parseInt(num_of_aged.getText().toString());
        int baby_num = Integer.parseInt(num_of_baby.getText().toString());
        if (total_baby > 0 && baby_num < total_baby) {
            String new_num = IncreasePerson(num_of_baby);
            passengers.setBaby(new_num);
            num_of_baby.setText(new_num);
        } else {
            Toast.makeText(getApplicationContext(), "Bebek sayısı yetişkin ve yaşlı sayısından falza olamaz.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Babies only go down while at least one is set.
     */
    private void DecreaseBaby(TextView num_of_baby) {
        if (Integer.parseInt(num_of_baby.getText().toString()) >= 1) {
            String new_num = DecreasePerson(num_of_baby);
            passengers.setBaby(new_num);
            num_of_baby.setText(new_num);
        }
    }

    /**
     * Enables or disables a layout and all its descendants, recursing into nested groups; it
     * freezes the form behind overlays and the search dialog and unfreezes it after. A null layout
     * is ignored.
     */
    public static void setEnableBackgroud(ViewGroup layout, boolean enable) {
        if (layout != null) {
            layout.setEnabled(enable);
            for (int i = 0; i < layout.getChildCount(); ++i) {
                View child = layout.getChildAt(i);

                if (child instanceof ViewGroup) {
                    setEnableBackgroud((ViewGroup) child, enable);
                } else {
                    child.setEnabled(enable);
                }
            }
        }
    }

    /**
     * Adds one adult while adults, students, aged and children together are under 7 before the
     * step. Example: 2 adults, 2 students, 1 aged and 2 children make 7, so the toast shows
     * instead.
     */
    private void IncreaseAdult(int total_num_of_passenger, TextView adult_num, TextView num_of_child) {
        int chd_num = Integer.parseInt(num_of_child.getText().toString());
        if (total_num_of_passenger + chd_num < 7) {
            String new_num = IncreasePerson(adult_num);
            passengers.setAdult(new_num);
            adult_num.setText(new_num);
        } else
            Toast.makeText(getApplicationContext(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes one adult only while at least two adult, student or aged passengers exist and an
     * adult is left to remove. ControlBaby then caps babies at adults plus aged after the step.
     * Example: 2 adults, 1 student and 2 babies give without_std 2, adults become 1 and babies 1.
     */
    private void DecreaseAdult(int total_num_of_passenger, TextView num_of_adult, TextView num_of_baby, TextView num_of_std) {
        int without_std = total_num_of_passenger - Integer.parseInt(num_of_std.getText().toString());
        int adult_number = Integer.parseInt(num_of_adult.getText().toString());
        if (total_num_of_passenger > 1 && adult_number > 0) {
            String new_num = DecreasePerson(num_of_adult);
            num_of_adult.setText(new_num);
            passengers.setAdult(new_num);
            ControlBaby(without_std, num_of_baby);
        } else {
            if (adult_number > 0) {
                Toast.makeText(getApplicationContext(), "Arama yapabilmek için en az bir yetişkin, öğrenci veya yaşlı yolcunun olması gerekir.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs at least one adult, student or aged passenger, and keeps everyone but babies at 7 at
     * most: children plus total must be at most 6 before the step. Example: a total of 4 with 2
     * children gives 6, so children go to 3.
     */
    private void IncreaseChild(int total_num_of_passenger, TextView child_num) {
        int chd_num = Integer.parseInt(child_num.getText().toString());
        if (total_num_of_passenger > 0 && chd_num + total_num_of_passenger <= 6) {
            String new_num = IncreasePerson(child_num);
            passengers.setChild(new_num);
            child_num.setText(new_num);
        } else
            Toast.makeText(getApplicationContext(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps origin and destination in the model, then rewrites both code and label texts from the
     * swapped airports. It relies on both airports being set, which FlipAirportImage checks
     * through the placeholder images.
     */
    private void FlipAirports() {
        Airport from = choosen_airports_and_dates.getFrom_airport();
        Airport to = choosen_airports_and_dates.getTo_airport();
        choosen_airports_and_dates.setFrom_airport(to);
        choosen_airports_and_dates.setTo_airport(from);

        TextView flight_code = findViewById(R.id.airport_code_text);
        TextView flight_title = findViewById(R.id.airport_label_text);

        TextView land_code = findViewById(R.id.to_airport_code_text);
        TextView land_title = findViewById(R.id.to_airport_label_text);

        flight_code.setText(Utils.convertAirportCode(choosen_airports_and_dates.getFrom_airport().getAirportCode(), flight_code));
        flight_title.setText(choosen_airports_and_dates.getFrom_airport().getLabel());
        land_code.setText(Utils.convertAirportCode(choosen_airports_and_dates.getTo_airport().getAirportCode(), land_code));
        land_title.setText(choosen_airports_and_dates.getTo_airport().getLabel());
    }

    /**
     * Opens the calendar for the outbound panel; in all calendar code, mode 0 means outbound and
     * mode 1 return.
     */
    private void ShowFlightDate() {
        LinearLayout flight_calender_day_layout = findViewById(R.id.flight_date_lay);
        ImageView flight_date = findViewById(R.id.flight_date);
        TextView airport_calender_day = findViewById(R.id.flight_calender_day_text);
        TextView airport_cal_day_month = findViewById(R.id.flight_date_month_text);
        TextView airport_cal_day_name = findViewById(R.id.flight_date_day_text);
        SetCalenderDialog(flight_date, airport_calender_day, airport_cal_day_month, airport_cal_day_name, flight_calender_day_layout, 0);
    }

    /**
     * Opens the calendar for the return panel in mode 1.
     */
    private void ShowReturnDate() {
        LinearLayout return_calender_day_layout = findViewById(R.id.return_date_text_lay);
        ImageView return_date = findViewById(R.id.return_date);
        TextView return_calender_day = findViewById(R.id.cal_return_day_text);
        TextView return_cal_day_month = findViewById(R.id.cal_return_mon_and_year);
        TextView return_cal_day_name = findViewById(R.id.cal_return_day_name);
        SetCalenderDialog(return_date, return_calender_day, return_cal_day_month, return_cal_day_name, return_calender_day_layout, 1);
    }

    /**
     * Writes a picked outbound date into the return panel when it has passed the old return date.
     */
    private void EqualizeReturnDate(CalendarDay date) {
        LinearLayout return_calender_day_layout = findViewById(R.id.return_date_text_lay);
        ImageView return_date = findViewById(R.id.return_date);
        TextView return_calender_day = findViewById(R.id.cal_return_day_text);
        TextView return_cal_day_month = findViewById(R.id.cal_return_mon_and_year);
        TextView return_cal_day_name = findViewById(R.id.cal_return_day_name);
        ShowSelectedDate(return_date, return_calender_day, return_cal_day_month, return_cal_day_name, return_calender_day_layout, date);
    }

    /**
     * Builds the calendar overlay for mode 0 or 1, slides it in over the form and disables the
     * form behind it. The panel passed in is the one a picked date is shown in. The date listener
     * is attached only once the opening animation starts, and the dim colour is applied when it
     * ends. Tapping the dim area or the back arrow closes the overlay without a choice.
     */
    private void SetCalenderDialog(final ImageView cal_icon, final TextView airport_calender_day, final TextView airport_cal_day_month, final TextView airport_cal_day_name, final LinearLayout calender_lay, final int gidis_donus) {
        anim = new MenuAnimation(global_layout, R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.calender_dialog, this);
        final MaterialCalendarView widget = anim.getView().findViewById(R.id.calendarView);
        anim.AddOpenAnimation();
        // The overlay is sized to the whole form so it covers every control.
        anim.getView().setMinimumHeight(global_layout.getHeight());
        anim.getView().setMinimumWidth(global_layout.getWidth());
        transparent = anim.getView().findViewById(R.id.transparent_area);
        final LinearLayout calendar_lay = anim.getView().findViewById(R.id.calendar_area);
        SetCustomCalendar(widget, gidis_donus);
        setEnableBackgroud(global_layout, false);

        setCalendarTitle(gidis_donus, anim.getView().findViewById(R.id.destination_way));

        anim.AddViewToLayout();
        anim.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Splits the form height into a 20 % dim strip and an 80 % calendar: for 1000 px,
                // 1000 / 10 * 2 = 200 and 1000 / 10 * 8 = 800. Dividing first truncates, so 1005
                // px still gives 200 and 800.
                transparent.setMinimumHeight(global_layout.getHeight() / 10 * 2);
                calendar_lay.setMinimumHeight(global_layout.getHeight() / 10 * 8);
                widget.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                        ShowSelectedDate(cal_icon, airport_calender_day, airport_cal_day_month, airport_cal_day_name, calender_lay, date);
                        transparent.setBackgroundColor(Color.TRANSPARENT);
                        anim.AddCloseAnimation();
                        anim.RemoveViewFromLayout();
                        setEnableBackgroud(global_layout, true);
                        // The model's yyyy-MM-dd and display strings are set before the switch
                        // below updates the Date fields.
                        SetDatesToFlightObject(date, gidis_donus);

                        switch (gidis_donus) {
                            case 0:
                                flight_date = date.getDate();
                                if (return_time != null) {
                                    // An outbound date after the current return date moves the
                                    // return date to the same day, in the field, the return panel
                                    // and the model strings, so the pair stays in order.
                                    if (flight_date.after(return_time)) {
                                        return_time = flight_date;
                                        EqualizeReturnDate(date);
                                        SetDatesToFlightObject(date, 1);
                                    }
                                }
                                break;
                            case 1:
                                return_time = date.getDate();
                                // Picking a return date also switches the form to the return tab.
                                ActivateReturnTab();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // anim can already be null here if onBackPressed closed the overlay during the
                // animation.
                if (anim != null)
                    anim.getView().clearAnimation();

                if (transparent != null)
                    transparent.setBackgroundColor(Color.parseColor("#CC1F294E"));
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
        });

        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparent.setBackgroundColor(Color.TRANSPARENT);
                anim.AddCloseAnimation();
                anim.RemoveViewFromLayout();
                setEnableBackgroud(global_layout, true);
            }
        });

        anim.getView().findViewById(R.id.airport_dest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparent.setBackgroundColor(Color.TRANSPARENT);
                anim.AddCloseAnimation();
                anim.RemoveViewFromLayout();
                setEnableBackgroud(global_layout, true);
            }
        });
    }

    /**
     * Titles the calendar overlay for mode 0 or 1; other values leave the title as inflated.
     */
    private void setCalendarTitle(int gidis_donus, TextView item) {
        switch (gidis_donus) {
            case 0:
                item.setText("Gidiş");
                break;
            case 1:
                item.setText("Dönüş");
        }
    }

    /**
     * Writes the whole search to this activity's preferences for the next start. Both airports
     * must be set, which the search button and onCheapFlightSelected ensure before calling it.
     * Return dates are blanked for a one-way search, and IsEmpty set to no tells
     * SetSavedAirportsAndDates that saved data exists; apply writes in the background.
     */
    private void SaveLastSearchedAirports() {
        SharedPreferences.Editor save_editor = recent_airports_and_dates.edit();

        //From Airport
        save_editor.putString("FromAirCode", choosen_airports_and_dates.getFrom_airport().getAirportCode());
        save_editor.putString("FromAirLabel", choosen_airports_and_dates.getFrom_airport().getLabel());
        save_editor.putString("FromCountryCode", choosen_airports_and_dates.getFrom_airport().getCountryCode());
        save_editor.putString("FromCityCode", choosen_airports_and_dates.getFrom_airport().getCityCode());
        save_editor.putString("FromCityAndCountry", choosen_airports_and_dates.getFrom_airport().getCityAndCountry());

        //To Airport
        save_editor.putString("ToAirCode", choosen_airports_and_dates.getTo_airport().getAirportCode());
        save_editor.putString("ToAirLabel", choosen_airports_and_dates.getTo_airport().getLabel());
        save_editor.putString("ToCountryCode", choosen_airports_and_dates.getTo_airport().getCountryCode());
        save_editor.putString("ToCityCode", choosen_airports_and_dates.getTo_airport().getCityCode());
        save_editor.putString("ToCityAndCountry", choosen_airports_and_dates.getTo_airport().getCityAndCountry());

        //From Date
        save_editor.putString("FromDate", choosen_airports_and_dates.getFrom_date());
        save_editor.putString("FromDisplayDate", choosen_airports_and_dates.getFrom_date_display());

        if (!is_one_way) {
            save_editor.putString("ToDate", choosen_airports_and_dates.getTo_date());
            save_editor.putString("ToDisplayDate", choosen_airports_and_dates.getTo_date_display());
        } else {
            save_editor.putString("ToDate", "");
            save_editor.putString("ToDisplayDate", "");
        }

        //Passengers
        save_editor.putString("Adult", passengers.getAdult());
        save_editor.putString("Child", passengers.getChild());
        save_editor.putString("Baby", passengers.getBaby());
        save_editor.putString("Student", passengers.getStudent());
        save_editor.putString("Aged", passengers.getAged());

        //Ticket Type
        save_editor.putString("Class", ticket_type);
        save_editor.putString("TypeTag", ticket_type_tag);
        save_editor.putBoolean("IsOneWay", is_one_way);
        save_editor.putString("IsEmpty", "no");
        save_editor.apply();
    }

    /**
     * Restores the last saved search into the form and the model only when the IsEmpty marker is
     * no; otherwise the defaults stay. Each airport is rebuilt from its five saved strings.
     * Passengers and class come from preferences unless the launch came from the splash screen,
     * where defaults are used and isDirect is reset. Dates come last through
     * SetDatesFromPreferences.
     */
    private void SetSavedAirportsAndDates() {
        ImageView flight_image = findViewById(R.id.image_flight);
        TextView flight_code = findViewById(R.id.airport_code_text);
        TextView flight_code_text = findViewById(R.id.airport_label_text);

        ImageView landing_image = findViewById(R.id.image_landing);
        TextView landing_code = findViewById(R.id.to_airport_code_text);
        TextView landing_code_text = findViewById(R.id.to_airport_label_text);

        if (recent_airports_and_dates.getString("IsEmpty", "").equals("no")) {
            // A saved one-way search shows the one-way tab; a saved return date shows the return
            // tab in SetDatesFromPreferences. The tabs set is_one_way.
            if (recent_airports_and_dates.getBoolean("IsOneWay", false))
                ActivateOneWayTab();
            flight_image.setVisibility(View.GONE);
            flight_code.setText(Utils.convertAirportCode(recent_airports_and_dates.getString("FromAirCode", ""), flight_code));
            flight_code.setVisibility(View.VISIBLE);

            flight_code_text.setText(recent_airports_and_dates.getString("FromAirLabel", ""));
            flight_code_text.setVisibility(View.VISIBLE);
            landing_image.setVisibility(View.GONE);


            landing_code.setText(Utils.convertAirportCode(recent_airports_and_dates.getString("ToAirCode", ""), landing_code));
            landing_code.setVisibility(View.VISIBLE);
            landing_code_text.setText(recent_airports_and_dates.getString("ToAirLabel", ""));
            landing_code_text.setVisibility(View.VISIBLE);

            //From Airport
            choosen_airports_and_dates.setFrom_airport(new Airport(recent_airports_and_dates.getString("FromAirLabel", ""),
                    recent_airports_and_dates.getString("FromCityAndCountry", ""),
                    recent_airports_and_dates.getString("FromAirCode", ""),
                    recent_airports_and_dates.getString("FromCountryCode", ""),
                    recent_airports_and_dates.getString("FromCityCode", "")));

            //To Airport
            choosen_airports_and_dates.setTo_airport(new Airport(recent_airports_and_dates.getString("ToAirLabel", ""),
                    recent_airports_and_dates.getString("ToCityAndCountry", ""),
                    recent_airports_and_dates.getString("ToAirCode", ""),
                    recent_airports_and_dates.getString("ToCountryCode", ""),
                    recent_airports_and_dates.getString("ToCityCode", "")));

            choosen_airports_and_dates.setFrom_date(recent_airports_and_dates.getString("FromDate", ""));
            choosen_airports_and_dates.setFrom_date_display(recent_airports_and_dates.getString("FromDisplayDate", ""));
            choosen_airports_and_dates.setTo_date(recent_airports_and_dates.getString("ToDate", ""));
            choosen_airports_and_dates.setTo_date_display(recent_airports_and_dates.getString("ToDisplayDate", ""));

            // This reads the activity's launching intent, so a later call from onBackPressed sees
            // the same splash extra and uses the defaults again.
            Bundle extras = getIntent().getExtras();
            splash = extras != null && extras.getBoolean("splash");
            if (splash) {
                passengers.setAdult("1");
                passengers.setChild("0");
                passengers.setBaby("0");
                passengers.setStudent("0");
                passengers.setAged("0");
                ticket_type = "Ekonomi";
                ticket_type_tag = "Economy";
                isDirect = "false";
            } else {
                passengers.setAdult(this.recent_airports_and_dates.getString("Adult", "1"));
                passengers.setChild(this.recent_airports_and_dates.getString("Child", "0"));
                passengers.setBaby(this.recent_airports_and_dates.getString("Baby", "0"));
                passengers.setStudent(this.recent_airports_and_dates.getString("Student", "0"));
                passengers.setAged(this.recent_airports_and_dates.getString("Aged", "0"));
                ticket_type = this.recent_airports_and_dates.getString("Class", "Ekonomi");
                ticket_type_tag = this.recent_airports_and_dates.getString("TypeTag", "Economy");
            }
            // The switch follows the static isDirect in both branches; only the splash branch
            // resets it.
            direct_flights.setChecked(Boolean.parseBoolean(isDirect));

            num_of_adult.setText(passengers.getAdult());
            num_of_child.setText(passengers.getChild());
            num_of_baby.setText(passengers.getBaby());
            num_of_std.setText(passengers.getStudent());
            num_of_aged.setText(passengers.getAged());

            // The button's text holds the class name and its tag the class code, as TicketTypeMenu
            // sets them.
            ticket_type_button.setText(ticket_type);
            ticket_type_button.setTag(ticket_type_tag);
            SetDatesFromPreferences();
        }
    }

    @Override
    protected void onResume() {
        if (search_dialog != null) {
            if (search_dialog.isShowing()) {
                search_dialog.dismiss();
                setEnableBackgroud(global_layout, true);
            }
        }
        super.onResume();
        direct_flights.setChecked(Boolean.parseBoolean(isDirect));
    }

    /**
     * Turns a CalendarDay into the two strings the model keeps: yyyy-MM-dd for the service and a
     * display text of day number, full month name and full day name. One is added to the month,
     * since CalendarDay counts months from 0 like Calendar. Example: month index 2 and day 7 give
     * -03- and -07 in the search string, and the display text starts with 7.
     */
    private void SetDatesToFlightObject(CalendarDay c, int gidis_donus) {
        String day_ = "" + c.getDay();
        String year_ = "" + c.getYear();
        String month_ = "" + (c.getMonth() + 1);
        String search_date = year_ + "-" + MakeMonthLenghtDouble(month_) + "-" + MakeDayDouble(day_);
        String month_only = "" + DateFormat.format("MMMM", c.getDate());
        String day_only = "" + DateFormat.format("EEEE", c.getDate());
        String display_date = day_ + " " + month_only + ", " + day_only;

        switch (gidis_donus) {
            case 0:
                choosen_airports_and_dates.setFrom_date(search_date);
                choosen_airports_and_dates.setFrom_date_display(display_date);
                break;
            case 1:
                choosen_airports_and_dates.setTo_date(search_date);
                choosen_airports_and_dates.setTo_date_display(display_date);
                break;
        }
    }

    /**
     * Left-pads a one-digit day with 0: 5 becomes 05 and 12 stays 12.
     */
    private String MakeDayDouble(String day) {
        if (day.length() == 1) {
            day = "0" + day;
        }

        return day;
    }

    /**
     * Left-pads a one-digit month with 0: 3 becomes 03 and 11 stays 11.
     */
    private String MakeMonthLenghtDouble(String num) {
        if (num.length() == 1) {
            num = "0" + num;
        }

        return num;
    }

    /**
     * Same panel filling as SetLastSearchedDate, but from a CalendarDay; any exception is silently
     * ignored.
     */
    private void ShowSelectedDate(ImageView date, TextView airport_calender_day, TextView airport_cal_day_month, TextView airport_cal_day_name, LinearLayout calender_lay, CalendarDay dateCalendarDay) {
        try {
            date.setVisibility(View.GONE);
            calender_lay.setVisibility(View.VISIBLE);

            airport_calender_day.setText(MakeDayDouble("" + dateCalendarDay.getDay()));
            airport_cal_day_name.setText(DateFormat.format("EEEE", dateCalendarDay.getDate()));

            String yearLastTwoDigit = ("" + dateCalendarDay.getYear()).substring(2);
            airport_cal_day_month.setText(DateFormat.format("MMMM", dateCalendarDay.getDate()) + "," + yearLastTwoDigit); // month_year
        } catch (Exception e) {
        }
    }

    /**
     * Sets which days can be picked and which one is selected. The last allowed day is 355 days
     * from now. PrimeDayDisableDecorator is added first, then EnableOneToTenDecorator gets a range
     * ending at that limit: from today for outbound, and for return from the outbound date when
     * one is set, else from today. The selected and shown day is the earlier choice of the same
     * mode, falling back to the outbound date or today.
     */
    private void SetCustomCalendar(MaterialCalendarView cal_widget, int gidis_donus) {
        if (cal_widget == null) return;

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 355);
        cal_widget.addDecorator(new PrimeDayDisableDecorator());
        Calendar earlier_cal = Calendar.getInstance();
        switch (gidis_donus) {
            case 0:
                try {
                    cal_widget.addDecorator(new EnableOneToTenDecorator(earlier_cal, cal));
                    cal_widget.setSelectedDate(earlier_cal.getTime());
                    if(flight_date != null){
                        cal_widget.setSelectedDate(flight_date);
                        cal_widget.setCurrentDate(flight_date);
                    }
                    // Reopening the outbound calendar pulls return_time up to flight_date when it
                    // is earlier; only the field changes here, not the return panel or the model
                    // strings.
                    if (return_time != null) {
                        if (flight_date.after(return_time))
                            return_time = flight_date;
                    }
                } catch (Exception ex){

                }
                break;
            case 1:
                if (flight_date != null) {
                    Calendar equal_cal = Calendar.getInstance();
                    equal_cal.setTime(flight_date);
                    Calendar earli_ = Calendar.getInstance();
                    earli_.setTime(flight_date);

                    cal_widget.addDecorator(new EnableOneToTenDecorator(earli_, cal));

                    if (return_time != null) {
                        cal_widget.setSelectedDate(return_time);
                        cal_widget.setCurrentDate(return_time);
                        earlier_cal.set(equal_cal.get(Calendar.YEAR), equal_cal.get(Calendar.MONTH), 1);
                    } else {
                        equal_cal.setTime(flight_date);
                        cal_widget.setSelectedDate(flight_date);
                        earlier_cal.set(equal_cal.get(Calendar.YEAR), equal_cal.get(Calendar.MONTH), 1);
                        cal_widget.setCurrentDate(flight_date);
                    }
                } else {
                    cal_widget.addDecorator(new EnableOneToTenDecorator(earlier_cal, cal));

                    cal_widget.setSelectedDate(earlier_cal.getTime());
                    cal_widget.setCurrentDate(earlier_cal.getTime());

                    if (return_time != null) {
                        cal_widget.setSelectedDate(return_time);
                        cal_widget.setCurrentDate(return_time);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Caps babies at without_std - 1, the adults plus aged left after the decrement. Example:
     * without_std 3 and 3 babies leave 2 babies. With without_std 0 the cap would be negative, so
     * nothing changes.
     */
    private void ControlBaby(int without_std, TextView num_of_baby) {
        int baby_num = Integer.parseInt(num_of_baby.getText().toString());
        if (baby_num > without_std - 1 && without_std - 1 >= 0) {
            num_of_baby.setText("" + (without_std - 1));
            passengers.setBaby("" + (without_std - 1));
            Toast.makeText(getApplicationContext(), "Bebek sayısı yetişkin ve yaşlı toplamı kadar ayarlandı.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adds one but never past 7: 6 gives 7 and 7 stays 7.
     */
    private String IncreasePerson(TextView per) {
        String num = per.getText().toString();
        int per_num = Integer.parseInt(num);
        num = "" + (per_num > 6 ? per_num : per_num + 1);
        return num;
    }

    /**
     * Subtracts one but never below 0: 0 stays 0.
     */
    private String DecreasePerson(TextView per) {
        String num = per.getText().toString();
        int per_num = Integer.parseInt(num);
        num = "" + (per_num > 0 ? per_num - 1 : per_num);

        return num;
    }


    /**
     * Highlights the return tab. The layout swap runs only while the return calendar is hidden, so
     * repeated calls do nothing more and is_one_way flips only on a real change.
     */
    private void ActivateReturnTab() {
        RelativeLayout return_cal_lay = findViewById(R.id.return_cal_lay_vis_gone);
        RelativeLayout return_date_lay = findViewById(R.id.return_date_layout);

        return_tab.setBackgroundResource(R.drawable.tab_clicked_);
        return_text.setTextColor(Color.parseColor("#FFFFFF"));
        one_way_text.setTextColor(Color.parseColor("#1F294E"));
        one_way_tab.setBackgroundResource(R.drawable.tab_normal_);

        if (return_cal_lay.getVisibility() == View.GONE) {
            return_cal_lay.setVisibility(View.VISIBLE);
            return_date_lay.removeView(one_way);
            ImageView way = findViewById(R.id.flight_way_icon);
            way.setImageResource(R.drawable.ucak_gidis_gelis);
            is_one_way = false;
        }
    }

    /**
     * Highlights the one-way tab and puts the one_way label in place of the return calendar. The
     * visibility guard keeps one_way from being added a second time, which addView refuses for a
     * view that already has a parent.
     */
    private void ActivateOneWayTab() {
        RelativeLayout return_cal_lay = findViewById(R.id.return_cal_lay_vis_gone);
        RelativeLayout return_date_lay = findViewById(R.id.return_date_layout);

        return_tab.setBackgroundResource(R.drawable.tab_normal_);
        return_text.setTextColor(Color.parseColor("#1F294E"));
        one_way_text.setTextColor(Color.parseColor("#FFFFFF"));
        one_way_tab.setBackgroundResource(R.drawable.tab_clicked_);

        one_way.setText("Tek Yön");
        one_way.setTextColor(Color.parseColor("#000000"));

        if (return_cal_lay.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            return_date_lay.addView(one_way, rlp);

            one_way.setVisibility(View.VISIBLE);
            return_cal_lay.setVisibility(View.GONE);
            ImageView way = findViewById(R.id.flight_way_icon);
            way.setImageResource(R.drawable.ucak_tek_yon);
            is_one_way = true;
        }
    }

    /**
     * The three cabin classes of the class overlay, each built from a code and a name; their order
     * here is the list order.
     */
    private ArrayList<TicketType> GetTicketClass() {
        ArrayList<TicketType> ticket_class = new ArrayList<>();
        ticket_class.add(new TicketType("Economy", "Ekonomi"));
        ticket_class.add(new TicketType("Business", "Business"));
        ticket_class.add(new TicketType("Comfort", "Comfort"));

        return ticket_class;
    }

    /**
     * Slides in the class list overlay. The list is filled and made clickable only when the
     * opening animation ends; a pick sets the button's text and tag and ticket_type and
     * ticket_type_tag, then closes the overlay. The dim area and back arrow close it through
     * CloseWithoutAction. Unlike the calendar, opening it does not disable the form.
     */
    private void TicketTypeMenu() {
        final RelativeLayout global = findViewById(R.id.main_page_global_lay);
        anim = new MenuAnimation(global_layout, R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.ticket_class_dialog, this);
        anim.AddOpenAnimation();
        anim.getView().setMinimumHeight(global.getHeight());
        anim.AddViewToLayout();
        transparent = anim.getView().findViewById(R.id.transparent_area);

        anim.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dim strip takes half the form height, in whole pixels.
                transparent.setMinimumHeight(global.getHeight() / 2);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final ListView ticket_class = anim.getView().findViewById(R.id.ticket_class_list);
                if (ticket_class == null)
                    return;

                TicketClassAdapter ticket_adapt = new TicketClassAdapter(getApplicationContext(), GetTicketClass());
                ticket_class.setAdapter(ticket_adapt);
                ticket_class.setOnItemClickListener((parent, view, position, id) -> {
                    transparent.setBackgroundColor(Color.TRANSPARENT);
                    TicketType ticket_type_object = (TicketType) parent.getAdapter().getItem(position);
                    ticket_type_button.setText(ticket_type_object.getTicket_name());
                    ticket_type_button.setTag(ticket_type_object.getTicket_code());

                    ticket_type = ticket_type_object.getTicket_name();
                    ticket_type_tag = ticket_type_object.getTicket_code();
                    if (anim != null) {
                        anim.AddCloseAnimation();
                        anim.getView().startAnimation(anim.getClose_anim());
                        anim.RemoveViewFromLayout();
                    }
                });
                anim.getView().clearAnimation();
                transparent.setBackgroundColor(Color.parseColor("#CC1F294E"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparent.setBackgroundColor(Color.TRANSPARENT);
                CloseWithoutAction(anim, global);
            }
        });

        anim.getView().findViewById(R.id.airport_dest_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparent.setBackgroundColor(Color.TRANSPARENT);
                CloseWithoutAction(anim, global);
            }
        });
    }

    /**
     * Plays the close animation, detaches the overlay if there is one and turns the given layout
     * back on in any case.
     */
    private void CloseWithoutAction(MenuAnimation _anim, RelativeLayout global) {
        if (_anim != null) {
            _anim.AddCloseAnimation();
            _anim.getView().startAnimation(_anim.getClose_anim());
            _anim.RemoveViewFromLayout();
        }
        setEnableBackgroud(global, true);
    }

    /**
     * Builds FlightResultIntent and its extras for the results screen from the current form;
     * FlightSearch.doInBackground calls it so onPostExecute can start the intent. FromCity and
     * ToCity take the text before the first comma of the city-and-country string, so City, Country
     * becomes City; a string without a comma makes substring throw, and doInBackground's catch
     * then nulls JsonString. ToDate is blank for one-way.
     */
    private void GetDataFromComponents() {
        FlightResultIntent = new Intent(this, FlightResultsActivity.class);
        extras = new Bundle();
        extras.putString("FromAirCode", choosen_airports_and_dates.getFrom_airport().getAirportCode());
        extras.putString("ToAirCode", choosen_airports_and_dates.getTo_airport().getAirportCode());
        extras.putString("FromDate", choosen_airports_and_dates.getFrom_date());

        if (is_one_way) {
            extras.putString("ToDate", "");
        } else {
            extras.putString("ToDate", choosen_airports_and_dates.getTo_date());
        }

        extras.putString("FromCountryCode", choosen_airports_and_dates.getFrom_airport().getCountryCode());
        extras.putString("ToCountryCode", choosen_airports_and_dates.getTo_airport().getCountryCode());
        extras.putString("Class", ticket_type);

        extras.putString("DirectFlights", isDirect);
        extras.putString("FlightType", getOneWayRetrun());
        extras.putString("Header", ((GlobalApplication) getApplication()).getDeviceIdBase64());

        extras.putString("FromDisplayDate", choosen_airports_and_dates.getFrom_date_display());
        extras.putString("ToDisplayDate", choosen_airports_and_dates.getTo_date_display());

        String from_airport_city_country = choosen_airports_and_dates.getFrom_airport().getCityAndCountry();
        String to_airport_city_country = choosen_airports_and_dates.getTo_airport().getCityAndCountry();

        extras.putString("FromCity", from_airport_city_country.substring(0, from_airport_city_country.indexOf(",")));
        extras.putString("ToCity", to_airport_city_country.substring(0, to_airport_city_country.indexOf(",")));
        extras.putInt("ComingFrom", 0);

        extras.putString("Adult", passengers.getAdult());
        extras.putString("Child", passengers.getChild());
        extras.putString("Baby", passengers.getBaby());
        extras.putString("Student", passengers.getStudent());
        extras.putString("Aged", passengers.getAged());

        RequestTime = GiveCurrTime();
        extras.putInt("ComingFrom", 0);
        RequestTime = GiveCurrTime();

        FlightResultIntent.putExtras(extras);
    }

    private Date GiveCurrTime() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Trip type code for the request and extras: OW while one-way, RT otherwise.
     */
    private String getOneWayRetrun() {
        String r = "RT";
        if (is_one_way) {
            r = "OW";
        }
        return r;
    }

    /**
     * Builds the search request body from device data, the model and the passengers: From and To
     * carry airport codes, Adt, Chd, Inf, Std and Src the five counts, Cls the class code and
     * FlightType OW or RT. ToDate is sent as stored even for OW. Returns null when a put fails.
     */
    private JSONObject createTicketJson() {
        ApiRoot api_roots = new ApiRoot();
        try {
            JSONObject tickets = new JSONObject();
            tickets.put("DeviceID", ((GlobalApplication) getApplication()).getDevice().getDeviceId());
            tickets.put("Ip", ((GlobalApplication) getApplication()).getDevice().getDeviceIp());
            tickets.put("OperationSystem", api_roots.getOperationSystem());
            tickets.put("DeviceType", api_roots.getDeviceType());
            tickets.put("Err", "false");

            tickets.put("From", choosen_airports_and_dates.getFrom_airport().getAirportCode());
            tickets.put("To", choosen_airports_and_dates.getTo_airport().getAirportCode());
            tickets.put("FromCountry", choosen_airports_and_dates.getFrom_airport().getCountryCode());
            tickets.put("ToCountry", choosen_airports_and_dates.getTo_airport().getCountryCode());

            tickets.put("FromDate", choosen_airports_and_dates.getFrom_date());
            tickets.put("ToDate", choosen_airports_and_dates.getTo_date());
            tickets.put("Adt", passengers.getAdult());
            tickets.put("Chd", passengers.getChild());
            tickets.put("Inf", passengers.getBaby());
            tickets.put("Std", passengers.getStudent());
            tickets.put("Src", passengers.getAged());
            tickets.put("Promo", "false");
            tickets.put("DirectFlights", isDirect);
            tickets.put("Cls", ticket_type_tag);
            tickets.put("FlightType", getOneWayRetrun());

            return tickets;
        } catch (Exception e) {
            Log.v("results json ", "" + e);
        }
        return null;
    }

    /**
     * Validates in order: both airports set, then different city codes, so two airports of one
     * city are refused, then dates. One-way mode is read from the return calendar's visibility:
     * hidden needs a non-empty outbound date, shown needs both dates to pass
     * isDatesReadForFlightReturnSearch. Only a valid form is saved and searched.
     */
    private void addSearchButtonListener() {

        final RelativeLayout return_calender_lay = findViewById(R.id.return_cal_lay_vis_gone);
        Button ucus_goster_but = findViewById(R.id.ucus_goster_but);

        ucus_goster_but.setOnClickListener(v -> {
            if (choosen_airports_and_dates.getFrom_airport() == null || choosen_airports_and_dates.getTo_airport() == null) {
                Toast.makeText(getApplicationContext(), "Lütfen nereden-nereye alanlarını giriniz", Toast.LENGTH_LONG).show();
            } else {
                String from_airport_city_code = choosen_airports_and_dates.getFrom_airport().getCityCode();
                String to_airport_city_code = choosen_airports_and_dates.getTo_airport().getCityCode();
                if (from_airport_city_code.equals(to_airport_city_code)) {
                    Toast.makeText(getApplicationContext(), "Lütfen farklı şehirlerde havalimanı seçiniz", Toast.LENGTH_LONG).show();
                } else {
                    if (return_calender_lay.getVisibility() == View.GONE) {
                        if (!"".equals(choosen_airports_and_dates.getFrom_date())) {
                            SaveLastSearchedAirports();
                            searchTickets(createTicketJson());
                        } else {
                            Toast.makeText(getApplicationContext(), "Lütfen gidiş tarihi seçiniz", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (isDatesReadForFlightReturnSearch()) {
                            SaveLastSearchedAirports();
                            searchTickets(createTicketJson());
                        } else {
                            Toast.makeText(getApplicationContext(), "Lütfen gidiş dönüş tarihlerini kontrol ediniz", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs a search when the device is online: shows the wait dialog, starts FlightSearch and
     * posts a TaskCanceler holding the task, this activity and the dialog to run after 120000 ms,
     * two minutes. An earlier canceler is removed first, so only the newest search has one
     * pending; onPostExecute removes it when the search ends.
     */
    public void searchTickets(JSONObject json_object) {
        if (SplashActivity.IsConnectted(getApplicationContext())) {
            if (taskCancellerHandler == null) {
                taskCancellerHandler = new Handler();
            }

            ShowSearchDialog();
            FlightSearch search_task = new FlightSearch(this, json_object);
            taskCancellerHandler.removeCallbacks(taskCanceler);
            taskCanceler = new TaskCanceler(search_task, this, search_dialog);
            taskCancellerHandler.postDelayed(taskCanceler, 120000L);
            // The parameter passed to execute is not read by doInBackground.
            search_task.execute("");
        } else {
            Toast.makeText(getApplicationContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onCheapFlightSelected(CheapFlight cheapFlight, Passengers passengers) {
        this.passengers = passengers;
        // A cheap-flight search is always sent as one-way, so the form switches to the one-way tab,
        // getOneWayRetrun gives "OW" and saved return dates are blanked.
        ActivateOneWayTab();
        ApiRoot api_roots = new ApiRoot();
        try {
            JSONObject tickets = new JSONObject();
            tickets.put("DeviceID", ((GlobalApplication) getApplication()).getDevice().getDeviceId());
            tickets.put("Ip", ((GlobalApplication) getApplication()).getDevice().getDeviceIp());
            tickets.put("OperationSystem", api_roots.getOperationSystem());
            tickets.put("DeviceType", api_roots.getDeviceType());
            tickets.put("Err", "false");

            com.zaldavan.ucakbiletcomapp.cheapticket.Airport originAirport = cheapFlight.getOrigin();
            com.zaldavan.ucakbiletcomapp.cheapticket.Airport destinationAirport = cheapFlight.getDestination();

            tickets.put("From", originAirport.getAirportCode());
            tickets.put("To", destinationAirport.getAirportCode());

            tickets.put("FromCountry", originAirport.getCountryCode());
            tickets.put("ToCountry", destinationAirport.getCountryCode());

            tickets.put("FromDate", cheapFlight.getOutboundDepartureDate().substring(0, 10));
            tickets.put("ToDate", cheapFlight.getOutboundArrivalDate().substring(0, 10));
            tickets.put("Adt", passengers.getAdult());
            tickets.put("Chd", passengers.getChild());
            tickets.put("Inf", passengers.getBaby());
            tickets.put("Std", passengers.getStudent());
            tickets.put("Src", passengers.getAged());
            tickets.put("Promo", "false");
            tickets.put("DirectFlights", false);
            tickets.put("Cls", "Economy");
            tickets.put("FlightType", getOneWayRetrun());
            // The label is built as city, country and airport name in brackets, and the
            // city-and-country part starts with the city before a comma, the shape
            // GetDataFromComponents cuts at that comma.
            selectAirport(new Airport(originAirport.getCityName() + ", " + originAirport.getCountryName() + " (" + originAirport.getAirportName() + ")", originAirport.getCityName() + ", " + originAirport.getCountryName(), originAirport.getAirportCode(), originAirport.getCountryCode(), originAirport.getCityCode()), 1);
            selectAirport(new Airport(destinationAirport.getCityName() + ", " + destinationAirport.getCountryName() + " (" + destinationAirport.getAirportName() + ")", destinationAirport.getCityName() + "," + destinationAirport.getCountryName(), destinationAirport.getAirportCode(), destinationAirport.getCountryCode(), destinationAirport.getCityCode()), 2);
            // convertStringToDate reads only the leading yyyy-MM-dd of the full timestamp and
            // ignores the rest.
            SetDatesToFlightObject(CalendarDay.from(convertStringToDate(cheapFlight.getOutboundDepartureDate())), 0);
            SetDatesToFlightObject(CalendarDay.from(convertStringToDate(cheapFlight.getOutboundArrivalDate())), 1);
            SaveLastSearchedAirports();
            searchTickets(tickets);
        } catch (Exception e) {
            Log.v("results json ", "" + e);
        }
    }

    /**
     * Both dates count as ready only when neither is null, empty or a single character.
     */
    private boolean isDatesReadForFlightReturnSearch() {
        String from_date = choosen_airports_and_dates.getFrom_date();
        String to_date = choosen_airports_and_dates.getTo_date();
        return !(from_date == null || to_date == null || "".equals(from_date) || "".equals(to_date) || from_date.length() <= 1 || to_date.length() <= 1);
    }

    /**
     * Inflates a fresh wait view and fills it from the current search and trip type.
     */
    private View createWaitDialogView() {
        View inflatedView = getLayoutInflater().inflate(R.layout.progress_gif, null);
        Display display = getWindowManager().getDefaultDisplay();
        setDataToWaitView(inflatedView, display, choosen_airports_and_dates, is_one_way);
        return inflatedView;
    }

    /**
     * Fills the wait view: the plane slides from its place to 1.6 screen widths to the right over
     * 2500 ms, slowing as it goes; the wait text appears after 10000 ms; codes, cities and dates
     * come from the model, with both dates only for a return trip. A null airport leaves its texts
     * as inflated.
     */
    public static void setDataToWaitView(View inflatedView, Display display, ChoosenAirportsAndDates choosenAirportsAndDates, boolean is_one_way) {
        int screenWidth = display.getWidth();
        final ImageView airplane = inflatedView.findViewById(R.id.loading_plane);
        TranslateAnimation animation = new TranslateAnimation(0, screenWidth * 1.6f, 0, 0);
        animation.setInterpolator(new DecelerateInterpolator(0.7f));
        animation.setDuration(2500);
        // Loops until the view goes away.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        airplane.startAnimation(animation);

        final TextView waitText = inflatedView.findViewById(R.id.progress_wait_text);
        waitText.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(() -> waitText.setVisibility(View.VISIBLE), 10000);

        ImageView oneWayIcon = inflatedView.findViewById(R.id.progress_flight_way_icon);
        TextView dates = inflatedView.findViewById(R.id.progress_dates);
        if (is_one_way) {
            oneWayIcon.setImageResource(R.drawable.ucak_tek_yon);
            dates.setText(choosenAirportsAndDates.getFrom_date_display());
        } else {
            oneWayIcon.setImageResource(R.drawable.ucak_gidis_gelis);
            dates.setText(choosenAirportsAndDates.getFrom_date_display() + " - " + choosenAirportsAndDates.getTo_date_display());
        }
        TextView gidisCode = inflatedView.findViewById(R.id.progress_gidis_code);
        TextView gidisCity = inflatedView.findViewById(R.id.progress_gidis_city);
        TextView inisCode = inflatedView.findViewById(R.id.progress_inis_code);
        TextView inisCity = inflatedView.findViewById(R.id.progress_inis_city);

        Airport fromAirport = choosenAirportsAndDates.getFrom_airport();
        if (fromAirport != null) {
            gidisCode.setText(fromAirport.getAirportCode());
            gidisCity.setText(fromAirport.getCityAndCountry());
        }
        Airport toAirport = choosenAirportsAndDates.getTo_airport();
        if (toAirport != null) {
            inisCode.setText(toAirport.getAirportCode());
            inisCity.setText(toAirport.getCityAndCountry());
        }
    }

    /**
     * Disables the form and shows the full-screen wait dialog, which the user cannot cancel. The
     * dialog is created once and reused, while each call inflates a fresh wait view so route and
     * dates match the current search.
     */
    private void ShowSearchDialog() {
        setEnableBackgroud(global_layout, false);
        if (search_dialog != null) {
            if (search_dialog.isShowing()) {
                search_dialog.dismiss();
            }
        }
        if (search_dialog == null) {
            search_dialog = new Dialog(this, R.style.AppTheme_NoActionBar);
            search_dialog.setCancelable(false);
            // Whoever closes it, the TaskCanceler too, the form behind it works again.
            search_dialog.setOnDismissListener(dialog -> setEnableBackgroud(global_layout, true));
            // A transparent window background lets only the inflated view show.
            search_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View inflatedView = createWaitDialogView();
        search_dialog.setContentView(inflatedView);
        search_dialog.show();
    }

    /**
     * Posts the request off the UI thread, then on the UI thread ends the wait and either reports
     * no flights or opens the results. Its context field is this activity.
     */
    class FlightSearch extends AsyncTask<String, String, String> {
        private JSONObject tickets_json;
        private MainActivity context;

        public FlightSearch(MainActivity _context, JSONObject json_object) {
            context = _context;
            tickets_json = json_object;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JsonString = new ServiceConnection(tickets_json, SEARCH_URL, "Ucakbileti " + ((GlobalApplication) getApplication()).getDeviceIdBase64()).GetServiceResponse();
                GetDataFromComponents();
                recent_airports.addFavorite(context, choosen_airports_and_dates.getFrom_airport());
                recent_airports.addFavorite(context, choosen_airports_and_dates.getTo_airport());
                recent_airports.saveFavorites(context, recent_airports.getFavorites(context));
            } catch (Exception e) {
                Log.v("FlightSearch Json", "" + e, e);
                Fabric.getLogger().e("FlightSearch Json", "" + e, e);
                // A failed search must not show an earlier search's answer.
                JsonString = null;
            }
            return JsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The search has ended, so its pending timeout is dropped.
            taskCancellerHandler.removeCallbacks(taskCanceler);
            // The plane is stopped through the dialog's own view, whether the dialog is then
            // closed or left up.
            View decor_view = MainActivity.this.search_dialog.getWindow().getDecorView();
            ImageView airplaneImage = decor_view.findViewById(R.id.loading_plane);
            airplaneImage.clearAnimation();
            airplaneImage.setVisibility(View.GONE);
            try {
                // Null, empty, or a reply whose domestic and international lists are both empty
                // count as no flights. The empty-list test matches the literal text with one space
                // after each colon.
                if (JsonString == null || JsonString.equals("") ||
                        (JsonString.contains("\"FlightList\": []") && JsonString.contains("\"InternationalFlightList\": []"))) {
                    if (MainActivity.this.search_dialog.isShowing()) {
                        MainActivity.this.search_dialog.dismiss();
                        setEnableBackgroud(MainActivity.this.global_layout, true);
                    }
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setMessage("Herhangi Bir Uçuş Bulunamadı. Lütfen Farklı Kriterlerde Arama Yapmayı Deneyiniz.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Tamam", (dialog, id) -> dialog.cancel());
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // On success the wait dialog stays up over the form, and onResume closes it
                    // when the user comes back.
                    FlightResultsActivity.which_list_setted = "G";
                    startActivity(FlightResultIntent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Fabric.getLogger().e("FlightSearch", "json okumada hata", ex);
            }
        }
    }

    //Disables every calendar day
    public static class PrimeDayDisableDecorator implements DayViewDecorator {
        public PrimeDayDisableDecorator() {
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Returns true for every day, so decorate applies to all of them.
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * Implemented by fragments that want the back key first; onBackPressed calls it before
     * anything else and stops when it returns true.
     */
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }
}
