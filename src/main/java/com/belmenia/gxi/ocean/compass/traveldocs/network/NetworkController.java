/*
 * Builds request URLs and JSON bodies for the app's remote services and starts one AsyncTask per
 * request, handing it the caller's ActivityResponseListener and a request code. One shared
 * instance, reached through getInstance(), also holds the session state that many builders read.
 * That state is the logged-in user id, email and names, the Dashboard with its companion list and
 * guest journey, and the selected companion and its position. getInstance() must run before any
 * URL builder, because it rebuilds the static NetworkUtils that every builder uses for its base
 * address, and also the Gson with its custom deserializers. Many calls index the dashboard's
 * companion list directly, so the dashboard and selection must be set first.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.BuildConfig;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation.GetGuestEntityPersonalDetailsAsyncTasks;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation.LinkAnotherReservationAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation.PostClaimReservationAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation.PutGuestEntityPersonalDetailsAsyncTasks;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard.GetCompanionListAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard.GetOceanReadyAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard.GetPersonalDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard.PostMedallionOrderAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions.GetHealthQuestionsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions.GetHealthStatusAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions.GetPropertyStaysAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions.PutHealthStatusAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.ConfirmLoyaltyAccountAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.CreateAccountAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.ForgotPasswordAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.GetClientTokenAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.GetEmailStatusAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.PostFirstLastNameAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean.SearchLoyaltyAccountAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.journey.GetShipNamesAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login.GetAuthTokenAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login.GetRefreshTokenAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login.GetXOSJourneyAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.mastercard.AddPaymentMethodUsingSessionAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.mastercard.GetMastercardSessionAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.AddLineItemsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.AddPMIDAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.AddPaymentMethodAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.AddShippingAddressAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.CancelShipmentAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.CheckoutOrderAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.ClearBasketAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.GenerateGuestTokenAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.GetBasketAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.GetGuestAddressAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.GetMedallionAccessoriesAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.GetPublicKeyAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.GetShippableCountriesAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.MedallionOrderingStatusAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.RemoveLineItemAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.RetrieveOrderDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.RetrievePaymentMethodAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion.ShippingOptionAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.pin.PinStatusAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.pin.UpdatePinAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.DeletePaymentMethodAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.DeleteProfileAddressAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.GetPaymentMethodsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.GetProfileEmergencyContactAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.GetProfilePersonalDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.GetResetPasswordAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.SaveProfilePersonalInfoAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.SetPreferredPaymentMethodAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile.UpdateProfileEmergencyContactAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profilephoto.SaveProfilePhotoAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.securityphoto.SaveSecurityPhotoAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.AddResidencyDetailAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.DeletePassportDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.GetGuestDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.GetJourneyRecommendationAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.GetPassportDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.GetTravelDocumentTypesAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.PutTravelDocumentDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.RetrieveTravelDocsTypeAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.SavePhotoAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.ValidateTravelDocumentAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.travelpass.GetDeckNumberAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Dashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Accessories;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems.LineItem;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.AuditHistory;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.PreferredPaymentRequest;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.SaveProfilePersonalInfo;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.deserializer.AccessoriesDeserializer;
import com.belmenia.gxi.ocean.compass.traveldocs.network.deserializer.ProductSizeVariantDeserializer;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method passes one of the codes below to its task together with the listener. No two
 * codes share a value. 52 is declared further down as ADD_PMID_REQUEST_CODE and fills the gap
 * between 51 and 53.
 */
public class NetworkController {
    public static final int AUTH_REQUEST_CODE = 1;
    public static final int USER_ID_REQUEST_CODE = 2;
    public static final int JOURNEY_LIST_REQUEST_CODE = 3;
    public static final int COMPANION_LIST_REQUEST_CODE = 4;
    public static final int GUEST_DETAILS_REQUEST_CODE = 5;
    public static final int GUEST_PASSPORT_DETAILS_REQUEST_CODE = 6;
    public static final int GET_TRAVEL_RECOMMENDATION_REQUEST_CODE = 7;
    public static final int SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE = 8;
    public static final int POST_LOGOUT_REQUEST_CODE = 9;
    public static final int DELETE_LOGOUT_REQUEST_CODE = 10;
    public static final int SAVE_GUEST_TRAVEL_DOCUMENT_PHOTO_REQUEST_CODE = 11;
    public static final int ADD_RESIDENCY_REQUEST_CODE = 12;
    public static final int GET_OCEAN_READY_REQUEST_CODE = 13;
    public static final int SAVE_GUEST_SECURITY_PHOTO_REQUEST_CODE = 14;
    public static final int SAVE_GUEST_PROFILE_PHOTO_REQUEST_CODE = 15;
    public static final int GET_HEALTH_QUESTIONS_REQUEST_CODE = 16;
    public static final int GET_WITH_PROPERTY_STAYS_REQUEST_CODE = 17;
    public static final int GET_HEALTH_STATUS_REQUEST_CODE = 18;
    public static final int PUT_HEALTH_STATUS_REQUEST_CODE = 19;
    public static final int PUT_PIN_CODE = 20;
    public static final int GET_GUEST_INFO_REQUEST_CODE = 21;
    /**
     * callGetCabinDetailsAPI sends GET_DECK_NUMBER_REQUEST_CODE (62) rather than this code, so its
     * responses arrive under 62.
     */
    public static final int GET_CABIN_DETAILS_REQUEST_CODE = 22;
    public static final int MEDALLION_SHIPPING_OPTION_REQUEST_CODE = 23;
    public static final int CREATE_ACCOUNT_CODE = 24;
    public static final int SEARCH_LOYALTY_ACCOUNT_CODE = 25;
    public static final int CONFIRM_LOYALTY_ACCOUNT_CODE = 26;
    public static final int GET_CLIENT_TOKEN_CODE = 27;
    public static final int POST_FIRST_LAST_NAMES = 28;
    public static final int DELETE_TRAVEL_DOCUMENT_REQUEST_CODE = 29;
    public static final int GET_EMAIL_STATUS = 30;
    public static final int CLAIM_RESERVATION = 31;
    public static final int GET_RESERVATION_PARTY = 32;
    public static final int GET_EXTENDED_INFORMATION = 33;
    public static final int POST_MEDALLION_ORDER = 34;
    public static final int GET_XOS_JOURNEY_REQUEST_CODE = 35;

    public static final int TRAVEL_DOC_TYPE_REQUEST_CODE = 57;
    public static final int GET_TRAVEL_DOCS_TYPE_REQUEST_CODE = 56;
    public static final int GET_TRAVEL_DOCS_REQUEST_CODE = 55;
    public static final int MEDALLION_CANCEL_SHIPMENT_REQUEST_CODE = 54;
    public static final int MEDALLION_SKU_PRODUCT_DETAILS_REQUEST_CODE = 53;
    public static final int MEDALLION_ORDER_DETAILS_REQUEST_CODE = 51;
    public static final int CLEAR_BASKET_REQUEST_CODE = 50;
    public static final int MEDALLION_ACCESSORIES_REQUEST_CODE = 49;
    public static final int CMC_GUEST_TOKEN_REQUEST_CODE = 48;
    public static final int ADD_PAYMENT_WALLET_REQUEST_CODE = 47;
    public static final int PAYMENT_PUBLIC_KEY = 46;
    public static final int MEDALLION_ORDERING_STATUS_REQUEST_CODE = 45;
    public static final int MEDALLION_SHIPPING_GET_GUEST_ADDRESS = 44;
    public static final int MEDALLION_SHIPPABLE_COUNTRIES_REQUEST_CODE = 43;
    public static final int MEDALLION_PAYMENT_METHOD_REQUEST_CODE = 42;
    public static final int GET_BASKET_API = 41;
    public static final int REMOVE_LINE_ITEM_FROM_BASKET = 40;
    public static final int POST_ADDRESS_SHIPPING_PROFILE = 39;
    public static final int CHECKOUT_ORDER_REQUEST_CODE = 38;
    public static final int MEDALLION_LINE_ITEMS_REQUEST_CODE = 37;
    public static final int POST_PIN_STATUS_REQUEST_CODE = 36;

    public static final int GET_DOCUMENT_VALIDATED_API = 58;
    public static final int LINK_ANOTHER_RESERVATION = 59;
    public static final int FORGOT_PASSWORD = 60;
    public static final int GET_TRAVEL_PASS = 61;
    public static final int GET_DECK_NUMBER_REQUEST_CODE = 62;
    public static final int REFRESH_TOKEN_REQUEST_CODE = 63;
    public static final int GET_GUEST_ENTITY_PERSONAL_DETAIL_REQUEST_CODE = 64;
    public static final int PUT_GUEST_ENTITY_PERSONAL_DETAIL_REQUEST_CODE = 65;
    public static final int UPDATE_PROFILE_EMERGENCY_CONTACT = 66;
    public static final int DELETE_PROFILE_ADDRESS = 67;
    public static final int SAVE_PROFILE_PERSONAL_INFO_REQUEST_CODE = 68;
    public static final int GET_PROFILE_PERSONAL_DETAILS = 69;
    public static final int GET_PROFILE_EMERGENCY_CONTACT = 70;
    public static final int GET_WORLD1_LOYALTY_DETAILS_CODE = 71;
    public static final int UPDATE_PROFILE_RESIDENCY = 72;
    public static final int GET_MY_ACCOUNT_RESET_PASSWORD = 73;
    public static final int GET_LOYALTY_DETAILS_CODE = 74;
    public static final int GET_PAYMENT_METHODS = 75;
    public static final int DELETE_PAYMENT_METHOD = 76;
    public static final int PREFERED_PAYMENT = 77;
    public static final int EDIT_JOURNEY_NAME = 78;
    public static final int PROFILE_PASSWORD_AUTH_REQUEST_CODE = 79;
    public static final int XOS_PERSONAL_DETAILS = 80;
    public static final int GET_MASTERCARD_SESSION_REQUEST_CODE = 88;
    public static final int ADD_PAYMENT_USING_MASTERCARD_SESSION_REQUEST_CODE = 89;
    public static final int GET_SHIP_NAMES_REQUEST_CODE = 98;
    /**
     * 52 completes the run from 36 to 57 declared above in descending order.
     */
    public static final int ADD_PMID_REQUEST_CODE = 52;


    /**
     * Path appended to the auth base URL by callLoginApi.
     */
    private final String DOMAIN = "v2/auth-task/authenticate";

    /**
     * Path appended to the auth base URL by createAccount.
     */
    private final String CREATE_ACCOUNT_DOMAIN = "v3/auth-task/user/direct";
    private final String CREATE_ACCOUNT_DOMAIN_PROD = "v2/auth-task/user/direct?";
    private String LOG_TAG = NetworkController.class.getSimpleName();
    /**
     * Lazily created singleton. reset() nulls it, so the next getInstance() builds a fresh
     * controller.
     */
    private static NetworkController mNetworkController;
    /**
     * Static parser configured by initializeGSON() and returned by getGson().
     */
    private static Gson gson;
    private AuthToken mAuthToken;
    private Dashboard mDashboard;
    /**
     * Static and rebuilt on every getInstance() call. Every URL builder goes through it, so it
     * must not be null when a builder runs.
     */
    private static NetworkUtils mNetworkUtils;
    private String mLoggedInUserId;
    /**
     * Kept in step with selectedCompanionPosition by both setters.
     */
    private Companion selectedCompanion;
    /**
     * Index into the dashboard's journey companion list. reset() sets it to -1, while a new
     * instance starts at 0.
     */
    private int selectedCompanionPosition;
    private boolean isJourneyPickerSelected = false, isUpComingJourney;
    private String loggedInUserFirstName, loggedInUserLastName, loggedInUserDob,mLoggedInUserEmailId;
    private int loggedInUserAge;
    private final String GRANT_TYPE = "v1/auth-task/authenticate?grant_type=password&username=";

