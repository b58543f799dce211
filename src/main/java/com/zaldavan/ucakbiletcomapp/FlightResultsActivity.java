/*
 * Shows the results of a flight search and lets the user filter, sort and shift them by a day.
 * onCreate builds ticket_info from the intent extras, reads the response from
 * MainActivity.JsonString, and turns it into domestic outbound and return lists or international
 * flights set on the list through one of four adapters. The filter page edits filter, which is
 * compared with initial_filter to mark changed tabs, and FlightFilterAsyn runs a FilterList chain
 * over the lists. The date controls rewrite ticket_info and start FlightSearch, which rebuilds the
 * lists and the filter. Static fields share criteria, lists and selection across adapters and
 * instances.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.Filter;
import com.zaldavan.helper.FilterAirlineAdapter;
import com.zaldavan.helper.FilterAirport;
import com.zaldavan.helper.FilterAirportAdapter;
import com.zaldavan.helper.FilterAirway;
import com.zaldavan.helper.FilterFlight;
import com.zaldavan.helper.FilterList;
import com.zaldavan.helper.FilterPrice;
import com.zaldavan.helper.FilterTimeRange;
import com.zaldavan.helper.FilterTransfer;
import com.zaldavan.helper.Flight;
import com.zaldavan.helper.FlightSortType;
import com.zaldavan.helper.IntSegment;
import com.zaldavan.helper.InterFlightOWAdapter;
import com.zaldavan.helper.InterFlightRTAdapter;
import com.zaldavan.helper.InternationalFlight;
import com.zaldavan.helper.LocalFlight;
import com.zaldavan.helper.LocalFlightOWAdapter;
import com.zaldavan.helper.LocalFlightRTAdapter;
import com.zaldavan.helper.MenuAnimation;
import com.zaldavan.helper.Segment;
import com.zaldavan.helper.SelectedLocalTickets;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.helper.SortAdapter;
import com.zaldavan.helper.SortTicketList;
import com.zaldavan.helper.TaskCanceler;
import com.zaldavan.helper.TicketCriterias;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the previous-day and next-day controls and the sort control. onClick
 * dispatches on the view id, so one listener object serves all of them.
 */
