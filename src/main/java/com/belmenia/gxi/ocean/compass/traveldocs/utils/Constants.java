package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * App-wide values. The fields that are not final are shared flags that screens and tasks set and
 * read; they live as long as the process.
 */
public class Constants {

    /**
     * Service host names are built as https://{service}-{API_ENV_NAME}{API_DOMAIN_NAME}:8443/
     * (NetworkUtils). The host sets the environment name in LoginActivity.startOR.
     */
    public static String API_ENV_NAME = "dev";
    public static final String API_DOMAIN_NAME = ".ocean.example";

    /**
     * The host activity that opened Ocean Ready; back, logout and errors return to its class.
     */
    public static Activity LANNENO_UNITY_ACTIVITY;

    public static boolean IS_OPENED_FROM_LOGIN = false;
    public static boolean IS_OPENED_FROM_MY_ACCOUNT = false;
    public static boolean KILL_BACK_ACTIVITY = false;
    public static boolean IS_NEW_INTENT_CALLED = false;
    public static boolean IS_PERSONAL_DETAILS_UPDATED = false;
    public static boolean IS_PROFILE_UPDATED = false;
    public static boolean IS_BACK_CLICKED_IN_STEP_1_ACTIVITY = false;
    /**
     * "Bearer " plus the token from the guest-token login (GenerateGuestTokenAsyncTask).
     */
    public static String PAYMENT_API_GUEST_TOKEN = "";

    public static final String EMPTY_STRING = "";
    /**
     * Shown for a guest whose name is not known.
     */
    public static final String NULL_NAME = "Guest";
    public static final String CRUISE_LINE_URL = "https://www.cruise-portal.example";

    // Intent and bundle keys
    public static final String FROM_LOGIN = "from_login";
    public static final String CLOSE = "close";
    public static final String ORDER_NUMBER = "order_number";
    public static final String CHECKOUT_SCREEN_PAYMENT_INTENT_FLAG = "checkout_screen_payment";
    public static final String ADD_PAYMENT_INTENT_FLAG = "add_payment";

    // Photos
    public static final int BITMAP_COMPRESS_QUALITY = 80;
    public static final String BITMAP_IMAGE_SIZE = "1024";

    // Payment cards
    /**
     * Stands for the last four card digits in the card terms text until a number is typed.
     */
    public static final String CARD_NUMBER_LAST_DIGITS = "XXXX";
    public static final String BEGIN_PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----";
    public static final String END_PUBLIC_KEY = "-----END PUBLIC KEY-----";
    public static final String PAYMENT_METHOD_TYPE = "CreditOrDebitCard";
    public static final String PAYMENT_ACTION_TYPE = "add";
    public static final String SUPPORTING_DATA = "Ocean Ready";
    public static final String DEFAULT_COUNTRY_ISO2_CODE = "US";
    public static final ArrayList<String> COUNTRY_ISD_CODES = new ArrayList<>(Arrays.asList(
            "+1", "+7", "+27", "+30", "+31", "+32", "+33", "+34", "+39", "+41", "+43", "+44",
            "+45", "+46", "+47", "+48", "+49", "+52", "+54", "+55", "+56", "+57", "+61", "+64",
            "+65", "+81", "+82", "+86", "+91", "+351", "+353", "+354", "+358", "+852", "+971"));

    // Medallion orders
    /**
     * Image URLs that already point at the content host are used as they are; others are
     * appended to its base URL.
     */
    public static final String PRODUCT_IMAGE_BASE_URL = "xicms-exm-svc";
    public static final String ORDER_STATUS_IN_PROGRESS = "IN_PROGRESS";
    public static final String ORDER_STATUS_CANCELLED = "CANCELLED";
    public static final String ORDER_STATUS_COMPLETED = "COMPLETED";
    public static final String SHIPMENT_INVENTORY_ASSIGNED = "INVENTORY_ASSIGNED";
    public static final String CANCELLATION_REASON = "Cancelled by guest";
    /**
     * Order times arrive as yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss; parsing reads the date part.
     */
    public static final String MY_ORDERS_INPUT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String MY_ORDERS_EXPECTED_DATE_FORMAT = "MM/dd/yyyy";
    public static final String ORDER_DETAILS_MONTH_FORMAT = "MMM";
    public static final String ORDER_DETAILS_EXPECTED_DATE_FORMAT = "dd, yyyy";
}