    /**
     * Creates the controller only on the first call, or the first call after reset(), yet rebuilds
     * NetworkUtils and Gson on every call. A controller that reset() has emptied therefore gets
     * its helpers back as soon as anyone calls getInstance() again.
     */
    public static NetworkController getInstance() {
        if (mNetworkController == null) {
            mNetworkController = new NetworkController();
        }
        mNetworkUtils = new NetworkUtils();
        initializeGSON();
        return mNetworkController;
    }

    /**
     * Registers AccessoriesDeserializer and ProductSizeVariantDeserializer, so any Gson parse of
     * Accessories or ProductSizeVariant goes through them instead of default reflection.
     */
    private static void initializeGSON() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Accessories.class, new AccessoriesDeserializer());
        gsonBuilder.registerTypeAdapter(ProductSizeVariant.class, new ProductSizeVariantDeserializer());
        gson = gsonBuilder.create();
    }

    /**
     * Clears the session on this object and drops the static singleton and NetworkUtils. Callers
     * that still hold this instance see the cleared values ("" ids and names, position -1). The
     * next getInstance() returns a new controller whose fields start at Java defaults: null
     * strings, position 0, false flags.
     */
    public void reset() {
        mNetworkUtils = null;
        mNetworkController = null;
        mAuthToken = null;
        mDashboard = null;
        mLoggedInUserId = "";
        loggedInUserFirstName = "";
        loggedInUserLastName = "";
        loggedInUserDob = "";
        selectedCompanion = null;
        selectedCompanionPosition = -1;
        isJourneyPickerSelected = false;
    }

    /**
     * login api method to get auth response
     */
    public void callLoginApi(Context appContext, String username, String password, ActivityResponseListener activityResponseListener) {
        // The auth base URL from NetworkUtils plus DOMAIN gives the token endpoint. The
        // credentials travel in the JSON body, not the URL.
        String encodedAuthURL = mNetworkUtils.getHttpsUrl(NetworkUrl.AUTH_URL.getBaseUrl()) + DOMAIN;
        String scope = "cn ocean isMemberOf mail uid";
        // The scope list depends on a static flag. When the login is opened from the account
        // screen, openid is added to the requested scopes.
        if (Constants.IS_OPENED_FROM_MY_ACCOUNT) {
            scope = "mail openid cn uid ocean isMemberOf";
        }
        String payload = getPayload(username, password, scope);
        Log.i(LOG_TAG, "Login Url " + encodedAuthURL);
        new GetAuthTokenAsyncTask(appContext, activityResponseListener, encodedAuthURL, AUTH_REQUEST_CODE, payload).execute();
    }

    /**
     * Builds a password-grant JSON body with a fixed realm. If a put throws, the exception is only
     * printed and the fields added so far are returned.
     */
    private String getPayload(String username, String password, String scope) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grant_type", "password");
            jsonObject.put("username", username);
            jsonObject.put("realm", "/ocean/guests");
            jsonObject.put("password", password);
            jsonObject.put("scope", scope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    /**
     * Joins the GET_UIID base and end parts. This and the other URL getters only build strings;
     * the caller starts the request.
     */
    public String getUserIdUrl() {
        String baseUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_UIID.getBaseUrl());
        return baseUrl + NetworkUrl.GET_UIID.getEndUrl();
    }

    /**
     * Example: user id "u1" gives base + end part + "u1/journeys". The id is appended without
     * encoding.
     */
    public String getJourneyListURL(String userId) {
        String baseUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_JOURNEY_URL_CLOUD.getBaseUrl());
        return baseUrl + NetworkUrl.XOS_GET_JOURNEY_URL_CLOUD.getEndUrl() + userId + "/journeys";
    }

    /**
     * xos journey api method to get journey
     */
    public void callGetXOSJourneyApi(Context appContext, ActivityResponseListener activityResponseListener, String userId) {
        // The user id is appended directly after the end part of XOS_MOBILE_JOURNEY_URL.
        String encodedJourneyURL = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_MOBILE_JOURNEY_URL.getBaseUrl()) + NetworkUrl.XOS_MOBILE_JOURNEY_URL.getEndUrl()
                + userId;
        Log.v(LOG_TAG, "callGetXOSJourneyApi:" + encodedJourneyURL);
        new GetXOSJourneyAsyncTask(appContext, activityResponseListener, GET_XOS_JOURNEY_REQUEST_CODE, encodedJourneyURL).execute();
    }

    /**
     * OceanReady api call for a user's journey
     */
    public void callGetOceanReadyAPI(Context appContext, ActivityResponseListener activityResponseListener, String uuId, String journeyId) {
        // Path layout is xos/users/{uuId}/journeys/{journeyId}/oceanready.
        // callGetHealthQuestionsAPI builds the same path on its own base URL.
        String getOceanReadyUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_OCEAN_READY_URL.getBaseUrl()) + "xos/users/" + uuId
                + "/journeys/" + journeyId + "/oceanready";
        Log.v(LOG_TAG, "OceanReady:" + getOceanReadyUrl);
        new GetOceanReadyAsyncTask(appContext, activityResponseListener, getOceanReadyUrl, GET_OCEAN_READY_REQUEST_CODE).execute("");
    }

    /**
     * Reads the logged-in user id, so setLoggedInUserId must have run. A null id would be appended
     * as the text "null".
     */
    public String getGuestDetailsURL() {
        String uiId = getLoggedInUserId();
        return mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl()) + "xos/users/" + uiId;
    }

    /**
     * With two or more guest ids, each id gets its own PUT task on the thread pool, so the
     * requests run in parallel, and only the task for the last id in the list is flagged final. A
     * single id goes through the else branch, which is always final. An empty list reaches get(0)
     * and throws IndexOutOfBoundsException.
     */
    public void updatePin(Context appContext, ActivityResponseListener activityResponseListener, ArrayList<String> guestIDList, String pinNumber) {
        if (guestIDList.size() >1) {
            for (int i =0;i< guestIDList.size();i++) {
                String guestId = guestIDList.get(i);
                String taskPath = mNetworkUtils.getHttpsUrl(NetworkUrl.TASK_PUT_PIN_CLOUD.getBaseUrl()) + "v1/json/identity/users/" + guestId;
                boolean isFinalRequest = false;
                if (i==guestIDList.size()-1) {
                    isFinalRequest = true;
                }
                new UpdatePinAsyncTask(appContext, activityResponseListener, taskPath, PUT_PIN_CODE, isFinalRequest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pinNumber);
            }

        } else {
            String guestId = guestIDList.get(0);
            String taskPath = mNetworkUtils.getHttpsUrl(NetworkUrl.TASK_PUT_PIN_CLOUD.getBaseUrl()) + "v1/json/identity/users/" + guestId;
            new UpdatePinAsyncTask(appContext, activityResponseListener, taskPath, PUT_PIN_CODE, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pinNumber);
        }
    }

    /**
     * --Create account
     */
    public void postFirstLastNames(Context appContext, ActivityResponseListener activityResponseListener, String email) {
        // The email is percent-encoded before it is appended to the query.
        String fnCall = mNetworkUtils.getHttpsUrl(NetworkUrl.AUTH_URL.getBaseUrl()) + "v1/auth-task/users?email=" + Uri.encode(email);
        new PostFirstLastNameAsyncTask(appContext, activityResponseListener, fnCall, POST_FIRST_LAST_NAMES, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The email is placed in the path as given, with no percent-encoding, unlike
     * postFirstLastNames.
     */
    public void getEmailStatus(Context appContext, ActivityResponseListener activityResponseListener, String email) {
        String statusCall = mNetworkUtils.getHttpsUrl(NetworkUrl.IAM_TASK_SERVICE_URL.getBaseUrl()) + "v1/json/identity/users/" + email;
        new GetEmailStatusAsyncTask(appContext, activityResponseListener, statusCall, GET_EMAIL_STATUS, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Create account
     */
    public void createAccount(Context appContext, ActivityResponseListener activityResponseListener, String email, String password) {

        // The URL carries only the domain path. Email and password go in the JSON body built
        // below, and they are also handed to the task on their own.
        String createAccountCall = mNetworkUtils.getHttpsUrl(NetworkUrl.AUTH_URL.getBaseUrl()) + CREATE_ACCOUNT_DOMAIN;

        String jsonPayload = getCreateAccountPayload(email, password);
        new CreateAccountAsyncTask(appContext, activityResponseListener, createAccountCall, CREATE_ACCOUNT_CODE, email, password, jsonPayload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Body has email, a fixed realm and password. Exceptions while building are printed and the
     * partial object is returned.
     */
    private String getCreateAccountPayload(String email, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("realm", "/ocean/guests");
            jsonObject.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }

    /**
     * Create client token
     */
    public void createClientToken(Context appContext, ActivityResponseListener activityResponseListener) {
        // Fetches a client token from the XI_CLIENT_TOKEN endpoint, using the serial execute()
        // path.
        String clientTokenCall = mNetworkUtils.getHttpsUrl(NetworkUrl.XI_CLIENT_TOKEN.getBaseUrl()) + NetworkUrl.XI_CLIENT_TOKEN.getEndUrl();
        new GetClientTokenAsyncTask(appContext, activityResponseListener, clientTokenCall, GET_CLIENT_TOKEN_CODE).execute();
    }

    /**
     * Search for loyalty account
     */
    public void searchLoyaltyAccount(Context appContext, ActivityResponseListener activityResponseListener, String firstName, String lastName, String dob) {

        // The name and date of birth are not put in the URL. They are passed as the task's execute
        // parameters, in the order first name, last name, dob.
        String searchLoyaltyAccountCall = mNetworkUtils.getHttpsUrl(NetworkUrl.AUTH_URL.getBaseUrl()) + "v1/auth-task/searchForLoyaltyAccount";

        new SearchLoyaltyAccountAsyncTask(appContext, activityResponseListener, searchLoyaltyAccountCall, SEARCH_LOYALTY_ACCOUNT_CODE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, firstName, lastName, dob);

    }

    /**
     * Confirm loyalty account
     */
    public void confirmLoyaltyAccount(Context appContext, ActivityResponseListener activityResponseListener, String firstName, String lastName, String loyaltyNumber) {
        // The names and loyalty number go to the task's constructor, not into the URL.
        String confirmLoyaltyAccountCall = mNetworkUtils.getHttpsUrl(NetworkUrl.AUTH_URL.getBaseUrl()) + "v1/auth-task/confirmLoyaltyAccount";
        new ConfirmLoyaltyAccountAsyncTask(appContext, activityResponseListener, confirmLoyaltyAccountCall, CONFIRM_LOYALTY_ACCOUNT_CODE, firstName, lastName, loyaltyNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The type comes from the caller and goes to GetPersonalDetailsAsyncTask: 0 copies the loyalty
     * level onto the first dashboard companion, any other value reports the first name.
     */
    public void callGetPersonalDetailsApi(Context appContext, String companionId, int type, ActivityResponseListener activityResponseListener) {
        String url = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl());
        String endUrl = "xos/users/" + companionId + "/personaldetails";
        String getGuestDetailsUrl = url + endUrl;
        new GetPersonalDetailsAsyncTask(appContext, getGuestDetailsUrl, type, activityResponseListener).execute();
    }

    /**
     * Builds the same URL as callGetPersonalDetailsApi without starting a request.
     */
    public String personalDetailsUrl(String companionId) {
        String url = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl());
        String endUrl = "xos/users/" + companionId + "/personaldetails";
        return url + endUrl;
    }

    /**
     * With no selected member the request is made for the logged-in user's id. The member
     * (possibly null), dialog and error flag go to the task unchanged.
     */
    public void callGetGuestDetailsApi(Context appContext, ActivityResponseListener activityResponseListener, Companion selectedMember, Dialog dialog, boolean shipTaskErrorPIS) {
        String companionId = "";
        if (selectedMember != null) {
            companionId = selectedMember.getGuestId();
        } else {
            companionId = getLoggedInUserId();
        }
        String url = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl());
        String endUrl = "xos/users/" + companionId + "/personaldetails";
        String getGuestDetailsUrl = url + endUrl;
        new GetGuestDetailsAsyncTask(appContext, getGuestDetailsUrl, GUEST_DETAILS_REQUEST_CODE, activityResponseListener, selectedMember, dialog, shipTaskErrorPIS)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The path uses the companion's journey id, so selectedCompanion must be non-null.
     */
    public void callGetRecommendationDetailsApi(Context appContext, ActivityResponseListener activityResponseListener, Companion selectedCompanion) {
        String url = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_TRAVEL_RECOMMENDATION_URL.getBaseUrl());
        String endUrl = "xos/journeys/" + selectedCompanion.getJourneyId() + "/traveldoc/recommendations";
        String getTravelDocRecommendationUrl = url + endUrl;
        new GetJourneyRecommendationAsyncTask(appContext, getTravelDocRecommendationUrl, GET_TRAVEL_RECOMMENDATION_REQUEST_CODE, activityResponseListener, selectedCompanion).execute();
    }

    /**
     * Get passport details from travel doc api
     */
    public void callGetPassportDetailsApi(Context appContext, ActivityResponseListener activityResponseListener, Companion selectedCompanion, boolean pisTaskError, Dialog progressDialog) {

        // Uses the travel-document base from getTravelDocHttpsUrl, not getHttpsUrl. Path is end
        // part + guestId + "/bulk/passport".
        String userId = selectedCompanion.getGuestId();
        String url = mNetworkUtils.getTravelDocHttpsUrl(NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getBaseUrl());
        String endUrl = NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getEndUrl() + userId + "/bulk/passport";
        String getPassportDetailsUrl = url + endUrl;
        new GetPassportDetailsAsyncTask(appContext, getPassportDetailsUrl, GUEST_PASSPORT_DETAILS_REQUEST_CODE, activityResponseListener, selectedCompanion, pisTaskError, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Add Residency details via travel doc api
     */
    public void callAddResidencyApi(Context appContext, ActivityResponseListener activityResponseListener, String payload) {

        // The guest id comes from the dashboard companion list at the selected position. The
        // dashboard must be set and the position must be in range, or this line throws.
        String userId = getDashboard().getJourneyCompanionList().get(getSelectedCompanionPosition()).getGuestId();
        String url = mNetworkUtils.getTravelDocHttpsUrl(NetworkUrl.XI_SAVE_RESIDENCY.getBaseUrl());
        String endUrl = "v1/users/" + userId + "/residencyInfo";
        String getTravelDocRecommendationUrl = url + endUrl;
        new AddResidencyDetailAsyncTask(appContext, getTravelDocRecommendationUrl, ADD_RESIDENCY_REQUEST_CODE, activityResponseListener, payload).execute();

    }

    /**
     * Calls getInstance() first, which rebuilds the static NetworkUtils and Gson before the next
     * line uses them.
     */
    public void uploadTravelDocumentDetails(Context appContext, ActivityResponseListener activityResponseListener, TravelDocument travelDocument) {
        getInstance();
        String url = mNetworkUtils.getTravelDocHttpsUrl(NetworkUrl.XI_PUT_TRAVEL_DOCUMENT_DETAILS.getBaseUrl());
        String journeyId = getSelectedCompanion().getJourneyId();
        // Example: guest "g1" and journey "j9" give end part + "g1?journeyId=j9".
        // getSelectedCompanion() and the selectedCompanion field are the same reference, which
        // must be non-null.
        String endUrl = NetworkUrl.XI_PUT_TRAVEL_DOCUMENT_DETAILS.getEndUrl() + selectedCompanion.getGuestId() + "?journeyId=" + journeyId;
        String putRecommendationDetailsUrl = url + endUrl;
        new PutTravelDocumentDetailsAsyncTask(appContext, activityResponseListener, putRecommendationDetailsUrl, getTravelDocumentDetailsObject(travelDocument), SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE).execute();
    }

    public void saveTravelDocumentPhoto(Context appContext, ActivityResponseListener activityResponseListener, TravelDocument travelDocument) {
        String url = mNetworkUtils.getTravelDocHttpsUrl(NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getBaseUrl());
        String journeyId = getSelectedCompanion().getJourneyId();
        // Path layout is {guestId}/{idType}/photo/{countryCode}?journeyId={journeyId}, and none of
        // the parts are encoded.
        String endUrl = NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getEndUrl() + selectedCompanion.getGuestId() + "/" + travelDocument.getIdType() + "/photo/" + travelDocument.getCountryCode() + "?journeyId=" + journeyId;
        String putRecommendationDetailsUrl = url + endUrl;
        new SavePhotoAsyncTask(appContext, activityResponseListener, putRecommendationDetailsUrl, SAVE_GUEST_TRAVEL_DOCUMENT_PHOTO_REQUEST_CODE, travelDocument).execute();
    }

    public void deletePassport(Context appContext, ActivityResponseListener activityResponseListener, TravelDocument travelDocument) {
        String url = mNetworkUtils.getTravelDocHttpsUrl(NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getBaseUrl());
        String journeyId = getSelectedCompanion().getJourneyId();
        // The base comes from XI_SAVE_TRAVEL_DOCUMENT_PHOTO but the end part from
        // XI_DELETE_PASSPORT_INFO. The path is
        // {guestId}/{idType}/{countryCode}?journeyId={journeyId}.
        String endUrl = NetworkUrl.XI_DELETE_PASSPORT_INFO.getEndUrl() + selectedCompanion.getGuestId() + "/" + travelDocument.getIdType() + "/" + travelDocument.getCountryCode() + "?journeyId=" + journeyId;
        String putRecommendationDetailsUrl = url + endUrl;
        new DeletePassportDetailsAsyncTask(appContext, activityResponseListener, putRecommendationDetailsUrl, DELETE_TRAVEL_DOCUMENT_REQUEST_CODE).execute();
    }


    public String getOceanCompassWebUrl() {
        String oceanCompassWebUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.OCEAN_COMPASS_WEB_URL.getBaseUrl());
        String endUrl = NetworkUrl.OCEAN_COMPASS_WEB_URL.getEndUrl();
        return oceanCompassWebUrl + endUrl;
    }

    /**
     * Get Health Questions
     */
    public void callGetHealthQuestionsAPI(Context appContext, ActivityResponseListener activityResponseListener, String uuId, String journeyId) {
        String getOceanReadyUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_HEALTH_QUESTIONS_URL.getBaseUrl()) + "xos/users/" + uuId
                + "/journeys/" + journeyId + "/oceanready";
        new GetHealthQuestionsAsyncTask(appContext, activityResponseListener, getOceanReadyUrl, GET_HEALTH_QUESTIONS_REQUEST_CODE).execute("");
    }

    /**
     * Get With Property Stays
     */
    public void callGetPropertyStaysAPI(Context appContext, ActivityResponseListener activityResponseListener, String journeyId) {
        // Path is xos/journeys/{journeyId}/companions/withpropertystays. The URL is logged at info
        // level in every build type.
        String getWithPropertyStayUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_PROPERTY_STAYS_URL.getBaseUrl())
                + "xos/journeys/" + journeyId + "/companions/withpropertystays";
        Log.i(LOG_TAG, "Get Property Stays API: " + getWithPropertyStayUrl);
        new GetPropertyStaysAsyncTask(appContext, activityResponseListener, getWithPropertyStayUrl, GET_WITH_PROPERTY_STAYS_REQUEST_CODE).execute("");
    }

    /**
     * Get Health Status
     */
    public void callGetHealthStatusAPI(Context appContext, ActivityResponseListener activityResponseListener, String propertyStayId, int position) {
        // The position is not part of the URL. It goes to the task alongside the response.
        String getHealthStatusUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_HEALTH_STATUS_URL.getBaseUrl())
                + "xos/journeys/propertystays/" + propertyStayId + "/healthstatus";
        Log.i(LOG_TAG, "Get Health Status API: " + getHealthStatusUrl);
        new GetHealthStatusAsyncTask(appContext, activityResponseListener, getHealthStatusUrl, position, GET_HEALTH_STATUS_REQUEST_CODE).execute("");
    }

    /**
     * Put Health Status
     */
    public void callPutHealthStatusAPI(Context appContext, ActivityResponseListener activityResponseListener, int position, boolean isUpdateAll, int[] responseBody) {
        // One body is built once and shared by every PUT. Each companion's own property stay id
        // picks its URL.
        String putHealthStatusUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_PUT_HEALTH_STATUS_URL.getBaseUrl());
        String jsonRequestBody = getHealthStatusRequestBody(responseBody);
        // Update-all sends one PUT per dashboard companion and flags only the last as final.
        // execute() uses AsyncTask's serial executor, so these requests run one at a time in list
        // order. An empty companion list sends nothing and so no final call.
        if (isUpdateAll) {
            for (int i = 0; i < getDashboard().getJourneyCompanionList().size(); i++) {
                String updateUrl = putHealthStatusUrl + "xos/journeys/propertystays/" + getDashboard().getJourneyCompanionList().get(i).getPropertyStayId() + "/healthstatus";
                boolean isFinalCall = false;
                if (i == getDashboard().getJourneyCompanionList().size() - 1) {
                    isFinalCall = true;
                }
                new PutHealthStatusAsyncTask(appContext, activityResponseListener, updateUrl, jsonRequestBody, isFinalCall, PUT_HEALTH_STATUS_REQUEST_CODE).execute();
            }
        } else {
            // Only the companion at the given position is updated, and its single request is
            // always final.
            String updateUrl = putHealthStatusUrl + "xos/journeys/propertystays/" + getDashboard().getJourneyCompanionList().get(position).getPropertyStayId() + "/healthstatus";
            new PutHealthStatusAsyncTask(appContext, activityResponseListener, updateUrl, jsonRequestBody, true, PUT_HEALTH_STATUS_REQUEST_CODE).execute();
        }
        Log.i(LOG_TAG, "Put Health Status API: " + putHealthStatusUrl);
    }

    /**
     * getCabinDetails From PropertyID, DeckID, CabinID
     */
    public void callGetCabinDetailsAPI(Context appContext, ActivityResponseListener activityResponseListener, String propertyId, String deckId, String cabinId, int position) {
        // Example: property "P", deck "D", cabin "C" give base + end part + "/P/D/C". The position
        // travels to the task with code 62.
        String getDeckNumberUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_DECK_NUMBER.getBaseUrl()) + NetworkUrl.GET_DECK_NUMBER.getEndUrl();
        String requestUrl = getDeckNumberUrl + "/" + propertyId + "/" + deckId + "/" + cabinId;
        Log.i(LOG_TAG, "Get Cabin Details API: " + requestUrl);
        new GetDeckNumberAsyncTask(appContext, requestUrl, GET_DECK_NUMBER_REQUEST_CODE, activityResponseListener, position).execute("");
    }

    /**
     * The argument is placed before "/user/" and the stored logged-in id after it, so both ids
     * appear in the path.
     */
    public String getExtendedInformationURL(String loggedINuserID) {
        String extendedINforMationUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.EXTENDED_INFORMATION.getBaseUrl()) + NetworkUrl.EXTENDED_INFORMATION.getEndUrl();
        return extendedINforMationUrl + "/" + loggedINuserID + "/user/" + getLoggedInUserId() + "/extendedInformation";
    }

    public String getReservationPartyURL(String journeyID) {
        String extendedINforMationUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.RESERVATION_PARTY.getBaseUrl()) + NetworkUrl.RESERVATION_PARTY.getEndUrl();
        String reservationpartyUrl = extendedINforMationUrl + journeyID + "/reservationparty";
        // The URL is logged only in debug builds.
        if (BuildConfig.DEBUG) {
            Log.i(LOG_TAG, "Reservation PARTY URL: " + reservationpartyUrl);
        }
        return reservationpartyUrl;
    }

    /**
     * claim reservation api
     */

    public void callClaimReservation(Context appContext, ActivityResponseListener activityResponseListener, String resNumber, String firstName, String lastName, String dob) {
        // The names, reservation number and date of birth are percent-encoded, so a space becomes
        // %20 and "Mary Ann" becomes "Mary%20Ann". Both names must be non-null.
        String claimResUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.CLAM_RESERVATION.getBaseUrl()) + NetworkUrl.CLAM_RESERVATION.getEndUrl() + "claimReservation?";
        String strFirstName = "", strLastName = "";
        if (firstName.contains(" ")) {
            strFirstName = Uri.encode(firstName);
        } else {
            strFirstName = Uri.encode(firstName);
        }
        if (lastName.contains(" ")) {
            strLastName = Uri.encode(lastName);
        } else {
            strLastName = Uri.encode(lastName);
        }
        claimResUrl = claimResUrl + "reservationNumber=" + Uri.encode(resNumber) + "&firstName=" + strFirstName + "&lastName=" + strLastName + "&dateOfBirth=" + Uri.encode(dob) + "&uiid=" + getLoggedInUserId();
        new PostClaimReservationAsyncTask(appContext, activityResponseListener, CLAIM_RESERVATION, claimResUrl, resNumber).execute();
    }

    /**
     * Despite the name, this starts the companion-list request instead of returning a URL. Path is
     * end part + journeyId + "/companions".
     */
    public void getCompanionListURL(Context appContext, ActivityResponseListener activityResponseListener, String journeyId) {
        String getCompanionListUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_COMPANION_LIST.getBaseUrl());
        String endUrl = getCompanionListUrl + NetworkUrl.XOS_COMPANION_LIST.getEndUrl() + journeyId + "/companions";
        new GetCompanionListAsyncTask(appContext, activityResponseListener, endUrl, COMPANION_LIST_REQUEST_CODE).execute("");
    }

    public void callXOSShippingOptionsUrl(Context appContext, ActivityResponseListener activityResponseListener, String propertyStayID, GuestShippingAddress selectedOrSavedGuestShippingAddress, boolean isFromSubmitAPI) {
        String getCompanionListUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.MEDALLION_SERVICE_SHIPPING_OPTIONS.getBaseUrl());
        String endUrl = getCompanionListUrl + NetworkUrl.MEDALLION_SERVICE_SHIPPING_OPTIONS.getEndUrl();
        // Both branches build the same task. The submit path runs on the thread pool in parallel
        // with other tasks, while the other uses the serial execute().
        if (isFromSubmitAPI) {
            new ShippingOptionAsyncTask(appContext, activityResponseListener, endUrl, getShippingOptionsRequestBody(propertyStayID, selectedOrSavedGuestShippingAddress), MEDALLION_SHIPPING_OPTION_REQUEST_CODE
                    , selectedOrSavedGuestShippingAddress, isFromSubmitAPI).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ShippingOptionAsyncTask(appContext, activityResponseListener, endUrl, getShippingOptionsRequestBody(propertyStayID, selectedOrSavedGuestShippingAddress), MEDALLION_SHIPPING_OPTION_REQUEST_CODE
                    , selectedOrSavedGuestShippingAddress, isFromSubmitAPI).execute();
        }
    }

    /**
     * Fetches the countries medallions can ship to, from the shippable-countries endpoint.
     */
    public void callGetShippableCountriesAPI(Context appContext, ActivityResponseListener activityResponseListener) {
        String shipabbleCountriesURL = mNetworkUtils.getHttpsUrl(NetworkUrl.MEDALLION_SERVICE_SHIPPALBE_COUNTRIES.getBaseUrl());
        String endUrl = shipabbleCountriesURL + NetworkUrl.MEDALLION_SERVICE_SHIPPALBE_COUNTRIES.getEndUrl();
        new GetShippableCountriesAsyncTask(appContext, activityResponseListener, endUrl, MEDALLION_SHIPPABLE_COUNTRIES_REQUEST_CODE).execute();
    }

    public void callGetAddressUrl(Context appContext, ActivityResponseListener activityResponseListener) {
        String getAddressURL = mNetworkUtils.getHttpsUrl(NetworkUrl.XI_GET_GUEST_ADDRESS_ORDER.getBaseUrl());
        String endUrl = getAddressURL + NetworkUrl.XI_GET_GUEST_ADDRESS_ORDER.getEndUrl();
        // The body is built by constructGetAddressRequestPayload, which needs the dashboard and
        // guest journey.
        new GetGuestAddressAsyncTask(appContext, activityResponseListener, endUrl, constructGetAddressRequestPayload(), MEDALLION_SHIPPING_GET_GUEST_ADDRESS).execute();
    }


    public void callGetBasketApi(Context appContext, ActivityResponseListener activityResponseListener, boolean isCheckout) {
        String getAddressURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERCE_FACADE_GET_BASKET.getBaseUrl());
        String endUrl = getAddressURL + NetworkUrl.COMMERCE_FACADE_GET_BASKET.getEndUrl();
        // The group basket id is appended to the path, and "?getTax=true" is added only for
        // checkout. For example, basket "B7" at checkout gives end part + "B7?getTax=true".
        // mDashboard and its guest journey must be set.
        String url = endUrl + mDashboard.getGuestJourney().getGroupBasketId() + (isCheckout ? "?getTax=true" : "");
        Log.d("URL", url);
        new GetBasketAsyncTask(appContext, activityResponseListener, url, GET_BASKET_API).execute();
    }


    /**
     * Produces {"userIds":[each companion's guest id], "basketId": group basket id}. Exceptions
     * are printed and the partial object is still returned.
     */
    private String constructGetAddressRequestPayload() {
        JSONObject jsonNumbers = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<String> companions = new ArrayList<>();
            for (int i = 0; i < getDashboard().getJourneyCompanionList().size(); i++) {
                jsonArray.put(getDashboard().getJourneyCompanionList().get(i).getGuestId());
            }
            jsonNumbers.put("userIds", jsonArray);
            jsonNumbers.put("basketId", getDashboard().getGuestJourney().getGroupBasketId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "constructGetAddressRequestPayload" + jsonNumbers.toString());
        return jsonNumbers.toString();
    }


    /**
     * The body is {"userGuids":[...]} holding the group basket id, or an empty array when there is
     * no guest journey or the id is empty. mDashboard itself must be non-null.
     */
    public void callRetrieveMedallionOrder(Context appContext, ActivityResponseListener activityResponseListener, ArrayList<Companion> companions) {
        String medallionOrderdURL = mNetworkUtils.getHttpsUrl(NetworkUrl.XI_OMS_MEDALLION_ORDER.getBaseUrl()) + NetworkUrl.XI_OMS_MEDALLION_ORDER.getEndUrl();
        String jsonRequestBody = null;
        if (BuildConfig.DEBUG) {
            Log.v(LOG_TAG, "callRetrieveMedallionOrder_URL:" + medallionOrderdURL.trim());
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray guidArray = new JSONArray();
            // Guarding both null and empty keeps an empty string out of the array.
            if (mDashboard.getGuestJourney() != null && !TextUtils.isEmpty(mDashboard.getGuestJourney().getGroupBasketId()))
                guidArray.put(mDashboard.getGuestJourney().getGroupBasketId());
            jsonObject.put("userGuids", guidArray);
            jsonRequestBody = jsonObject.toString().trim();
            Log.i(LOG_TAG, "callRetrieveMedallionOrder body " + jsonRequestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v(LOG_TAG, "REQUEST:" + jsonRequestBody);
        new PostMedallionOrderAsyncTask(appContext, activityResponseListener, POST_MEDALLION_ORDER, medallionOrderdURL, jsonRequestBody, companions).execute();
    }

    /**
     * The body is {"journeys":[each companion's journey id], "groupBasketId":...}. A null or empty
     * companion list gives an empty journeys array, but the guest journey itself must exist.
     */
    public void callPostMedallionOrderingStatusAPI(Context appContext, ActivityResponseListener activityResponseListener) {
        String orderingStatusURL = mNetworkUtils.getHttpsUrl(NetworkUrl.MEDALLION_ORDERING_STATUS.getBaseUrl());
        String endUrl = orderingStatusURL + NetworkUrl.MEDALLION_ORDERING_STATUS.getEndUrl();
        String jsonRequestBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray journeysArray = new JSONArray();
            if (getDashboard().getGuestJourney().getJourneyCompanionList() != null && getDashboard().getGuestJourney().getJourneyCompanionList().size() > 0) {
                for (int i = 0; i < getDashboard().getGuestJourney().getJourneyCompanionList().size(); i++) {
                    journeysArray.put(getDashboard().getGuestJourney().getJourneyCompanionList().get(i).getJourneyId());
                }
            }
            jsonObject.put("journeys", journeysArray);
            jsonObject.put("groupBasketId", getDashboard().getGuestJourney().getGroupBasketId());
            jsonRequestBody = jsonObject.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG, jsonRequestBody);
        new MedallionOrderingStatusAsyncTask(appContext, activityResponseListener, endUrl, jsonRequestBody, MEDALLION_ORDERING_STATUS_REQUEST_CODE).execute("");
    }


    /**
     * Asks whether the logged-in user has the medallionPIN attribute set. The body is a fixed JSON
     * literal, and the URL ends in "/isSet".
     */
    public void callGetStatusForSecurityPin(Context appContext, ActivityResponseListener activityResponseListener) {
        String taskPath = mNetworkUtils.getHttpsUrl(NetworkUrl.TASK_PUT_PIN_CLOUD.getBaseUrl()) + NetworkUrl.TASK_PUT_PIN_CLOUD.getEndUrl() + getLoggedInUserId() + "/isSet";
        if (BuildConfig.DEBUG) {
            Log.v(LOG_TAG, "callGetStatusForSecurityPin:" + taskPath.trim());
        } 
        String jsonRequestBody = "{\"attributes\":[\"medallionPIN\"]}";
        if (BuildConfig.DEBUG) {
            Log.i(LOG_TAG, "callGetStatusForSecurityPin body " + jsonRequestBody);
        }
        new PinStatusAsyncTask(appContext, activityResponseListener, POST_PIN_STATUS_REQUEST_CODE, taskPath, jsonRequestBody).execute("");
    }

    /**
     * The given id is stored under "guestId", and the guest id of every dashboard companion is
     * stored under "companions".
     */
    private String getSubmitOrderRequestBody(String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guestId", orderId);
            JSONArray companionArray = new JSONArray();
            for (Companion cmp : getDashboard().getJourneyCompanionList()) {
                companionArray.put(cmp.getGuestId());
            }
            jsonObject.put("companions", companionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * nationality_code takes the nationality and id_country_code the document's country code.
     * for_current_journey is always true. Issue date and state are added only when non-empty. Any
     * other field whose getter returns null is dropped from the body, because put with null
     * removes the key. Dates go through getFormattedDate, so an unparseable date is sent as "".
     * Gender must not be null.
     */
    private String getTravelDocumentDetailsObject(TravelDocument travelDocument) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_name", travelDocument.getFirstName());
            jsonObject.put("last_name", travelDocument.getLastName());
            jsonObject.put("birth_dt", getFormattedDate(travelDocument.getDateOfBirth()));
            jsonObject.put("nationality_code", travelDocument.getNationalityCode());
            jsonObject.put("id_country_code", travelDocument.getCountryCode());
            jsonObject.put("gender", getGender(travelDocument.getGender()));
            jsonObject.put("id_num", travelDocument.getIdNum());
            jsonObject.put("id_type", travelDocument.getIdType());
            jsonObject.put("id_expiration_dt", getFormattedDate(travelDocument.getExpiryDate()));
            jsonObject.put("scanned", travelDocument.isScanned());
            jsonObject.put("notScannable", travelDocument.isNotScannable());
            jsonObject.put("scanFailed", travelDocument.isScanFailed());
            jsonObject.put("for_current_journey", true);
            jsonObject.put("id_place_of_birth", travelDocument.getPlaceOfBirth());
            jsonObject.put("id_agency", travelDocument.getAgency());
            jsonObject.put("middle_name", travelDocument.getMiddleName());
            if (!TextUtils.isEmpty(travelDocument.getIssueDate()))
                jsonObject.put("id_issue_dt", getFormattedDate(travelDocument.getIssueDate()));
            if (!TextUtils.isEmpty(travelDocument.getState()))
                jsonObject.put("id_state_prov", travelDocument.getState());
            jsonObject.put("country_residence_code", travelDocument.getCountryOfResidenceCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Locale.ENGLISH makes month names like "Mar" parse no matter what language the device uses.
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat getSimpleDateFormat(String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    }

    /**
     * Reads dates written as "MMM dd, yyyy" and returns them as yyyy-MM-dd. Calendar.MONTH counts
     * from 0, hence the +1, and values under 10 get a leading zero. For example, "Mar 5, 1990"
     * parses to month 2, which becomes 3 and then "03", giving "1990-03-05". On a ParseException
     * the trace is printed and "" is returned.
     */
    public String getFormattedDate(String inputDate) {
        try {
            SimpleDateFormat input = getSimpleDateFormat("MMM dd, yyyy");
            Date dateInputted = input.parse(inputDate);
            Calendar injectedDate = Calendar.getInstance();
            injectedDate.setTime(dateInputted);
            int year = injectedDate.get(Calendar.YEAR);
            int month = injectedDate.get(Calendar.MONTH);
            month = month + 1;
            int day = injectedDate.get(Calendar.DAY_OF_MONTH);
            String formatedMonth = month < 10 ? "0" + Integer.toString(month) : Integer.toString(month);
            String formatedDay = day < 10 ? "0" + Integer.toString(day) : Integer.toString(day);
            return year + "-" + formatedMonth + "-" + formatedDay;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "Female" is tested first because it contains "Male". For example, "Female (F)" gives
     * "Female", "Male" gives "Male", and anything else gives "". A null input throws.
     */
    private String getGender(String inputGender) {
        if (inputGender.contains("Female")) return "Female";
        else if (inputGender.contains("Male")) return "Male";
        else return "";
    }

    /**
     * Set after login. Many URL builders append this id directly.
     */
    public String getLoggedInUserId() {
        return mLoggedInUserId;
    }

    public void setLoggedInUserId(String loggedInUserId) {
        mLoggedInUserId = loggedInUserId;
    }

    public Dashboard getDashboard() {
        return mDashboard;
    }

    public void setDashboard(Dashboard mDashboard) {
        this.mDashboard = mDashboard;
    }

    public AuthToken getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(AuthToken mAuthToken) {
        this.mAuthToken = mAuthToken;
    }

    /**
     * Clears the static Utility.progressDialog reference before the upload task starts. The URL
     * ends in /{guestId}/photos/security.
     */
    public void callSecurityPhotoUploadApi(Context appContext, ActivityResponseListener activityResponseListener, Companion selectedCompanion, Bitmap bitmap) {
        Utility.progressDialog = null;
        new SaveSecurityPhotoAsyncTask(appContext, activityResponseListener, getXOSGuestImageUrl(selectedCompanion.getGuestId()), SAVE_GUEST_SECURITY_PHOTO_REQUEST_CODE, selectedCompanion, bitmap).execute();
    }

    /**
     * Same flow as the security photo, but the URL ends in /photos/profile and the request code is
     * 15.
     */
    public void callProfilePhotoUploadApi(Context appContext, ActivityResponseListener activityResponseListener, Companion selectedCompanion, Bitmap bitmap) {
        Utility.progressDialog = null;
        new SaveProfilePhotoAsyncTask(appContext, activityResponseListener, getXOSGuestProfileImageUrl(selectedCompanion.getGuestId()), SAVE_GUEST_PROFILE_PHOTO_REQUEST_CODE, selectedCompanion, bitmap).execute();
    }

    public String getXOSGuestDetailsUrl() {
        return mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl()) + NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getEndUrl();
    }

    public String getXOSGuestImageUrl(String guestId) {
        return mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl()) + NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getEndUrl() + guestId + "/photos/security";
    }

    public String getXOSGuestProfileImageUrl(String guestId) {
        return mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getBaseUrl()) + NetworkUrl.XOS_GET_GUEST_DETAILS_URL.getEndUrl() + guestId + "/photos/profile";
    }

    /**
     * Adds a line item through the basket endpoint's "lineitems" path. The overload below also
     * passes a list position to the task.
     */
    public void callAddMedallionBasketLineItems(Context appContext, ActivityResponseListener activityResponseListener, LineItem lineItem) {
        String medallionOrderdURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getBaseUrl()) + NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getEndUrl();
        medallionOrderdURL = medallionOrderdURL + "lineitems";
        Log.v(LOG_TAG, "Medallion Basket Line Items:" + medallionOrderdURL);
        new AddLineItemsAsyncTask(appContext, activityResponseListener, medallionOrderdURL, lineItem, MEDALLION_LINE_ITEMS_REQUEST_CODE).execute();
    }

    public void callAddMedallionBasketLineItems(Context appContext, ActivityResponseListener activityResponseListener, LineItem lineItem, int position) {
        String medallionOrderdURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getBaseUrl()) + NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getEndUrl();
        medallionOrderdURL = medallionOrderdURL + "lineitems";
        Log.v(LOG_TAG, "Medallion Basket Line Items:" + medallionOrderdURL);
        new AddLineItemsAsyncTask(appContext, activityResponseListener, medallionOrderdURL, lineItem, MEDALLION_LINE_ITEMS_REQUEST_CODE, position).execute();
    }

    /**
     * Posts the submit-order body from getSubmitOrderRequestBody, so the dashboard companion list
     * must be set.
     */
    public void callCheckoutOrderAPI(Context appContext, ActivityResponseListener activityResponseListener, String orderID) {
        String submitOrderApi = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERCE_FACADE_SUBMIT_ORDER.getBaseUrl());
        String endUrl = submitOrderApi + NetworkUrl.COMMERCE_FACADE_SUBMIT_ORDER.getEndUrl();
        String jsonRequestBody = getSubmitOrderRequestBody(orderID);
        Log.i(LOG_TAG, "Submit order API: " + endUrl);
        Log.i(LOG_TAG, "Submit order Request Body: " + jsonRequestBody);
        new CheckoutOrderAsyncTask(appContext, activityResponseListener, endUrl, jsonRequestBody, CHECKOUT_ORDER_REQUEST_CODE).execute();
    }

    public void callRemoveLineItemAPI(Context appContext, ActivityResponseListener activityResponseListener, String lineItemID, String basketGroupID) {
        String medallionOrderdURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getBaseUrl()) + NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getEndUrl();
        // Path layout is lineitem/{lineItemID}/{basketGroupID}.
        medallionOrderdURL = medallionOrderdURL + "lineitem/" + lineItemID + "/" + basketGroupID;
        Log.i(LOG_TAG, "callRemoveLineItemAPI API: " + medallionOrderdURL);
        new RemoveLineItemAsyncTask(appContext, activityResponseListener, medallionOrderdURL, REMOVE_LINE_ITEM_FROM_BASKET).execute();
    }

    public void callMedallionPaymentMethodAPI(Context appContext, ActivityResponseListener activityResponseListener) {
        String medallionPaymentMethodURL = mNetworkUtils.getHttpsUrl(NetworkUrl.MEDALLION_PAYMENT_METHOD_URL.getBaseUrl());
        // The logged-in user id is appended to the payment-method end part.
        String endUrl = medallionPaymentMethodURL + NetworkUrl.MEDALLION_PAYMENT_METHOD_URL.getEndUrl() + getLoggedInUserId();
        Log.i(LOG_TAG, "callMedallionPaymentMethodAPI: " + endUrl);
        new RetrievePaymentMethodAsyncTask(appContext, activityResponseListener, endUrl, MEDALLION_PAYMENT_METHOD_REQUEST_CODE).execute();
    }

    /**
     * The same web base URL is shared by this and the next two getters, which differ only in the
     * page name appended.
     */
    public String getForgotLoginDetailsURL() {
        return  mNetworkUtils.getHttpsUrl(NetworkUrl.OCEAN_COMPASS_WEB_URL.getBaseUrl()) + "forgot-password";
    }

    public String getJoinOceanURL() {
        return  mNetworkUtils.getHttpsUrl(NetworkUrl.OCEAN_COMPASS_WEB_URL.getBaseUrl()) + "join";
    }

    public String getAddReservationURL() {
        return mNetworkUtils.getHttpsUrl(NetworkUrl.OCEAN_COMPASS_WEB_URL.getBaseUrl()) + "add-reservation";
    }
    /**
     * Builds the body with getShippingRequestBody and posts it to {uuiD}/shippingaddresses. URL
     * and body are logged only in debug builds.
     */
    public void postShippingAddressProfile(Context appContext, ActivityResponseListener activityResponseListener, GuestShippingAddress selectedTravelDocument, String uuiD) {
        String postAddressShippingURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERACE_FACADE_SHIPPING_ADDRESS.getBaseUrl()) + NetworkUrl.COMMERACE_FACADE_SHIPPING_ADDRESS.getEndUrl() + uuiD + "/shippingaddresses";
        String jsonRequestBody = getShippingRequestBody(selectedTravelDocument);
        if (BuildConfig.DEBUG) {
            Log.v(LOG_TAG, "postShippingAddressProfile:" + postAddressShippingURL.trim());
            Log.v(LOG_TAG, "postShippingAddressProfile_REQ_BODY:" + jsonRequestBody.trim());
        }

        new AddShippingAddressAsyncTask(appContext, activityResponseListener, postAddressShippingURL, jsonRequestBody, POST_ADDRESS_SHIPPING_PROFILE).execute("");
    }

    /**
     * Same request as the overload above, with deviceContactShipping also passed to the task.
     */
    public void postShippingAddressProfile(Context appContext, ActivityResponseListener activityResponseListener, GuestShippingAddress selectedTravelDocument, String uuiD, int deviceContactShipping) {
        String postAddressShippingURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERACE_FACADE_SHIPPING_ADDRESS.getBaseUrl()) + NetworkUrl.COMMERACE_FACADE_SHIPPING_ADDRESS.getEndUrl() + uuiD + "/shippingaddresses";
        String jsonRequestBody = getShippingRequestBody(selectedTravelDocument);
        if (BuildConfig.DEBUG) {
            Log.v(LOG_TAG, "postShippingAddressProfile:" + postAddressShippingURL.trim());
            Log.v(LOG_TAG, "postShippingAddressProfile_REQ_BODY:" + jsonRequestBody.trim());
        }

        new AddShippingAddressAsyncTask(appContext, activityResponseListener, postAddressShippingURL, jsonRequestBody, POST_ADDRESS_SHIPPING_PROFILE, deviceContactShipping).execute("");
    }

    /**
     * extendedStreet and pickupPort are sent only when non-empty. Missing given and family names
     * fall back to the logged-in user's names. Other null values drop their key, because put with
     * null removes it. Any exception is swallowed and yields "".
     */
    private String getShippingRequestBody(GuestShippingAddress selectedTravelDocument) {
        String jsonRequestBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("country", selectedTravelDocument.getCountry());
            jsonObject.put("street", selectedTravelDocument.getStreet());
            if (!TextUtils.isEmpty(selectedTravelDocument.getExtendedStreetAddress()))
                jsonObject.put("extendedStreet", selectedTravelDocument.getExtendedStreetAddress());
            jsonObject.put("city", selectedTravelDocument.getCity());
            jsonObject.put("state", selectedTravelDocument.getState());
            jsonObject.put("zipCode", selectedTravelDocument.getZipCode());
            if (!TextUtils.isEmpty(selectedTravelDocument.getPickupPort()))
                jsonObject.put("pickupPort", selectedTravelDocument.getPickupPort());
            jsonObject.put("givenName", !TextUtils.isEmpty(selectedTravelDocument.getGivenName()) ? selectedTravelDocument.getGivenName() : getLoggedInUserFirstName());
            jsonObject.put("familyName", !TextUtils.isEmpty(selectedTravelDocument.getFamilyName()) ? selectedTravelDocument.getFamilyName() : getLoggedInUserLastName());
            jsonObject.put("phoneNumber", selectedTravelDocument.getPhoneNumber());
            jsonRequestBody = jsonObject.toString().trim();
        } catch (Exception e) {
        }
        return jsonRequestBody;
    }


    /**
     * Starts from the prod URL resource. A dotted domain name is replaced by its second part, so
     * "a.b.c" becomes "b". The env name and that part are then joined with a space. Only "devint
     * gxicloud" and "qa gxicloud", compared ignoring case, switch to another resource.
     */
    public String getCruisePersonalizeUrl(Context context) {
        String url = context.getString(R.string.prod_url);
        String apiDomainName = Constants.API_DOMAIN_NAME;
        if (apiDomainName.contains(".")) {
            String[] parts = apiDomainName.split("\\.");
            apiDomainName = parts[1];
        }
        String envName = Constants.API_ENV_NAME + " " + apiDomainName;
        if (envName.equalsIgnoreCase("devint gxicloud"))
            url = context.getString(R.string.devint_url);
        else if (envName.equalsIgnoreCase("qa gxicloud"))
            url = context.getString(R.string.qa_url);
        return url;
    }

    private String getShippingOptionsRequestBody(String guestOrderId, GuestShippingAddress selectedTravelDocument) {
        String shippingAddressState, shippingAddressCountry, shippingAddressLine1 = null;
        if (selectedTravelDocument != null&& selectedTravelDocument.getState()!= null) {
            shippingAddressState = selectedTravelDocument.getState();
            shippingAddressCountry = selectedTravelDocument.getCountry();
            if (selectedTravelDocument.getStreet() != null) {
                shippingAddressLine1 = selectedTravelDocument.getStreet();
            }
        } else {
            shippingAddressCountry = "US";
            shippingAddressState = "FL";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("propertyStayId", guestOrderId);
            jsonObject.put("shippingAddressLine1", shippingAddressLine1);
            jsonObject.put("shippingAddressCountry", shippingAddressCountry);
            jsonObject.put("shippingAddressState", shippingAddressState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(LOG_TAG, "getShippingOptionsRequestBody " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Returns the property stay id of the first companion whose guest id equals the logged-in id,
     * or "" when none matches.
     */
    private String getLoggedInGuestPropertyStayId() {
        for (Companion cmp : getDashboard().getJourneyCompanionList()) {
            if (cmp.getGuestId().equals(getLoggedInUserId())) {
                return cmp.getPropertyStayId();
            }
        }
        return "";
    }

    public void getPublicKey(Context appContext, ActivityResponseListener activityResponseListener) {
        String paymentURLKey = mNetworkUtils.getHttpsUrl(NetworkUrl.PAYMENT_PUBLIC_KEY.getBaseUrl()) + NetworkUrl.PAYMENT_PUBLIC_KEY.getEndUrl();
        new GetPublicKeyAsyncTask(appContext, activityResponseListener, paymentURLKey, PAYMENT_PUBLIC_KEY).execute();
    }

    /**
     * Add payment method in payment wallet
     */
    public void callAddPaymentMethod(Context appContext, ActivityResponseListener activityResponseListener, String uuid, String tokenizePaymentRequestBody) {
        // Path layout is end part + uuid + "/tokenizedpaymentmethod". The body is passed in
        // already built by the caller.
        String addTokenizePaymentMethodUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.ADD_PAYMENT_WALLET.getBaseUrl()) + NetworkUrl.ADD_PAYMENT_WALLET.getEndUrl() + uuid + "/tokenizedpaymentmethod";
        new AddPaymentMethodAsyncTask(appContext, activityResponseListener, addTokenizePaymentMethodUrl, tokenizePaymentRequestBody, ADD_PAYMENT_WALLET_REQUEST_CODE).execute();
    }


    /**
     * Add PMID payment method in your wallet
     */
    public void callAddPMIDApi(Context appContext, ActivityResponseListener activityResponseListener, String pmidPayload) {
        String addPmidUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.ADD_PMID_URL.getBaseUrl()) + NetworkUrl.ADD_PMID_URL.getEndUrl();
        new AddPMIDAsyncTask(appContext, activityResponseListener, addPmidUrl, ADD_PMID_REQUEST_CODE, pmidPayload).execute();
    }

    /**
     * Guest token generate call
     */

    public void callGenerateGuestToken(Context appContext, ActivityResponseListener activityResponseListener) {
        // The body is a fixed JSON literal with username and password fields, posted to the
        // guest-token endpoint.
        String guestTokenUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.CMC_GENERATE_GUEST_TOKEN.getBaseUrl()) + NetworkUrl.CMC_GENERATE_GUEST_TOKEN.getEndUrl();
        String jsonPayload = "{\"username\":\"<GUEST_TOKEN_USERNAME>\",\"password\":\"<GUEST_TOKEN_PASSWORD>\"}";
        new GenerateGuestTokenAsyncTask(appContext, activityResponseListener, guestTokenUrl, jsonPayload, CMC_GUEST_TOKEN_REQUEST_CODE).execute();
    }

    public Companion getSelectedCompanion() {
        return selectedCompanion;
    }

    public void setSelectedCompanion(Companion selectedCompanion) {
        this.selectedCompanion = selectedCompanion;
        // one selection: the position follows the companion, and the companion the position
        if (mDashboard != null && mDashboard.getJourneyCompanionList() != null && mDashboard.getJourneyCompanionList().contains(selectedCompanion))
            this.selectedCompanionPosition = mDashboard.getJourneyCompanionList().indexOf(selectedCompanion);
    }

    /**
     * Can be -1 after reset() on this instance. Callers that index the companion list with it must
     * check the range.
     */
    public int getSelectedCompanionPosition() {
        return selectedCompanionPosition;
    }

    /**
     * An out-of-range position is still stored, but the selected companion is left as it was.
     */
    public void setSelectedCompanionPosition(int selectedCompanionPosition) {
        this.selectedCompanionPosition = selectedCompanionPosition;
        if (mDashboard != null && mDashboard.getJourneyCompanionList() != null && selectedCompanionPosition >= 0 && selectedCompanionPosition < mDashboard.getJourneyCompanionList().size())
            this.selectedCompanion = mDashboard.getJourneyCompanionList().get(selectedCompanionPosition);
    }

    public String getCMS1MedallionSkuDetailsUrl(String productSKU) {
        return mNetworkUtils.getHttpsUrl(NetworkUrl.CMS1_MEDALLION_PRODUCT_SKU_DETAILS.getBaseUrl()) + NetworkUrl.CMS1_MEDALLION_PRODUCT_SKU_DETAILS.getEndUrl() + productSKU;
    }


    /**
     * Path layout is {guestId}/journey/{guest's journey id}/{journeyId}, using the travel-document
     * base URL.
     */
    public String getRTD4retrieveTravelDocsUrl(Companion guest, String journeyId) {
        return mNetworkUtils.getTravelDocHttpsUrl(NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getBaseUrl()) + NetworkUrl.XI_SAVE_TRAVEL_DOCUMENT_PHOTO.getEndUrl() + guest.getGuestId() +"/journey/" + guest.getJourneyId() +"/"+ journeyId;
    }

    /**
     * get accessories from medallion for the selected shipping address
     */
    public void callGetAccessoriesAPI(Context appContext, ActivityResponseListener activityResponseListener, String productSKU) {
        GuestShippingAddress guestShipppingAddrs = getDashboard().getGuestJourney().getMedallionDashBoard().getSelectedGuestShippingAddress();
        // A shipping address must already be selected on the medallion dashboard. Its country and
        // state go into the query percent-encoded.
        String accessoriesUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.MEDALLION_ACCESSORIES.getBaseUrl()) + NetworkUrl.MEDALLION_ACCESSORIES.getEndUrl() + productSKU + "?shippingAddressCountry=" + Uri.encode(guestShipppingAddrs.getCountry()) + "&shippingAddressState=" + Uri.encode(guestShipppingAddrs.getState());
        new GetMedallionAccessoriesAsyncTask(appContext, activityResponseListener, accessoriesUrl, MEDALLION_ACCESSORIES_REQUEST_CODE).execute();
    }

    /**
     * The country code goes to the task, not into the URL.
     */
    public void callRetrieveTravelDocsTypeAPI(Context appContext, ActivityResponseListener activityResponseListener, String countryCode) {
        String ijacksonUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.IJTD_RETRIEVE_TRAVEL_DOCS_TYPE.getBaseUrl()) + NetworkUrl.IJTD_RETRIEVE_TRAVEL_DOCS_TYPE.getEndUrl();
        new RetrieveTravelDocsTypeAsyncTask(appContext, activityResponseListener, ijacksonUrl, countryCode, GET_TRAVEL_DOCS_TYPE_REQUEST_CODE).execute();
    }

    public void callGetOrderDetailsApi(Context appContext, ActivityResponseListener activityResponseListener, String orderID) {
        String medallionOrderDetailsURL = mNetworkUtils.getHttpsUrl(NetworkUrl.XI_OMS3_MEDALLION_ORDER_DETAILS.getBaseUrl()) + NetworkUrl.XI_OMS3_MEDALLION_ORDER_DETAILS.getEndUrl() + orderID;
        new RetrieveOrderDetailsAsyncTask(appContext, activityResponseListener, medallionOrderDetailsURL, MEDALLION_ORDER_DETAILS_REQUEST_CODE).execute();
    }

    public void callClearBasketAPI(Context appContext, ActivityResponseListener activityResponseListener, String groupBasketID, boolean isArrived) {
        // The group basket id is appended straight to the basket end part. The arrived flag only
        // travels to the task.
        String clearBasketURL = mNetworkUtils.getHttpsUrl(NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getBaseUrl()) + NetworkUrl.COMMERCE_FACADE_MEDALLION_BASKET_DETAILS.getEndUrl() + groupBasketID;
        new ClearBasketAsyncTask(appContext, activityResponseListener, clearBasketURL, CLEAR_BASKET_REQUEST_CODE, isArrived).execute();
    }

    public void callGetDocumentTypesApi(Context appContext, ActivityResponseListener activityResponseListener, boolean isFrommTwoApi) {
        String ijacksonUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.DOCUMENT_TYPE.getBaseUrl()) + NetworkUrl.DOCUMENT_TYPE.getEndUrl();
        new GetTravelDocumentTypesAsyncTask(appContext, activityResponseListener, ijacksonUrl, TRAVEL_DOC_TYPE_REQUEST_CODE, isFrommTwoApi).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One cancel task per shipment id, all on the thread pool, so they run in parallel. An empty
     * list sends nothing.
     */
    public void callCancelShipmentAPI(Context appContext, ActivityResponseListener activityResponseListener, ArrayList<String> shipmentIDs) {

        for (int i = 0; i < shipmentIDs.size(); i++) {
            String cancelShipmentURL = mNetworkUtils.getHttpsUrl(NetworkUrl.CMF5_MEDALLION_CANCEL_SHIPMENT.getBaseUrl()) + NetworkUrl.CMF5_MEDALLION_CANCEL_SHIPMENT.getEndUrl() + shipmentIDs.get(i);
            new CancelShipmentAsyncTask(appContext, activityResponseListener, cancelShipmentURL, MEDALLION_CANCEL_SHIPMENT_REQUEST_CODE).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void callLinkAnotherReservationApi(Context appContext, ActivityResponseListener activityResponseListener, String lastname, String confirmationNumber) {
        // Reads the journey id through the static singleton rather than this instance. The
        // lastname and confirmation number go to the task, not the URL.
        String linkAnotherReservationURL = mNetworkUtils.getHttpsUrl(NetworkUrl.XOS_LINK_ANOTHER_RESERVATION.getBaseUrl()) + NetworkUrl.XOS_LINK_ANOTHER_RESERVATION.getEndUrl() + mNetworkController.getDashboard().getGuestJourney().getJourneyId() + "/companions";
        new LinkAnotherReservationAsyncTask(appContext, activityResponseListener, linkAnotherReservationURL, LINK_ANOTHER_RESERVATION, lastname, confirmationNumber).execute();
    }

    public String getRetrieveTravelPassAPIURL(String guestID, String journeyID) {
        // The guest and journey ids are inserted between fixed percent-encoded pieces without
        // being encoded themselves. The page size is fixed at 600.
        return mNetworkUtils.getHttpsUrl(NetworkUrl.GET_TRAVEL_PASS.getBaseUrl()) + NetworkUrl.GET_TRAVEL_PASS.getEndUrl() + guestID + "%22%2C%22journeyId%22%3A%22" + journeyID + "%22%7D&size=600";
    }

    public void callForgotPasswordApi(Context appContext, ActivityResponseListener activityResponseListener, String email) {
        // Everything after the base URL, including the callback URL, is used as the format string
        // and the percent-encoded email fills its specifier. A '%' that appears in the callback URL
        // itself would be read as part of the format.
        String forgotPasswordUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.FORGOT_PASSWORD.getBaseUrl())
                + String.format(NetworkUrl.FORGOT_PASSWORD.getEndUrl() + getChangePasswordUrl(), Uri.encode(email));
        Log.v(LOG_TAG, "Forgot Password:" + forgotPasswordUrl);
        new ForgotPasswordAsyncTask(appContext, activityResponseListener, forgotPasswordUrl, FORGOT_PASSWORD).execute();
    }

    /**
     * Callback url for resetting the password, fixed in prod
     */
    private String getChangePasswordUrl() {
        // Only an API_ENV_NAME of "prod", compared ignoring case, returns the fixed reset page
        // address.
        if (Constants.API_ENV_NAME.equalsIgnoreCase("prod")) {
            return "https://www.cruise-portal.example/reset-password";
        }
        return mNetworkUtils.getForgotPasswordCallbackUrl(NetworkUrl.FORGOT_PASSWORD_CALLBACK_URL.getBaseUrl())
                + NetworkUrl.FORGOT_PASSWORD_CALLBACK_URL.getEndUrl();
    }

    public void callValidateDocumentApi(Context appContext, ActivityResponseListener activityResponseListener, String journeyID, String guestID) {
        String basePath = mNetworkUtils.getHttpsUrl(NetworkUrl.VALIDATE_DOCUMENT.getBaseUrl()) + NetworkUrl.VALIDATE_DOCUMENT.getEndUrl() + guestID + "/journeys/" + journeyID;
        new ValidateTravelDocumentAsyncTask(appContext, basePath, activityResponseListener, GET_DOCUMENT_VALIDATED_API).execute();
    }

    public void callRefreshTokenApi(Context appContext, ActivityResponseListener activityResponseListener) {
        // Uses getRefreshTokenUrl instead of getHttpsUrl to form the base.
        String refreshTokenURL = mNetworkUtils.getRefreshTokenUrl(NetworkUrl.IAM_REFRESH_TOKEN_URL.getBaseUrl()) + NetworkUrl.IAM_REFRESH_TOKEN_URL.getEndUrl();
        new GetRefreshTokenAsyncTask(appContext, activityResponseListener, refreshTokenURL, REFRESH_TOKEN_REQUEST_CODE).execute();
    }

    public String getXiCmsBaseURL() {
        return  mNetworkUtils.getHttpsUrl(NetworkUrl.XICMS_BASE_URL.getBaseUrl());
    }

    public void callGetGuestEntityPersonalDetailsAPI(Context appContext, ActivityResponseListener activityResponseListener, String firstName, String lastName, String gender, String dateOfBirth) {
        // The email set through setLoggedInUserEmailId is placed after "username:" without
        // encoding. If it was never set, the path holds the text "null".
        String url = mNetworkUtils.getHttpsUrl(NetworkUrl.GUEST_ENTITY_URL.getBaseUrl()) + "v1/users/username:" + mLoggedInUserEmailId+NetworkUrl.GUEST_ENTITY_URL.getEndUrl();
        new GetGuestEntityPersonalDetailsAsyncTasks(appContext, activityResponseListener, url, GET_GUEST_ENTITY_PERSONAL_DETAIL_REQUEST_CODE, firstName, lastName, gender, dateOfBirth).execute("");
    }

    public void callPutGuestEntityPersonalDetailsAPI(Context appContext, ActivityResponseListener activityResponseListener, String firstName, String lastName, String gender, String dateOfBirth, String updateUserId) {
        // Same URL as the GET above. The update values, including updateUserId, go to the task.
        String url = mNetworkUtils.getHttpsUrl(NetworkUrl.GUEST_ENTITY_URL.getBaseUrl()) + "v1/users/username:" + mLoggedInUserEmailId +NetworkUrl.GUEST_ENTITY_URL.getEndUrl();
        new PutGuestEntityPersonalDetailsAsyncTasks(appContext, activityResponseListener, url, firstName, lastName, gender, dateOfBirth, updateUserId, PUT_GUEST_ENTITY_PERSONAL_DETAIL_REQUEST_CODE).execute("");
    }

    public void setLoggedInUserEmailId(String loggedInUserEmailId) {
        this.mLoggedInUserEmailId = loggedInUserEmailId;
    }

    public void callUpdateProfileEmergencyContact(Context context, ActivityResponseListener listener, String uuid, EmergencyContact emergencyContact) {
        // The end part is a format string whose single specifier takes the uuid.
        // callProfileEmergencyContact reads from this same URL.
        String updateProfileEmergencyContactUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_EMERGENCY_DETAILS.getBaseUrl()) + String.format(NetworkUrl.GET_EMERGENCY_DETAILS.getEndUrl(), uuid);
        Log.v(LOG_TAG, "Update Profile Emergency Contact:" + updateProfileEmergencyContactUrl);
        String saveProfileEmergencyRequestBody = getProfileEmergencyContactRequestBody(emergencyContact);
        new UpdateProfileEmergencyContactAsyncTask(context, listener, updateProfileEmergencyContactUrl, saveProfileEmergencyRequestBody, UPDATE_PROFILE_EMERGENCY_CONTACT).execute();
    }

    /**
     * A null address is sent as an empty address object. Any exception while building the body is
     * swallowed and yields "" instead of JSON.
     */
    private String getProfileEmergencyContactRequestBody(EmergencyContact emergencyContact) {
        String shippingEmergencyBody = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectAdress = new JSONObject();
            jsonObject.put("id", emergencyContact.getId());
            jsonObject.put("name", emergencyContact.getName());
            jsonObject.put("day-phone", emergencyContact.getDayPhone());
            jsonObject.put("evening-phone", emergencyContact.getEveningPhone());
            jsonObject.put("relationship", emergencyContact.getRelationship());

            // Only the email of the address is copied into the nested address object.
            if (emergencyContact.getAddress() != null)
                jsonObjectAdress.put("email", emergencyContact.getAddress().getEmail());
            jsonObject.put("address", jsonObjectAdress);
            shippingEmergencyBody = jsonObject.toString().trim();
        } catch (Exception e) {
        }

        return shippingEmergencyBody;
    }

    public void callUploadProfilePersonalInfoDetails(Context context, ActivityResponseListener listener, String uuid, SaveProfilePersonalInfo saveProfilePersonalInfo) {
        // The uuid fills the end part's format specifier. The info object goes to the task whole.
        String profilePersonalInfoDetailsUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.SAVE_PROFILE_PERSONAL_INFO.getBaseUrl())
                + String.format(NetworkUrl.SAVE_PROFILE_PERSONAL_INFO.getEndUrl(), uuid);
        new SaveProfilePersonalInfoAsyncTask(context, listener, profilePersonalInfoDetailsUrl, saveProfilePersonalInfo, SAVE_PROFILE_PERSONAL_INFO_REQUEST_CODE).execute();
    }

    public void callDeleteProfileAddressMethod(Context context, ActivityResponseListener listener, String uuid, String addressId) {
        // The end part takes two format arguments, filled in the order uuid, then addressId.
        String deleteProfileAdreessUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.DELETE_PROFILE_ADDRESS.getBaseUrl()) + String.format(NetworkUrl.DELETE_PROFILE_ADDRESS.getEndUrl(), uuid, addressId);
        Log.v(LOG_TAG, "Delete Profile Address:" + deleteProfileAdreessUrl);
        new DeleteProfileAddressAsyncTask(context, listener, deleteProfileAdreessUrl, DELETE_PROFILE_ADDRESS).execute();
    }

    public void callResetPassword(Context appContext, String mUuId, String mOldPassword, String mNewPassword, String mId_Token, ActivityResponseListener activityResponseListener) {
        String resetPasswordEndUrl = "/" + mUuId;
        // The uuid path is appended before String.format runs, so a '%' in the uuid would be read
        // as format syntax.
        String resetPasswordUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_RESET_PASSWORD.getBaseUrl())+ String.format(NetworkUrl.GET_RESET_PASSWORD.getEndUrl()+resetPasswordEndUrl);
        Log.v(LOG_TAG, "my account reset password:" + resetPasswordUrl);
        new GetResetPasswordAsyncTask(appContext, activityResponseListener, resetPasswordUrl, GET_MY_ACCOUNT_RESET_PASSWORD, getResetPasswordPayload(mOldPassword, mNewPassword, mId_Token)).execute();
    }

    /**
     * Body holds the old and new passwords and the id token. Exceptions are printed and the
     * partial object is returned.
     */
    private String getResetPasswordPayload(String mOldPassword, String mNewPassword, String mId_Token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldPassword", mOldPassword);
            jsonObject.put("newPassword", mNewPassword);
            jsonObject.put("id_token", mId_Token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(jsonObject);
    }
    public void callPaymentMethods(Context context, ActivityResponseListener listener, String uuid) {
        // The uuid fills the end part's format specifier.
        String paymentMethodsUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_PAYMENT_METHODS.getBaseUrl()) + String.format(NetworkUrl.GET_PAYMENT_METHODS.getEndUrl(), uuid);
        Log.v(LOG_TAG, "Profile Pamyent Methods:" + paymentMethodsUrl);
        new GetPaymentMethodsAsyncTask(context, listener, paymentMethodsUrl, GET_PAYMENT_METHODS).execute();
    }

    public void callDeletePaymentMethod(Context context, ActivityResponseListener listener, AuditHistory auditHistory, String uuid, String paymentID) {
        // uuid and paymentID fill the end part's two specifiers in that order. The audit history
        // goes to the task.
        String deletePaymentUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.DELETE_PAYMENT_METHOD.getBaseUrl()) + String.format(NetworkUrl.DELETE_PAYMENT_METHOD.getEndUrl(), uuid, paymentID);
        Log.v(LOG_TAG, "Preferred Pamyent Methods:" + deletePaymentUrl);
        new DeletePaymentMethodAsyncTask(context, listener, deletePaymentUrl, auditHistory, DELETE_PAYMENT_METHOD).execute();
    }

    public void callSetPreferredPaymentMethod(Context context, ActivityResponseListener listener, PreferredPaymentRequest preferredPaymentRequest, String uuid) {
        // The request object goes to the task, which builds the body from it.
        String preferredPaymentUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.PREFERED_PAYMENT_METHOD.getBaseUrl()) + String.format(NetworkUrl.PREFERED_PAYMENT_METHOD.getEndUrl(), uuid);
        Log.v(LOG_TAG, "Preferred Pamyent Methods:" + preferredPaymentUrl);
        new SetPreferredPaymentMethodAsyncTask(context, listener, preferredPaymentUrl, preferredPaymentRequest, PREFERED_PAYMENT).execute();
    }

    public void callProfilePersonalDetails(Context context, ActivityResponseListener listener, String uuid) {
        String profilePersonalDetailsUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_PERSONAL_DETAILS.getBaseUrl()) + String.format(NetworkUrl.GET_PERSONAL_DETAILS.getEndUrl(), uuid);
        Log.v(LOG_TAG, "Profile Personal Details:" + profilePersonalDetailsUrl);
        new GetProfilePersonalDetailsAsyncTask(context, listener, profilePersonalDetailsUrl, GET_PROFILE_PERSONAL_DETAILS).execute();
    }

    public void callProfileEmergencyContact(Context context, ActivityResponseListener listener, String uuid) {
        String emergencyContactDetailsUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_EMERGENCY_DETAILS.getBaseUrl()) + String.format(NetworkUrl.GET_EMERGENCY_DETAILS.getEndUrl(), uuid);
        Log.v(LOG_TAG, "Profile Emergency Contact:" + emergencyContactDetailsUrl);
        new GetProfileEmergencyContactAsyncTask(context, listener, emergencyContactDetailsUrl, GET_PROFILE_EMERGENCY_CONTACT).execute();
    }

    /**
     * GET Mastercard Session ID
     */
    public void callGetMasterCardSessionIdAPI(Context appContext, ActivityResponseListener activityResponseListener) {
        // Fetches a card session id. The next method then adds a payment using a payload from the
        // caller.
        String masterCardSessionUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_MASTERCARD_SESSION_ID_URL.getBaseUrl()) + NetworkUrl.GET_MASTERCARD_SESSION_ID_URL.getEndUrl();
        new GetMastercardSessionAsyncTask(appContext, activityResponseListener, masterCardSessionUrl, GET_MASTERCARD_SESSION_REQUEST_CODE).execute();
    }

    public void addPaymentUsingMasterCardSession(Context appContext, ActivityResponseListener activityResponseListener, String payload) {
        // The logged-in user id fills the end part's format specifier.
        String masterCardSessionUrl = mNetworkUtils.getHttpsUrl(NetworkUrl.ADD_PAYMENT_WALLET_USING_MASTERCARD_SESSION.getBaseUrl()) + String.format(NetworkUrl.ADD_PAYMENT_WALLET_USING_MASTERCARD_SESSION.getEndUrl(), getLoggedInUserId());
        new AddPaymentMethodUsingSessionAsyncTask(appContext, activityResponseListener, masterCardSessionUrl, payload, ADD_PAYMENT_USING_MASTERCARD_SESSION_REQUEST_CODE).execute();
    }

    public String getLoggedInUserFirstName() {
        return loggedInUserFirstName;
    }

    public void setLoggedInUserFirstName(String loggedInUserFirstName) {
        this.loggedInUserFirstName = loggedInUserFirstName;
    }

    public String getLoggedInUserLastName() {
        return loggedInUserLastName;
    }

    public void setLoggedInUserLastName(String loggedInUserLastName) {
        this.loggedInUserLastName = loggedInUserLastName;
    }

    public String getLoggedInUserDob() {
        return loggedInUserDob;
    }

    public void setLoggedInUserDob(String loggedInUserDob) {
        this.loggedInUserDob = loggedInUserDob;
    }

    /**
     * Sets the travel docs dashboard of every companion in the dashboard list to null. The
     * dashboard must be set.
     */
    public void resetTravelDocsDetails() {
        for (int i = 0; i < getDashboard().getJourneyCompanionList().size(); i++) {
            mDashboard.getJourneyCompanionList().get(i).setTravelDocsDashboard(null);
        }
    }

    /**
     * Maps each answer to {"question": its index as text, "response": true only when the value is
     * 1}. For example, {1, 0} gives
     * {"health-responses":[{"question":"0","response":true},{"question":"1","response":false}]}.
     * An empty array gives an empty list. On JSONException the method returns null.
     */
    private String getHealthStatusRequestBody(int[] responseBody) {
        JSONArray jsonArray;
        JSONObject loObject;
        JSONObject jsonHealthObject;
        String requestBody = null;
        try {
            jsonArray = new JSONArray();
            for (int index = 0; index < responseBody.length; index++) {
                loObject = new JSONObject();
                loObject.put("question", index + "");
                loObject.put("response", responseBody[index] == 1 ? true : false);
                jsonArray.put(index, loObject);
            }
            jsonHealthObject = new JSONObject();
            jsonHealthObject.putOpt("health-responses", jsonArray);
            requestBody = jsonHealthObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    public int getLoggedInUserAge() {
        return loggedInUserAge;
    }

    public void setLoggedInUserAge(int loggedInUserAge) {
        this.loggedInUserAge = loggedInUserAge;
    }

    public boolean isUpComingJourney() {
        return isUpComingJourney;
    }

    public void setUpComingJourney(boolean upComingJourney) {
        isUpComingJourney = upComingJourney;
    }

    public boolean isJourneyPickerSelected() {
        return isJourneyPickerSelected;
    }

    public void setJourneyPickerSelected(boolean journeyPickerSelected) {
        isJourneyPickerSelected = journeyPickerSelected;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Indexes the guest journey's companion list, not the dashboard's own list, with the selected
     * position. It returns that companion's first property stay id when the companion has property
     * stays, and the companion's own property stay id otherwise.
     */
    public String getSelectedGuestPropertyStayId() {
        Companion selectedCompanion = getDashboard().getGuestJourney().getJourneyCompanionList().get(getInstance().getSelectedCompanionPosition());
        if ((selectedCompanion.getGuestsPropertyStays() != null && selectedCompanion.getGuestsPropertyStays().size() > 0)) {
            return selectedCompanion.getGuestsPropertyStays().get(0).getPropertyStayId();
        } else {
            return selectedCompanion.getPropertyStayId();
        }
    }

    /**
     * Returns "" when there is no guest journey. Otherwise it builds
     * /{propertyId}/{cabinVersion}/{roomNumber} from the first ship property stay and the
     * companion's room, so that list must not be empty.
     */
    public String callGetDeckNumberUrl(Companion companion) {
        String urlParam = "";
        String url = "";
        if (getDashboard().getGuestJourney() != null) {
            GuestJourneyList mDashboardData = getDashboard().getGuestJourney();
            urlParam = "/" + mDashboardData.getShipPropertyStays().get(0).getPropertyId()
                    + "/" + mDashboardData.getShipPropertyStays().get(0).getCabinVersion() +
                    "/" + companion.getRoomNumber();

            url = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_DECK_NUMBER.getBaseUrl()) + NetworkUrl.GET_DECK_NUMBER.getEndUrl() + urlParam;
        }
        return url;
    }

    /**
     * The search string and offset go to the task, not into the URL.
     */
    public void callGetShipNamesAPI(Context appContext, ActivityResponseListener activityResponseListener,String searchString,int offset) {
        String getShipNamesURL = mNetworkUtils.getHttpsUrl(NetworkUrl.GET_SHIP_NAMES.getBaseUrl()) + NetworkUrl.GET_SHIP_NAMES.getEndUrl();
        new GetShipNamesAsyncTask(appContext, activityResponseListener, getShipNamesURL, GET_SHIP_NAMES_REQUEST_CODE,searchString,offset).execute();
    }


}
