/*
 * Runs the email-and-password sign-in screen, and also the hand-off from a host activity that
 * already holds a session. A host calls startOR, which stores the user id, token and journey
 * response in static fields, installs the token in NetworkController and starts this activity;
 * onCreate then skips the form and feeds the stored journey response to GetXOSJourneyAsyncTask. A
 * form login goes through NetworkController.callLoginApi instead. Results come back through
 * onSuccess and onError keyed by request code, which chain the next call or open the next screen.
 * A debounced text watcher enables the login button, and a private preference file remembers the
 * email.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean.ForgotPasswordActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean.JoinOceanActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.WelcomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login.GetXOSJourneyAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.SharedPreferenceManager;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Acts as its own click listener, text watcher and API response listener, so all three kinds of
 * callback share the fields below.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ActivityResponseListener {

    private final String LOG_TAG = LoginActivity.class.getSimpleName();

    private TextInputEditText emailInput;
    private TextInputEditText passwordInput;

    private Button mLoginButton;
    private TextView mLoginTitle;
    private TextView mPageTitleText;
    private TextView mErrorText;

    private CheckBox checkBoxRememberMe;
    private SharedPreferences loginSharedPref;

    private TextView txtForgotLogin;
    private TextView txtLoginTrouble;
    private TextView txtJoinOcean;

    private TextView txtInvalidEmail;
    private TextView txtEmailExclamationIcon;

    /**
     * Filled by onClick when login is pressed and read by callAuthApi.
     */
    private String mEmailIdStr;
    private String mPasswordStr;

    private NetworkController mNetworkController;
    private Typeface GOTHAM_FONT_BOOK;
    private Typeface GOTHAM_FONT_MEDIUM;

    /**
     * Debounce interval: each non-empty edit reposts the input check this many milliseconds later,
     * and onTextChanged cancels any pending check first, so the check runs once typing pauses.
     */
    long delay = 700; // 0.7 seconds after user stops typing
    /**
     * Time of the most recent non-empty edit, read by editTextInputChecker.
     */
    long last_text_edit = 0;
    private Handler typingIndicatorHandler = new Handler();

    /**
     * Set by startOR before this activity starts and read in onCreate; being static they outlive
     * each instance and keep their values until startOR runs again.
     */
    private static String userIdFromUnity;
    private static String tokenObjectFromUnity;
    private static String xosResponseObjectFromUnity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // The application may not be initialised when this screen is entered through startOR; init
        // runs only while isInitialised reports false.
        if (!OceanApplication.getInstance().isInitialised()) {
            OceanApplication.getInstance().init(getApplicationContext());
        }
        OceanApplication.getInstance().getClickStreamInstance().
                trackLogEventPayload(AnalyticsHelper.logEvent("",
                        "",
                        "oceanready/login-form",
                        "app",
                        "",
                        "app",
                        "content_view",
                        0,
                        "",
                        "0",
                        "oceanready/login-form",
                        "oceanready/login-form"));

        // Holds only the remembered email under the key username; an empty value means nothing is
        // remembered.
        loginSharedPref = getSharedPreferences("Login_Remember_Me", Context.MODE_PRIVATE);
        mNetworkController = NetworkController.getInstance();

        initializeCustomFonts();

        // initView must come after loginSharedPref is assigned, because it reads that file to
        // prefill the email.
        initView();
        // The form is skipped only when all three strings from startOR are non-empty and a token
        // is installed; a token string that failed to parse leaves getAuthToken as it was, so the
        // form shows unless a token was already present.
        if (userIdFromUnity != null && userIdFromUnity.length() > 0) {
            if (tokenObjectFromUnity != null && tokenObjectFromUnity.length() > 0) {
                if (xosResponseObjectFromUnity != null && xosResponseObjectFromUnity.length() > 0) {
                    if (mNetworkController.getAuthToken() != null) {
                        Constants.IS_OPENED_FROM_LOGIN = true;
                        Constants.IS_OPENED_FROM_MY_ACCOUNT = false;
                        // Hands the stored journey response to GetXOSJourneyAsyncTask, with this
                        // activity as both context and listener, instead of fetching journeys over
                        // the network.
                        parseXosResponseObjectFromUnity(xosResponseObjectFromUnity);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password each time the screen comes back to the foreground, for example after
        // returning from the forgot-password or join screens, while the email stays.
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    private void initializeCustomFonts() {
        GOTHAM_FONT_BOOK = Typeface.createFromAsset(this.getAssets(), "fonts/GothamSSm-Book.otf");
        GOTHAM_FONT_MEDIUM = Typeface.createFromAsset(this.getAssets(), "fonts/GothamSSm-Medium.otf");
    }

    @Override
    public void onBackPressed() {
        // Back does not stay in this app: it wipes the stored preferences, resets the network
        // controller and relaunches the host activity.
        SharedPreferenceManager.getInstance(this).clear();
        mNetworkController.reset();
        Intent intent = null;
        // Uses the class of the host instance stored by startOR; if none was stored it looks the
        // player class up by name, and if that class is absent it only logs, and this activity
        // simply finishes.
        if (Constants.LANNENO_UNITY_ACTIVITY != null) {
            intent = new Intent(this, Constants.LANNENO_UNITY_ACTIVITY.getClass());
        } else {
            try {
                intent = new Intent(this, Class.forName("com.lanneno.LanneNoUnityPlayer"));
            } catch (ClassNotFoundException e) {
                Log.i(LOG_TAG, "com.lanneno.LanneNoUnityPlayer not found :: " + e);
            }
        }
        if (intent != null) {
            // CLEAR_TOP removes the activities above an existing host instance in the task, so the
            // screens of this flow are dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    public void initView() {
        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        mLoginButton = findViewById(R.id.login_button);
        mLoginTitle = findViewById(R.id.login_title);
        mPageTitleText = findViewById(R.id.login_page_title);
        mErrorText = findViewById(R.id.login_error);
        checkBoxRememberMe = findViewById(R.id.login_remember_me);
        txtForgotLogin = findViewById(R.id.login_forgot_password);
        txtLoginTrouble = findViewById(R.id.login_trouble);
        txtJoinOcean = findViewById(R.id.login_join_ocean);
        txtInvalidEmail = findViewById(R.id.login_invalid_email);
        txtEmailExclamationIcon = findViewById(R.id.login_email_exclamation_icon);
        // The watcher is attached before getRememberMeSharedPref runs, so prefilling the email
        // fires it, and the button state is computed about 700 ms later, just as for typed input.
        emailInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        for (View view : new View[]{mLoginButton, txtForgotLogin, txtLoginTrouble, txtJoinOcean}) {
            view.setOnClickListener(this);
        }
        getRememberMeSharedPref();
    }

    /**
     * Entry point for a host activity: the statics and the parsed token are in place before the
     * new LoginActivity's onCreate reads them, which is what lets onCreate skip the form.
     */
    public static void startOR(Activity mOceanApp, String userIdFromOr, String tokenObjectFromOr,
                               String xosResponse, String apiEnvName) {
        userIdFromUnity = userIdFromOr;
        tokenObjectFromUnity = tokenObjectFromOr;
        xosResponseObjectFromUnity = xosResponse;
        NetworkController.getInstance().setLoggedInUserId(userIdFromUnity);
        saveAuthTokenInAppSession(tokenObjectFromUnity);
        Constants.KILL_BACK_ACTIVITY = false;
        Constants.LANNENO_UNITY_ACTIVITY = mOceanApp;
        // These global Constants outlive this call. Back and logout rely on
        // LANNENO_UNITY_ACTIVITY to find their way back.
        Constants.API_ENV_NAME = apiEnvName;
        mOceanApp.startActivity(new Intent(mOceanApp, LoginActivity.class));
    }

    /**
     * Builds an AuthToken from a JSON string, copying only the keys present, each read as a
     * string. A null or empty input leaves the controller untouched, and a parse error prints the
     * stack trace and sets no token. For example, {"access_token":"a","token_type":"b"} yields a
     * token with only those two fields set.
     */
    private static void saveAuthTokenInAppSession(String tokenObjectFromUnity) {
        if (tokenObjectFromUnity != null && tokenObjectFromUnity.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(tokenObjectFromUnity);
                AuthToken authToken = new AuthToken();
                if (jsonObject.has("access_token")) {
                    authToken.setAccessToken(jsonObject.getString("access_token"));
                }
                if (jsonObject.has("expires_in")) {
                    authToken.setExpiresIn(jsonObject.getString("expires_in"));
                }
                if (jsonObject.has("refresh_token")) {
                    authToken.setRefreshToken(jsonObject.getString("refresh_token"));
                }
                if (jsonObject.has("scope")) {
                    authToken.setScope(jsonObject.getString("scope"));
                }
                if (jsonObject.has("token_type")) {
                    authToken.setTokenType(jsonObject.getString("token_type"));
                }
                if (jsonObject.has("id_token")) {
                    authToken.setIdToken(jsonObject.getString("id_token"));
                }
                NetworkController.getInstance().setAuthToken(authToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables the login button only for a valid email and a non-empty trimmed password, and shows
     * the invalid-email hint otherwise; it reads both fields, whichever one was edited.
     */
    private Runnable editTextInputChecker = new Runnable() {
        public void run() {
            // It is posted with a delay of 700, so on schedule it runs at last_text_edit + 700.
            // That is past the threshold of last_text_edit + 200, and the check proceeds.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {

                String emailStr = emailInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString().trim();
                boolean isEmailIdVerified = Utility.isValidEmail(emailStr);
                txtInvalidEmail.setVisibility(isEmailIdVerified ? View.GONE : View.VISIBLE);
                txtEmailExclamationIcon.setVisibility(isEmailIdVerified ? View.GONE : View.VISIBLE);

                if (!isEmailIdVerified || passwordStr.length() == 0) {
                    mLoginButton.setAlpha(0.5f);
                    mLoginButton.setEnabled(false);
                } else {
                    mLoginButton.setAlpha(1f);
                    mLoginButton.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancels a pending check and hides the email error while the user is still typing;
        // afterTextChanged then posts a fresh check.
        if (typingIndicatorHandler != null) {
            typingIndicatorHandler.removeCallbacks(editTextInputChecker);
        }
        txtInvalidEmail.setVisibility(View.GONE);
        txtEmailExclamationIcon.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The length is that of the field just edited. Clearing either field disables the button
        // at once without posting a check, and the hint stays hidden from onTextChanged.
        if (editable.length() > 0) {
            last_text_edit = System.currentTimeMillis();
            typingIndicatorHandler.postDelayed(editTextInputChecker, delay);

        } else {
            mLoginButton.setAlpha(0.5f);
            mLoginButton.setEnabled(false);
        }
    }

    private void getRememberMeSharedPref() {
        if (loginSharedPref != null) {
            String emailFromSharedPref = loginSharedPref.getString("username", "");
            // A remembered email prefills the field and ticks the checkbox, matching what
            // updateRememberMeSharedPref saved.
            if (!TextUtils.isEmpty(emailFromSharedPref)) {
                emailInput.setText(emailFromSharedPref);
                checkBoxRememberMe.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_button) {
            // Only the email is trimmed; the password is sent exactly as entered, spaces included.
            mEmailIdStr = emailInput.getText().toString().trim();
            mPasswordStr = passwordInput.getText().toString();
            // The remember-me choice is saved before the login call, so it is stored whether or
            // not the login then succeeds.
            updateRememberMeSharedPref();
            callAuthApi();
        } else if (id == R.id.login_forgot_password) {
            launchForgotPassword();
        } else if (id == R.id.login_trouble) {
            openURLInBrowser(mNetworkController.getForgotLoginDetailsURL());
        } else if (id == R.id.login_join_ocean) {
            showJoinOcean();
        }
    }

    private void openURLInBrowser(String strURL) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(browserIntent);
    }

    private void showJoinOcean() {
        Intent intent = new Intent(this, JoinOceanActivity.class);
        startActivity(intent);
    }

    private void launchForgotPassword() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    private void callAuthApi() {
        Utility.progressDialog = null;
        // The email is kept in JoinOceanController because getEmailStatus reads it from there
        // after a failed login.
        JoinOceanController.getInstance().setEmail(mEmailIdStr);
        // A login from this form goes on to the user id and the journeys (GetAuthTokenAsyncTask)
        Constants.IS_OPENED_FROM_LOGIN = true;
        Constants.IS_OPENED_FROM_MY_ACCOUNT = false;
        // This activity is passed as the listener, so the outcome arrives in onSuccess or onError
        // with its request code.
        mNetworkController.callLoginApi(this, mEmailIdStr, mPasswordStr, this);
    }

    private void callXosConsolidatedApi(String uid) {
        mNetworkController.callGetXOSJourneyApi(this, this, uid);
    }

    private void parseXosResponseObjectFromUnity(String xosResponseObjectFromUnity) {
        new GetXOSJourneyAsyncTask(this, this,
                35, null, xosResponseObjectFromUnity).execute();
    }

    /**
     * Second step after a 401 on login: when the client token succeeds, onSuccess calls
     * getEmailStatus.
     */
    private void createClientToken() {
        mNetworkController.createClientToken(this, this);
    }

    /**
     * Asks for the status of the email entered at login; onSuccess and onError read the result
     * through JoinOceanController.getEmailStatus to pick the next screen.
     */
    private void getEmailStatus() {
        mNetworkController.getEmailStatus(this, this,
                JoinOceanController.getInstance().getEmail());
    }

    public static String getVersionName() {
        return "2.0.0.200213";
    }

    /**
     * Writes the email when Remember me is ticked and an empty string when it is not, so unticking
     * also forgets a previously saved email; commit writes synchronously, unlike apply.
     */
    @SuppressLint("ApplySharedPref")
    private void updateRememberMeSharedPref() {
        SharedPreferences.Editor prefsEditor = loginSharedPref.edit();
        prefsEditor.putString("username",
                checkBoxRememberMe.isChecked() ? mEmailIdStr : "");
        prefsEditor.commit();
    }

    /**
     * Chains the failed-login flow (client token, then email status), sends loaded journeys to the
     * dashboard and sends a companion list result to the welcome screen.
     */
    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case NetworkController.COMPANION_LIST_REQUEST_CODE:
                goToWelcomeActivity();
                break;

            case NetworkController.GET_CLIENT_TOKEN_CODE:
                getEmailStatus();
                break;

            case NetworkController.GET_EMAIL_STATUS:
                // An INACTIVE status opens the too-many-attempts screen, and any other status
                // counts as a wrong password; equals is called on the status, so it must be
                // non-null here.
                if (JoinOceanController.getInstance().getEmailStatus().equals("INACTIVE")) {
                    goToTooManyAttemptsActivity();
                } else {
                    showIncorrectPassword();
                }
                break;

            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE:
                // Two analytics events are logged in order before navigating: the login
                // transition, then the dashboard content view.
                OceanApplication.getInstance().getClickStreamInstance().
                        trackLogEventPayload(AnalyticsHelper.logEvent("",
                                "oceanready/login",
                                "oceanready/login",
                                "app",
                                "transition",
                                "button",
                                "content_selection",
                                0,
                                "",
                                "0",
                                "oceanready/login",
                                "oceanready/login"));

                OceanApplication.getInstance().getClickStreamInstance().
                        trackLogEventPayload(AnalyticsHelper.logEvent("",
                                "",
                                "oceanready/oceanready-dashboard",
                                "app",
                                "",
                                "app",
                                "content_view",
                                0,
                                "",
                                "0",
                                "oceanready/oceanready-dashboard",
                                "oceanready/oceanready-dashboard"));

                goToDashBoardActivity();
                break;
        }
    }

    /**
     * With an attempt count, the message is built through R.string.login_error from three parts:
     * the failure text, the count and the maximum-limit text. With a null or empty count, only the
     * failure text is shown.
     */
    private void showIncorrectPassword() {
        mErrorText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(JoinOceanController.getInstance().getInvalidAttemptsCount())) {
            mErrorText.setText(getString(R.string.login_error,
                    getString(R.string.login_failed_error_text),
                    JoinOceanController.getInstance().getInvalidAttemptsCount(),
                    getString(R.string.login_invalid_attempts_max_limit)));
        } else {
            mErrorText.setText(getString(R.string.login_failed_error_text));
        }
    }

    private void goToWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        openNewActivity(intent);
    }

    private void goToDashBoardActivity() {
        // The dashboard opens only when at least one guest journey was loaded, and the
        // upcoming-journey flag is set to match; a missing or empty list ends in the fatal error
        // instead.
        if (mNetworkController.getDashboard() != null &&
                mNetworkController.getDashboard().getGuestJourneyList() != null &&
                mNetworkController.getDashboard().getGuestJourneyList().size() > 0) {
            mNetworkController.setUpComingJourney(true);
            Intent intent = new Intent(this, DashBoardActivity.class);
            intent.putExtra("Dashboard Screen From Welcome Screen", true);
            openNewActivity(intent);
        } else {
            mNetworkController.setUpComingJourney(false);
            Utility.ShowFatalError(this);
        }
    }

    /**
     * Unlike openNewActivity, this method and goToEmailNotFoundActivity keep the login form on the
     * back stack, so back returns to it.
     */
    private void goToTooManyAttemptsActivity() {
        Intent intent = new Intent(this, TooManyAttemptsActivity.class);
        startActivity(intent);
    }

    private void goToEmailNotFoundActivity() {
        Intent intent = new Intent(this, EmailNotFoundActivity.class);
        startActivity(intent);
    }

    /**
     * Finishes the login screen after starting the next one, so back from the welcome or dashboard
     * screen does not return here.
     */
    private void openNewActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        switch (requestCode) {
            case NetworkController.AUTH_REQUEST_CODE:
                // Only a 401 on AUTH_REQUEST_CODE leads on to createClientToken. Any other code
                // ends in the fatal error.
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // This click event carries the error code, which is 401 on this path.
                    OceanApplication.getInstance().getClickStreamInstance().
                            trackLogEventPayload(AnalyticsHelper.logEvent("Login Action (Login button)",
                                    "Click Login Button",
                                    "oceanready/login",
                                    "app",
                                    "",
                                    "button",
                                    "content_selection",
                                    errorCode,
                                    "",
                                    "0",
                                    "oceanready/login",
                                    "oceanready/login"));

                    createClientToken();
                } else {
                    Utility.ShowFatalError(this);
                }
                break;

            // A failure while fetching the user id or the client token stops the flow with the
            // fatal error.
            case NetworkController.USER_ID_REQUEST_CODE:
            case NetworkController.GET_CLIENT_TOKEN_CODE:
                Utility.ShowFatalError(this);
                break;

            case NetworkController.GET_EMAIL_STATUS:
                // NOT_FOUND means the email has no account and opens the email-not-found screen;
                // any other failure still shows the wrong-password message.
                if (JoinOceanController.getInstance().getEmailStatus().equals("NOT_FOUND")) {
                    goToEmailNotFoundActivity();
                } else {
                    showIncorrectPassword();
                }
                break;

            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE:
                // Both branches end in the fatal error and differ only in the event logged: an
                // HTTP 200 delivered here logs a plain transition with code 0, while any other
                // code logs an incident with that code and the error strings.
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    OceanApplication.getInstance().getClickStreamInstance().
                            trackLogEventPayload(AnalyticsHelper.logEvent("",
                                    "oceanready/login",
                                    "oceanready/login",
                                    "app",
                                    "transition",
                                    "button",
                                    "content_selection",
                                    0,
                                    "",
                                    "0",
                                    "oceanready/login",
                                    "oceanready/login"));

                    Utility.ShowFatalError(this);
                } else {
                    OceanApplication.getInstance().getClickStreamInstance().
                            trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.login_api_error_msg),
                                    "oceanready/login",
                                    "oceanready/login",
                                    "app",
                                    "transition",
                                    "button",
                                    "incident",
                                    errorCode,
                                    getString(R.string.title_sorry),
                                    "0",
                                    "oceanready/login",
                                    "oceanready/login"));

                    Utility.ShowFatalError(this);
                }
                break;
        }
    }
}
