/*
 * Process-wide singleton, not an Android Application subclass, that holds the network manager, the
 * click-stream analytics service and the country and state lists parsed from bundled JSON assets.
 * BaseActivity calls init with the application context on its first onCreate; init does its work
 * once, creating NetworkManager and ClickStreamService and then parsing countries.json and
 * states.json. Before init, the manager, service, state list and context getters return null,
 * while getCountries returns an empty list. Parse errors are caught and printed, keeping whatever
 * entries were read before the failure.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;

import com.belmenia.clickstream.api.ClickStreamService;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.States;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkManager;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OceanApplication {

    /**
     * Assigned both here by the constructor and in getInstance, which creates it lazily without
     * any locking.
     */
    public static OceanApplication mAppInstance;
    private NetworkManager mNetworkManager;

    private ClickStreamService mClickStreamService;
    private boolean mIsInitialised;
    private ArrayList<Countries> mCountries;
    private ArrayList<States> mStateList;
    private Context mContext;
    public Typeface GOTHAM_FONT_BOOK, GOTHAM_FONT_LIGHT, GOTHAM_FONT_MEDIUM,
            GOTHAM_FONT_BOLD, GOTHAM_FONT_BOOK_ITALICS;


    public boolean isInitialised() {
        return mIsInitialised;
    }

    public static OceanApplication getInstance() {
        if (mAppInstance == null) {
            mAppInstance = new OceanApplication();
        }
        return mAppInstance;
    }

    private OceanApplication() {
        mAppInstance = this;
        mCountries = new ArrayList<>();
        // On API 24 and later this installs a VM policy built with no checks, replacing any VM
        // policy set earlier in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    public void init(Context context) {
        if (!mIsInitialised) {
            // The flag is set before the work starts, so a step that fails is not retried on a
            // later call.
            mIsInitialised = true;
            mContext = context;
            initApplication(context);

            //Initialise Clickstream service
            initClickStreamService(context);

            parseCountryJson(context);
            try {
                // The states array sits at the top level of states.json; if the key is absent,
                // mStateList stays null.
                JSONObject jsonObject = new JSONObject(Utility.loadJSONFromAsset(context, "states.json"));
                if (jsonObject.has("states"))
                    mStateList = parseStateJson(jsonObject.getJSONArray("states"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initClickStreamService(Context context) {
        mClickStreamService = new ClickStreamService(context);
    }

    public void initApplication(Context context) {
        mNetworkManager = new NetworkManager(context);
    }

    public NetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public ClickStreamService getClickStreamInstance() {
        return mClickStreamService;
    }

    /**
     * Name, ISO2, ISO3 and ISONUM are required: a missing one throws, the catch ends the loop, and
     * the countries read so far stay in mCountries. ISD and the nested states array are optional.
     */
    private void parseCountryJson(Context context) {
        String countryListJson = null;
        countryListJson = Utility.loadJSONFromAsset(context, "countries.json");
        try {
            JSONObject jsonObject = new JSONObject(countryListJson);

            JSONArray jsonArray = jsonObject.getJSONArray("countries");

            for (int i = 0; i < jsonArray.length(); i++) {
                Countries countries = new Countries();

                JSONObject tempObj = jsonArray.getJSONObject(i);
                countries.setCountryName(tempObj.getString("Name").trim());
                countries.setIso2(tempObj.getString("ISO2").trim());
                countries.setIso3(tempObj.getString("ISO3").trim());
                countries.setIsoNumber(tempObj.getString("ISONUM").trim());
                if(tempObj.has("ISD"))
                countries.setCountryISDCode(tempObj.getString("ISD").trim());

                if(tempObj.has("states"))
                countries.setStatesList(parseStateJson(tempObj.getJSONArray("states")));
                mCountries.add(countries);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used for both the top-level states and each country's states; each entry needs state and
     * code, and an entry missing either stops parsing and returns the earlier entries.
     */
    private ArrayList<States> parseStateJson(JSONArray jsonArray) {
        ArrayList<States> statesList = new ArrayList<>();
                 try {
            for (int j = 0; j < jsonArray.length(); j++) {
                States states = new States();
                JSONObject tempStateObj = jsonArray.getJSONObject(j);
                states.setStateName(tempStateObj.getString("state").trim());
                states.setStateCode(tempStateObj.getString("code").trim());
                statesList.add(states);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statesList;
    }

    /**
     * Returns the field itself rather than a copy, so callers share and can change the same list.
     */
    public ArrayList<Countries> getCountries() {
        return mCountries;
    }

    public ArrayList<States> getStates() {
        return mStateList;
    }

    public Context getContext() {
        return mContext;
    }
}
