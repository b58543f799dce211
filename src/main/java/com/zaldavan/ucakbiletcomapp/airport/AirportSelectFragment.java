package com.zaldavan.ucakbiletcomapp.airport;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavan.helper.Airport;
import com.zaldavan.helper.ApiRoot;
import com.zaldavan.helper.PopularAirports;
import com.zaldavan.helper.ServiceConnection;
import com.zaldavan.ucakbiletcomapp.GlobalApplication;
import com.zaldavan.ucakbiletcomapp.R;
import com.zaldavan.ucakbiletcomapp.SplashActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link Fragment} subclass that presents a simple UI to choose an Airport that matches the search text.
 * Use the {@link AirportSelectFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AirportSelectFragment extends Fragment{

    /**
     * Built once when the class loads, so every search in this process goes to the same endpoint.
     */
    private static final String URL = new ApiRoot().getApiRoot() + "Common/GetCityAndAirport";

    //the fragment initialization parameters
    private static final String ARG_FOR_WHERE = "forWhere";
    private static final String ARG_SHOW_ANYWHERE = "showAnywhere";

    //airport parameters
    private boolean showAnywhere;

    private int forWhere;

    //layout components
    private ListView airport_listview;
    private ListView last_searched_list;
    private LinearLayout recent_search_lay;
    private View bottom_line_lay;
    private OnAirportSelectedListener mListener;
    private EditText airport_search;
    private TextView pop_dest;
    private JSONObject postJson;
    private AirportSearch searchTask;


    /**
     * Use this factory method to create a new instance of the select airport fragment
     */
    public static AirportSelectFragment newInstance(int forWhere,boolean showAnywhere) {
        AirportSelectFragment fragment = new AirportSelectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FOR_WHERE, forWhere);
        args.putBoolean(ARG_SHOW_ANYWHERE,showAnywhere);
        fragment.setArguments(args);
        return fragment;
    }

    public AirportSelectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, forWhere stays 0 and showAnywhere stays false, so no title is set and
        // the anywhere button stays hidden.
        if (getArguments() != null) {
            this.forWhere = getArguments().getInt(ARG_FOR_WHERE);
            this.showAnywhere = getArguments().getBoolean(ARG_SHOW_ANYWHERE);
        }

        // Device fields sent with every search. A failure here is only printed, so postJson keeps
        // whatever fields were put before it.
        try{
            ApiRoot apiRoot = new ApiRoot();
            postJson = new JSONObject();

            postJson.put("DeviceID", ((GlobalApplication)getActivity().getApplication()).getDevice().getDeviceId());
            postJson.put("IP", ((GlobalApplication)getActivity().getApplication()).getDevice().getDeviceIp());
            postJson.put("OperationSystem",apiRoot.getOperationSystem());
            postJson.put("DeviceType",apiRoot.getDeviceType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //if this fragment has a parent fragment, uses it as the listener
        Fragment parentFragment = getParentFragment();
        // onAttach has already set the activity as listener. A parent fragment replaces it and
        // must implement the interface or a ClassCastException is thrown. The activity must still
        // implement it, or onAttach throws first.
        if(parentFragment!=null){
            onAttachFragment(parentFragment);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_airport_select, container, false);

        //initialization of components
        //the main airport list
        airport_listview = view.findViewById(R.id.airportList);
        //the last searched list
        last_searched_list = view.findViewById(R.id.lastSearchList);
        //the layout that holds the last searched items
        recent_search_lay = view.findViewById(R.id.recent_search_airport_lay);
        //the line that separate last search from airport list
        bottom_line_lay = view.findViewById(R.id.bottom_border_lay);
        //the search text
        airport_search = view.findViewById(R.id.searchAirport);
        //the popular destinations text
        pop_dest = view.findViewById(R.id.populer_destinasyonlar_text);

        //load the last searched to the list
        SetLastSearchedAirports();

        // Only 1 and 2 set a title; any other value leaves the current title unchanged. mListener
        // must already be set, which onAttach guarantees.
        switch (forWhere){
            case 1:
                mListener.setTitle("Nereden");
                break;
            case 2:
                mListener.setTitle("Nereye");
                break;
            default:
                break;
        }
        if (showAnywhere){
            //the button that allows the user to select anywhere
            View anywhere_button = view.findViewById(R.id.anywhere_button);
            anywhere_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null airport is how "anywhere" is passed to the listener, which is why its
                    // airport parameter is nullable.
                    mListener.onAirportSelected(null,forWhere);
                }
            });
            anywhere_button.setVisibility(View.VISIBLE);

        }

        //set the adapter to the main airport list
        airport_listview.setAdapter(new AirportAdapter(getActivity(), getPopularAirportList()));

        //configure the airport search edit text
        airport_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                final FragmentActivity dActivity = getActivity();

                // Done only hides the keyboard. Returning true consumes the action so the default
                // editor behaviour does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE && dActivity != null) {

                    View focusView = dActivity.getCurrentFocus();
                    if (focusView != null) {

                        InputMethodManager inputManager = (InputMethodManager) dActivity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(focusView
                                .getWindowToken(), 0);
                    }

                    return true;
                }

                return false;
            }
        });

        //configure the main airport list
        airport_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from whichever adapter is current: the popular list or the latest
                // search results.
                Airport airport = (Airport) parent.getItemAtPosition(position);
                if (mListener != null) {
                    mListener.onAirportSelected(airport,forWhere);
                }
            }
        });

        //configure the airport search text watcher
        airport_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Searching starts at 3 characters. Every edit at 3 or more starts a new
                // background request that reuses the shared postJson.
                if(airport_search.getText().toString().length() >= 3){
                    //if length of the input text is equal or larger than 3
                    //search service and layout settings
                    try {
                        // With no connection, the list and the extra sections keep their current
                        // state and only a toast is shown.
                        if (SplashActivity.IsConnectted(getActivity())) {

                            postJson.put("CityName", airport_search.getText().toString());

                            searchTask = new AirportSearch();

                            searchTask.execute("");

                            pop_dest.setVisibility(View.GONE);
                            recent_search_lay.setVisibility(View.GONE);
                            bottom_line_lay.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getContext(), "İnternet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.v("results json : ", "" + e);
                    }
                }else{
                    //if the input text is smaller than 3, shows default elements
                    // A search still running would replace the popular list when it ends.
                    if (searchTask != null)
                        searchTask.cancel(true);

                    //set the airport adapter with the default airport list
                    airport_listview.setAdapter(new AirportAdapter(getActivity(), getPopularAirportList()));
                    pop_dest.setVisibility(View.VISIBLE);
                    recent_search_lay.setVisibility(View.VISIBLE);
                    bottom_line_lay.setVisibility(View.VISIBLE);
                }
            }
        });

        //add scroll listeners to the airport lists
        addAirportSearchScrollListener(airport_search,airport_listview,last_searched_list);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener or attaching fails immediately.
        if (context instanceof OnAirportSelectedListener) {
            mListener = (OnAirportSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        try{
            mListener = (OnAirportSelectedListener) childFragment;
        }catch (ClassCastException e) {
            throw new ClassCastException(childFragment.toString()
                    + " must implement OnInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The title is cleared before the listener reference is dropped, so the host does not keep
        // this fragment's title.
        mListener.setTitle(null);
        mListener = null;
    }

    /**
     * This interface must be implemented by the activity connected to this fragment
     *
     * An interface to use the selected airport in the container activity
     */
    public interface OnAirportSelectedListener {
        void onAirportSelected(@Nullable Airport airport,int forWhere);

        void setTitle(String s);
    }

    /**
     * Loads the last airport search saved data to the last search list
     */
    private void SetLastSearchedAirports() {

        try {

            // Any failure while loading the saved favorites is only logged, and the recent list is
            // left without an adapter or click handling.
            last_searched_list.setAdapter(new AirportAdapter(getActivity(), new PopularAirports().getFavorites(getActivity())));

            last_searched_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Airport airport = (Airport) parent.getItemAtPosition(position);
                    mListener.onAirportSelected(airport,forWhere);


                }
            });


        } catch (Exception e) {
            Log.v("Sonaramalar", "" + e);
        }
    }

    /**
     * Hides the soft keyboard when either list is scrolled.
     *
     * @param  airport_search EditText whose keyboard is hidden
     * @param  listView ListView the main airport list
     * @param  last_searched_list ListView the last searched list
     */
    private void addAirportSearchScrollListener(final EditText airport_search, ListView listView, ListView last_searched_list) {

        // One listener instance is shared by both lists. Any scroll state change, including
        // returning to idle, hides the keyboard.
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(airport_search.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

        //set the airport list scroll listener
        listView.setOnScrollListener(scrollListener);

        //set the last searched airport list scroll listener

            last_searched_list.setOnScrollListener(scrollListener);

    }

    /**
     *
     * converter json string to json array and try to add each item in the json array to the airport list array
     *
     * @param results String Json string
     * @return      List<Airport> Airport list
     */
    private List<Airport> createJsonArray(String results) {

        List<Airport> airports = new ArrayList<>();

        try {

            // The response is a JSON array sent inside a quoted, escaped string. For example
            // "[{\"Label\":\"A\"}]" loses its backslashes, then its first and last characters,
            // leaving [{"Label":"A"}]. Backslashes inside values are removed as well.
            String str = results.replaceAll("\\\\", "");

            // A result shorter than 2 characters throws here. The error is caught and an empty
            // list is returned.
            str = str.substring(1, str.length() - 1);

            JSONArray jsonArray = new JSONArray(str);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);

                // Argument order is Label, Value, Code, Countrycode, Citycode, the same order used
                // by the preset list.
                Airport airport = new Airport(jsonobject.getString("Label"), jsonobject.getString("Value"), jsonobject.getString("Code"), jsonobject.getString("Countrycode"), jsonobject.getString("Citycode"));
                airports.add(airport);
            }

        } catch (Exception e) {
            Log.v("results json : ", "" + e);
            Fabric.getLogger().e("Json", "" + e, e);
        }

        return airports;
    }

    /**
     *
     *
     * @return      ArrayList<Airport> A preset array list of popular destination airports
     */
    private ArrayList<Airport> getPopularAirportList() {
        // A new list is built on every call, so each adapter gets its own copy.
        ArrayList<Airport> airports = new ArrayList<>();

        airports.add(new Airport("İstanbul, Türkiye (Tümü)","İstanbul, Türkiye","IST-ALL","TR","IST"));
        airports.add(new Airport("Trabzon, Türkiye (Trabzon)" ,"Trabzon, Türkiye","TZX","TR","TZX"));
        airports.add(new Airport("İzmir, Türkiye (Adnan Menderes)","İzmir, Türkiye","ADB","TR","IZM"));
        airports.add(new Airport("Ankara, Türkiye (Esenboğa)","Ankara, Türkiye","ESB","TR","ANK"));
        airports.add(new Airport("Antalya, Türkiye (Antalya)" ,"Antalya, Türkiye","AYT","TR","AYT"));

        return airports;
    }

    //searches airports matching the search text in the background
    class AirportSearch extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Queries the service for airports matching the search text
         */
        protected String doInBackground(String... args) {

            String result = null;

            try {

                // The authorization value is the prefix "Ucakbileti " followed by the Base64
                // device id from the application.
                String authorization = "Ucakbileti " + ((GlobalApplication)getActivity().getApplication()).getDeviceIdBase64();

                ServiceConnection serviceConnection = new ServiceConnection(postJson, URL,authorization);

                result = serviceConnection.GetServiceResponse();

            } catch (Exception e) {
                Fabric.getLogger().e("Json", "" + e, e);
            }

            return result;
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String result) {
            Context context = getContext();
            // A null context means the fragment is no longer attached, so late results are dropped
            // instead of being applied to a detached view.
            if(result!=null && context!=null){

                List<Airport> airports = createJsonArray(result);

                airport_listview.setAdapter(new AirportAdapter(context, airports));

            }
        }

    }

}
