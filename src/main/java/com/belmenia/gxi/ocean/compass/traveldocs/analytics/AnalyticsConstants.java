/*
 * String constants that AnalyticsHelper copies into clickstream events, plus a set of page paths.
 * Every page path is the shared OCEANREADY prefix joined to a slug, so LOGIN is
 * "oceanready/login". All but DEVICE_ID are compile-time constants, so Java inlines them into the
 * classes that use them, and changing one means recompiling those classes. DEVICE_ID is a plain
 * mutable static field. It is read whenever it is used, and any code may assign it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.analytics;

public class AnalyticsConstants {
    public static final String APP = "app";
    public static final String PLATFORM = "Android";
    /**
     * Only logEvent sends this event type. The other three builders in AnalyticsHelper set
     * _eventType to an empty value.
     */
    public static final String _EVENTTYPE = "clickstream.client.personalization.content_view.raw.v2";
    public static final String LOGIN_ACTION = "Click Login Button";
    public static final String LOGIN_DESC = "Login Action (Login button)";
    /**
     * CONTENT_VIEW, CONTENT_SELECTION and INCIDENT are each the first constructor argument of the
     * matching ClickStream builder in AnalyticsHelper.
     */
    public static final String CONTENT_VIEW = "content_view";
    public static final String CONTENT_SELECTION = "content_selection";
    public static final String INCIDENT = "incident";
    /**
     * logEvent sends this constant as the event's location. The content-view, content-selection
     * and incident builders send an empty location instead.
     */
    public static final String LOCATION = "location";
    public static final String LINK = "link";
    public static final String BUTTON = "button";
    /**
     * Not final, so this is not inlined like the other constants. contentSelectionData reads
     * whatever value it holds at call time, while the other builders read the ID from the system
     * through readDeviceId.
     */
    public static String DEVICE_ID = "";

    /**
     * Prefix shared by every page path below. Changing it renames all of them at once, for example
     * LOGOUT becomes the new prefix followed by "logout".
     */
    public static final String OCEANREADY = "oceanready/";
    public static final String LOGIN = OCEANREADY + "login";
    public static final String PERSONAL_INFO = OCEANREADY + "personal-info";
    public static final String LOGIN_FORM = OCEANREADY + "login-form";
    public static final String CLIENT_TOKEN = OCEANREADY + "client-token";
    public static final String LINK_RESERVATION = OCEANREADY + "link-reservation";
    public static final String LOGOUT = OCEANREADY + "logout";
    public static final String OCEANREADY_DASHBOARD = OCEANREADY + "oceanready-dashboard";
    public static final String ADD_RESERVATION = OCEANREADY + "add-reservation";
    public static final String JOURNEY = OCEANREADY + "journey";
    public static final String MY_ACCOUNT = OCEANREADY + "my-account";
    public static final String PERSONAL_INFO_EDIT = OCEANREADY + "personal-info-edit";
    public static final String CHANGE_PASSWORD = OCEANREADY + "change-password";
    public static final String CREATE_PASSWORD = OCEANREADY + "create-password";
    public static final String PAYMENT_METHOD = OCEANREADY + "payment-method";
    public static final String PAYMENT_METHOD_ADD = OCEANREADY + "payment-method-add";
    public static final String PAYMENT_METHOD_DEFAULT = OCEANREADY + "payment-method-default";
    public static final String PAYMENT_METHOD_DELETE = OCEANREADY + "payment-method-delete";
    public static final String PROFILE_PHOTO = OCEANREADY + "profile-photo";
    public static final String SECURITY_PHOTO = OCEANREADY + "security-photo";
    public static final String UPDATE_PROFILE_PHOTO = OCEANREADY + "update-profile-photo";
    public static final String PIN_CODE = OCEANREADY + "pin-code";
    public static final String FORGOT_PASSWORD = OCEANREADY + "forgot-password";
    public static final String MEDALLION_ACCESS_PASS = OCEANREADY + "medallion-access-pass";
    public static final String PIN_CODE_CHANGE = OCEANREADY + "pin-code-change";
    public static final String SCAN_DOCUMENT = OCEANREADY + "scan-document";
    public static final String SIGNUP_WITH_EMAIL = OCEANREADY + "signup-with-email";
    public static final String SIGNUP_WITH_LOYALTY = OCEANREADY + "signup-with-loyalty";
    public static final String MEDALLION_ACCESSORY = OCEANREADY + "medallion-accessory";
    public static final String MEDALLION_ACCESSORY_CANCEL = OCEANREADY + "medallion-accessory-cancel";
    public static final String MEDALLION_ACCESSORY_CHECKOUT = OCEANREADY + "medallion-accessory-checkout";
    public static final String CRUISE_PERSONALIZER = OCEANREADY + "cruise-personalizer";
    public static final String HEALTH_QUESTIONS = OCEANREADY + "health-questions";
    public static final String TRAVEL_DOCUMENTATION = OCEANREADY + "travel-documentation";


    /**
     * The fixed action kind that contentSelectionData passes to ContentSelectionBuilder.
     */
    public static final String TRANSITION = "transition";

}
