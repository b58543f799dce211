/*
 * Shows a list of the cheapest flights fetched from a web service. A slide-up panel narrows the
 * search by origin and destination airport, a start and end date, and passenger counts per
 * category. onCreateView wires the controls and starts GetCheapFlights, optionally with a push
 * payload, and the panel's apply button closes the panel and runs the task again. The choices live
 * in shared fields (choosen_airports_and_dates, flight_date, return_time, passengers), which the
 * counter helpers, the calendar overlay and the airport picker callback update and the task reads.
 * onBackPressed closes the open layers innermost first.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaldavan.helper.Airport;
import com.zaldavan.helper.ChoosenAirportsAndDates;
import com.zaldavan.helper.EnableOneToTenDecorator;
import com.zaldavan.helper.MenuAnimation;
import com.zaldavan.helper.Passengers;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.Utils;
import com.zaldavan.ucakbiletcomapp.GlobalApplication;
import com.zaldavan.ucakbiletcomapp.MainActivity;
import com.zaldavan.ucakbiletcomapp.R;
import com.zaldavan.ucakbiletcomapp.airport.AirportSelectFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheapTicketListFragment extends Fragment implements MainActivity.OnBackPressedListener, View.OnClickListener, AirportSelectFragment.OnAirportSelectedListener {

    public final static String CLICKED_NOTIFICATION_ID = "CLICKED_NOTIFICATION_ID_CHEAP";
    private static final String PUSH_VALUE = "push_value";
    /**
     * Host activity callback, assigned in onAttach and cleared in onDetach; the result adapter
     * forwards a tapped flight to it.
     */
    private OnCheapFlightSelectedListener mListener;
    /**
     * Loading overlay shown while GetCheapFlights runs. onDetach sets it to null, and the task's
     * pre and post steps check it so a detached fragment's views are left alone.
     */
    private RelativeLayout progressView;
    private TextView num_of_std;
    private TextView num_of_aged;
    private TextView num_of_child;
    private TextView num_of_baby;
    private TextView num_of_adult;
    private RecyclerView recyclerView;
    /**
     * Built in onCreate from the application's base64 device id and passed to each
     * ServiceConnection the task creates.
     */
    private String header = "";
    /**
     * Raw JSON request from a push, or empty. doInBackground resets it to empty, and fetches
     * started by the apply button pass an empty key regardless.
     */
    private String pushValue;
    /**
     * Counts are kept as decimal strings and mirrored in the num_of_* text views; the counter
     * helpers read the text views and write both, so the two must stay in step.
     */
    private Passengers passengers = new Passengers("1", "0", "0", "0", "0");
    /**
     * A null airport means any airport. The date strings are filled by SetDatesToFlightObject,
     * first from onViewCreated and then on each calendar pick.
     */
    private ChoosenAirportsAndDates choosen_airports_and_dates = new ChoosenAirportsAndDates(null, null, null, null, null, null);
    /**
     * Start of the search window, defaulting to now and replaced by the date picked in the start
     * calendar.
     */
    private Date flight_date = new Date();
    /**
     * Default end of the search window: 10,368,000,000 ms is 120 days after now, the same span
     * SetCustomCalendar allows after the start date.
     */
    private Date return_time = new Date(System.currentTimeMillis() + 10368000000L);
    /**
     * Non-null while a calendar overlay exists; a date pick or onBackPressed closes the overlay
     * and sets it back to null.
     */
    private MenuAnimation anim = null;
    /**
     * Found in the fragment layout, then replaced by the overlay's own backdrop each time
     * SetCalenderDialog runs, so its click and tint handlers act on the current overlay.
     */
    private View transparent;
    private View dateAndAiportSelectionLayout;


    /**
     * Stores an empty push value for an empty argument or for "cheap", and the given value
     * otherwise; the first fetch then sends that value as the whole request. newInstance("cheap")
     * therefore makes the fragment build its request from its default choices.
     */
    public static CheapTicketListFragment newInstance(String push_value) {
        CheapTicketListFragment fragment = new CheapTicketListFragment();
        Bundle extras = new Bundle();
        extras.putString(PUSH_VALUE,"");
        if (!"".equals(push_value) && !"cheap".equals(push_value))
            extras.putString(PUSH_VALUE, push_value);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CheapTicketListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the application object to be a GlobalApplication, or the cast throws.
        String deviceId = ((GlobalApplication) getActivity().getApplicationContext()).getDeviceIdBase64();
        header = "Ucakbileti " + deviceId;
        if (getArguments() != null) {
            // newInstance always puts PUSH_VALUE, so this is either the empty string or the push
            // payload.
            pushValue = getArguments().getString(PUSH_VALUE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheapticket_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        // Set the adapter
        Context context = view.getContext();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        // Starts empty; onPostExecute swaps in a new adapter holding the fetched flights.
        recyclerView.setAdapter(new CheapTicketRecyclerViewAdapter(Collections.<CheapFlight>emptyList(), mListener));
        // Replaces the grid manager set above, so the list is laid out by the LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        progressView = view.findViewById(R.id.loading_view);

        dateAndAiportSelectionLayout = view.findViewById(R.id.date_and_aiport_selection_layout);
        View selection_top = view.findViewById(R.id.date_and_aiport_selection_top);
        // Tapping the panel's top strip acts as a back press, which closes the innermost open
        // layer.
        selection_top.setOnClickListener(v -> onBackPressed());

        transparent = view.findViewById(R.id.transparent_area);

        Button choose_options_button = view.findViewById(R.id.choose_options);
        choose_options_button.setOnClickListener(v -> {
            // setListener(null) drops the hide listener that onBackPressed attached to this view's
            // animator. Without it, that listener would fire at the end of this slide-in and set
            // the panel back to GONE.
            dateAndAiportSelectionLayout.setVisibility(View.VISIBLE);
            dateAndAiportSelectionLayout.animate()
                    .setListener(null)
                    .translationY(0)
                    .start();
        });

        Button apply_new_options = view.findViewById(R.id.apply_new_options);
        apply_new_options.setOnClickListener(v -> {
            // The back press slides the panel away before the new search starts; the empty key
            // makes the task build its request from the current choices.
            onBackPressed();
            new GetCheapFlights().execute("");
        });

        TextView counter_button = view.findViewById(R.id.adult_increase);
        // The ten counter buttons share onClick, which dispatches on the view id.
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.adult_decrease);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.inc_child);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.dec_child);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.inc_baby);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.dec_baby);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.inc_std);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.dec_std);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.inc_aged);
        counter_button.setOnClickListener(this);

        counter_button = view.findViewById(R.id.dec_aged);
        counter_button.setOnClickListener(this);

        //Flight date
        ImageView icon = view.findViewById(R.id.flight_date);
        // The date icon and the larger date area both open the start-date calendar; the two
        // airport areas open the picker.
        icon.setOnClickListener(this);

        RelativeLayout relative = view.findViewById(R.id.flight_lay);
        relative.setOnClickListener(this);

        relative = view.findViewById(R.id.landing_lay);
        relative.setOnClickListener(this);

        relative = view.findViewById(R.id.flight_date_big_lay);
        relative.setOnClickListener(this);

        relative = view.findViewById(R.id.return_date_layout);
        relative.setOnClickListener(this);

        num_of_adult = view.findViewById(R.id.num_of_adult);
        num_of_std = view.findViewById(R.id.num_of_std);
        num_of_aged = view.findViewById(R.id.num_of_aged);
        num_of_child = view.findViewById(R.id.num_of_child);
        num_of_baby = view.findViewById(R.id.num_of_baby);

        // The dates have defaults, so the text layouts start visible and the placeholder calendar
        // icons are hidden.
        view.findViewById(R.id.return_date_text_lay).setVisibility(View.VISIBLE);
        view.findViewById(R.id.flight_date_lay).setVisibility(View.VISIBLE);

        view.findViewById(R.id.flight_date).setVisibility(View.GONE);
        view.findViewById(R.id.return_date).setVisibility(View.GONE);

        final ImageView flight = view.findViewById(R.id.image_flight);
        final ImageView landing = view.findViewById(R.id.image_landing);
        final ImageView rotate = view.findViewById(R.id.flight_way_icon);
        rotate.setOnClickListener(v -> {
            // Flipping is allowed only once both placeholder images are hidden; onAirportSelected
            // hides them, and onViewCreated calls it for both sides.
            if (flight.getVisibility() == View.GONE && landing.getVisibility() == View.GONE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(rotate, "rotationY", 0f, 360f);
                animator.setDuration(500);
                animator.start();
                // The 500 ms delay matches the animation's duration, so the airports swap after
                // the 360-degree turn.
                new Handler().postDelayed(() -> flipAirports(), 500);
            }
        });

        // First fetch, sent with the push payload when newInstance received one.
        new GetCheapFlights().execute(pushValue);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView day = view.findViewById(R.id.flight_calender_day_text);
        TextView mon_year = view.findViewById(R.id.flight_date_month_text);
        TextView day_name = view.findViewById(R.id.flight_date_day_text);
        // Shows the default start and end dates before the user opens either calendar.
        ShowSelectedDate(day, mon_year, day_name, CalendarDay.from(flight_date));

        day = view.findViewById(R.id.cal_return_day_text);
        mon_year = view.findViewById(R.id.cal_return_mon_and_year);
        day_name = view.findViewById(R.id.cal_return_day_name);
        ShowSelectedDate(day, mon_year, day_name, CalendarDay.from(return_time));
        // Writes the default dates into choosen_airports_and_dates; 0 is the start date and 1 the
        // end date, the same codes SetCalenderDialog uses.
        SetDatesToFlightObject(CalendarDay.from(flight_date), 0);
        SetDatesToFlightObject(CalendarDay.from(return_time), 1);
        num_of_adult.setText(passengers.getAdult());
        num_of_child.setText(passengers.getChild());
        num_of_baby.setText(passengers.getBaby());
        num_of_std.setText(passengers.getStudent());
        num_of_aged.setText(passengers.getAged());

        // Shows the current airports, which are null at first, so the labels read the any-airport
        // text. Each call also pops the child back stack, which is empty here.
        onAirportSelected(choosen_airports_and_dates.getFrom_airport(), 1);
        onAirportSelected(choosen_airports_and_dates.getTo_airport(), 2);
    }

    @Override
    public boolean onBackPressed() {
        // The calendar counts as open only while its view has a parent; the backdrop and the back
        // arrow close it without clearing anim.
        if (anim != null && anim.getView().getParent() != null) {
            anim.getView().clearAnimation();
            anim.AddCloseAnimation();
            anim.RemoveViewFromLayout();
            // If menu is open, go back to it
            anim = null;
        } else if (isAdded() && getChildFragmentManager().getBackStackEntryCount() != 0) {
            // If menu is closed and the selection fragment is opened, go back to it
            getChildFragmentManager().popBackStack();
        } else if (dateAndAiportSelectionLayout.getVisibility() == View.VISIBLE) {
            // Moves the panel 10000 px down and sets it GONE when the slide ends, so the
            // visibility check above sees the panel as open until the animation finishes.
            dateAndAiportSelectionLayout.animate()
                    .translationY(10000)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dateAndAiportSelectionLayout.setVisibility(View.GONE);
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();
        } else {
            // Nothing of this fragment is open, so the activity handles the back press itself.
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Sum of adults, students and aged passengers, read from the text views, with children and
        // babies left out. The limit checks below add the child count to it, so these four
        // categories together stay at most 7.
        int adet_total = Integer.parseInt(num_of_adult.getText().toString()) + Integer.parseInt(num_of_std.getText().toString()) + Integer.parseInt(num_of_aged.getText().toString());

        switch (v.getId()) {
            case R.id.inc_baby:
                IncreaseBaby(num_of_adult, num_of_aged, num_of_baby);
                break;
            case R.id.dec_baby:
                DecreaseBaby(num_of_baby);
                break;
            case R.id.adult_increase:
                IncreaseAdult(adet_total, num_of_adult, num_of_child);
                break;
            case R.id.adult_decrease:
                DecreaseAdult(adet_total, num_of_adult, num_of_baby, num_of_std);
                break;
            case R.id.inc_child:
                IncreaseChild(adet_total, num_of_child);
                break;
            case R.id.dec_child:
                DecreaseChild(num_of_child);
                break;
            case R.id.inc_std:
                IncreaseStudent(adet_total, num_of_std, num_of_child);
                break;
            case R.id.dec_std:
                DecreaseStudent(adet_total, num_of_std);
                break;
            case R.id.inc_aged:
                IncreaseAged(adet_total, num_of_aged, num_of_child);
                break;
            case R.id.dec_aged:
                DecreaseAged(adet_total, num_of_aged, num_of_baby, num_of_std);
                break;
            case R.id.flight_date:
                ShowFlightDate();
                break;
            case R.id.flight_date_big_lay:
                ShowFlightDate();
                break;
            case R.id.return_date_layout:
                ShowReturnDate();
                break;
            case R.id.landing_lay:
                // Opens the airport picker for the destination (type 2) in the child container;
                // the back stack entry lets onBackPressed or onAirportSelected pop it.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit, R.anim.slide_up_enter, R.anim.slide_down_exit)
                        .replace(R.id.container, AirportSelectFragment.newInstance(2, true), "Airport")
                        .addToBackStack("")
                        .commit();
                break;
            case R.id.flight_lay:
                // Same as above for the origin (type 1).
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_up_enter, R.anim.slide_down_exit, R.anim.slide_up_enter, R.anim.slide_down_exit)
                        .replace(R.id.container, AirportSelectFragment.newInstance(1, true), "Airport")
                        .addToBackStack("")
                        .commit();
                break;
            default:
                break;
        }
    }

    /**
     * Swaps origin and destination in choosen_airports_and_dates and rewrites both code and label
     * views; a null side gets the any-airport text and an empty label.
     */
    private void flipAirports() {
        Airport tempfrom_airport = choosen_airports_and_dates.getFrom_airport();
        Airport tempTo_airport = choosen_airports_and_dates.getTo_airport();
        choosen_airports_and_dates.setFrom_airport(tempTo_airport);
        choosen_airports_and_dates.setTo_airport(tempfrom_airport);

        final TextView airport_code = getView().findViewById(R.id.airport_code_text);
        final TextView airport_label = getView().findViewById(R.id.airport_label_text);
        final TextView to_airport_code = getView().findViewById(R.id.to_airport_code_text);
        final TextView to_airport_label = getView().findViewById(R.id.to_airport_label_text);
        if (choosen_airports_and_dates.getFrom_airport() != null) {
            airport_code.setText(choosen_airports_and_dates.getFrom_airport().getAirportCode());
            airport_label.setText(choosen_airports_and_dates.getFrom_airport().getLabel());
        } else {
            airport_code.setText("Heryerden");
            airport_label.setText("");
        }
        if (choosen_airports_and_dates.getTo_airport() != null) {
            to_airport_code.setText(choosen_airports_and_dates.getTo_airport().getAirportCode());
            to_airport_label.setText(choosen_airports_and_dates.getTo_airport().getLabel());
        } else {
            to_airport_code.setText("Heryere");
            to_airport_label.setText("");
        }
    }

    /**
     * Appear the airport labels and hide the selection images.
     * Set the labels according to given airport parameter.
     * If there is no airport set the code to "Her yere" or "Her yerden"
     *
     * @param airport the selected airport, or null for any airport
     */
    @Override
    public void onAirportSelected(@Nullable Airport airport, int airportType) {
        // Closes the picker that delivered this result; with an empty back stack, as in
        // onViewCreated, the pop does nothing.
        getChildFragmentManager().popBackStack();
        TextView airport_code;
        TextView airport_label;
        ImageView a_flight_or_landing;
        switch (airportType) {
            case 1:
                choosen_airports_and_dates.setFrom_airport(airport);
                a_flight_or_landing = getView().findViewById(R.id.image_flight);
                airport_code = getView().findViewById(R.id.airport_code_text);
                airport_label = getView().findViewById(R.id.airport_label_text);
                break;
            case 2:
                choosen_airports_and_dates.setTo_airport(airport);
                a_flight_or_landing = getView().findViewById(R.id.image_landing);
                airport_code = getView().findViewById(R.id.to_airport_code_text);
                airport_label = getView().findViewById(R.id.to_airport_label_text);
                break;
            // Types other than 1 (origin) and 2 (destination) change nothing.
            default:
                return;
        }
        if (airport != null) {
            // Utils.convertAirportCode receives the target view as well as the code.
            airport_code.setText(Utils.convertAirportCode(airport.getAirportCode(), airport_code));
            airport_label.setText(airport.getLabel());
        } else {
            if (airportType == 1) {
                airport_code.setText("Her yerden");
            } else {
                airport_code.setText("Her yere");
            }
            airport_label.setText("");
        }
        // The placeholder icon gives way to the code and label, which also satisfies the flip
        // button's visibility check.
        a_flight_or_landing.setVisibility(View.GONE);
        airport_code.setVisibility(View.VISIBLE);
        airport_label.setVisibility(View.VISIBLE);

        // Hides the soft keyboard for the window holding the icon.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(a_flight_or_landing.getWindowToken(), 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCheapFlightSelectedListener or attaching throws a
        // RuntimeException. It must also be a MainActivity, since it is cast to register this
        // fragment as its back-press handler.
        if (context instanceof OnCheapFlightSelectedListener) {
            mListener = (OnCheapFlightSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        ((MainActivity) getActivity()).setOnBackPressedListener(this);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).setOnBackPressedListener(null);
        // Clearing these makes a still-running GetCheapFlights skip its view updates in
        // onPostExecute.
        mListener = null;
        recyclerView = null;
        progressView = null;
        super.onDetach();
    }

    /**
     * Interface method that this fragment leaves without effect.
     */
    @Override
    public void setTitle(String title) {
    }

    private void DecreaseChild(TextView textview) {
        // Children are not tied to the baby limit, so no other count changes; DecreasePerson keeps
        // the result at zero or above.
        String num = DecreasePerson(textview);
        passengers.setChild(num);
        textview.setText(num);
    }

    /**
     * Allowed while adults, students, aged and children total less than 7. For example, 3 adults,
     * 1 student, 2 aged and 1 child make 7, so the toast is shown instead.
     */
    private void IncreaseAged(int adet_total, TextView num_of_aged, TextView num_of_child) {
        int child_total = Integer.parseInt(num_of_child.getText().toString());
        if (adet_total + child_total < 7) {
            String num = IncreasePerson(num_of_aged);
            passengers.setAged(num);
            num_of_aged.setText(num);
        } else {
            Toast.makeText(getActivity(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lowers the aged count only when at least one other adult, student or aged passenger would
     * remain. without_std_total is the adults-plus-aged count before the decrement, which
     * ControlBaby uses to trim babies.
     */
    private void DecreaseAged(int adet_total, TextView num_of_aged, TextView num_of_baby, TextView num_of_std) {
        int std_total = Integer.parseInt(num_of_std.getText().toString());
        int aged_count = Integer.parseInt(num_of_aged.getText().toString());
        int without_std_total = adet_total - std_total;
        if (adet_total > 1 && aged_count > 0) {
            String num = DecreasePerson(num_of_aged);
            passengers.setAged(num);
            num_of_aged.setText(num);
            // Example: 1 adult, 1 aged and 2 babies give adet_total 2 and without_std_total 2, so
            // ControlBaby lowers the babies to 1, one per remaining adult or aged passenger.
            ControlBaby(without_std_total, num_of_baby);
        } else if (aged_count > 0) {
            Toast.makeText(getActivity(), "Arama yapabilmek için en az bir yetişkin, ögrenci veya yaşlı yolcunun olması gerekir.", Toast.LENGTH_SHORT).show();
        }
    }

    private void IncreaseStudent(int adet_total, TextView num_of_std, TextView num_of_child) {
        int child_total = Integer.parseInt(num_of_child.getText().toString());
        if (adet_total + child_total < 7) {
            String num = IncreasePerson(num_of_std);
            passengers.setStudent(num);
            num_of_std.setText(num);
        } else {
            Toast.makeText(getActivity(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Students do not count toward the baby limit, so no ControlBaby call follows. A count already
     * at zero stays zero, because DecreasePerson stops there.
     */
    private void DecreaseStudent(int adet_total, TextView num_of_std) {
        int std_count = Integer.parseInt(num_of_std.getText().toString());
        if (adet_total > 1) {
            String num = DecreasePerson(num_of_std);
            passengers.setStudent(num);
            num_of_std.setText(num);
        } else if (std_count > 0) {
            Toast.makeText(getActivity(), "Arama yapabilmek için en az bir yetişkin, ögrenci veya yaşlı yolcunun olması gerekir.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A baby may be added only while the baby count is below adults plus aged, so babies never
     * exceed that sum. With 2 adults, 0 aged and 2 babies, 2 < 2 fails and the toast is shown.
     */
    private void IncreaseBaby(TextView num_of_adult, TextView num_of_aged, TextView num_of_baby) {
        int baby = Integer.parseInt(num_of_baby.getText().toString());
        int aged_total = Integer.parseInt(num_of_adult.getText().toString()) + Integer.parseInt(num_of_aged.getText().toString());
        if (aged_total > 0 && baby < aged_total) {
            String num = IncreasePerson(num_of_baby);
            passengers.setBaby(num);
            num_of_baby.setText(num);
        } else {
            Toast.makeText(getActivity(), "Bebek sayısı yetişkin ve yaşlı sayısından falza olamaz.", Toast.LENGTH_SHORT).show();
        }
    }

    private void DecreaseBaby(TextView num_of_baby) {
        int baby = Integer.parseInt(num_of_baby.getText().toString());
        // A zero count is left as is, with no message.
        if (baby >= 1) {
            String num = DecreasePerson(num_of_baby);
            passengers.setBaby(num);
            num_of_baby.setText(num);
        }
    }

    private void IncreaseAdult(int adet_total, TextView num_of_adult, TextView num_of_child) {
        int child_total = Integer.parseInt(num_of_child.getText().toString());
        // Same 7-passenger limit as IncreaseAged, with children counted.
        if (adet_total + child_total < 7) {
            String num = IncreasePerson(num_of_adult);
            passengers.setAdult(num);
            num_of_adult.setText(num);
        } else {
            Toast.makeText(getActivity(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors DecreaseAged for adults, including the baby trim that uses the adults-plus-aged
     * count from before the decrement.
     */
    private void DecreaseAdult(int adet_total, TextView num_of_adult, TextView num_of_baby, TextView num_of_std) {
        int std_total = Integer.parseInt(num_of_std.getText().toString());
        int adult_count = Integer.parseInt(num_of_adult.getText().toString());
        int without_std_total = adet_total - std_total;
        if (adet_total > 1 && adult_count > 0) {
            String num = DecreasePerson(num_of_adult);
            num_of_adult.setText(num);
            passengers.setAdult(num);
            ControlBaby(without_std_total, num_of_baby);
        } else if (adult_count > 0) {
            Toast.makeText(getActivity(), "Arama yapabilmek için en az bir yetişkin, ögrenci veya yaşlı yolcunun olması gerekir.", Toast.LENGTH_SHORT).show();
        }

    }

    private void IncreaseChild(int adet_total, TextView num_of_child) {
        int child_count = Integer.parseInt(num_of_child.getText().toString());
        // adet_total > 0 blocks children when no adult, student or aged passenger is set.
        // child_count + adet_total <= 6 is the same 7-passenger limit as the other increments.
        if (adet_total > 0 && (child_count + adet_total) <= 6) {
            String num = IncreasePerson(num_of_child);
            passengers.setChild(num);
            num_of_child.setText(num);
        } else {
            Toast.makeText(getActivity(), "Yetişkin, çocuk ve yaşlı yolcu sayısı max. 7 kişi ile sınırlıdır.", Toast.LENGTH_SHORT).show();
        }
    }

    private String IncreasePerson(TextView num_of_person) {
        int new_num = Integer.parseInt(num_of_person.getText().toString());
        // Caps a single count at 7; a value of 7 is returned unchanged.
        if (new_num <= 6)
            new_num++;
        return "" + new_num;
    }

    private String DecreasePerson(TextView num_of_person) {
        int new_num = Integer.parseInt(num_of_person.getText().toString());
        // Stops at zero.
        if (new_num > 0)
            new_num--;
        return "" + new_num;
    }

    /**
     * Receives the adults-plus-aged count from before a decrement and subtracts one to get the
     * count after it; babies above that are cut down to it. A result below zero leaves the babies
     * untouched.
     */
    private void ControlBaby(int aged_total, TextView num_of_baby) {
        int baby_old_count = Integer.parseInt(num_of_baby.getText().toString());
        aged_total = aged_total - 1; //Bir bebekte bir yetİşkin gerekmektedir.
        if (baby_old_count > aged_total && aged_total >= 0) {
            // Writes the view and passengers together so they stay equal.
            num_of_baby.setText("" + aged_total);
            passengers.setBaby("" + aged_total);
            Toast.makeText(getActivity(), "Bebek sayısı yetişkin ve yaşlı toplamı kadar ayarlandı.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects the start-date views and opens the calendar in mode 0.
     */
    private void ShowFlightDate() {
        LinearLayout lay = getView().findViewById(R.id.flight_date_lay);
        ImageView icon = getView().findViewById(R.id.flight_date);
        TextView day = getView().findViewById(R.id.flight_calender_day_text);
        TextView mon_year = getView().findViewById(R.id.flight_date_month_text);
        TextView day_name = getView().findViewById(R.id.flight_date_day_text);
        SetCalenderDialog(icon, day, mon_year, day_name, lay, 0);
    }


    private void ShowReturnDate() {
        LinearLayout returnLay = getView().findViewById(R.id.return_date_text_lay);
        ImageView returnIcon = getView().findViewById(R.id.return_date);
        TextView day = getView().findViewById(R.id.cal_return_day_text);
        TextView mon_year = getView().findViewById(R.id.cal_return_mon_and_year);
        TextView day_name = getView().findViewById(R.id.cal_return_day_name);
        // Mode 1 edits the end date.
        SetCalenderDialog(returnIcon, day, mon_year, day_name, returnLay, 1);

        // The warning toast appears on each opening of the end-date calendar.
        Toast.makeText(getActivity(), "Max 120 günlük arama yapabilirsiniz. Daha ileri bir tarih için lütfen başlangıç tarihini değiştirin.", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a calendar overlay through MenuAnimation on top of the fragment's root view and
     * stores it in anim. The overlay is sized to the fragment, set up by SetCustomCalendar for
     * date_num (0 start, 1 end), and added to the layout. Picking a date closes it and updates the
     * shown and stored dates; the backdrop or back arrow close it but leave anim set.
     */
    private void SetCalenderDialog(final ImageView calender_icon, final TextView day, final TextView mont_year, final TextView day_name, final LinearLayout lay, final int date_num) {
        anim = new MenuAnimation((ViewGroup) getView(), R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.calender_dialog, getActivity());
        final MaterialCalendarView materialCalendarView = anim.getView().findViewById(R.id.calendarView);
        anim.AddOpenAnimation();
        // The overlay is made at least as large as the fragment's view.
        anim.getView().setMinimumHeight(getView().getHeight());
        anim.getView().setMinimumWidth(getView().getWidth());
        transparent = anim.getView().findViewById(R.id.transparent_area);

        final LinearLayout calendar_area = anim.getView().findViewById(R.id.calendar_area);
        SetCustomCalendar(materialCalendarView, date_num);
        setCalendarTitle(date_num, anim.getView().findViewById(R.id.destination_way));
        anim.AddViewToLayout();

        anim.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The division is done before the multiplication in integers: a height of 1917 px
                // gives 191 * 8 = 1528 px, about 80% of the fragment.
                calendar_area.setMinimumHeight(getView().getHeight() / 10 * 8);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // anim may already be null if a date was picked before the opening animation
                // ended.
                if (anim != null) {
                    anim.getView().clearAnimation();
                }
                if (transparent != null) {
                    // The backdrop is tinted only after the slide-in ends; the close handlers
                    // reset it to transparent.
                    transparent.setBackgroundColor(Color.parseColor("#CC1F294E"));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        materialCalendarView.setOnDateChangedListener((MaterialCalendarView widget, CalendarDay date, boolean selected) -> {
            // Hides the calendar icon and shows the text layout, in case the icon was still
            // displayed.
            calender_icon.setVisibility(View.GONE);
            lay.setVisibility(View.VISIBLE);
            ShowSelectedDate(day, mont_year, day_name, date);
            anim.AddCloseAnimation();
            anim.RemoveViewFromLayout();
            // Stores the picked date as strings in choosen_airports_and_dates, while the switch
            // below updates the Date fields the request uses.
            SetDatesToFlightObject(date, date_num);
            switch (date_num) {
                case 0:
                    flight_date = date.getDate();
                    // If the new start falls after the end, the end moves to the start and its
                    // view and strings follow, so the start is not left after the end.
                    if (return_time != null && flight_date.after(return_time)) {
                        return_time = flight_date;
                        EqualizeReturnDate(date);
                        SetDatesToFlightObject(date, 1);
                    }
                    break;
                case 1:
                    return_time = date.getDate();
                    break;
            }
            // Marks the overlay as closed for onBackPressed.
            anim = null;
        });

        // This close path and the back arrow below change no shared dates.
        transparent.setOnClickListener(v -> {
            transparent.setBackgroundColor(Color.TRANSPARENT);
            anim.AddCloseAnimation();
            anim.RemoveViewFromLayout();
        });

        ImageView dest_back = anim.getView().findViewById(R.id.airport_dest_back);
        dest_back.setOnClickListener(v -> {
            transparent.setBackgroundColor(Color.TRANSPARENT);
            anim.AddCloseAnimation();
            anim.RemoveViewFromLayout();
        });
    }

    /**
     * Configures the calendar for the start (0) or end (1) date. The last day handed to the range
     * decorator is 120 days after the current start date.
     */
    private void SetCustomCalendar(final MaterialCalendarView materialCalendarView, final int date_num) {
        Calendar final_date;
        final_date = Calendar.getInstance();
        final_date.setTime(flight_date);
        final_date.add(Calendar.DATE, 120);

        // MainActivity's PrimeDayDisableDecorator is added in both modes, before the range
        // decorator.
        materialCalendarView.addDecorator(new MainActivity.PrimeDayDisableDecorator());
        Calendar setup_date = Calendar.getInstance();
        switch (date_num) {
            case 0:
                try {
                    // Start mode passes a range from today to 120 days after the current start.
                    // The current start then replaces the today selection and sets the shown
                    // month.
                    materialCalendarView.addDecorator(new EnableOneToTenDecorator(setup_date, final_date));
                    materialCalendarView.setSelectedDate(setup_date.getTime());
                    if (flight_date != null) {
                        materialCalendarView.setSelectedDate(flight_date);
                        materialCalendarView.setCurrentDate(flight_date);
                    }
                    // Moves the end date up to the start when the end lies before it.
                    if (return_time != null && flight_date.after(return_time)) {
                        return_time = flight_date;
                    }
                } catch (Exception e) {
                }

                break;
            case 1:
                if (flight_date != null) {
                    Calendar defined_date = Calendar.getInstance();
                    defined_date.setTime(flight_date);
                    Calendar definedFinalDate = Calendar.getInstance();
                    definedFinalDate.setTime(flight_date);
                    // End mode passes a range from the current start date to 120 days after it,
                    // and shows the current end date when one exists.
                    materialCalendarView.addDecorator(new EnableOneToTenDecorator(definedFinalDate, final_date));
                    if (return_time != null) {
                        materialCalendarView.setSelectedDate(return_time);
                        materialCalendarView.setCurrentDate(return_time);
                        setup_date.set(defined_date.get(Calendar.YEAR), defined_date.get(Calendar.MONTH), 1);
                    } else {
                        // Without an end date, the calendar selects and shows the start date.
                        defined_date.setTime(flight_date);
                        materialCalendarView.setSelectedDate(flight_date);
                        setup_date.set(defined_date.get(Calendar.YEAR), defined_date.get(Calendar.MONTH), 1);
                        materialCalendarView.addDecorator(new EnableOneToTenDecorator(setup_date, final_date));
                        materialCalendarView.setCurrentDate(flight_date);
                    }
                } else {
                    // Without a start date, the range begins today.
                    materialCalendarView.addDecorator(new EnableOneToTenDecorator(setup_date, final_date));
                    materialCalendarView.setSelectedDate(setup_date.getTime());
                    materialCalendarView.setCurrentDate(setup_date.getTime());
                    if (return_time != null) {
                        materialCalendarView.setSelectedDate(return_time);
                        materialCalendarView.setCurrentDate(return_time);
                    }
                }
                break;
        }
    }

    private void setCalendarTitle(int date, TextView view) {
        switch (date) {
            case 0:
                view.setText("Başlangıç");
                break;
            case 1:
                view.setText("Bitiş");
                break;
        }
    }


    /**
     * Fills the three date views: a zero-padded day number, the full weekday name, and the full
     * month name joined to a two-digit year by a comma. The names come from DateFormat in the
     * device's default locale, and any exception is only logged.
     */
    private void ShowSelectedDate(TextView day, TextView mont_year, TextView day_name, CalendarDay date) {
        try {
            day.setText(MakeDayDouble("" + date.getDay()));
            CharSequence dayOfTheWeek = DateFormat.format("EEEE", date.getDate()); // Wednesday;
            day_name.setText(dayOfTheWeek);
            // substring(2) keeps the last two digits of a four-digit year.
            String year = ("" + date.getYear()).substring(2);
            CharSequence mon = DateFormat.format("MMMM", date.getDate());
            mont_year.setText(mon + "," + year);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads a one-digit number to two digits, so "7" becomes "07"; longer strings pass through.
     */
    private String MakeDayDouble(String day) {
        if (day.length() == 1)
            return "0" + day;
        else
            return day;
    }

    /**
     * Same padding as MakeDayDouble, used for the month number.
     */
    private String MakeMonthLenghtDouble(String month) {
        if (month.length() == 1)
            return "0" + month;
        else
            return month;
    }

    /**
     * Writes two forms of the date into choosen_airports_and_dates: a year-month-day string with
     * padded month and day, and a display string of unpadded day, month name and weekday name.
     * day_num 0 fills the start fields and 1 the end fields; other values store nothing.
     */
    private void SetDatesToFlightObject(CalendarDay date, int day_num) {
        String flight_date_date;
        String flight_date_shown;
        String day = "" + date.getDay();
        String year = "" + date.getYear();
        // CalendarDay months count from zero, so month index 2 becomes "3", which is then padded
        // to "03".
        String month = "" + (date.getMonth() + 1);
        month = MakeMonthLenghtDouble(month);
        flight_date_date = year + "-" + month + "-" + MakeDayDouble(day);
        String mon = "" + DateFormat.format("MMMM", date.getDate());
        String day_name = "" + DateFormat.format("EEEE", date.getDate());
        // For day 5 this gives "5 " followed by the month name, a comma and the weekday name.
        flight_date_shown = day + " " + mon + ", " + day_name;
        switch (day_num) {
            case 0:
                choosen_airports_and_dates.setFrom_date(flight_date_date);
                choosen_airports_and_dates.setFrom_date_display(flight_date_shown);
                break;
            case 1:
                choosen_airports_and_dates.setTo_date(flight_date_date);
                choosen_airports_and_dates.setTo_date_display(flight_date_shown);
                break;
        }
    }

    /**
     * Shows the given date in the end-date views; the caller updates return_time and the end-date
     * strings itself.
     */
    private void EqualizeReturnDate(CalendarDay date) {
        TextView day = getView().findViewById(R.id.cal_return_day_text);
        TextView mon_year = getView().findViewById(R.id.cal_return_mon_and_year);
        TextView day_name = getView().findViewById(R.id.cal_return_day_name);
        ShowSelectedDate(day, mon_year, day_name, date);
    }

    /**
     * Runs one cheapest-flights search. It shows the wait view, builds or takes the JSON request
     * off the main thread, posts it, parses the reply with Gson into CheapFlightResult and puts
     * the list into a new adapter.
     */
    class GetCheapFlights extends AsyncTask<String, String, List<CheapFlight>> {

        @Override
        protected void onPreExecute() {
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                // The wait view is filled from choosen_airports_and_dates as it stands when the
                // task starts.
                MainActivity.setDataToWaitView(progressView.getChildAt(0), display, choosen_airports_and_dates, true);
            }
        }

        @Override
        protected List<CheapFlight> doInBackground(String... key) {

            // Clears the push value so that a recreated view's first fetch builds its own request
            // instead of resending the payload.
            pushValue = "";

            JSONObject json = new JSONObject();
            try {
                json = new JSONObject();
                json.put("DeviceType", 3);
                json.put("OperatingSystem", 2);
                json.put("TripType", "OW");
                // The search window runs from flight_date to return_time, formatted by
                // MainActivity.convertDateToString.
                json.put("StartDate", MainActivity.convertDateToString(flight_date));
                json.put("EndDate", MainActivity.convertDateToString(return_time));
                json.put("MaxNumberOfResults", 200);
                json.put("Currency", "TRY");
                json.put("Language", "TR");
                // True only when neither airport is chosen.
                json.put("IsMaxDistinctByCity", choosen_airports_and_dates.getFrom_airport() == null && choosen_airports_and_dates.getTo_airport() == null);
                json.put("ForceInternational", false);
                json.put("AirlineCodes", null);

                Airport from_airport = choosen_airports_and_dates.getFrom_airport();
                if (from_airport != null) {
                    JSONObject json_from_airport = new JSONObject();
                    // Only the part before the first '-' is sent as the code, and the airport
                    // counts as a city when its full code contains "ALL". For example, "ABC-ALL"
                    // sends Code "ABC" with IsCity true.
                    String from_airport_code = from_airport.getAirportCode().split("-")[0];
                    json_from_airport.put("Code", from_airport_code);
                    json_from_airport.put("IsCity", from_airport.getAirportCode().contains("ALL"));
                    json.put("Origin", json_from_airport);
                }


                Airport to_airport = choosen_airports_and_dates.getTo_airport();
                if (to_airport != null) {
                    JSONObject json_to_airport = new JSONObject();
                    String to_airport_code = to_airport.getAirportCode().split("-")[0];
                    json_to_airport.put("Code", to_airport_code);
                    json_to_airport.put("IsCity", to_airport.getAirportCode().contains("ALL"));
                    json.put("Destination", json_to_airport);
                }

                // A push payload replaces the built request
                if (!"".equals(key[0])) {
                    json = new JSONObject(key[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The endpoint comes from the cheapflights.url system property, with a built-in
            // fallback; header carries the device id.
            ServiceConnection connection = new ServiceConnection(json, System.getProperty("cheapflights.url", "http://cheapestflights.ticketservice.example/api/cheapestflights"), header);
            // Stays null when the request fails, so a failure gives an empty list rather than the
            // request payload read as a result.
            String response = null;
            try {
                response = connection.GetServiceResponse();
                Log.v("Cheap flight list", response);
            } catch (Exception e) {
                Log.e("Json", "" + e, e);
                Fabric.getLogger().e("Json", "" + e, e);
            }

            CheapFlightResult result = new Gson().fromJson(response, CheapFlightResult.class);

            if (result != null) {
                return result.getData();
            }

            return Collections.emptyList();
        }

        @Override
        protected void onPostExecute(List<CheapFlight> cheapFlightList) {
            if (progressView != null) {
                // The adapter's own passengers argument is ignored, and the fragment's passengers
                // object is passed instead. Since that object is updated in place, a flight tapped
                // later carries the counts set at tap time.
                recyclerView.setAdapter(new CheapTicketRecyclerViewAdapter(cheapFlightList,
                        (cheapFlight, passengers) -> mListener.onCheapFlightSelected(cheapFlight, CheapTicketListFragment.this.passengers)));
                // The list is replaced only while the fragment is still attached, because onDetach
                // clears progressView.
                progressView.setVisibility(View.GONE);
            }
        }
    }
}