public class FlightResultsActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Raw "InternationalFlightList" array of the current response. SetIntTickets turns it into
     * inter_flights.
     */
    private JSONArray International;
    /**
     * Raw "FlightList" array of domestic offers, read by SetLocalFlights. It keeps its old value
     * when reading the international array fails first in setLocalInternationFlights.
     */
    private JSONArray FlightList;
    /**
     * Read after a return with code 1 from the detail screen. It lets SetList re-add headerView
     * and lets FlightFilterAsyn mark the chosen outbound again, after which it is cleared. It is
     * static, so every instance sees the same value.
     */
    public static boolean is_first_coming_from_detail;
    /**
     * Whole parsed search response. When MainActivity.JsonString is null or is not JSON, parsing
     * fails and this stays null. The header and array reads that follow catch that failure, so the
     * session falls back to 0 and an empty token.
     */
    private JSONObject json=null;
    /**
     * Domestic flights whose OptionFlag is "OUT" or "OW": every one-way flight and the outbound
     * leg of a round trip. It is static, so adapters and later instances use the same list object
     * until init or the code-1 path replaces it.
     */
    public static List<LocalFlight> from_list_flights;
    /**
     * Result of the international filter chain. FlightFilterAsyn fills it on the main thread, and
     * its onPostExecute shows it.
     */
    public List<InternationalFlight> inter_filtered_list = new ArrayList<>();
    /**
     * Domestic flights with any other OptionFlag, shown once an outbound is chosen in a round
     * trip. SetList narrows it with FilteredReturnList.
     */
    public static List<LocalFlight> to_list_flights;
    /**
     * Chosen outbound (getFlight) and return leg. It is static so a return from the detail screen
     * can still find it. SetActionBar picks its title by whether getFlight is null.
     */
    public static SelectedLocalTickets selected_tickets;
    /**
     * "G" while the outbound list is on screen. Any other value makes SetList, the date controls,
     * the back arrows and the filter task work on the return list.
     */
    public static String which_list_setted="G";
    /**
     * Search criteria for the current screen. onCreate rebuilds them from the intent, and the date
     * controls and the direct-flight alert edit them in place before a new search.
     */
    public static TicketCriterias ticket_info;
    /**
     * Text in yyyy-MM-dd form produced by IncreaseDate or DecreaseDate. SetValidNextDate or
     * SetValidPreviousDate then copies it into ticket_info.
     */
    private String requested_date="";
    /**
     * Row shown above the return list. SetList adds it to the list only when coming back from the
     * detail screen, and onBackPressed either removes it or clicks its tick.
     */
    public RelativeLayout headerView;
    /**
     * Activity-private preferences holding "StartSleep" (the last stop time in milliseconds) and
     * "IsEmpty". onResume uses them to expire stale results.
     */
    private SharedPreferences waiting_time_container;
    private ListView flightListView;
    public RelativeLayout global;
    public List<LocalFlight> local_filtered_list = new ArrayList<>();
    /**
     * International flights parsed from International. They are shown unfiltered and serve as the
     * full list for InterFlightRTAdapter.
     */
    public List<InternationalFlight> inter_flights;
    /**
     * Wait dialog of the current search. SortAsyn also reuses this field for a short progress
     * dialog.
     */
    Dialog search_dialog;
    /**
     * filter holds the user's current choices. initial_filter is built from the same flights with
     * separate option objects and is used only as the baseline for the changed-tab ticks.
     */
    public Filter initial_filter, filter ;

    /**
     * Filter page animation, replaced each time ShowFilterPage opens the page. The close paths and
     * the direct-flight alert use the latest one.
     */
    MenuAnimation filter_animation ;






    /**
     * The steps run in a fixed order. First come the guards, then GetDataFromIntent to build
     * ticket_info, then SetIntialOrPreviousFilter, which parses the lists and sets isDomestic.
     * Only then come the bar and the action bar, which read those values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_results);
        global=findViewById(R.id.flight_list_glob_lay);
        // Without extras there are no criteria, so a toast asks for a new search and the activity
        // closes before any list is touched.
        if(getIntent().getExtras()==null)
        {
            Toast.makeText(FlightResultsActivity.this,"Lütfen tekrar arama yapınız.",Toast.LENGTH_SHORT).show();
            this.finish();
            return ;
        }
        GetDataFromIntent();
        // Second guard: every method below reads ticket_info, so the screen closes the same way if
        // it is missing.
        if(ticket_info==null)
        {
            Toast.makeText(FlightResultsActivity.this,"Lütfen tekrar arama yapınız.",Toast.LENGTH_SHORT).show();
            this.finish();
            return ;
        }
        // Besides building the filter, this call parses the response and fills the list. That is
        // where isDomestic gets set, which SetActionBar then reads for its title.
        SetIntialOrPreviousFilter();
        SetBarComponents();
        SetActionBar();
        // Reports a screen view to the analytics tracker held by GlobalApplication.
        Tracker t = GlobalApplication.tracker();
        t.setScreenName("Android - Search Result");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Cleared at start so a stop time left from an earlier screen cannot raise the expiry
        // alert on the first onResume. With the keys gone, "IsEmpty" reads as true and the check
        // is skipped.
        waiting_time_container=getPreferences(MODE_PRIVATE);
        waiting_time_container.edit().clear().apply();



    }

    /**
     * onStop writes the stop time, so after the first stop each resume compares the current time
     * with it. Example: resumed 25 minutes after stopping gives 1,500,000 ms, which is at least
     * 1,200,000, so the alert appears. After 5 minutes, the time is simply written again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!waiting_time_container.getBoolean("IsEmpty",true))
        {
            long waiting_time=waiting_time_container.getLong("StartSleep",0);
            long current_time=System.currentTimeMillis();
            long difference=current_time-waiting_time;
            // Results older than 20 minutes require a new search
            if(difference>=1200000)
            {
                // The alert cannot be cancelled, so its button is the only way on.
                AlertDialog alert=new AlertDialog.Builder(FlightResultsActivity.this).create();
                alert.setMessage("Uygulama uzun süre kapalı kaldığından yeni uçuş araması yapmanız gerekmektedir.");
                alert.setCancelable(false);
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Goes back to MainActivity with the splash flag false, clears the
                        // activities above it, and closes this screen.
                        Intent intent = new Intent(FlightResultsActivity.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bundle.putBoolean("splash", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });
                alert.show();

            }
            else{
                // A resume within the limit restarts the clock from now.
                SaveSleepingTime();
            }


        }
    }

    /**
     * Each back press undoes only the topmost state. The checks run in order: an open filter page,
     * then a return list with its header attached, then a header that is set but not in the list,
     * then an open bottom menu. Last comes the return list itself, or leaving the screen.
     */
    public   void onBackPressed() {
        // Same steps as the filter page's close icon. The page is removed, the normal action bar
        // comes back, the views behind it are enabled, and the flight tab is selected for the next
        // opening.
        if (isFilterShowing)
        {
            RelativeLayout global = findViewById(R.id.flight_list_glob_lay);
            filter_animation.AddCloseAnimation();
            filter_animation.RemoveViewFromLayout();
            SetActionBar();
            DisableAndEnableBackgroud(global,true);
            visible_filter_lay=R.id.filter_flight_picked;
            isFilterShowing = false;
        }

        else if(flightListView.getHeaderViewsCount()>0)
        {
            // Clicking the selected-back arrow runs the listener set in FlightPickedActionBar,
            // which unselects the outbound. The header is then taken out of the list and
            // forgotten.
            ActionBar bar=getSupportActionBar();
            ImageView left_arrow=bar.getCustomView().findViewById(R.id.flight_result_selected_back);
            left_arrow.performClick();
            flightListView.removeHeaderView(headerView);
            headerView=null;
        }
        else if(this.headerView!=null )
        {
            // Here the header exists but is not in the list, so its green tick is clicked and that
            // tick's own listener handles the step.
            RelativeLayout green_tick=headerView.findViewById(R.id.green_tick_lay);
            green_tick.performClick();
            headerView=null;
        }
        else
        if(isBottomMenuOpen)
        {
            // Domestic screens close the menu through the transfer detail back icon inside the
            // layout. International screens close it through the filter close icon in the action
            // bar.
            if(ticket_info.isDomestic()) {
                ImageView transfer_back = this.global.findViewById(R.id.transfer_detail_back);

                transfer_back.performClick();
                isBottomMenuOpen=false;

            }
            else{
                ImageView filter_close;
                ActionBar bar = FlightResultsActivity.this.getSupportActionBar();
                filter_close = bar.getCustomView().findViewById(R.id.filter_close_icon);
                filter_close.performClick();
                isBottomMenuOpen=false;

            }
        }
        else {
            // Last case: the list is hidden. If the selected-back arrow is visible, meaning a
            // return list is shown, clicking it goes back to the outbound list. Otherwise the
            // normal back handling closes the screen.
            flightListView.setVisibility(View.GONE);
            ActionBar bar = FlightResultsActivity.this.getSupportActionBar();
            ImageView left_arrow = bar.getCustomView().findViewById(R.id.flight_result_selected_back);
            if (left_arrow.getVisibility() == View.VISIBLE) {
                left_arrow.performClick();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Used for a fresh result set. It replaces the shared static lists with new empty ones and
     * starts an empty selection, so lists from an earlier instance are not reused.
     */
    private void init()
    {
        flightListView=findViewById(R.id.flight_list);
        flightListView.setFooterDividersEnabled(false);
        flightListView.setHeaderDividersEnabled(false);
        from_list_flights=new ArrayList<>();
        to_list_flights=new ArrayList<>();
        selected_tickets=new SelectedLocalTickets(null,null,false,0.0,0.0);
        inter_flights=new ArrayList<>();
    }


    /**
     * Writes the current time and clears the empty mark; onResume treats both keys as a pair.
     */
    private void SaveSleepingTime() {
        SharedPreferences.Editor editor=waiting_time_container.edit();
        editor.putLong("StartSleep",System.currentTimeMillis());
        editor.putBoolean("IsEmpty",false);
        editor.apply();
    }
    @Override
    public void onStop() {
        // Every stop records its time so the next onResume can measure how long the screen was
        // away.
        super.onStop();
        SaveSleepingTime();

    }
    @Override
    protected void onDestroy() {
        // waiting_time_container is null only when onCreate returned early. Because the lists are
        // static, clearing them also empties them for any object that still holds them.
        if(waiting_time_container!=null)
        {   waiting_time_container.edit().clear().apply();
            from_list_flights.clear();
            to_list_flights.clear();
            inter_flights.clear();

        }

        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // The icon and the text of each day control share a case, so either one starts the same
        // date move.
        switch(v.getId())
        {

            case R.id.previous_day_icon:
            case R.id.previous_day_text:
                SetValidPreviousDate();
                break;
            case R.id.flight_result_next_day_icon:
            case R.id.flight_result_next_day_text:
                SetValidNextDate();
                break;
            case R.id.sort_lay:
                SortListMenu();
                break;
            default:
                break;

        }
    }


    /**
     * Skips the rebuild while the list on screen is empty.
     */
    public void InitializeFilter()
    {
        InitializeFilter(false);
    }
    /**
     * Builds a new filter and initial_filter from the list on screen; flag true builds them even
     * for an empty list. The airline and airport lists start as shared empty lists and are then
     * replaced through separate getter calls, so toggling an entry in filter never changes
     * initial_filter.
     */
    public void InitializeFilter(boolean flag)
    {
        if(!isSearchListEmpty() || flag)
        {
            List<FilterAirway> airways = new ArrayList<>();
            List<FilterAirport> dep_airports = new ArrayList<>();
            List<FilterAirport> arr_airports = new ArrayList<>();

            // The direct-only option starts from the search criteria. The text "true", in any
            // letter case, gives true; any other text gives false.
            FilterFlight filter_flight = new FilterFlight(false, Boolean.parseBoolean(ticket_info.getDirectFlight()));
            FilterPrice filter_price = new FilterPrice(0, 0, 0, 0, false);
            FilterTimeRange filter_timeRange = new FilterTimeRange(true, true, true, true);
            // GetTransferList returns null for round trips, so only one-way filters carry transfer
            // entries.
            List<FilterTransfer> transfers = GetTransferList();


            filter = new Filter(filter_flight, filter_price, filter_timeRange, airways, dep_airports, arr_airports, transfers);
            initial_filter = new Filter(new FilterFlight(false, Boolean.parseBoolean(ticket_info.getDirectFlight())),
                    new FilterPrice(0, 0, 0, 0, false), new FilterTimeRange(true, true, true, true),
                    airways, dep_airports, arr_airports, GetTransferList());


            // Order matters here. Airlines and airports come first, then the price bounds, because
            // that method also creates the FilterList bound to the finished filter.
            SetCurrentListAirlines();
            SetCurrentListAirports();
            GetFilterMinMaxPrice();




        }
    }

    /**
     * Chooses the expected adapter type from the criteria. Returns true when that adapter is
     * missing or holds no flights.
     */
    private boolean isSearchListEmpty()
    {

        ListAdapter adapter = flightListView.getAdapter();

        boolean isEmpty = true;
        if(ticket_info.isDomestic())
        {
            if(ticket_info.getFlightType().equals("OW"))
            {
                LocalFlightOWAdapter my_adapter = (LocalFlightOWAdapter)adapter;
                if(!(my_adapter == null || my_adapter.GetList().size() == 0)) isEmpty = false;
            }
            else{
                // A domestic round-trip list may be wrapped in a HeaderViewListAdapter once the
                // header row is added, so the real adapter is unwrapped first.
                LocalFlightRTAdapter my_adapter = null;
                if(adapter instanceof HeaderViewListAdapter) {
                    if(((HeaderViewListAdapter)adapter).getWrappedAdapter() instanceof LocalFlightRTAdapter)
                        my_adapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)adapter).getWrappedAdapter();
                }
                else my_adapter = (LocalFlightRTAdapter)adapter;

                if(!(my_adapter == null || my_adapter.GetList().size() == 0)) isEmpty = false;
            }
        }
        else{
            if(ticket_info.getFlightType().equals("OW"))
            {
                InterFlightOWAdapter my_adapter = (InterFlightOWAdapter)adapter;
                if(!(my_adapter == null || my_adapter.GetList().size() == 0)) isEmpty = false;
            }
            else{
                InterFlightRTAdapter my_adapter = (InterFlightRTAdapter) adapter;
                if(!(my_adapter == null || my_adapter.GetList().size() == 0)) isEmpty = false;
            }
        }

        return isEmpty;
    }

    /**
     * Sets the custom action bar layout again, which creates fresh views, so every listener is
     * attached anew on each call. Any exception inside is swallowed, leaving the bar as far as it
     * got.
     */
    private void SetActionBar()
    {
        try
        {
            ActionBar bar=getSupportActionBar();
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setHomeButtonEnabled(false);
            bar.setCustomView(R.layout.flight_result_actionbar);
            TextView title_text = bar.getCustomView().findViewById(R.id.actionbar_title);
            // The title depends on the trip. An international round trip asks for a round-trip
            // ticket. A domestic round trip asks for the outbound until one is chosen, then for
            // the return. Everything else asks for a single ticket.
            if(!ticket_info.isDomestic() && ticket_info.getFlightType().equals("RT"))
            {

                title_text.setText("Gidiş-Dönüş Biletinizi Seçiniz");
                title_text.setTextSize(15f);
            }
            else if(ticket_info.isDomestic() && ticket_info.getFlightType().equals("RT"))
            {
                // Called before the title is set so the back arrows match the list being shown.
                FlightPickedActionBar();
                if(selected_tickets.getFlight()==null)
                {
                    title_text.setText("Gidiş Biletinizi Seçiniz");
                }
                else{
                    title_text.setText("Dönüş Biletinizi Seçiniz");
                }
            }
            else{
                title_text.setText("Biletinizi Seçiniz");
            }
            title_text.setTag(null);
            // Calls the base back handling directly, skipping the steps in this class's
            // onBackPressed.
            ImageView back=bar.getCustomView().findViewById(R.id.rightmenupage_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlightResultsActivity.super.onBackPressed();
                }
            });
            ImageView filter = bar.getCustomView().findViewById(R.id.filter_icon);
            TextView filter_text = bar.getCustomView().findViewById(R.id.filter_text);
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowFilterPage();
                }
            });

            // Only the text control is wrapped. An exception while opening the filter page is
            // logged through the Fabric logger, and the screen is left.
            filter_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShowFilterPage();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        Fabric.getLogger().e("Filter exception on null list", e.getMessage(), e);
                        FlightResultsActivity.super.onBackPressed();
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.getStackTrace();
        }
    }

    /**
     * Domestic round trips have two back arrows. The plain one shows while the outbound list is
     * shown ("G"), and the selected-back arrow shows while the return list is shown.
     */
    private void FlightPickedActionBar()
    {
        ActionBar bar=getSupportActionBar();
        ImageView back=bar.getCustomView().findViewById(R.id.rightmenupage_back);
        ImageView back_selected=bar.getCustomView().findViewById(R.id.flight_result_selected_back);
        if(which_list_setted.equals("G"))
        {
            back.setVisibility(View.VISIBLE);
            back_selected.setVisibility(View.GONE);
        }
        else{
            back.setVisibility(View.GONE);
            back_selected.setVisibility(View.VISIBLE);
        }
        back_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unwraps the header adapter if present and asks the adapter to unselect the
                // chosen outbound. It then rebuilds the filter from whatever list is now shown, or
                // skips that when the list is empty.
                RelativeLayout selected_ticket_lay = findViewById(R.id.selected_ticket_lay);
                LocalFlightRTAdapter adapter;
                if(flightListView.getAdapter() instanceof HeaderViewListAdapter) {
                    adapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)flightListView.getAdapter()).getWrappedAdapter();
                }
                else
                    adapter = (LocalFlightRTAdapter)flightListView.getAdapter();
                adapter.UnSelectTicket(selected_tickets.getFlight(),selected_ticket_lay);
                 InitializeFilter();
            }
        });
    }

    /**
     * Resets which_list_setted to "G" before starting MainActivity, so the next results start on
     * the outbound list.
     */
    private void openNewMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("splash", false);
        intent.putExtras(bundle);
        which_list_setted = "G";
        startActivity(intent);
    }

    /**
     * A missing "ComingFrom" extra reads as 0, which is the fresh-search case.
     */
    private void SetIntialOrPreviousFilter()
    {
        int from_request_code = getIntent().getExtras().getInt("ComingFrom");

        switch (from_request_code)
        {
            // Fresh search: new shared lists, the outbound list marked as current, the response
            // parsed and shown, then the filter built from it.
            case 0:
                which_list_setted = "G";
                init();
                SetTicketList();
                InitializeFilter();
                break;
            // Code 1 is a return from the detail screen. It keeps the static selected_tickets,
            // drops its return leg, rebuilds both lists, builds this instance's filter for them
            // and applies it. With no earlier selection it behaves like a fresh search.
            case 1:
                if(selected_tickets!=null)
                {
                    // The list view is fetched here instead of calling init, because init would
                    // replace the kept selected_tickets with an empty one.
                    flightListView = findViewById(R.id.flight_list);
                    flightListView.setHeaderDividersEnabled(false);
                    flightListView.setFooterDividersEnabled(false);

                    from_list_flights = new ArrayList<>();
                    to_list_flights = new ArrayList<>();
                    inter_flights = new ArrayList<>();
                    selected_tickets.setReturnFlight(null);
                    SetTicketList();
                    // Forced so that filter and filterList exist for the filter task below, even
                    // where the check on the shown list would skip the rebuild.
                    InitializeFilter(true);
                    FlightFilterAsyn filter_asyn = new FlightFilterAsyn(this, filter_animation);
                    filter_asyn.execute("");
                    // The filter task's onPostExecute marks the chosen outbound again and clears
                    // is_first_coming_from_detail itself.
                    return;
                }
                else{
                    which_list_setted = "G";
                    init();
                    SetTicketList();
                    InitializeFilter();
                }

                break;
            default:
                break;
        }
        // Reached by every path except the code-1 return above, which leaves the flag for the
        // filter task to clear.
        is_first_coming_from_detail = false;

    }

    /**
     * Turns the back and filter controls off while the sort menu is open, and back on when it
     * closes.
     */
    private void DisableEnableActionBar(boolean flag)
    {
        ActionBar bar=getSupportActionBar();
        ImageView back=bar.getCustomView().findViewById(R.id.rightmenupage_back);
        TextView filter_text = bar.getCustomView().findViewById(R.id.filter_text);
        ImageView filter_image = bar.getCustomView().findViewById(R.id.filter_icon);
        back.setEnabled(flag);
        filter_image.setEnabled(flag);
        filter_text.setEnabled(flag);
    }
    /**
     * Read by onBackPressed to decide whether back closes the filter page. It is set when the page
     * opens and updated by close, apply and the direct-flight alert.
     */
    private boolean isFilterShowing = false;
    /**
     * Opens the filter page over the results. The background is disabled, the page is added, the
     * flight tab is drawn and bound, the action bar becomes the filter bar, and the other tabs'
     * ticks are refreshed. If a tab was used last time, the page then switches to it.
     */
    private void ShowFilterPage()
    {

        RelativeLayout selected_ticket_lay = findViewById(R.id.selected_ticket_lay);
        RelativeLayout ticket_list_blue_bar = findViewById(R.id.ticket_list_blue_bar);
        RelativeLayout ticket_list_gray_bar = findViewById(R.id.ticket_list_gray_bar);
        LinearLayout ticket_bar_lay = findViewById(R.id.ticket_bar_lay);
        LinearLayout top_bar_lay = findViewById(R.id.top_bar_lay);
        // Reset may have replaced filter with a new object, so the existing FilterList is pointed
        // at the current one before anything is filtered.
        if(filterList!=null) {
            filterList.setFilter(filter);
        }
        RelativeLayout global=findViewById(R.id.flight_list_glob_lay);
        // A new animation object is built on every opening and sized to the whole results layout.
        filter_animation=new MenuAnimation(global
                ,R.anim.up_to_bottom,R.anim.bottom_to_up,R.layout.filter_page,this);
        filter_animation.AddOpenAnimation();
        filter_animation.getView().setMinimumHeight(global.getHeight());

        filter_animation.getView().setMinimumWidth(global.getWidth());
        // Disabling runs before the page is added, so the walk does not reach the page's own views
        // and they stay usable.
        DisableAndEnableBackgroud(global,false);
        filter_animation.AddViewToLayout();
        final LinearLayout filter_container = global.findViewById(R.id.filter_container_lay);

        final LinearLayout tick_container = global.findViewById(R.id.is_updated_tick_lay);
        ShowFilterFlightLayout(filter_container);
        SetAndListenFilterFlightPage(filter_container);

        SetFilterActionBar(filter_animation);
        isFilterShowing = true;
        // The flight tab is the one shown, so only the other four tabs get their ticks refreshed.
        CheckFilterUpdateAcceptPrice(tick_container);
        CheckFilterUpdateAcceptTimeRange(tick_container);
        CheckFilterUpdateAcceptAirline(tick_container);
        CheckFilterUpdateAcceptAirport(tick_container);

        final RelativeLayout unp_ucus=global.findViewById(R.id.filter_flight_unpicked);
        final RelativeLayout unp_fiyat=global.findViewById(R.id.filter_price_unpicked_lay);
        final RelativeLayout unp_saat=global.findViewById(R.id.filter_time_unpicked_lay);
        final RelativeLayout unp_havalimani=global.findViewById(R.id.filter_airport_unpicked_lay);
        final RelativeLayout unp_havayolu=global.findViewById(R.id.filter_airline_unpicked_lay);

        // One listener serves all five unpicked tab headers; FilterTabClick works out the tab from
        // the view id.
        View.OnClickListener filter_unpicked_listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id=v.getId();
                FilterTabClick(id, global, unp_ucus, unp_fiyat, unp_saat, unp_havalimani, unp_havayolu, filter_container, tick_container);


            }
        };

        unp_ucus.setOnClickListener(filter_unpicked_listener);
        unp_fiyat.setOnClickListener(filter_unpicked_listener);
        unp_saat.setOnClickListener(filter_unpicked_listener);
        unp_havalimani.setOnClickListener(filter_unpicked_listener);
        unp_havayolu.setOnClickListener(filter_unpicked_listener);

        RelativeLayout reset = global.findViewById(R.id.reset_filters_lay);
        RelativeLayout apply = global.findViewById(R.id.apply_filter_lay);



        View.OnClickListener reset_or_apply_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId())
                {
                    // Reset clears the remembered tab, rebuilds the filter and puts the unfiltered
                    // flights back on the list. It then rebuilds the filter a second time from
                    // that restored list, so bounds, airlines and airports match it, and finally
                    // redraws the ticks and the current tab.
                    case R.id.reset_filters_lay:
                        lastModifiedFilterTab = null;
                        InitializeFilter();
                        if(ticket_info.isDomestic())
                        {
                            if(ticket_info.getFlightType().equals("OW")) {
                                // One-way domestic flights come straight from from_list_flights,
                                // the full parsed list.
                                flightListView.setAdapter(new LocalFlightOWAdapter(FlightResultsActivity.this,from_list_flights,global,ticket_info));
                            }
                            else{
                                if(which_list_setted.equals("G")) {
                                    // Round-trip lists come from the adapter's original lists as
                                    // held by filterList: outbound or return, depending on which
                                    // one is shown.
                                    flightListView.setAdapter(new LocalFlightRTAdapter(FlightResultsActivity.this, filterList.getLocalRTAdapter().GetOriginalFlightList(), selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar, top_bar_lay, ticket_bar_lay, global, to_list_flights, flightListView, selected_tickets, ticket_info, to_list_flights, from_list_flights));
                                }
                                else{
                                    flightListView.setAdapter(new LocalFlightRTAdapter(FlightResultsActivity.this, filterList.getLocalRTAdapter().GetOriginalReturnList(), selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar, top_bar_lay, ticket_bar_lay, global, from_list_flights, flightListView, selected_tickets, ticket_info, to_list_flights, from_list_flights));
                                }
                            }
                        }
                        else{
                            if(ticket_info.getFlightType().equals("OW")) {
                                // International lists get a fresh FilterList first, and the
                                // round-trip adapter is then rebuilt from its original list.
                                filterList = new FilterList(flightListView, filter);
                                flightListView.setAdapter(new InterFlightOWAdapter(FlightResultsActivity.this, inter_flights, ticket_info, global));
                            }
                            else{
                                filterList = new FilterList(flightListView, filter);
                                flightListView.setAdapter(new InterFlightRTAdapter(FlightResultsActivity.this,filterList.getIntRTAdapter().GetOriginalList(),ticket_info,global, inter_flights));
                            }
                        }
                        // Second rebuild after the adapter swap, so the filter is built from the
                        // full list rather than the filtered one that was shown.
                        InitializeFilter();
                        CheckFilterUpdateAcceptFlight(tick_container);
                        CheckFilterUpdateAcceptPrice(tick_container);
                        CheckFilterUpdateAcceptTimeRange(tick_container);
                        CheckFilterUpdateAcceptAirline(tick_container);
                        CheckFilterUpdateAcceptAirport(tick_container);
                        ResetFilterLay(filter_container);
                        break;

                    // Closes the page and starts the filter task, which swaps the list's adapter
                    // when it is done.
                    case R.id.apply_filter_lay:
                        filter_animation.AddCloseAnimation();
                        filter_animation.RemoveViewFromLayout();
                        FlightFilterAsyn    filter_asyn=new FlightFilterAsyn(FlightResultsActivity.this,filter_animation);
                        filter_asyn.execute("");
                        isFilterShowing = false;
                        break;




                }
            }
        };



        reset.setOnClickListener(reset_or_apply_listener);
        apply.setOnClickListener(reset_or_apply_listener);
        // Switches straight to the tab used last. Only its id is read, so the older view object
        // still works after the page is inflated again.
        if(lastModifiedFilterTab != null)
        {
            FilterTabClick(lastModifiedFilterTab.getId(), global, unp_ucus, unp_fiyat, unp_saat, unp_havalimani, unp_havayolu, filter_container, tick_container);
        }
    }

    /**
     * Turns the action bar into the filter page's bar: the title changes, the normal controls are
     * hidden, and only the close icon shows.
     */
    private void SetFilterActionBar(final MenuAnimation anim)
    {
        ActionBar bar=getSupportActionBar();
        TextView title_text = bar.getCustomView().findViewById(R.id.actionbar_title);
        ImageView back=bar.getCustomView().findViewById(R.id.rightmenupage_back);
        ImageView filter_icon=bar.getCustomView().findViewById(R.id.filter_icon);
        ImageView filter_close=bar.getCustomView().findViewById(R.id.filter_close_icon);
        ImageView left_arrow = bar.getCustomView().findViewById(R.id.flight_result_selected_back);
        TextView filter_text     = bar.getCustomView().findViewById(R.id.filter_text);
        title_text.setText("Uçuşları Filitrele");
        final RelativeLayout global= findViewById(R.id.flight_list_glob_lay);
        back.setVisibility(View.GONE);
        filter_icon.setVisibility(View.GONE);
        filter_text.setVisibility(View.GONE);
        left_arrow.setVisibility(View.GONE);
        filter_close.setVisibility(View.VISIBLE);
        // Closing undoes ShowFilterPage in the same steps as the first branch of onBackPressed,
        // without applying the filter.
        filter_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim.AddCloseAnimation();
                anim.RemoveViewFromLayout();
                SetActionBar();
                DisableAndEnableBackgroud(global,true);
                visible_filter_lay=R.id.filter_flight_picked;
                isFilterShowing = false;
            }
        });
    }

    /**
     * Id of the picked tab whose content is shown. ResetFilterLay redraws that content, and close
     * and apply set it back to the flight tab.
     */
    int visible_filter_lay= R.id.filter_flight_picked;
    /**
     * Last unpicked tab header that was clicked, used to reopen that tab. Reset clears it, so the
     * page then opens on the flight tab.
     */
    RelativeLayout lastModifiedFilterTab = null;
    /**
     * Each tab has a picked header, an unpicked header and a tick image. The clicked tab shows its
     * picked header and hides its tick; every other tab shows its unpicked header and its tick.
     * The ticks of the four other tabs are then refreshed from the filter, and the tab's content
     * is drawn into filter_container.
     */
    private void FilterTabClick(int id,final RelativeLayout global,RelativeLayout unp_ucus,RelativeLayout unp_fiyat,RelativeLayout unp_saat,RelativeLayout unp_havalimani,RelativeLayout unp_havayolu,LinearLayout filter_container,LinearLayout tick_container)
    {

         // The check-all / uncheck-all bar is shown only for the airport and airline tabs.
         RelativeLayout check_uncheck_all = global.findViewById(R.id.check_uncheck_all_global);
        RelativeLayout p_fiyat = global.findViewById(R.id.filter_price_picked_lay);
        RelativeLayout p_ucus=global.findViewById(R.id.filter_flight_picked);
        RelativeLayout p_saat=global.findViewById(R.id.filter_time_picked_lay);
        RelativeLayout p_havalimani=global.findViewById(R.id.filter_airport_picked_lay);
        RelativeLayout p_havayolu=global.findViewById(R.id.filter_airline_picked_lay);

        ImageView ucus_green=global.findViewById(R.id.ucus_tick);
        ImageView fiyat_green=global.findViewById(R.id.fiyat_tick);
        ImageView saat_green=global.findViewById(R.id.saat_tick);
        ImageView havalimani_green=global.findViewById(R.id.havalimanı_tick);
        ImageView havayolu_green=global.findViewById(R.id.havayolu_tick);

        // Flight, price and time act only when their picked header is hidden, so clicking the open
        // tab does nothing. Airport and airline always redraw, which also refreshes their lists.
        switch(id)
        {
            case R.id.filter_flight_unpicked:
                if(p_ucus.getVisibility()==View.GONE)
                {   check_uncheck_all.setVisibility(View.GONE);
                    ShowFilterFlightLayout(filter_container);
                    p_ucus.setVisibility(View.VISIBLE);
                    visible_filter_lay=R.id.filter_flight_picked;

                    unp_ucus.setVisibility(View.GONE);
                    lastModifiedFilterTab = unp_ucus;
                    p_saat.setVisibility(View.GONE);
                    unp_saat.setVisibility(View.VISIBLE);
                    p_fiyat.setVisibility(View.GONE);
                    unp_fiyat.setVisibility(View.VISIBLE);
                    p_havalimani.setVisibility(View.GONE);
                    unp_havalimani.setVisibility(View.VISIBLE);
                    p_havayolu.setVisibility(View.GONE);
                    unp_havayolu.setVisibility(View.VISIBLE);

                    // These images are the same tick views that the CheckFilterUpdateAccept
                    // methods set to a gray circle or a yellow tick.
                    fiyat_green.setVisibility(View.VISIBLE);
                    ucus_green.setVisibility(View.GONE);
                    saat_green.setVisibility(View.VISIBLE);
                    havalimani_green.setVisibility(View.VISIBLE);
                    havayolu_green.setVisibility(View.VISIBLE);
                    // The flight tab's content needs binding after it is drawn; the other tabs
                    // bind inside their Show methods.
                    SetAndListenFilterFlightPage(filter_container);

                    CheckFilterUpdateAcceptPrice(tick_container);

                    CheckFilterUpdateAcceptTimeRange(tick_container);
                    CheckFilterUpdateAcceptAirline(tick_container);
                    CheckFilterUpdateAcceptAirport(tick_container);

                }
                break;
            case R.id.filter_price_unpicked_lay:
                if(p_fiyat.getVisibility()==View.GONE)
                {   check_uncheck_all.setVisibility(View.GONE);
                    ShowFilterFiyatLayout(filter_container);
                    p_fiyat.setVisibility(View.VISIBLE);
                    visible_filter_lay=R.id.filter_price_picked_lay;

                    unp_saat.setVisibility(View.VISIBLE);
                    p_saat.setVisibility(View.GONE);
                    unp_ucus.setVisibility(View.VISIBLE);
                    p_ucus.setVisibility(View.GONE);
                    unp_fiyat.setVisibility(View.GONE);
                    lastModifiedFilterTab = unp_fiyat;
                    p_havalimani.setVisibility(View.GONE);
                    unp_havalimani.setVisibility(View.VISIBLE);
                    p_havayolu.setVisibility(View.GONE);
                    unp_havayolu.setVisibility(View.VISIBLE);

                    fiyat_green.setVisibility(View.GONE);
                    ucus_green.setVisibility(View.VISIBLE);
                    saat_green.setVisibility(View.VISIBLE);
                    havalimani_green.setVisibility(View.VISIBLE);
                    havayolu_green.setVisibility(View.VISIBLE);



                    CheckFilterUpdateAcceptFlight(tick_container);
                    CheckFilterUpdateAcceptTimeRange(tick_container);
                    CheckFilterUpdateAcceptAirline(tick_container);
                    CheckFilterUpdateAcceptAirport(tick_container);
                }
                break;
            case R.id.filter_time_unpicked_lay:
                if(p_saat.getVisibility()==View.GONE)
                {   check_uncheck_all.setVisibility(View.GONE);
                    p_saat.setVisibility(View.VISIBLE);
                    visible_filter_lay=R.id.filter_time_picked_lay;

                    unp_saat.setVisibility(View.GONE);
                    lastModifiedFilterTab = unp_saat;
                    p_fiyat.setVisibility(View.GONE);
                    unp_fiyat.setVisibility(View.VISIBLE);
                    unp_ucus.setVisibility(View.VISIBLE);
                    p_ucus.setVisibility(View.GONE);
                    unp_havalimani.setVisibility(View.VISIBLE);
                    p_havalimani.setVisibility(View.GONE);
                    p_havayolu.setVisibility(View.GONE);
                    unp_havayolu.setVisibility(View.VISIBLE);


                    ShowFilterTimeLayout(filter_container);

                    fiyat_green.setVisibility(View.VISIBLE);
                    ucus_green.setVisibility(View.VISIBLE);
                    saat_green.setVisibility(View.GONE);
                    havalimani_green.setVisibility(View.VISIBLE);
                    havayolu_green.setVisibility(View.VISIBLE);

                    CheckFilterUpdateAcceptPrice(tick_container);
                    CheckFilterUpdateAcceptFlight(tick_container);
                    CheckFilterUpdateAcceptAirline(tick_container);
                    CheckFilterUpdateAcceptAirport(tick_container);
                }

                break;
            case R.id.filter_airport_unpicked_lay:
                check_uncheck_all.setVisibility(View.VISIBLE);
                p_havalimani.setVisibility(View.VISIBLE);
                visible_filter_lay=R.id.filter_airport_picked_lay;
                unp_havalimani.setVisibility(View.GONE);
                lastModifiedFilterTab = unp_havalimani;

                p_ucus.setVisibility(View.GONE);
                unp_ucus.setVisibility(View.VISIBLE);
                p_saat.setVisibility(View.GONE);
                unp_saat.setVisibility(View.VISIBLE);

                p_fiyat.setVisibility(View.GONE);
                unp_fiyat.setVisibility(View.VISIBLE);
                p_havayolu.setVisibility(View.GONE);
                unp_havayolu.setVisibility(View.VISIBLE);

                fiyat_green.setVisibility(View.VISIBLE);
                ucus_green.setVisibility(View.VISIBLE);
                saat_green.setVisibility(View.VISIBLE);
                havalimani_green.setVisibility(View.GONE);
                havayolu_green.setVisibility(View.VISIBLE);


                ShowFilterAirportLayout(filter_container);
                CheckFilterUpdateAcceptPrice(tick_container);
                CheckFilterUpdateAcceptFlight(tick_container);
                CheckFilterUpdateAcceptTimeRange(tick_container);
                CheckFilterUpdateAcceptAirline(tick_container);

                break;
            case R.id.filter_airline_unpicked_lay:
                check_uncheck_all.setVisibility(View.VISIBLE);
                p_havayolu.setVisibility(View.VISIBLE);
                visible_filter_lay=R.id.filter_airline_picked_lay;
                unp_havayolu.setVisibility(View.GONE);
                lastModifiedFilterTab = unp_havayolu;
                p_havalimani.setVisibility(View.GONE);
                unp_havalimani.setVisibility(View.VISIBLE);

                p_ucus.setVisibility(View.GONE);
                unp_ucus.setVisibility(View.VISIBLE);
                p_saat.setVisibility(View.GONE);
                unp_saat.setVisibility(View.VISIBLE);

                p_fiyat.setVisibility(View.GONE);
                unp_fiyat.setVisibility(View.VISIBLE);

                fiyat_green.setVisibility(View.VISIBLE);
                ucus_green.setVisibility(View.VISIBLE);
                saat_green.setVisibility(View.VISIBLE);
                havalimani_green.setVisibility(View.VISIBLE);
                havayolu_green.setVisibility(View.GONE);

                ShowFilterAirlineLayout(filter_container);
                CheckFilterUpdateAcceptPrice(tick_container);
                CheckFilterUpdateAcceptFlight(tick_container);
                CheckFilterUpdateAcceptTimeRange(tick_container);
                CheckFilterUpdateAcceptAirport(tick_container);
                break;
            default:
                break;
        }
    }
    /**
     * Redraws the content of the tab stored in visible_filter_lay, so after a reset the widgets
     * show the new filter's values.
     */
    private void ResetFilterLay(LinearLayout filter_container)
    {
        switch(visible_filter_lay)
        {
            case R.id.filter_flight_picked:
                ShowFilterFlightLayout(filter_container);
                SetAndListenFilterFlightPage(filter_container);
                break;
            case R.id.filter_time_picked_lay:
                ShowFilterTimeLayout(filter_container);
                break;
            case R.id.filter_price_picked_lay:
                ShowFilterFiyatLayout(filter_container);
                break;
            case R.id.filter_airport_picked_lay:
                ShowFilterAirportLayout(filter_container);
                break;
            case R.id.filter_airline_picked_lay:
                ShowFilterAirlineLayout(filter_container);
                break;
        }
    }

    private void SetAndListenFilterFlightPage(LinearLayout filter_container)
    {
        // A filter is built, forced, only while none exists (an empty result skips it), so the
        // choices made so far stay. The checkboxes below show the current filter.
        if(filter==null)
            InitializeFilter(true);
        // The boxes are set from the filter before the listener is attached, so setting them does
        // not write back into the filter.
        final CheckBox is_cancellable_checkbox = filter_container.findViewById(R.id.filter_flight_is_cancelable);
        final CheckBox is_direct_checkbox = filter_container.findViewById(R.id.filter_flight_is_direct_only);

        is_cancellable_checkbox.setChecked(filter.getFilterFlight().isCancelable());
        is_direct_checkbox.setChecked(filter.getFilterFlight().isOnlyDirects());


        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId())
                {
                    case R.id.filter_flight_is_cancelable:
                        filter.getFilterFlight().setIsCancelable(isChecked);
                        break;
                    case R.id.filter_flight_is_direct_only:
                        // A search made for direct flights only cannot show transfers, so
                        // unticking is refused. The box is ticked again, which calls this listener
                        // once more with true and stores true, and the alert offers a new search.
                        if(Boolean.parseBoolean(ticket_info.getDirectFlight()) && !isChecked)
                        {
                            buttonView.setChecked(true);
                            ShowDirectFlightAlert(buttonView);
                        }
                        else filter.getFilterFlight().setIsOnlyDirects(isChecked);
                        break;
                }
            }
        };
        is_cancellable_checkbox.setOnCheckedChangeListener(listener);
        is_direct_checkbox.setOnCheckedChangeListener(listener);
    }

    /**
     * Alert shown when the user tries to drop the direct-only option after a direct-only search.
     * Closing it keeps the filter page open; the other button searches again with transfers.
     */
    private void ShowDirectFlightAlert(final CompoundButton buttonView)
    {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Uyarı");
        dialog.setMessage("Sadece direkt uçuş aradığınız için aktarmalı uçuşları bulamıyoruz. Lütfen seçenekleri değerlendirin");
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "KAPAT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aktarmalı Ara", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes the filter page and stores "false" as text, because the criteria keep
                // this value as a string and GetNewTicketList sends it unchanged. It then starts a
                // new search for the same route and dates.
                filter_animation.AddCloseAnimation();
                filter_animation.RemoveViewFromLayout();
                ticket_info.setDirectFlight("false");
                SetActionBar();
                searchTicket();
            }
        });

        dialog.show();
        // The listener is attached after show() but still runs on the later dismiss. It clears
        // isFilterShowing only when the filter page was closed, not when it stays open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFilterShowing = filter_animation.getView().getParent() != null;
            }
        });
    }

    /**
     * Draws the time tab. Four day-part boxes mirror the filter's time range and write back on
     * change; CheckFilterUpdateAcceptTimeRange marks the tab when any of them is off.
     */
    private void ShowFilterTimeLayout(LinearLayout filter_container)
    {
        filter_container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.filter_saat_lay,null);
        filter_container.addView(v);
        CheckBox night = v.findViewById(R.id.filter_night_check_box);
        CheckBox morning = v.findViewById(R.id.filter_morning_checkbox);
        CheckBox afternoon = v.findViewById(R.id.filter_afternoon_checkbox);
        CheckBox evening = v.findViewById(R.id.filter_evening_checkbox);

        // Set before the listener is attached, so drawing does not count as a change.
        night.setChecked(filter.getFilterTimeRange().isNightWanted());
        morning.setChecked(filter.getFilterTimeRange().isMorningWanted());
        afternoon.setChecked(filter.getFilterTimeRange().isAfternoonWanted());
        evening.setChecked(filter.getFilterTimeRange().isEveningWanted());


        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch(buttonView.getId())
                {
                    case R.id.filter_afternoon_checkbox:
                        filter.getFilterTimeRange().setIsAfternoonWanted(isChecked);
                        break;
                    case R.id.filter_evening_checkbox:
                        filter.getFilterTimeRange().setIsEveningWanted(isChecked);
                        break;
                    case R.id.filter_morning_checkbox:
                        filter.getFilterTimeRange().setIsMorningWanted(isChecked);
                        break;
                    case R.id.filter_night_check_box:
                        filter.getFilterTimeRange().setIsNightWanted(isChecked);
                        break;
                }
            }
        };

        morning.setOnCheckedChangeListener(listener);
        night.setOnCheckedChangeListener(listener);
        afternoon.setOnCheckedChangeListener(listener);
        evening.setOnCheckedChangeListener(listener);
    }

    /**
     * Draws the airline tab by reusing the transfer-list area of the filter_airline layout,
     * without its header, to show one row per airline in the filter.
     */
    private void ShowFilterAirlineLayout(LinearLayout filter_container)
    {
        filter_container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.filter_airline,null);
        filter_container.addView(v);

        LinearLayout trans_container = v.findViewById(R.id.trans_airport_container);
        ListView trans_listview = v.findViewById(R.id.filter_aktarma_listview);
        trans_container.setVisibility(View.VISIBLE);
        LinearLayout trans_header= v.findViewById(R.id.trans_list_header);
        trans_header.setVisibility(View.GONE);

        trans_listview.setAdapter(new FilterAirlineAdapter(FlightResultsActivity.this, filter.getFilterAirwayList(),filter));

        // These controls sit in the filter page outside the inflated content, so they are looked
        // up from the activity.
        RelativeLayout check_all = findViewById(R.id.check_all_checkbox_filter);
        RelativeLayout uncheck_all = findViewById(R.id.uncheck_all_checkbox_filter);

        check_all.setOnClickListener(GetCheckUncheckAllAirlineListener(trans_listview));
        uncheck_all.setOnClickListener(GetCheckUncheckAllAirlineListener(trans_listview));



    }

    /**
     * Draws the airport tab from the same layout. Domestic trips show departure and arrival lists.
     * International trips show one list built from the departure list, since their arrival list is
     * null.
     */
    private void ShowFilterAirportLayout(LinearLayout filter_container)
    {
        filter_container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.filter_airline,null);
        filter_container.addView(v);

        ListView trans_listview = v.findViewById(R.id.filter_aktarma_listview);
        ListView dep_listview = v.findViewById(R.id.filter_dep_listview);
        ListView arr_listview = v.findViewById(R.id.filter_arv_listview);
        LinearLayout dep_container = v.findViewById(R.id.dep_airport_container);
        LinearLayout arr_container= v.findViewById(R.id.arr_airport_container);
        LinearLayout trans_container= v.findViewById(R.id.trans_airport_container);
        LinearLayout trans_header= v.findViewById(R.id.trans_list_header);
        if(ticket_info.isDomestic())
        {   dep_container.setVisibility(View.VISIBLE);
            arr_container.setVisibility(View.VISIBLE);
            dep_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this,filter.getDepFilterAirportList()));
            arr_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this,filter.getArrFilterAirportList()));
        }
        else
        {   trans_header.setVisibility(View.GONE);
            trans_container.setVisibility(View.VISIBLE);
            trans_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this,filter.getDepFilterAirportList()));
        }


        RelativeLayout check_all = findViewById(R.id.check_all_checkbox_filter);
        RelativeLayout uncheck_all = findViewById(R.id.uncheck_all_checkbox_filter);

        // Both controls share one listener type, which tells them apart by id. It receives all
        // three list views and uses the ones that fit the trip.
        check_all.setOnClickListener(GetCheckUncheckAllAirportListener(dep_listview, arr_listview, trans_listview));
        uncheck_all.setOnClickListener(GetCheckUncheckAllAirportListener(dep_listview, arr_listview, trans_listview));



    }

    /**
     * Only inflates the flight tab; callers bind its checkboxes afterwards with
     * SetAndListenFilterFlightPage.
     */
    private void ShowFilterFlightLayout(LinearLayout filter_container)
    {
        filter_container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.filter_ucus_lay,null);
        filter_container.addView(v);


    }

    /**
     * International airline choices come from the response's "AirlineList" entries, each with
     * "Code" and "Name", all marked wanted. A JSON error stops the loop, and the entries read so
     * far are returned.
     */
    private ArrayList<FilterAirway> GetAirlineListFromJson()
    {
        ArrayList<FilterAirway> airway_list = new ArrayList<>();

        try{
            JSONArray airlines = json.getJSONArray("AirlineList");
            JSONObject airline;
            for(int i = 0; i < airlines.length(); i++)
            {
                airline = airlines.getJSONObject(i);
                airway_list.add(new FilterAirway(true,airline.getString("Code"),airline.getString("Name")));
            }

        }
        catch(JSONException e)
        {
           e.getStackTrace();
        }
        return airway_list;
    }

    /**
     * This helper and the three below set isWanted on every entry of one list. The arrival helpers
     * are called only for domestic trips, where the arrival list exists.
     */
    private void CheckAllArrivalAirports()
    {
        for(int i = 0; i < filter.getArrFilterAirportList().size(); i++)
            filter.getArrFilterAirportList().get(i).setIsWanted(true);
    }

    private void CheckAllDepartureAirports()
    {
        for(int i = 0; i < filter.getDepFilterAirportList().size(); i++)
            filter.getDepFilterAirportList().get(i).setIsWanted(true);
    }

    private void UnCheckAllArrivalAirports()
    {
        for(int i = 0; i < filter.getArrFilterAirportList().size(); i++)
            filter.getArrFilterAirportList().get(i).setIsWanted(false);
    }

    private void UnCheckAllDepartureAirports()
    {
        for(int i = 0; i < filter.getDepFilterAirportList().size(); i++)
            filter.getDepFilterAirportList().get(i).setIsWanted(false);
    }

    /**
     * After the flags change, new adapters are set so the rows redraw with the new tick state.
     */
    private View.OnClickListener GetCheckUncheckAllAirportListener(final ListView dep_listview, final ListView arr_listview, final ListView int_listview)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId())
                {
                    case R.id.check_all_checkbox_filter:
                        if(ticket_info.isDomestic()) {
                            CheckAllArrivalAirports();
                            CheckAllDepartureAirports();
                            dep_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this, filter.getDepFilterAirportList()));
                            arr_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this, filter.getArrFilterAirportList()));
                        }
                        else{
                            CheckAllDepartureAirports();
                            int_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this, filter.getDepFilterAirportList()));
                        }
                        break;
                    case R.id.uncheck_all_checkbox_filter:
                        if(ticket_info.isDomestic()) {
                            UnCheckAllArrivalAirports();
                            UnCheckAllDepartureAirports();
                            dep_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this, filter.getDepFilterAirportList()));
                            arr_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this, filter.getArrFilterAirportList()));
                        }
                        else{
                            UnCheckAllDepartureAirports();
                            int_listview.setAdapter(new FilterAirportAdapter(FlightResultsActivity.this, filter.getDepFilterAirportList()));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Returns three lists, of which only the first is filled, from the response's "AirportList";
     * the second and third stay empty. International filters use index 0. A JSON error is
     * swallowed, and the entries read so far are kept.
     */
    private ArrayList<ArrayList<FilterAirport>> GetAirportListFromJson()
    {
        ArrayList<ArrayList<FilterAirport>> airport_list = new ArrayList<>();

        ArrayList<FilterAirport> departure_list = new ArrayList<>();
        ArrayList<FilterAirport> arrival_list = new ArrayList<>();
        ArrayList<FilterAirport> trans_list = new ArrayList<>();
        try {
            JSONArray airports = json.getJSONArray("AirportList");
            JSONObject airport;
            for(int i = 0; i < airports.length(); i++)
            {
                airport = airports.getJSONObject(i);
                departure_list.add(new FilterAirport(true,airport.getString("Code"),airport.getString("Name")));
            }
        }
        catch(JSONException e){}

        airport_list.add(departure_list);
        airport_list.add(arrival_list);
        airport_list.add(trans_list);

        return airport_list;
    }

    /**
     * Same pattern as the airport listener, applied to the airline list.
     */
    private View.OnClickListener GetCheckUncheckAllAirlineListener(final ListView listview)
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.check_all_checkbox_filter:
                        CheckAllAirlines();
                        listview.setAdapter(new FilterAirlineAdapter(FlightResultsActivity.this, filter.getFilterAirwayList(), filter));
                        break;
                    case R.id.uncheck_all_checkbox_filter:
                        UnCheckAllAirlines();
                        listview.setAdapter(new FilterAirlineAdapter(FlightResultsActivity.this, filter.getFilterAirwayList(), filter));
                        break;
                }
            }
        };
    }

    private void CheckAllAirlines()
    {
        for(int i = 0; i < filter.getFilterAirwayList().size(); i++)
            filter.getFilterAirwayList().get(i).setIsWanted(true);
    }

    private void UnCheckAllAirlines()
    {
        for(int i = 0; i < filter.getFilterAirwayList().size(); i++)
            filter.getFilterAirwayList().get(i).setIsWanted(false);
    }

    private void GetFilterMinMaxPrice()
    {
        List<Integer> temp_list = GetMaxMinTicketPrice();
        // Example: sorted prices "149.99" and "420.00" give 149 and 420 as both the bounds and the
        // selection. With no flights, every value is 0. initial_filter gets identical values, so
        // the price tick reads as unchanged until the seek bar moves.
        filter.setFilterPrice(new FilterPrice(temp_list.get(0),temp_list.get(1), temp_list.get(0), temp_list.get(1),false));
        initial_filter.setFilterPrice(new FilterPrice(temp_list.get(0),temp_list.get(1), temp_list.get(0), temp_list.get(1),false));
        // Built last, after the filter has its airlines, airports and price, and bound to the list
        // view as it is now.
        filterList = new FilterList(flightListView,filter);
    }



    /**
     * Returns the shown list's [min, max] prices in whole units, or [0, 0] when it is empty. The
     * list is sorted by ascending price through SortTicketList, and the first and last prices are
     * cut at the decimal point, so "1250.75" gives 1250. Each price is expected to contain a '.'.
     */
    private List<Integer> GetMaxMinTicketPrice()
    {
        List<Integer> array = new ArrayList<>();
        if(ticket_info.isDomestic())
        {
            if(ticket_info.getFlightType().equals("OW"))
            {

                LocalFlightOWAdapter temp_adapter = (LocalFlightOWAdapter)flightListView.getAdapter();
                int size = temp_adapter.GetList().size();
                if( size > 0){
                    SortTicketList sorter = new SortTicketList(flightListView);
                    List<LocalFlight> list = sorter.LocSortOWArcPrice().GetList();
                    String min_price = list.get(0).getPrice();
                    String max_price = list.get(list.size() - 1).getPrice();
                    int min = Integer.parseInt(min_price.substring(0, min_price.indexOf(".")));
                    int max = Integer.parseInt(max_price.substring(0, max_price.indexOf(".")));
                    array.add(min);
                    array.add(max);
                }
                else{
                    array.add(0);
                    array.add(0);
                }
            }
            else{

                // A round-trip list may be wrapped by the header adapter, so the helper that
                // unwraps it is used.
                LocalFlightRTAdapter temp_adapter = getLocalRTAdapter();
                int size = temp_adapter.GetList().size();
                if( size > 0){
                    SortTicketList sorter = new SortTicketList(flightListView);
                    List<LocalFlight> list = sorter.LocSortRTArcPrice().GetList();
                    String min_price = list.get(0).getPrice();
                    String max_price = list.get(list.size() - 1).getPrice();
                    int min = Integer.parseInt(min_price.substring(0, min_price.indexOf(".")));
                    int max = Integer.parseInt(max_price.substring(0, max_price.indexOf(".")));
                    array.add(min);
                    array.add(max);
                }
                else{
                    array.add(0);
                    array.add(0);
                }
            }
        }
        else{
            if(ticket_info.getFlightType().equals("OW"))
            {

                InterFlightOWAdapter temp_adapter = (InterFlightOWAdapter)flightListView.getAdapter();
                int size = temp_adapter.GetList().size();

                if(size > 0)
                {
                    SortTicketList sorter = new SortTicketList(flightListView);
                    List<InternationalFlight> list = sorter.IntOWSortArcPrice().GetList();
                    String min_price = list.get(0).getPrice();
                    String max_price = list.get(list.size() - 1).getPrice();
                    int min = Integer.parseInt(min_price.substring(0,min_price.indexOf(".")));
                    int max = Integer.parseInt(max_price.substring(0, max_price.indexOf(".")));
                    array.add(min);
                    array.add(max);
                }
                else{
                    array.add(0);
                    array.add(0);
                }
            }
            else{

                InterFlightRTAdapter temp_adapter = (InterFlightRTAdapter) flightListView.getAdapter();
                int size = temp_adapter.GetList().size();
                if(size > 0) {
                    SortTicketList sorter = new SortTicketList(flightListView);
                    List<InternationalFlight> list = sorter.IntRTSortArcPrice().GetList();
                    String min_price = list.get(0).getPrice();
                    String max_price = list.get(list.size() - 1).getPrice();
                    int min = Integer.parseInt(min_price.substring(0,min_price.indexOf(".")));
                    int max = Integer.parseInt(max_price.substring(0, max_price.indexOf(".")));
                    array.add(min);
                    array.add(max);
                }
                else{
                    array.add(0);
                    array.add(0);
                }
            }
        }

        return array;
    }

    /**
     * Draws the price tab: a range seek bar when the list has more than one price, otherwise a
     * line stating the single price.
     */
    private void ShowFilterFiyatLayout(LinearLayout filter_container)
    {
        filter_container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View v = inflater.inflate(R.layout.filter_price_range,null);
        filter_container.addView(v);

        LinearLayout price_range_container = v.findViewById(R.id.price_range_container);

        // These margins are raw pixel values, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 50;
        params.leftMargin = 20;
        params.rightMargin = 20;
        // Example: bounds 149 and 420 give a bar over that range with its thumbs at the selected
        // values. If every flight costs 420, the bounds are equal and only text is shown.
        if(filter.getFilterPrice().getLowestPrice() != filter.getFilterPrice().getHighestPrice()) {
            RangeSeekBar<Integer> seek_bar = new RangeSeekBar<Integer>(this);
            seek_bar.setRangeValues(filter.getFilterPrice().getLowestPrice(), filter.getFilterPrice().getHighestPrice());
            seek_bar.setSelectedMinValue(filter.getFilterPrice().getSelectedMin());
            seek_bar.setSelectedMaxValue(filter.getFilterPrice().getSelectedMax());
            seek_bar.setTextAboveThumbsColor(Color.parseColor("#95BF31"));
            price_range_container.addView(seek_bar, params);
            seek_bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    // Moving a thumb stores both ends and marks the price part as set;
                    // CheckFilterUpdateAcceptPrice compares those ends with initial_filter.
                    filter.getFilterPrice().setSelectedMin(minValue);
                    filter.getFilterPrice().setSelectedMax(maxValue);
                    filter.getFilterPrice().setIsSetted(true);
                }
            });
        }
        else{
            TextView price = new TextView(this);
            price.setText("Uçuş Listenizde Tek Fiyat Bulunmaktadır: " + filter.getFilterPrice().getLowestPrice() + "TL");
            price.setTextColor(Color.BLACK);
            params.leftMargin = 20;
            params.rightMargin = 20;
            price_range_container.addView(price,params);
        }

    }

    /**
     * For one-way trips, returns one entry per flight that has transfers, labelled with its
     * transfer count. Example: two flights with two segments each and one with three give "1
     * Aktarma" twice and "2 Aktarma" once; direct flights add nothing. Round trips get null.
     */
    private List<FilterTransfer> GetTransferList()
    {   if(ticket_info.getFlightType().equals("OW"))
        {
        List<FilterTransfer> transfers = new ArrayList<>();

        if(ticket_info.isDomestic())
        {
            List<LocalFlight> temp_list = ((LocalFlightOWAdapter)flightListView.getAdapter()).GetList();
            for(int i = 0; i < temp_list.size(); i++)
            {
                int transfer_num = temp_list.get(i).getSegments().size() - 1;
                if(transfer_num > 0)
                    transfers.add(new FilterTransfer(transfer_num,transfer_num + " Aktarma",true));
            }
        }
        else{
            List<InternationalFlight> temp_list = ((InterFlightOWAdapter)flightListView.getAdapter()).GetList();
            for(int i = 0; i < temp_list.size(); i++) {
                int transfer_num = temp_list.get(i).getDepartureFlight().getSegments().size() - 1;
                if (transfer_num > 0)
                    transfers.add(new FilterTransfer(transfer_num, transfer_num + " Aktarma", true));
            }

        }
        return transfers;
        }
        return null;
    }
    /**
     * Both helpers call SetList with the same lists; SetList itself picks the adapter from the
     * flight type.
     */
    private void SetRTTicketsList()
    {


        SetList(flightListView,from_list_flights,to_list_flights);



    }
    private void SetOWTicketsList()
    {


        SetList(flightListView,from_list_flights,to_list_flights);



    }
    /**
     * Only "OUT" and "OW" go to the outbound list. Any other flag, including an unknown one, goes
     * to the return list.
     */
    private void SplitFlightReturnLists(LocalFlight flight,String which_list)
    {

        if(which_list.equals("OUT") || which_list.equals("OW") )
        {
            from_list_flights.add(flight);
        }
        else{
            to_list_flights.add(flight);
        }

    }
    /**
     * Shows the domestic flights. An empty outbound list hides the list and shows the empty view.
     * Otherwise, one-way trips get the simple adapter; round trips get the outbound list while
     * which_list_setted is "G", and the narrowed return list after that.
     */
    private void SetList(ListView target_list,List<LocalFlight> from_list,List<LocalFlight> to_list)
    {
        RelativeLayout selected_ticket_lay=findViewById(R.id.selected_ticket_lay);
        RelativeLayout ticket_list_blue_bar=findViewById(R.id.ticket_list_blue_bar);
        RelativeLayout ticket_list_gray_bar=findViewById(R.id.ticket_list_gray_bar);
        final LinearLayout ticket_bar_lay=findViewById(R.id.ticket_bar_lay);

        final LinearLayout top_bar_lay=findViewById(R.id.top_bar_lay);
        RelativeLayout empty_list_lay=findViewById(R.id.empty_list_lay);
        if(from_list.size()==0)
        {
            target_list.setVisibility(View.GONE);
            empty_list_lay.setVisibility(View.VISIBLE);
        }
        else{

            target_list.setVisibility(View.VISIBLE);
            empty_list_lay.setVisibility(View.GONE);
            if(ticket_info.getFlightType().equals("RT"))
            {
                // Outbound case. The adapter receives the shown list first and the other leg's
                // list second, so it can switch lists when a flight is picked.
                if(which_list_setted.equals("G"))
                {   LocalFlightRTAdapter adapter=new LocalFlightRTAdapter(FlightResultsActivity.this, from_list,selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar
                        ,top_bar_lay,ticket_bar_lay,global, to_list
                        ,flightListView,selected_tickets,ticket_info,to_list_flights,from_list);

                    target_list.setAdapter(adapter);

                }
                else
                {
                    // Re-adds the header only on the first draw after coming back from the detail
                    // screen, and only if the list has none, so it is never added twice.
                    if(headerView!=null && is_first_coming_from_detail && target_list.getHeaderViewsCount() == 0)
                    {

                            target_list.addHeaderView(headerView);

                    }

                    // Removes return flights that cannot be reached after the chosen outbound.
                    // This may leave the list empty and raise the alert.
                    to_list=FilteredReturnList(to_list,target_list,empty_list_lay);
                    LocalFlightRTAdapter adapter=new LocalFlightRTAdapter(FlightResultsActivity.this, to_list,selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar
                            ,top_bar_lay,ticket_bar_lay,global, from_list
                            ,flightListView,selected_tickets,ticket_info,to_list_flights,from_list);
                    target_list.setAdapter(adapter);
                }

            }
            else{
                LocalFlightOWAdapter adapter=new LocalFlightOWAdapter(FlightResultsActivity.this,from_list,global,ticket_info);
                target_list.setAdapter(adapter);
            }

        }

    }


    /**
     * Narrows only when the chosen outbound's date equals the search's return date, compared on
     * the first 10 characters (yyyy-MM-dd). For any other return date, the list comes back
     * unchanged. On the same day, only flights accepted by IsReachableFlight stay; if none do, the
     * list is hidden, the empty view is shown, and an alert asks for a different outbound.
     */
    private List<LocalFlight> FilteredReturnList(List<LocalFlight> return_list,ListView target_list,RelativeLayout empty_result_lay)
    {
        List<LocalFlight> available_list=new ArrayList<>();
        if(selected_tickets.getFlight().getFlightDate().substring(0,10).equals(ticket_info.getToDate().substring(0,10)))
        {

            for(int i=0;i<return_list.size();i++)
            {
                if( IsReachableFlight(selected_tickets.getFlight().getLandingTime().substring(0,5),return_list.get(i).getFlightTime().substring(0,5))  )
                {
                    available_list.add(return_list.get(i));
                }

            }
            if(available_list.size()<1)
            {
                target_list.setVisibility(View.GONE);
                empty_result_lay.setVisibility(View.VISIBLE);
                AlertDialog alert=new AlertDialog.Builder(FlightResultsActivity.this).create();
                String message="Seçitiğiniz gidiş uçuşuna uygun dönüş uçuşu bulunamadı. Lütfen farklı bir gidiş uçuşu seçiniz";
                alert.setMessage(message);
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Tamam",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
            return available_list;
        }
        return return_list;
    }
    // A same-day return is reachable only if it departs at least one hour after the outbound landing
    private boolean IsReachableFlight(String first,String second)
    {
        try{
            // "kk" reads hours 1 to 24. Only hour and minute are parsed, so both times fall on the
            // same base day.
            SimpleDateFormat time_format=new SimpleDateFormat("kk:mm");
            Date from_date=time_format.parse(first);
            time_format.parse("00:00");


            // Adds the one-hour buffer to the landing time before comparing.
            from_date.setHours(from_date.getHours() + 1);


            Date to_date =time_format.parse(second);

            // Example: landing 14:20 becomes 15:20. A return at 16:05 gives +45 minutes, so hours
            // is 0, min is 45, and it is kept. A return at 15:00 gives -20 minutes, so min is -20
            // and it is dropped. A return at 13:00 gives -140 minutes; integer division truncates
            // toward zero, so hours is -2, min is -20, and it is dropped.
            long difference=to_date.getTime()-from_date.getTime();

            long days = difference / (24 * 60 * 60 * 1000);
            difference = difference - (days * (24 * 60 * 60 * 1000));
            long hours = difference / (60 * 60 * 1000);
            long min = difference - (hours * 60 * 60 * 1000);
            min= min / (60 * 1000);
            if(min<0 && hours>0) {
                hours--;
                min=60+min;
            }
            Date landing_date =ConvertStringToDate(selected_tickets.getFlight().getFlightDate().substring(0,10));

            Date delta_date=ConvertStringToDate(selected_tickets.getFlight().getLandingDate().substring(0,10));

            // An outbound that lands on a later date than it departs leaves no same-day return, so
            // every return is refused, whatever the times. Any parse error also refuses the
            // flight.
            boolean is_double_day=delta_date.after(landing_date);




            if(is_double_day)
                return false;
            else if(hours<0 || min<0)
                return false;
            else return true;


        }
        catch(Exception e)
        {
            Log.i("giveTimeDifference",""+e);
            return false;
        }




    }

    /**
     * Returns taxes then base fare for each recommendation whose "ProductId" matches. One match
     * gives [taxes, base fare]; none gives an empty list. An error stops the search and keeps what
     * was found.
     */
    private ArrayList<Double> GetIntTaxAndBaseFee(String product_id)
    {
        ArrayList<Double> fees =new ArrayList<>();

        try{
            JSONObject response_object=json.getJSONObject("SearchResponseReturn");
            JSONArray fees_arr = response_object.getJSONArray("Recommendations");
            JSONObject obj = null;
            for(int i = 0; i < fees_arr.length(); i++)
            {
                obj = (JSONObject)fees_arr.get(i);
                if(product_id.equals(obj.getString("ProductId")))
                {
                    fees.add(obj.getDouble("Taxes"));
                    fees.add(obj.getDouble("BaseFare"));
                }
            }
        }
        catch(Exception e)
        {
            Log.v("GetIntTaxAndBaseFee()",""+e);
        }

        return fees;



    }
    /**
     * Copies the new session id and token from "AuthenticationHeader" after a search. Both are
     * read before either is stored, so if one is missing, neither value in ticket_info changes.
     */
    private void SetSessionAndTokenId()
    {
        JSONObject json_header = null;
        long session_id = 0;
        String token = "";

        try {
            json_header = json.getJSONObject("AuthenticationHeader");
            session_id = json_header.getLong("SessionId");
            token = json_header.getString("SessionToken");
            ticket_info.setSessionId(session_id);
            ticket_info.setSessionToken(token);
        }
        catch (JSONException e)
        {   e.printStackTrace();     }
    }
    /**
     * The response comes from the static MainActivity.JsonString, not from the bundle; the bundle
     * supplies the criteria as strings. A missing header leaves session id 0 and an empty token.
     */
    private void GetDataFromIntent()
    {
        String json_string = "";
        Bundle b = getIntent().getExtras();
        try{
            json_string = (MainActivity.JsonString == null) ? "" : MainActivity.JsonString;
            json = new JSONObject(json_string);
        }
        catch(Exception e)
        {   e.printStackTrace();
            Fabric.getLogger().e("Json", "" + e, e);
        }
        long session_id = 0;
        String token = "";
        JSONObject json_header = null;
        try {

            json_header = json.getJSONObject("AuthenticationHeader");
            session_id = json_header.getLong("SessionId");
            token = json_header.getString("SessionToken");

        }
        catch (Exception e)
        { e.printStackTrace();
            Fabric.getLogger().e("Json", "" + e, e);
        }

        // Every criterion is read by key; a missing key gives null in that slot.
        ticket_info=new TicketCriterias(b.getString("FromAirCode"),b.getString("ToAirCode"),b.getString("FromDate")
                ,b.getString("FromDisplayDate"),b.getString("ToDate"),b.getString("ToDisplayDate")
                ,b.getString("FromCountryCode"),b.getString("ToCountryCode"),b.getString("Class"),b.getString("Adult")
                ,b.getString("Child"),b.getString("Baby"),b.getString("Student")
                ,b.getString("Aged"),b.getString("DirectFlights"),b.getString("FlightType"),b.getString("Header")
                ,b.getString("FromCity"),b.getString("ToCity"), session_id, token, false, -1);
        // Pulls the two flight arrays out of the response for SetTicketList.
        setLocalInternationFlights();



    }
    /**
     * Both arrays are read in one try block. If "InternationalFlightList" is missing, FlightList
     * is not read either and keeps its previous value.
     */
    private void setLocalInternationFlights()
    {
        try{

            International=json.getJSONArray("InternationalFlightList");
            FlightList=json.getJSONArray("FlightList");

        }catch(Exception e){Log.v("LocalInternationFlights",""+" "+e);}

    }
    /**
     * Parses the domestic flights, then shows them. The callers shown here already run on the main
     * thread, where runOnUiThread runs the code at once, so the adapter is set before the caller
     * goes on to build the filter.
     */
    private void SetPageOneWayOrReturn()
    {
        try{

            SetLocalFlights();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SetList(flightListView,from_list_flights,to_list_flights);

                }
            });



        }catch(Exception e){
            e.getStackTrace();
        }

    }
    /**
     * International round trips show both dates in their own blue bar instead of the usual one.
     */
    private void SetBlueBarIntBothWayDates(String from_date,String to_date)
    {
        RelativeLayout int_return_blue_bar=findViewById(R.id.int_return_blue_bar);
        RelativeLayout ticket_list_blue_bar=findViewById(R.id.ticket_list_blue_bar);
        TextView dates= findViewById(R.id.int_flights_both_way_dates);
        ticket_list_blue_bar.setVisibility(View.GONE);
        int_return_blue_bar.setVisibility(View.VISIBLE);
        dates.setText(from_date + "  -  " + to_date);
    }
    /**
     * Fills the summary bar. Example: 2 adults, 1 child and 0 in every other group show 3. Each
     * count must be whole-number text, or parsing throws.
     */
    private void SetBarComponents()
    {
        TextView total_pass=findViewById(R.id.total_pass_num);
        TextView ticket_class=findViewById(R.id.ticket_class_bar);
        TextView ticket_date=findViewById(R.id.ticket_list_bar_date);
        int total_pass_num=Integer.parseInt(ticket_info.getAdult())+Integer.parseInt(ticket_info.getAged())
                +Integer.parseInt(ticket_info.getStudent())+Integer.parseInt(ticket_info.getChild())+Integer.parseInt(ticket_info.getBaby());
        total_pass.setText(""+total_pass_num);
        ticket_class.setText(ticket_info.getTicketClass());
        ticket_date.setText(ticket_info.getFromDisplayDate());


    }

    /**
     * A trip is domestic only when both country codes are "TR", in any letter case. isDomestic is
     * stored after the lists are built; the filter, titles and sorting that read it run later.
     */
    private void SetTicketList()
    {
        if("TR".equalsIgnoreCase(ticket_info.getFromCountryCode())
                &&"TR".equalsIgnoreCase(ticket_info.getToCountryCode()))
        {   SetPageOneWayOrReturn();
            ticket_info.setIsDomestic(true);


        }
        else{
            SetInternationalFlights();
            ticket_info.setIsDomestic(false);

        }

    }
    /**
     * Parses the international flights, then chooses the one-way or round-trip adapter. Round
     * trips also switch to the two-date bar.
     */
    private void SetInternationalFlights()
    {
        SetIntTickets();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (ticket_info.getFlightType().equals("OW"))
                    setInternationOWList();
                else {
                    SetBlueBarIntBothWayDates(ticket_info.getFromDisplayDate(), ticket_info.getToDisplayDate());
                    setInternationRTList();
                }
            }

        });
    }

    private void setInternationOWList()
    {    RelativeLayout global=findViewById(R.id.flight_list_glob_lay);

        InterFlightOWAdapter  adapter=new InterFlightOWAdapter(FlightResultsActivity.this,inter_flights,ticket_info,global);
        flightListView.setAdapter(adapter);
    }

    /**
     * The shown list and the full list are the same object here. After filtering, FlightFilterAsyn
     * passes the filtered list, with inter_flights as the full one.
     */
    private void setInternationRTList()
    {    RelativeLayout global=findViewById(R.id.flight_list_glob_lay);

        InterFlightRTAdapter  adapter=new InterFlightRTAdapter(FlightResultsActivity.this,inter_flights,ticket_info,global
        ,inter_flights);
        flightListView.setAdapter(adapter);
    }

    /**
     * Reuses the existing list, clearing it first. Each entry gives a product id, a promo flag, a
     * price and an optional "ClassType" that defaults to empty text. One-way entries get no return
     * leg and an empty return booking class. If a leg cannot be built, the exception ends the loop
     * and the flights before it stay.
     */
    private void SetIntTickets()
    {   if(inter_flights==null)
            inter_flights = new ArrayList<>();
        else inter_flights.clear();
        try{
            for(int i=0;i<International.length();i++)
            {
                JSONObject flight_json=International.getJSONObject(i);
                String product_id=flight_json.getString("ProductId");
                boolean is_promo=flight_json.getBoolean("IsPromo");
                String price=flight_json.getString("Price");
                String category="";
                if(flight_json.has("ClassType"))
                {
                    category = flight_json.getString("ClassType");
                }
                if(ticket_info.getFlightType().equals("OW"))
                {
                    Flight departure  = GetDepartureFlight(flight_json,"DepartureFlight",i);
                    InternationalFlight temp_flight=new InternationalFlight(departure, null,is_promo,price,departure.getSegments().get(0).getBookingClass(),"",product_id,category);
                    inter_flights.add(temp_flight);
                }
                else{
                    Flight departure = GetDepartureFlight(flight_json,"DepartureFlight",i);
                    Flight arrival   = GetReturnFlight(flight_json,"ReturnFlight",i);
                    InternationalFlight temp_flight=new InternationalFlight(departure, arrival,is_promo,price,departure.getSegments().get(0).getBookingClass()
                            ,arrival.getSegments().get(0).getBookingClass(),product_id,category);
                    inter_flights.add(temp_flight);
                }

            }

        }catch(Exception e)
        {
            Log.v("SetIntTickets",""+e,e);
        }

    }




    /**
     * Builds the outbound leg from its first and last segment. The first gives airline, flight
     * number, departure airport, time and date; the last gives arrival airport, time and date.
     * Whatever the local names say, the criteria's FromCity goes with the departure airport and
     * ToCity with the arrival airport. Returns null on any error.
     */
    private Flight GetDepartureFlight(JSONObject main_object,String flight_object, int index)
    {
        String to_city = ticket_info.getFromCity();
        String from_city = ticket_info.getToCity();
        Flight some_flight = null;

        try{
            JSONObject obj=main_object.getJSONObject(flight_object);
            ArrayList<IntSegment> segments = GetSegments(obj,index);
            IntSegment departure_segment = segments.get(0);
            IntSegment arrival_segment = segments.get(segments.size()-1);
            // The segment count is passed as text, and the leg counts as direct only with a single
            // segment.
            some_flight=new Flight(departure_segment.getAirlineCode(),departure_segment.getFlightNumber(),
                    departure_segment.getDepartureAirportName(),to_city,departure_segment.getDepartureAirportCode(),
                    departure_segment.getDepartureTime(),departure_segment.getAirlineName(),
                    main_object.getBoolean("IsPromo"),IsIntFlightDirect(segments),arrival_segment.getArrivalAirportName(),
                    from_city,arrival_segment.getArrivalAirportCode(),
                    arrival_segment.getArrivalTime(),main_object.getString("Price"),""+segments.size(),departure_segment.getAvailability(),
                    obj.getString("FlightId"),segments,departure_segment.getDepartureDate(),arrival_segment.getArrivalDate(),obj.getString("FlightDuration"));


        }
        catch (Exception e)
        {
            Log.v("GetDepartureFlight",""+e,e);
        }
        return some_flight;
    }

    /**
     * Same construction for the return leg, with the cities the other way round: ToCity with the
     * departure airport and FromCity with the arrival airport.
     */
    private Flight GetReturnFlight(JSONObject main_object,String flight_object, int index)
    {
         String from_city = ticket_info.getToCity();
         String to_city = ticket_info.getFromCity();
        Flight some_flight = null;

        try{
            JSONObject obj=main_object.getJSONObject(flight_object);
            ArrayList<IntSegment> segments=GetSegments(obj,index);
            some_flight=new Flight(segments.get(0).getAirlineCode(),segments.get(0).getFlightNumber(),
                    segments.get(0).getDepartureAirportName(),from_city,segments.get(0).getDepartureAirportCode(),
                    segments.get(0).getDepartureTime(),segments.get(0).getAirlineName(),
                    main_object.getBoolean("IsPromo"),IsIntFlightDirect(segments),segments.get(segments.size()-1).getArrivalAirportName(),
                    to_city,segments.get(segments.size()-1).getArrivalAirportCode(),
                    segments.get(segments.size()-1).getArrivalTime(),main_object.getString("Price"),""+segments.size(),segments.get(0).getAvailability(),
                    obj.getString("FlightId"),segments,segments.get(0).getDepartureDate(),segments.get(segments.size()-1).getArrivalDate(),obj.getString("FlightDuration"));


        }
        catch (Exception e)
        {
            Log.v("GetDepartureFlight",""+e);
        }
        return some_flight;
    }

    /**
     * True for zero or one segment, false for more.
     */
    private boolean IsIntFlightDirect(List<IntSegment> segments)
    {
        if(segments.size() > 1)
            return false;
        return true;
    }

    /**
     * Airport and airline fields are pipe-separated. Index 0 is used as the code and index 1 as
     * the name, with " Havalimanı" added to airport names; index 2 of each airport field is passed
     * on as well. Example: "AAA|Name|X" gives code AAA and name "Name Havalimanı". A field with
     * too few parts throws, ending the loop with the segments read so far.
     */
    private ArrayList<IntSegment> GetSegments(JSONObject obj,int index)
    {   ArrayList<IntSegment> segments=new ArrayList<>();
        try{
            JSONArray obj_arr=obj.getJSONArray("Segments");
            for(int i=0;i<obj_arr.length();i++)
            {

                JSONObject temp=obj_arr.getJSONObject(i);
                String arrivalAirport=temp.getString("ArrivalAirport");
                String departureAirport=temp.getString("DepartureAirport");
                String operatingAirline=temp.getString("OperatingAirline");
                String marketingAirline=temp.getString("MarketingAirline");
                IntSegment segment = new IntSegment(SplitPipe(arrivalAirport)[1] + " Havalimanı",SplitPipe(arrivalAirport)[0],
                        temp.getString("ArrivalDate"),temp.getString("ArrivalTime"),temp.getInt("Availability")
                        ,SplitPipe(departureAirport)[1] + " Havalimanı",SplitPipe(departureAirport)[0],temp.getString("DepartureDate")
                        ,temp.getString("DepartureTime"),temp.getString("FlightNumber"),SplitPipe(operatingAirline)[1]
                        ,SplitPipe(operatingAirline)[0],temp.getBoolean("isTechnicalStop"),SplitPipe(departureAirport)[2]
                        ,SplitPipe(arrivalAirport)[2],temp.getString("BookingClass"),SplitPipe(marketingAirline)[0],
                        temp.getString("Duration")
                        );
                segments.add(segment);

            }
        }
        catch(Exception e)
        {
            Log.v("GetSEGMENTS Error",""+e,e);
        }
        return segments;

    }
    /**
     * Returns -1 when the text has no pipe.
     */
    private int getIndexOfPipe(String data_string)
    {
        return data_string.indexOf("|");
    }
    private String[] SplitPipe(String data_string)
    {   String[] split_array = null;
        try{
            // The pipe is escaped because split takes a regular expression, where a bare | means
            // alternation. On any exception, such as null input, the method returns null.
            split_array = data_string.split("\\|");

        }
        catch(Exception e)
        {}
        return split_array;
    }

    /**
     * Turns each domestic offer into a LocalFlight built from its first and last segment and files
     * it into the outbound or return list by "OptionFlag". The flight is direct when SegmentCount
     * is at most 1, and the seat flag is true when AvailableSeats is above 0. Any error ends the
     * loop; flights added before it stay.
     */
    private void SetLocalFlights()
    {
        try
        {
            for(int j=0;j<FlightList.length();j++)
            {

                // This local json shadows the field, so only the current offer is read here.
                JSONObject json=FlightList.getJSONObject(j);

                int segment_count=json.getInt("SegmentCount");

                String flight_id=json.getString("FlightId");

                String return_tag=json.getString("OptionFlag");

                List<Segment> segments=KeepSegments(json,segment_count);
                String category = "";
                if(json.has("ClassType"))
                    category = json.getString("ClassType");
                LocalFlight temp=new LocalFlight(segments.get(0).getLogo(),segments.get(0).getFlightNumber(),segments.get(0).getOriginName() + " Havalimanı",segments.get(0).getFromCityName()
                        ,segments.get(0).getOriginCode(),segments.get(0).getDepartureTime(),segments.get(0).getAirwayName(),json.getBoolean("Promo"),getIsDirect(json.getInt("SegmentCount")),
                        segments.get(segments.size()-1).getDestinationName() + " Havalimanı",segments.get(segments.size()-1).getToCityName(),
                        segments.get(segments.size()-1).getDestinationCode(),segments.get(segments.size()-1).getArrivalTime(),
                        json.getString("FeeWithoutService"),json.getString("Currency"),
                        ""+segment_count,getIsNoSeatAvailable(json.getInt("AvailableSeats")),json.getInt("AvailableSeats"),
                        json.getBoolean("IsReservable"),json.getString("ProductId"),segments,segments.get(0).getDepartureDate(),return_tag,
                        json.getInt("ServiceFee"),
                        json.getInt("BookingProviderID"), json.getDouble("TaxFee"),
                        json.getDouble("BaseFee"), segments.get(segments.size()-1).getLandingDate(), flight_id, category);


                SplitFlightReturnLists(temp,return_tag);

            }

        }
        catch(Exception e)   {Log.v("SetLocalFlight",""+e,e);
            e.printStackTrace();
        }

    }
    /**
     * Reads exactly segment_count entries of "Segments". A count above the array's length throws,
     * and the segments read so far are returned.
     */
    private ArrayList<Segment> KeepSegments(JSONObject json,int segment_count)
    {
        ArrayList<Segment> segments=new ArrayList<>();
        Object stop_time = null;

        try {
            JSONArray obj=json.getJSONArray("Segments");
            for(int z=0;z<segment_count;z++)
            {
                String stops_time = "";
                String stops_min = "";
                JSONObject json_obj=obj.getJSONObject(z);
                stop_time = json_obj.get("StopTime");
                // A JSON null comes back as JSONObject.NULL, whose text is "null", hence the text
                // check before the cast. Without a stop, both stop values stay empty.
                if(stop_time != null && !"null".equalsIgnoreCase(stop_time.toString()))
                {
                    stops_time = ((JSONObject)stop_time).getString("Hours");
                    stops_min = ((JSONObject)stop_time).getString("Minutes");
                }

                segments.add(new Segment(json_obj.getString("ArrivalDate"),json_obj.getString("ArrivalTime")
                        ,json_obj.getString("BookingClass"),json_obj.getString("DepartureAirport"),
                        json_obj.getString("DepartureDate"),json_obj.getString("DepartureTime"),json_obj.getString("FlightNumber")
                        ,json_obj.getString("OperationAirlineName"),json_obj.getString("OriginCode"),json_obj.getString("OriginName")
                        ,json_obj.getString("DestinationCode"),json_obj.getString("DestinationName")
                        ,json_obj.getBoolean("IsPromo"),json_obj.getString("FromCityName"),json_obj.getString("ToCityName"),json_obj.getString("Logo"),
                        json_obj.getString("OperatingAirline"), json_obj.getString("ArrivalDate"), stops_time, stops_min));

            }

        }
        catch(Exception e)
        {
            e.printStackTrace();

        }


        return segments;
    }

    /**
     * Builds the request body for a new search from ticket_info, with the device id and IP from
     * GlobalApplication and platform values from ApiRoot. Promo and Err are always sent as
     * "false".
     */
    private JSONObject GetNewTicketList(String flight_type)
    {
        JSONObject list=new JSONObject();
        ApiRoot root=new ApiRoot();
        try {
            list.put("DeviceID",((GlobalApplication)getApplication()).getDevice().getDeviceId());
            list.put("From",ticket_info.getFromAirportCode());
            list.put("To",ticket_info.getToAirportCode());
            list.put("FromCountry", ticket_info.getFromCountryCode());
            list.put("ToCountry", ticket_info.getToCountryCode());
            list.put("FromDate",ticket_info.getFromDate());
            list.put("ToDate",ticket_info.getToDate());
            list.put("Adt",ticket_info.getAdult());
            list.put("Chd",ticket_info.getChild());
            list.put("Inf",ticket_info.getBaby());
            list.put("Std",ticket_info.getStudent());
            list.put("Src",ticket_info.getAged());
            list.put("Promo","false");
            list.put("DirectFlights",ticket_info.getDirectFlight());
            // The class name goes through CheckTurkishFlightClass before it is sent.
            list.put("Cls",CheckTurkishFlightClass(ticket_info.getTicketClass()));
            list.put("FlightType",flight_type);
            list.put("Ip",((GlobalApplication)getApplication()).getDevice().getDeviceIp());
            list.put("OperationSystem",root.getOperationSystem());
            list.put("DeviceType",root.getDeviceType());
            list.put("Err","false");


        } catch (JSONException e) {

            Log.v("NextDayJson Error",""+e);
        }
        return list;
    }
    /**
     * Only the exact text "Ekonomi" is mapped; any other class passes through unchanged.
     */
    private String CheckTurkishFlightClass(String flight_class)
    {
        if(flight_class.equals("Ekonomi")) return "Economy";
        else return flight_class;

    }

    /**
     * Starts from ToDate when the return list of a round trip is shown, otherwise from FromDate,
     * and moves it one day forward through Calendar, so the last day of a month rolls into the
     * next month. If parsing fails, requested_date keeps the unshifted date text.
     */
    private void IncreaseDate()
    {
        try {

            if (!which_list_setted.equals("G") && !ticket_info.getFlightType().equals("OW")) {
                requested_date = ticket_info.getToDate();
            } else
                requested_date = ticket_info.getFromDate();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(requested_date);
            Calendar calender = Calendar.getInstance();
            calender.setTime(date);
            calender.add(Calendar.DATE, 1);
            date = calender.getTime();
            requested_date = format.format(date);
        } catch (Exception e) {
            Log.e("Date Exception", e.toString(),e);
        }
    }
    /**
     * Same as IncreaseDate but one day back, so the first day of a month rolls back into the
     * previous month.
     */
    private void DecreaseDate()
    {
        try{

            if(!which_list_setted.equals("G") && !ticket_info.getFlightType().equals("OW")){
                requested_date = ticket_info.getToDate();}
            else
                requested_date = ticket_info.getFromDate();

            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            Date date=format.parse(requested_date);
            Calendar calender=Calendar.getInstance();
            calender.setTime(date);
            calender.add(Calendar.DATE,-1);
            date=calender.getTime();
            requested_date=format.format(date);
        }
        catch(Exception e)
        {
            Log.v("Date Exception", e.toString());
            Fabric.getLogger().e("Date Exception", e.toString(), e);
        }
    }
    /**
     * Today's date with the time cut off, made by formatting and parsing back, so comparisons with
     * parsed yyyy-MM-dd dates ignore the time of day. Returns null if parsing fails.
     */
    private Date GetTodayDate()
    {
        Date date = null;
        try{

            Calendar cal=Calendar.getInstance();
            date=ConvertStringToDate(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));


        }
        catch(Exception e)
        {

        }
        return date;
    }

    /**
     * Without a connection, only a toast is shown. One-way trips move the outbound date. For a
     * round trip on the outbound list, an outbound moved past the return date pulls the return
     * date along to the same day; otherwise only the outbound moves. On the return list, only the
     * return date moves. Each path refreshes the display text and searches again.
     */
    private void SetValidNextDate()
    {   if(SplashActivity.IsConnectted(getApplicationContext()))
        {
            IncreaseDate();
            if(ticket_info.getFlightType().equals("OW"))
            {
                ticket_info.setFromDate(requested_date);
                Date temp_date=ConvertStringToDate(requested_date);
                String temp_display_date=GetDisplayDate(temp_date,requested_date);
                ticket_info.setFromDisplayDate(temp_display_date);
                searchTicket();

            }
            else{
                if(which_list_setted.equals("G") )
                {
                    if(ConvertStringToDate(requested_date).after(ConvertStringToDate(ticket_info.getToDate())))
                    {

                        ticket_info.setFromDate(requested_date);
                        ticket_info.setToDate(requested_date);
                        String temp_display_date=GetDisplayDate(ConvertStringToDate(requested_date),requested_date);
                        ticket_info.setFromDisplayDate(temp_display_date);
                        ticket_info.setToDisplayDate(temp_display_date);
                        searchTicket();

                    }
                    else{
                        ticket_info.setFromDate(requested_date);
                        Date temp_date=ConvertStringToDate(requested_date);
                        String temp_display_date=GetDisplayDate(temp_date,requested_date);
                        ticket_info.setFromDisplayDate(temp_display_date);
                        searchTicket();}
                }
                else{
                    ticket_info.setToDate(requested_date);
                    Date temp_date=ConvertStringToDate(requested_date);
                    String temp_display_date=GetDisplayDate(temp_date,requested_date);
                    ticket_info.setToDisplayDate(temp_display_date);
                    searchTicket();}

            }


        }
        else{
            Toast toast=Toast.makeText(getApplicationContext(),"İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * Parses yyyy-MM-dd and returns null on failure; callers either check for null or run inside a
     * try block.
     */
    private Date ConvertStringToDate(String date_text)
    {
        Date date;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.parse(date_text);

        } catch (Exception e) {
            Log.e("Date_Convert_Exception", e.toString(),e);
            date = null;
        }
        return date;
    }
    /**
     * Moves the date one day back and refuses any day before today. For the return list, it also
     * refuses a day before the outbound date. Each accepted move writes the date and its display
     * text into ticket_info and searches again.
     */
    private void SetValidPreviousDate()
    {

        if(SplashActivity.IsConnectted(getApplicationContext()))
        {   DecreaseDate();
            Date date;

            if((date=ConvertStringToDate(requested_date))!=null)
            {
                // A date before today is refused with a toast, and no search is run.
                if(date.before(GetTodayDate()))
                {   IncreaseDate();
                    Toast.makeText(getApplicationContext(),"Bugünden öncesine gidemezsiniz.",Toast.LENGTH_LONG).show();
                }
                else{
                    if(ticket_info.getFlightType().equals("OW"))
                    {
                        ticket_info.setFromDate(requested_date);
                        String temp_display_date=GetDisplayDate(date,requested_date);
                        ticket_info.setFromDisplayDate(temp_display_date);
                        searchTicket();

                    }
                    else{
                        if(which_list_setted.equals("G"))
                        {ticket_info.setFromDate(requested_date);
                            String temp_display_date=GetDisplayDate(date,requested_date);
                            ticket_info.setFromDisplayDate(temp_display_date);
                            searchTicket();
                        }
                        else{
                            // A return date may equal the outbound date but may not come before
                            // it.
                            if(!ConvertStringToDate(requested_date).before(ConvertStringToDate(ticket_info.getFromDate())))
                            {
                                ticket_info.setToDate(requested_date);
                                String temp_display_date=GetDisplayDate(date,requested_date);
                                ticket_info.setToDisplayDate(temp_display_date);
                                searchTicket();
                            }
                            else{IncreaseDate();
                                Toast.makeText(getApplicationContext(),"Dönüş tarihi gidiş tarihinden önce olamaz.",Toast.LENGTH_LONG).show();
                            }

                        }

                    }


                }

            }
            else
            {
                // Reached when the computed date cannot be parsed.
                Toast.makeText(getApplicationContext(), "Biletinizin tarihlerin bir hata var.", Toast.LENGTH_LONG).show();
            }




        }
        else{
            Toast toast=Toast.makeText(getApplicationContext(),"İnternet bağlantınızı kontrol ediniz",Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * True when the segment count is 1 or less.
     */
    private boolean getIsDirect(int segment_count)
    {
        boolean flag=false;
        if(segment_count>1)
            flag=false;
        else flag=true;
        return flag;
    }
    /**
     * Returns true when at least one seat is available, and false at zero or below.
     */
    private boolean getIsNoSeatAvailable(int available_seats)
    {
        boolean flag=false;
        if(available_seats>0)
            flag=true;
        else flag=false;
        return flag;
    }



    /**
     * Builds display text from a yyyy-MM-dd string: its last two characters as the day, followed
     * by month and weekday names taken from the Date in the device's locale. Example: a date
     * ending in "-05" gives "05 ", then the month name, a comma and the weekday. On any error, the
     * input text is returned unchanged.
     */
    private String GetDisplayDate(Date d,String old_date)
    {   String new_date=old_date;
        try{

            String day=old_date.substring(old_date.length()-2,old_date.length());
            String year=old_date.substring(0,4);
            String month=DateFormat.format("MMMM", d) + "";
            String gun = DateFormat.format("EEEE", d) + "";
            new_date=day+" "+month+", "+gun;


        }
        catch(Exception e)
        {
            Log.e("disp_date exc", e.toString(), e);
        }
        return new_date;
    }
    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, whose output is line-wrapped and ends with a
     * line break. Because the value is returned from finally, a result comes back even after an
     * encoding exception; it is then encoded from the empty array.
     */
    private String ConvertToBase64(String message)
    {   byte[] data = new byte[0];
        try {
            data = message.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }finally
        {
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            return base64;
        }
    }

    /**
     * Sort ids 0 to 5 match the cases in SortAsyn.
     */
    private ArrayList<FlightSortType> GetSortList()
    {
        ArrayList<FlightSortType> sort_list = new ArrayList<>();
        sort_list.add(new FlightSortType("Fiyata Göre Artan", 0));
        sort_list.add(new FlightSortType("Fiyata Göre Azalan", 1));
        sort_list.add(new FlightSortType("Kalkış Erkenden Geçe", 2));
        sort_list.add(new FlightSortType("Kalkış Geçten Erkene", 3));
        sort_list.add(new FlightSortType("Varış Erkenden Geçe", 4));
        sort_list.add(new FlightSortType("Varış Geçten Erkene", 5));
        // International round trips can only be sorted by price
        if(!ticket_info.isDomestic() && ticket_info.getFlightType().equals("RT"))
        {
            sort_list.clear();
            sort_list.add(new FlightSortType("Fiyata Göre Artan", 0));
            sort_list.add(new FlightSortType("Fiyata Göre Azalan", 1));
        }
        return sort_list;
    }

    /**
     * Shows the sort menu over the results with the background and action bar disabled. Its list
     * is filled when the open animation starts, and picking an entry runs SortAsyn.
     */
    private void SortListMenu()
    {
        final ArrayList<FlightSortType> sort_criter_list = GetSortList();
        final RelativeLayout global = findViewById(R.id.flight_list_glob_lay);
        final MenuAnimation sort_list_menu = new MenuAnimation(global, R.anim.up_to_bottom, R.anim.bottom_to_up, R.layout.flight_sort_dialog, this);
        DisableAndEnableBackgroud(global, false);
        DisableEnableActionBar(false);
        sort_list_menu.AddOpenAnimation();
        sort_list_menu.getView().setMinimumHeight(global.getHeight());
        sort_list_menu.AddViewToLayout();
        final LinearLayout transparent = sort_list_menu.getView().findViewById(R.id.sort_transparent_area);
        sort_list_menu.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed area gets a share of the layout height from GiveTransparentEstimate:
                // 2/5 with six options, 3/5 with two.
                transparent.setMinimumHeight(global.getHeight() * GiveTransparentEstimate(sort_criter_list.size()) / 5);
                ListView sort_listview = sort_list_menu.getView().findViewById(R.id.ticket_class_list);
                sort_listview.setAdapter(new SortAdapter(FlightResultsActivity.this, sort_criter_list));
                sort_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            FlightSortType sort_type = (FlightSortType) parent.getAdapter().getItem(position);
                            SortAsyn(sort_type, sort_list_menu, transparent);
                        }
                        catch(Exception e) {}
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sort_list_menu.getView().clearAnimation();
                // The area is dimmed only after the slide-in ends, and is cleared again before the
                // menu closes.
                transparent.setBackgroundColor(Color.parseColor("#CC1F294E"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Tapping the dimmed area or the back arrow closes the menu without sorting and enables
        // the background and action bar again.
        View.OnClickListener close_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transparent.setBackgroundColor(Color.TRANSPARENT);
                CloseWithoutAction(sort_list_menu, global);
                DisableAndEnableBackgroud(global, true);
                DisableEnableActionBar(true);
            }
        };
        transparent.setOnClickListener(close_listener);
        ImageView sort_back = sort_list_menu.getView().findViewById(R.id.sort_back);
        sort_back.setOnClickListener(close_listener);
    }

    /**
     * Plays the close animation, removes the menu, and also runs MainActivity's enabling helper
     * over the layout.
     */
    private void CloseWithoutAction(MenuAnimation anim, RelativeLayout global)
    {
        anim.AddCloseAnimation();
        anim.getView().startAnimation(anim.getClose_anim());
        anim.RemoveViewFromLayout();
        MainActivity.setEnableBackgroud(global, true);
    }

    /**
     * Runs the sort on the main thread, so the progress dialog is shown and dismissed within the
     * same call. Each sort method returns an adapter of the shown type, which then replaces the
     * list's adapter.
     */
    void SortAsyn(FlightSortType sort_type, MenuAnimation anim, LinearLayout transparent)
    {
        SortTicketList sorter = new SortTicketList(flightListView);
        RelativeLayout global = findViewById(R.id.flight_list_glob_lay);
        search_dialog = new ProgressDialog(this);
        search_dialog.setCancelable(false);
        search_dialog.show();
        // The background and action bar are enabled again before sorting, since the menu is about
        // to close.
        DisableAndEnableBackgroud(global, true);
        DisableEnableActionBar(true);
        InterFlightRTAdapter int_rt_adapter = null;
        InterFlightOWAdapter int_ow_adapter = null;
        LocalFlightRTAdapter loc_rt_adapter = null;
        LocalFlightOWAdapter loc_ow_adapter = null;
        boolean is_one_way = ticket_info.getFlightType().equals("OW");
        switch(sort_type.getSortType())
        {
            case 0:
                if(ticket_info.isDomestic()) {
                    if(is_one_way) loc_ow_adapter = sorter.LocSortOWArcPrice();
                    else loc_rt_adapter = sorter.LocSortRTArcPrice();
                }
                else{
                    if(is_one_way) int_ow_adapter = sorter.IntOWSortArcPrice();
                    else int_rt_adapter = sorter.IntRTSortArcPrice();
                }
                break;
            case 1:
                if(ticket_info.isDomestic()) {
                    if(is_one_way) loc_ow_adapter = sorter.LocSortOWDecPrice();
                    else loc_rt_adapter = sorter.LocSortRTDecPrice();
                }
                else{
                    if(is_one_way) int_ow_adapter = sorter.IntOWSortDecPrice();
                    else int_rt_adapter = sorter.IntRTSortDecPrice();
                }
                break;
            // In the time sorts, the international branch sets only the one-way adapter.
            // International round trips never reach these cases, because GetSortList offers them
            // just the two price sorts.
            case 2:
                if(ticket_info.isDomestic()) {
                    if(is_one_way) loc_ow_adapter = sorter.LocFlightTimeOWArcSort();
                    else loc_rt_adapter = sorter.LocFlightTimeRTArcSort();
                }
                else int_ow_adapter = sorter.IntFlightTimeOWArcSort();
                break;
            case 3:
                if(ticket_info.isDomestic()) {
                    if(is_one_way) loc_ow_adapter = sorter.LocFlightTimeOWDecSort();
                    else loc_rt_adapter = sorter.LocFlightTimeRTDecSort();
                }
                else int_ow_adapter = sorter.IntFlightTimeOWDecSort();
                break;
            case 4:
                if(ticket_info.isDomestic()) {
                    if(is_one_way) loc_ow_adapter = sorter.LocLandingTimeOWArcSort();
                    else loc_rt_adapter = sorter.LocLandingTimeRTArcSort();
                }
                else int_ow_adapter = sorter.IntLandingTimeOWArcSort();
                break;
            case 5:
                if(ticket_info.isDomestic()) {
                    if(is_one_way) loc_ow_adapter = sorter.LocLandingTimeOWDecSort();
                    else loc_rt_adapter = sorter.LocLandingTimeRTDecSort();
                }
                else int_ow_adapter = sorter.IntLandingTimeOWDecSort();
                break;
            default:
                break;
        }
        search_dialog.dismiss();
        transparent.setBackgroundColor(Color.TRANSPARENT);
        anim.AddCloseAnimation();
        anim.RemoveViewFromLayout();
        if(ticket_info.isDomestic())
        {
            if(ticket_info.getFlightType().equals("OW"))
                flightListView.setAdapter(loc_ow_adapter);
            else
                flightListView.setAdapter(loc_rt_adapter);
        }
        else{
            if(ticket_info.getFlightType().equals("OW"))
                flightListView.setAdapter(int_ow_adapter);
            else
                flightListView.setAdapter(int_rt_adapter);
        }
    }

    /**
     * Share of the layout height, in fifths, for the dimmed area: 3 for two options, 2 for six,
     * and 3 for any other count.
     */
    private int GiveTransparentEstimate(int item_count)
    {
        if(item_count == 2)
            return 3;
        if(item_count == 6)
            return 2;
        return 3;
    }

    /**
     * Runs the filter over the lists held by filterList and puts the result on screen. Field
     * initialisers run inside the constructor on the main thread, so the views are looked up when
     * the task is created.
     */
    class FlightFilterAsyn extends AsyncTask<String,String,String>
    {
       FlightResultsActivity context;
        ProgressDialog filter_dialog;
        MenuAnimation filter_anim;
        RelativeLayout selected_ticket_lay = findViewById(R.id.selected_ticket_lay);
        RelativeLayout ticket_list_blue_bar = findViewById(R.id.ticket_list_blue_bar);
        RelativeLayout ticket_list_gray_bar = findViewById(R.id.ticket_list_gray_bar);
        LinearLayout ticket_bar_lay = findViewById(R.id.ticket_bar_lay);
        LinearLayout top_bar_lay = findViewById(R.id.top_bar_lay);
       RelativeLayout global=findViewById(R.id.flight_list_glob_lay);
       public FlightFilterAsyn(FlightResultsActivity context,MenuAnimation anim)
        {
            this.context=context;
            filter_dialog=new ProgressDialog(context);
            filter_dialog.setCancelable(false);
            filter_dialog.setMessage("Uçuşlarınız Filitreleniyor...");
            filter_anim=anim;
        }
        RelativeLayout empty_list_lay=findViewById(R.id.empty_list_lay);

        @Override
        protected void onPreExecute()
        {
            filter_dialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // The filtering itself runs on the main thread through runOnUiThread. That Runnable is
            // queued before doInBackground returns, so it runs ahead of onPostExecute, which reads
            // the lists it writes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(ticket_info.isDomestic())
                    {
                        if(ticket_info.getFlightType().equals("OW"))
                        {

                            // Each step narrows the previous result, always in the same order:
                            // flight options, price, time of day, airports, airlines.
                            local_filtered_list = filterList.LocFilterFlight(filterList.getLocalOWAdapter().GetList());
                            local_filtered_list = filterList.LocFilterPrice(local_filtered_list);
                            local_filtered_list = filterList.LocalFilterTime(local_filtered_list);
                            local_filtered_list = filterList.FilterLocAirport(local_filtered_list);
                            local_filtered_list = filterList.FilterLocAirline(local_filtered_list);
                        }
                        else{
                            if(which_list_setted.equals("G"))
                            {

                                // Round trips start from the adapter's original outbound or return
                                // list, so a new filter run begins from the unfiltered list rather
                                // than the one on screen.
                                local_filtered_list = filterList.LocFilterFlight(filterList.getLocalRTAdapter().GetOriginalFlightList());
                                local_filtered_list = filterList.LocFilterPrice(local_filtered_list);
                                local_filtered_list = filterList.LocalFilterTime(local_filtered_list);
                                local_filtered_list = filterList.FilterLocAirport(local_filtered_list);
                                local_filtered_list = filterList.FilterLocAirline(local_filtered_list);
                            }



                            else{
                                local_filtered_list = filterList.LocFilterFlight(filterList.getLocalRTAdapter().GetOriginalReturnList());
                                local_filtered_list = filterList.LocFilterPrice(local_filtered_list);
                                local_filtered_list = filterList.LocalFilterTime(local_filtered_list);
                                local_filtered_list = filterList.FilterLocAirport(local_filtered_list);
                                local_filtered_list = filterList.FilterLocAirline(local_filtered_list);


                            }
                        }
                    }
                    else{
                        if(ticket_info.getFlightType().equals("OW"))
                        {
                            inter_filtered_list = filterList.FilterIntOWFlight(filterList.getIntOWAdapter().GetList());
                            inter_filtered_list = filterList.IntFilterPrice(inter_filtered_list);
                            inter_filtered_list = filterList.IntFilterOWTime(inter_filtered_list);
                            inter_filtered_list = filterList.FilterIntOWAirport(inter_filtered_list);
                            inter_filtered_list = filterList.FilterIntOWAirline(inter_filtered_list);
                        }
                        else{
                            inter_filtered_list = filterList.FilterIntRTFlight(filterList.getIntRTAdapter().GetOriginalList());
                            inter_filtered_list = filterList.IntFilterPrice(inter_filtered_list);
                            inter_filtered_list = filterList.IntFilterOWTime(inter_filtered_list);
                            inter_filtered_list = filterList.FilterIntRTAirport(inter_filtered_list);
                            inter_filtered_list = filterList.FilterIntRTAirline(inter_filtered_list);
                        }
                    }
                }
            });

            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                filter_dialog.dismiss();


                // The next opening of the filter page starts on the flight tab.
                visible_filter_lay=R.id.filter_flight_picked;

                if(ticket_info.isDomestic())
                {
                    // Some domestic flights passed: the action bar and background are restored and
                    // a new adapter shows them. Return lists also go through FilteredReturnList.
                    if(local_filtered_list.size()>0) {
                        SetActionBar();
                        DisableAndEnableBackgroud(global, true);
                        if (ticket_info.getFlightType().equals("OW")) {
                            flightListView.setAdapter(new LocalFlightOWAdapter(FlightResultsActivity.this, local_filtered_list, global, ticket_info));
                        } else {
                            if (which_list_setted.equals("G"))
                                flightListView.setAdapter(new LocalFlightRTAdapter(FlightResultsActivity.this, local_filtered_list, selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar
                                        , top_bar_lay, ticket_bar_lay, global, to_list_flights
                                        , flightListView, selected_tickets, ticket_info, to_list_flights, from_list_flights));

                            else {
                              LocalFlightRTAdapter adapter = new LocalFlightRTAdapter(FlightResultsActivity.this, FilteredReturnList(local_filtered_list, flightListView, empty_list_lay), selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar
                                        , top_bar_lay, ticket_bar_lay, global, from_list_flights
                                        , flightListView, selected_tickets, ticket_info, to_list_flights, from_list_flights);
                                flightListView.setAdapter(adapter);
                                // After a return from the detail screen, the chosen outbound is
                                // marked again in the new adapter, and the flag is cleared so this
                                // happens only once.
                                if(is_first_coming_from_detail )
                                {
                                    adapter.FlightTicketSelected(adapter.GetViewGroup(), selected_tickets.getFlight(), FlightResultsActivity.this, selected_ticket_lay);
                                    is_first_coming_from_detail = false;
                                }
                            }

                        }
                    }
                    else{
                        // Nothing passed: a toast suggests resetting the filter, and the page
                        // closes. When its close animation starts, adapters built from the empty
                        // result are set.
                        Toast toast=Toast.makeText(context,"Kriterlerinize uygun uçuş bulunamamıştır\nFilitrenizi sıfırlayıp tekrar deneyiniz",Toast.LENGTH_LONG);
                        toast.show();
                        filter_anim.AddCloseAnimation();
                        filter_anim.RemoveViewFromLayout();
                        filter_anim.getView().getAnimation().setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                SetActionBar();
                                if(ticket_info.getFlightType().equals("OW"))
                                {


                                    LocalFlightOWAdapter adapter=new LocalFlightOWAdapter(FlightResultsActivity.this,local_filtered_list,global,ticket_info);
                                    flightListView.setAdapter(adapter);


                                }
                                else{
                                    if(which_list_setted.equals("G"))
                                    {

                                        flightListView.setAdapter(new LocalFlightRTAdapter(FlightResultsActivity.this, local_filtered_list, selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar
                                                , top_bar_lay, ticket_bar_lay, global, to_list_flights
                                                , flightListView, selected_tickets, ticket_info, to_list_flights, from_list_flights));

                                    }
                                    else{

                                        flightListView.setAdapter(new LocalFlightRTAdapter(FlightResultsActivity.this, FilteredReturnList(local_filtered_list, flightListView, empty_list_lay), selected_ticket_lay, ticket_list_blue_bar, ticket_list_gray_bar
                                                , top_bar_lay, ticket_bar_lay, global, from_list_flights
                                                , flightListView, selected_tickets, ticket_info, to_list_flights, from_list_flights));

                                    }
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                DisableAndEnableBackgroud(global, true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
                else
                {
                    // International results are set even when empty, after a toast.
                    if(inter_filtered_list.size() <= 0)
                    {   Toast toast=Toast.makeText(context,"Kriterlerinize uygun uçuş bulunamamıştır\nFilitrenizi sıfırlayıp tekrar deneyiniz",Toast.LENGTH_LONG);
                        toast.show();
                    }
                    SetActionBar();
                    if(ticket_info.getFlightType().equals("OW"))
                    flightListView.setAdapter(new InterFlightOWAdapter(FlightResultsActivity.this, inter_filtered_list,ticket_info,global));
                    else
                        flightListView.setAdapter(new InterFlightRTAdapter(FlightResultsActivity.this, inter_filtered_list,ticket_info,global,inter_flights));

                    DisableAndEnableBackgroud(global, true);


                }

            }
            catch(Exception e)
            {
                e.getStackTrace();
            }

        }
    }
    /**
     * Walks the whole view tree: each group is switched first, then its children, down to the
     * leaves.
     */
    public static void DisableAndEnableBackgroud(ViewGroup viewGroup,boolean enabled) {

        viewGroup.setEnabled(enabled);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                DisableAndEnableBackgroud((ViewGroup)child,enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Gray circle when both selected ends equal initial_filter's, yellow tick otherwise. Example:
     * initial range 149 to 420 moved to 200 to 420 gives the yellow tick.
     */
    private void CheckFilterUpdateAcceptPrice(LinearLayout filter_container)
    {
        ImageView fiyat_tick = filter_container.findViewById(R.id.fiyat_tick);
        if(filter.getFilterPrice().getSelectedMin() == initial_filter.getFilterPrice().getSelectedMin() &&
                filter.getFilterPrice().getSelectedMax()== initial_filter.getFilterPrice().getSelectedMax())
        {
            fiyat_tick.setImageResource(R.drawable.gray_circle);
        }
        else
        {
            fiyat_tick.setImageResource(R.drawable.yellow_tick);
        }
    }
    /**
     * The flight tab counts as changed when either option differs from initial_filter.
     */
    private void CheckFilterUpdateAcceptFlight(LinearLayout filter_container)
    {
        ImageView ucus_tick = filter_container.findViewById(R.id.ucus_tick);
        if(filter.getFilterFlight().isOnlyDirects() == initial_filter.getFilterFlight().isOnlyDirects() &&
                filter.getFilterFlight().isCancelable() == initial_filter.getFilterFlight().isCancelable())
        {
            ucus_tick.setImageResource(R.drawable.gray_circle);
        }
        else
        {
            ucus_tick.setImageResource(R.drawable.yellow_tick);
        }
    }
    /**
     * Compares with all four parts wanted rather than with initial_filter; any unticked part gives
     * the yellow tick.
     */
    private void CheckFilterUpdateAcceptTimeRange(LinearLayout filter_container)
    {
        ImageView saat_tick= filter_container.findViewById(R.id.saat_tick);
        if(filter.getFilterTimeRange().isNightWanted() && filter.getFilterTimeRange().isMorningWanted() &&
                filter.getFilterTimeRange().isAfternoonWanted() &&  filter.getFilterTimeRange().isEveningWanted())
        {
            saat_tick.setImageResource(R.drawable.gray_circle);
        }
        else
        {
            saat_tick.setImageResource(R.drawable.yellow_tick);
        }
    }
    /**
     * Each wanted entry before the first unwanted one sets the gray circle; the first unwanted
     * entry sets the yellow tick and stops the loop. An empty list leaves the image as it was.
     */
    private void CheckFilterUpdateAcceptAirline(LinearLayout filter_container)
    {

        ImageView airline_tick = filter_container.findViewById(R.id.havayolu_tick);
        List<FilterAirway> list = filter.getFilterAirwayList();

        for(int i = 0; i < list.size(); i++)
        {
            if(!list.get(i).isWanted())
            {
                airline_tick.setImageResource(R.drawable.yellow_tick);
                break;
            }
            else{
                airline_tick.setImageResource(R.drawable.gray_circle);
            }
        }
    }
    /**
     * Departure airports are checked first. Arrival airports are checked only when every departure
     * airport is wanted and an arrival list exists, which is not the case for international trips.
     * Empty lists leave the image as it was.
     */
    private void CheckFilterUpdateAcceptAirport(LinearLayout filter_container)
    {
        ImageView airport_tick = filter_container.findViewById(R.id.havalimanı_tick);
        List<FilterAirport> dep_list = filter.getDepFilterAirportList();
        List<FilterAirport> arr_list = filter.getArrFilterAirportList();

        boolean is_departure_all_wanted = true;

        for(int i = 0; i < dep_list.size(); i++)
        {
            if(!dep_list.get(i).isWanted())
            {
                is_departure_all_wanted = false;
                airport_tick.setImageResource(R.drawable.yellow_tick);
                break;
            }
            else{airport_tick.setImageResource(R.drawable.gray_circle);}
        }

        if(arr_list != null && is_departure_all_wanted)
        {
            for(int i = 0; i < arr_list.size(); i++)
            {
                if(!arr_list.get(i).isWanted())
                {
                    airport_tick.setImageResource(R.drawable.yellow_tick);
                    break;
                }
                else{airport_tick.setImageResource(R.drawable.gray_circle);}
            }
        }
    }
    /**
     * Runs the filter chain. It is recreated by GetFilterMinMaxPrice and, for international trips,
     * by reset, and it is pointed at the current filter each time the filter page opens.
     */
    public FilterList filterList;
    /**
     * Each getter is called once per filter, so filter and initial_filter get separate entry
     * objects. Domestic airlines come from the segments of the shown list; international ones come
     * from the response.
     */
    private void SetCurrentListAirlines()
    {
        if(ticket_info.isDomestic())
        {
            if(ticket_info.getFlightType().equals("OW"))
            {
                filter.setFilterAirwayList(GetLocalOWAirlines());
                initial_filter.setFilterAirwayList(GetLocalOWAirlines());
            }
            else{

                filter.setFilterAirwayList(GetLocalRTAirlines());
                initial_filter.setFilterAirwayList(GetLocalRTAirlines());
            }
        }
        else{

            filter.setFilterAirwayList(GetAirlineListFromJson());
            initial_filter.setFilterAirwayList(GetAirlineListFromJson());
        }
    }
    /**
     * Domestic lists come from the shown flights: index 1 for departure and index 2 for arrival.
     * International trips use the response's airport list for departure and keep no arrival list.
     */
    private void SetCurrentListAirports()
    {
        if(ticket_info.isDomestic())
        {
            if(ticket_info.getFlightType().equals("OW"))
            {
                filter.setDepFilterAirportList(GetLocalOWAirport().get(1));
                filter.setArrFilterAirportList(GetLocalOWAirport().get(2));
                initial_filter.setDepFilterAirportList(GetLocalOWAirport().get(1));
                initial_filter.setArrFilterAirportList(GetLocalOWAirport().get(2));
            }
            else{
                filter.setDepFilterAirportList(GetLocalRTAirport().get(1));
                filter.setArrFilterAirportList(GetLocalRTAirport().get(2));
                initial_filter.setDepFilterAirportList(GetLocalRTAirport().get(1));
                initial_filter.setArrFilterAirportList(GetLocalRTAirport().get(2));
            }
        }
        else{
            filter.setDepFilterAirportList(GetAirportListFromJson().get(0));
            filter.setArrFilterAirportList(null);
            initial_filter.setDepFilterAirportList(GetAirportListFromJson().get(0));
            initial_filter.setArrFilterAirportList(null);
        }
    }

    /**
     * Collects the airline of every segment of every shown one-way flight; duplicates collapse as
     * far as FilterAirway's equals and hashCode allow. A HashSet has no fixed iteration order, so
     * the order of the result is not defined.
     */
    private ArrayList<FilterAirway> GetLocalOWAirlines()
    {
        List<LocalFlight> list;
        LocalFlightOWAdapter ow_adapter = (LocalFlightOWAdapter)flightListView.getAdapter();
        list = ow_adapter.GetList();
        Set<FilterAirway> hash_set = new HashSet<>();
        for(int i = 0; i < list.size(); i++)
        {
            List<Segment> segments = list.get(i).getSegments();
            for(int j = 0; j < segments.size(); j++)
                hash_set.add(new FilterAirway(true, segments.get(j).getLogo(), segments.get(j).getAirwayName()));
        }
        return new ArrayList<>(hash_set);
    }

    /**
     * Same collection for the round-trip list that is shown, whether outbound or return.
     */
    private ArrayList<FilterAirway> GetLocalRTAirlines()
    {
        List<LocalFlight> list;
        LocalFlightRTAdapter rt_adapter = getLocalRTAdapter();
        list = rt_adapter.GetList();
        Set<FilterAirway> hash_set = new HashSet<>();
        for(int i = 0; i < list.size(); i++)
        {
            List<Segment> segments = list.get(i).getSegments();
            for(int j = 0; j < segments.size(); j++)
                hash_set.add(new FilterAirway(true,segments.get(j).getLogo(),segments.get(j).getAirwayName()));
        }
        return new ArrayList<>(hash_set);
    }

    /**
     * Unwraps the header adapter when the header row is present.
     */
    private LocalFlightRTAdapter getLocalRTAdapter() {
        LocalFlightRTAdapter rt_adapter;
        if(flightListView.getAdapter() instanceof HeaderViewListAdapter)
            rt_adapter = (LocalFlightRTAdapter) ((HeaderViewListAdapter)flightListView.getAdapter()).getWrappedAdapter();
        else
            rt_adapter = (LocalFlightRTAdapter)flightListView.getAdapter();
        return rt_adapter;
    }

    /**
     * Returns [transfer, departure, arrival] airport lists from the shown flights, with the
     * transfer airports appended to both the departure and the arrival list. A transfer airport is
     * the destination of every segment except the last: A→B, B→C, C→D gives B and C. Each call
     * builds new objects, so the callers' separate calls give unshared lists.
     */
    private ArrayList<ArrayList<FilterAirport>> GetLocalOWAirport()
    {


        List<LocalFlight> list;
        LocalFlightOWAdapter ow_adapter = (LocalFlightOWAdapter)flightListView.getAdapter();
        list = ow_adapter.GetList();
        Set<FilterAirport> departure_set = new HashSet<>();
        Set<FilterAirport> arrival_set = new HashSet<>();
        Set<FilterAirport> trans_set = new HashSet<>();


        for(int i = 0; i < list.size(); i++)
        {
            departure_set.add(new FilterAirport(true,list.get(i).getFromAirportCode(),list.get(i).getFromAirPortName()));
            arrival_set.add(new FilterAirport(true,list.get(i).getToAirportCode(),list.get(i).getToAirPortName()));
            List<Segment> segments = list.get(i).getSegments();
            for(int j = 0; j < segments.size() - 1; j++)
            {
                trans_set.add(new FilterAirport(true,segments.get(j).getDestinationCode(),segments.get(j).getDestinationName()));
            }
        }

        ArrayList<FilterAirport> departure = new ArrayList<>(departure_set);
        ArrayList<FilterAirport> arrival = new ArrayList<>(arrival_set);
        ArrayList<FilterAirport> trans = new ArrayList<>(trans_set);
        ArrayList<ArrayList<FilterAirport>> temp_list = new ArrayList<>();
        arrival.addAll(trans);
        departure.addAll(trans);
        temp_list.add(trans);
        temp_list.add(departure);
        temp_list.add(arrival);
        return temp_list;
    }

    /**
     * Same lists for the round-trip list that is shown.
     */
    private List<List<FilterAirport>> GetLocalRTAirport()
    {
        List<LocalFlight> list;
        LocalFlightRTAdapter rt_adapter = getLocalRTAdapter();
        list = rt_adapter.GetList();

        Set<FilterAirport> departure_set = new HashSet<>();
        Set<FilterAirport> arrival_set = new HashSet<>();
        Set<FilterAirport> trans_set = new HashSet<>();


        for(int i = 0; i < list.size(); i++)
        {
            departure_set.add(new FilterAirport(true,list.get(i).getFromAirportCode(),list.get(i).getFromAirPortName()));
            arrival_set.add(new FilterAirport(true,list.get(i).getToAirportCode(),list.get(i).getToAirPortName()));
            List<Segment> segments = list.get(i).getSegments();
            for(int j = 0; j < segments.size() - 1; j++)
            {
                trans_set.add(new FilterAirport(true,segments.get(j).getDestinationCode(),segments.get(j).getDestinationName()));
            }
        }

        List<FilterAirport> departure = new ArrayList<>(departure_set);
        List<FilterAirport> arrival = new ArrayList<>(arrival_set);
        List<FilterAirport> trans = new ArrayList<>(trans_set);
        List<List<FilterAirport>> temp_list = new ArrayList<>();
        arrival.addAll(trans);
        departure.addAll(trans);
        temp_list.add(trans);
        temp_list.add(departure);
        temp_list.add(arrival);
        return temp_list;
    }

    /**
     * Read by onBackPressed, which clears it after clicking the matching close control.
     */
    public boolean isBottomMenuOpen=false;
    /**
     * Shows the date of the list on screen. One-way trips and the outbound list show the outbound
     * date; otherwise the return date is shown, and it is also copied into the header row when
     * there is one.
     */
    private void UpdateDisplayDates(TextView date)
    {

        if(ticket_info.getFlightType().equals("OW"))
        {
            Log.v("ticket_info_from", ticket_info.getFromDate() +" is null");
            date.setText(GetDisplayDate(ConvertStringToDate(ticket_info.getFromDate()),ticket_info.getFromDate()));
        }
        else{
            if(which_list_setted.equals("G"))
            {
                date.setText(GetDisplayDate(ConvertStringToDate(ticket_info.getFromDate()),ticket_info.getFromDate()));
            }
            else{
                date.setText(GetDisplayDate(ConvertStringToDate(ticket_info.getToDate()),ticket_info.getToDate()));
                if(headerView!=null)
                {
                    TextView header_date=headerView.findViewById(R.id.ticket_list_bar_date);
                    header_date.setText(GetDisplayDate(ConvertStringToDate(ticket_info.getToDate())
                            ,ticket_info.getToDate()));
                }
            }
        }
    }

    public RelativeLayout getHeaderView() {
        return headerView;
    }

    public void setHeaderView(RelativeLayout headerView) {
        this.headerView = headerView;
    }
    /**
     * Scrolls to the first row; with a header present, that row is the header.
     */
    public void jumpListViewToTop()
    {flightListView.setSelection(0);}
    /**
     * Builds the search wait view. A plane slides from 0 to 1.6 times the screen width over 2500
     * ms, repeating without end, above the route codes, cities and dates and a one-way or
     * round-trip icon.
     */
    private View CreateWaitDialogView()
    {   LayoutInflater inflater = getLayoutInflater();
        View view=inflater.inflate(R.layout.progress_gif, null);
        ImageView plane = view.findViewById(R.id.loading_plane);
        int screen_width = getWindowManager().getDefaultDisplay().getWidth();

        TranslateAnimation translate_anim = new TranslateAnimation(0f, 1.6f*screen_width ,
                0f, 0f);

        translate_anim.setInterpolator(new DecelerateInterpolator(0.70f));
        translate_anim.setDuration(2500);
        translate_anim.setRepeatCount(Animation.INFINITE);
        translate_anim.setFillAfter(true);
        translate_anim.setFillBefore(true);
        plane.startAnimation(translate_anim);
        TextView text=view.findViewById(R.id.progress_wait_text);
        text.setVisibility(View.INVISIBLE);
        ImageView icon_type=view.findViewById(R.id.progress_flight_way_icon);
        TextView dates=view.findViewById(R.id.progress_dates) ;
        if(ticket_info.getFlightType().equals("OW"))
        {
            icon_type.setImageResource(R.drawable.ucak_tek_yon);
            dates.setText(ticket_info.getFromDisplayDate());
        }
        else{
            icon_type.setImageResource(R.drawable.ucak_gidis_gelis);
            dates.setText(ticket_info.getFromDisplayDate()+" - "+ticket_info.getToDisplayDate());
        }

        TextView gidis_kodu=view.findViewById(R.id.progress_gidis_code);
        TextView gidis_sehri=view.findViewById(R.id.progress_gidis_city);
        TextView inis_kodu=view.findViewById(R.id.progress_inis_code);
        TextView inis_sehir=view.findViewById(R.id.progress_inis_city);
        gidis_kodu.setText(ticket_info.getFromAirportCode());
        gidis_sehri.setText(ticket_info.getFromCity());
        inis_kodu.setText(ticket_info.getToAirportCode());
        inis_sehir.setText(ticket_info.getToCity());
        return view;
    }
    /**
     * Shows the wait dialog, schedules a TaskCanceler for the task and that dialog after 120,000
     * ms (two minutes), then starts the search. The dialog is created first, so the canceler
     * receives this dialog rather than an older one.
     */
    private void searchTicket() {
        Handler cancel_task_handle=new Handler();
        ShowSearchDialog();
        FlightSearch search = new FlightSearch(this);
        cancel_task_handle.postDelayed(new TaskCanceler(search,this,search_dialog),120000);
        search.execute("");
    }
    /**
     * Disables the results before the dialog opens; FlightSearch enables them again when it
     * finishes.
     */
    private void ShowSearchDialog()
    {
        DisableAndEnableBackgroud(global,false);
        search_dialog = new Dialog(this,R.style.AppTheme_NoActionBar);

        search_dialog.setCancelable(false);
        search_dialog.setContentView(CreateWaitDialogView());

        // A transparent ColorDrawable makes the window background fully transparent, so only the inflated
        // view shows.
        search_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        search_dialog.show();
    }
    /**
     * Posts a new search to the API root's "Search/Search". On an answer it rebuilds everything
     * from the response; an empty or missing answer only shows an alert and keeps the current
     * lists.
     */
    class FlightSearch extends AsyncTask<String,String,String>
    {   String URL=new ApiRoot().getApiRoot()+"Search/Search";
        String JsonString = null;
        private FlightResultsActivity context;
        RelativeLayout global=findViewById(R.id.flight_list_glob_lay);
        public FlightSearch(FlightResultsActivity context)
        {
            this.context=context;

        }

        @Override
        protected String doInBackground(String... params) {
            ServiceConnection connection = null;
            try {
                // The authorization value is "Ucakbileti " followed by the Base64 form of the
                // device id.
                connection = new ServiceConnection(GetNewTicketList(ticket_info.getFlightType())
                        ,URL
                        ,"Ucakbileti "+ConvertToBase64(((GlobalApplication)getApplication()).getDevice().getDeviceId()));
                JsonString = params[0];
                // If the call throws, JsonString is left null or at the empty text from params[0],
                // and onPostExecute treats both as no answer.
                JsonString = connection.GetServiceResponse();



            }catch(Exception e)
            {
               Log.v("Json",""+e);
            }
            return JsonString;
        }

        @Override
        protected void onPreExecute() {



        }

        @Override
        protected void onPostExecute(String result) {
            try
            {   DisableAndEnableBackgroud(global,true);
            if(JsonString!=null && !JsonString.equals("")) {
                // The steps below run in order: lists are rebuilt before UpdatedSelectedTicket
                // matches the chosen flight in them, and before the filter is rebuilt from them.
                from_list_flights.clear();
                to_list_flights.clear();
                inter_flights.clear();

                TextView ticket_date = findViewById(R.id.ticket_list_bar_date);
                // Text that is not JSON throws here after the lists were already cleared, and ends
                // in the catch below.
                JSONObject jsonObject = new JSONObject(JsonString);
                json = jsonObject;
                SetSessionAndTokenId();
                setLocalInternationFlights();
                UpdateDisplayDates(ticket_date);
                SetTicketList();
                UpdatedSelectedTicket();
                search_dialog.dismiss();
                InitializeFilter();
            }
            else{
                // The wait dialog is closed only if it is still showing.
                if(search_dialog.isShowing())
                {
                    search_dialog.dismiss();
                    DisableAndEnableBackgroud(global,true);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FlightResultsActivity.this);
                builder.setMessage("Herhangi Bir Uçuş Bulunamadı. Lütfen Farklı Kriterlerde Arama Yapmayı Deneyiniz.");
                builder.setCancelable(true);
                builder.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert_dialog= builder.create();
               alert_dialog.show();}


            }
            catch(Exception e){
                e.getStackTrace();
                // An answer that cannot be read has already emptied the lists, so the wait dialog
                // is closed and the screen is left for a new search.
                search_dialog.dismiss();
                Toast.makeText(FlightResultsActivity.this,"Lütfen tekrar arama yapınız.",Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Swaps the chosen outbound for its counterpart in the newly parsed list: same flight code,
     * same segment count and a matching flight number. The swap runs for every segment index where
     * the numbers match, so one matching segment is enough. With no match, the old object stays.
     */
    private void UpdatedSelectedTicket()
    {
        if(selected_tickets.getFlight() != null)
        {
            String flight_code = selected_tickets.getFlight().getFlightCode();
            LocalFlight to_update_flight = selected_tickets.getFlight();
            List<Segment> to_update_segments = selected_tickets.getFlight().getSegments();
            for(int i = 0; i < from_list_flights.size(); i++)
            {
                if(from_list_flights.get(i).getFlightCode().equals(flight_code))
                {
                    if(from_list_flights.get(i).getSegments().size() == to_update_flight.getSegments().size())
                        for(int k = 0; k < to_update_segments.size(); k++)
                        {
                            if(to_update_segments.get(k).getFlightNumber()
                                    .equals(from_list_flights.get(i).getSegments().get(k).getFlightNumber()))
                            {
                                selected_tickets.setFlight(from_list_flights.get(i));
                            }
                        }

                }
            }
        }
    }
}
