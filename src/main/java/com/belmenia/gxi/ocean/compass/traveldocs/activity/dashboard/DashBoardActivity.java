/*
 * Runs the dashboard screen: a horizontal list of journey companions and a two-column grid of task
 * bubbles, where the selected companion's config flags decide which bubbles appear. Each resume
 * takes one of three paths, chosen by the "entry_type" extra, by the static
 * Constants.IS_PERSONAL_DETAILS_UPDATED flag, or by default. Each path starts requests through the
 * shared NetworkController singleton, which also holds the dashboard data, the selected companion
 * and its position. onSuccess and onError dispatch on the request id and carry the chain onward
 * (journey, ocean ready, medallion ordering status, health questions, health status), rebuilding
 * the bubbles along the way. Leaving the screen clears stored preferences and resets the
 * controller, then opens the Unity activity.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.BubblesAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.AddReservationActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.JourneySelectionActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderHomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass.TravelPassActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.SharedPreferenceManager;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * Acts as the response listener for every NetworkController call made here. As the GuestSelection
 * callback, it is passed to each GuestCompanionAdapter it creates, so taps on a companion come
 * back to selectGuest.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener, GuestSelection {

    /**
     * Singleton shared with other screens. The dashboard, the selected companion and the selected
     * position are read from it and written back to it, rather than kept only in this activity.
     */
    private NetworkController mNetworkController;
    private GuestCompanionAdapter mCompanionAdapter;
    private BubblesAdapter bubblesAdapter;
    private RecyclerView mHorizontalCompanionRecyclerView,mBubblesRecyclerView;
    private ImageView mJourneyImageView;
    /**
     * Kept so that every onResume can reread the extras that onCreate saw.
     */
    private Intent get_incoming_intent;
    /**
     * The companion whose bubbles are shown. It stays null until onResume or a network callback
     * assigns it, and updateArcView does nothing while it is null.
     */
    private Companion mCompanion;
    private View mTravelPassSeparator,mAddReservationSeparator;
    private TextView mViewAccessPasses, mGetOceanReadyInstructions, mAddReservationText;
    /**
     * Matched in onActivityResult to tell the link-reservation result apart from any other result.
     */
    private final int LINK_ANOTHER_RESERVATION_REQ_CODE = 1;
    /**
     * Changed only by selectGuest. It is read only on the medallion-status error path, so it can
     * differ from the position stored in the controller.
     */
    private int selectedGuestPosition = 0;
    /**
     * Set from the intent in onCreate and cleared in onStop. It therefore skips the ocean-ready
     * call, and later the health data, only until the activity is first stopped.
     */
    private boolean isFromWelcomeScreen = false;
    private Context mContext;
    /**
     * Starts true, so the first "getting_started_newly" resume fetches photos. It is then set
     * false, and every click sets it true again, so a resume after a click fetches them anew.
     */
    private boolean isUserClicked = true;
    /**
     * Marks a medallion status request that handleMedallionBubbleClicked started. Its response
     * then navigates instead of refreshing the bubbles, and the flag is reset in both onSuccess
     * and onError.
     */
    private boolean isMedallionBubbleClicked = false;
    /**
     * Never assigned elsewhere in this class, so success for GET_OCEAN_READY_REQUEST_CODE always
     * goes on to the medallion ordering status call.
     */
    private boolean isMedaliionOrderingUpdateRequired =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout);
        mNetworkController = NetworkController.getInstance();
        get_incoming_intent = getIntent();
        // With no dashboard data, the login screen starts and this activity finishes. The check
        // below returns early only when the intent lacks "entry_type".
        if(mNetworkController.getDashboard() == null) {
            startActivity(new Intent(DashBoardActivity.this,LoginActivity.class));
            finish();
        }
        if(get_incoming_intent.hasExtra("entry_type")) {
            //Nothing to do
        }else if(mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        showBackButton(true);
        if (get_incoming_intent.hasExtra("Dashboard Screen From Welcome Screen")) {
            isFromWelcomeScreen = get_incoming_intent.getBooleanExtra("Dashboard Screen From Welcome Screen", false);
        }
        get_incoming_intent.hasExtra("Dashboard Screen From medallion flow");

        // Resets the controller's selected position to 0, so the default resume path begins with
        // the first companion.
        mNetworkController.setSelectedCompanionPosition(selectedGuestPosition);
        mContext = DashBoardActivity.this;
        // Must run before onResume, which uses the views bound here.
        findIds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An intent carrying "entry_type" acts only for the value "getting_started_newly". For any
        // other value, no request is made and only the visibility toggles below run.
        if(get_incoming_intent.hasExtra("entry_type")){
            if(get_incoming_intent.getStringExtra("entry_type").equals("getting_started_newly")){
                // This runs before mCompanion is reassigned on this pass, so it builds bubbles for
                // the previous companion, or does nothing on a first resume where it is still
                // null.
                updateArcView();
                setGetStartedView();
                // Always picks index 0 of the companion list, so the list must not be empty on
                // this path.
                mNetworkController.setSelectedCompanion(mNetworkController.getDashboard().getJourneyCompanionList().get(0));
                mCompanion = mNetworkController.getSelectedCompanion();
                if(isUserClicked){
                    isUserClicked = false;
                    callProfilePhotoAPI();
                }else{
                    updateArcView();
                    setGetStartedView();
                }
            }

        }else if(Constants.IS_PERSONAL_DETAILS_UPDATED){
                // Refetches the journey. The GET_XOS_JOURNEY_REQUEST_CODE success branch then
                // rebuilds the view and clears the flag.
                callXOSAPI();
        }else{
            // The default path reloads the companion at the controller's stored position. It then
            // asks for ocean-ready data, or asks directly for medallion status when it came from
            // the welcome screen.
            mCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
            addCompanionsToList();
            if(!isFromWelcomeScreen)
            {
                Utility.progressDialog = null;
                callGetOceanReadyAPI();
            }else {
                callMedallionOrderingStatusAPI();
            }
        }
        // For an upcoming journey, the journey icon and access passes link are shown. Otherwise
        // only the add-reservation link and its separator are shown. The travel pass separator is
        // hidden in both cases.
        if(mNetworkController.isUpComingJourney()){
            mJourneyImageView.setVisibility(View.VISIBLE);
            mViewAccessPasses.setVisibility(View.VISIBLE);
            mTravelPassSeparator.setVisibility(View.GONE);
            mAddReservationSeparator.setVisibility(View.GONE);
            mAddReservationText.setVisibility(View.GONE);
        }else{
            mJourneyImageView.setVisibility(View.GONE);
            mTravelPassSeparator.setVisibility(View.GONE);
            mAddReservationSeparator.setVisibility(View.VISIBLE);
            mViewAccessPasses.setVisibility(View.GONE);
            mAddReservationText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both photo-ready flags, then loads the profile and security images. Each listener
     * sets its flag, writes the companion back to the controller and rebuilds the bubbles. The
     * security pin status request fired at the end is answered in onSuccess under
     * POST_PIN_STATUS_REQUEST_CODE.
     */
    private void callProfilePhotoAPI(){
        ImageLoader imageLoader = BitmapImageCache.getInstance(this).getImageLoader();
        ImageLoader securityImageLoader = BitmapImageCache.getInstance(this).getImageLoader();
        // The listeners capture this local reference, so they update the companion that was
        // current when the loads began, even if mCompanion changes before they finish.
        Companion companion = mCompanion;
        companion.setProfilePhotoReady(false);
        companion.setSecurityPhotoReady(false);
        String propertyId = companion.getGuestId();
        imageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(propertyId), new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call onResponse with a null bitmap before the image has
                // loaded. Returning here leaves the flag false until a call with a real bitmap
                // arrives.
                if (response.getBitmap() == null) {
                    return;
                }
                companion.setProfilePhotoReady(true);
                mNetworkController.setSelectedCompanion(companion);
                mCompanion = mNetworkController.getSelectedCompanion();
                updateArcView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                companion.setProfilePhotoReady(false);
                mNetworkController.setSelectedCompanion(companion);
                mCompanion = mNetworkController.getSelectedCompanion();
                updateArcView();
            }
        });

        securityImageLoader.get(mNetworkController.getXOSGuestImageUrl(propertyId), new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() == null) {
                    return;
                }
                companion.setSecurityPhotoReady(true);
                mNetworkController.setSelectedCompanion(companion);
                mCompanion = mNetworkController.getSelectedCompanion();
                updateArcView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                companion.setSecurityPhotoReady(false);
                mNetworkController.setSelectedCompanion(companion);
                mCompanion = mNetworkController.getSelectedCompanion();
                updateArcView();
            }
        });

        mNetworkController.callGetStatusForSecurityPin(mContext, this);
    }

    private void callXOSAPI(){
        // Answered under GET_XOS_JOURNEY_REQUEST_CODE in onSuccess and onError.
        mNetworkController.callGetXOSJourneyApi(mContext, this, mNetworkController.getLoggedInUserId());
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing this means a resume after the screen was stopped takes the ocean-ready path,
        // even when the screen was first opened from the welcome screen.
        isFromWelcomeScreen = false;
    }

    private void callGetOceanReadyAPI(){
        String journeyId = mNetworkController.getDashboard().getGuestJourney().getJourneyId();
        // With an empty journey id, no request is sent and neither callback runs, so the chain
        // stops here and the bubbles are not rebuilt.
        if(!TextUtils.isEmpty(journeyId)){
            mNetworkController.callGetOceanReadyAPI(this, this, mNetworkController.getLoggedInUserId(), journeyId);
        }
    }

    protected void callMedallionOrderingStatusAPI() {
        // Answered under MEDALLION_ORDERING_STATUS_REQUEST_CODE. What happens next depends on
        // isMedallionBubbleClicked.
        NetworkController.getInstance().callPostMedallionOrderingStatusAPI(mContext, this);
    }

    private void callClearBasketAPI(String groupId){
        // A response of 204 or 207, or an error of 409, counts as a cleared basket and opens
        // medallion ordering.
        NetworkController.getInstance().callClearBasketAPI(this, this, groupId, false);
    }

    /**
     * Only rebuilds the companion list. The bubbles are rebuilt separately through updateArcView.
     */
    public void setGetStartedView(){

        addCompanionsToList();
    }

    private void findIds() {
        mJourneyImageView = findViewById(R.id.journeyIconImageView);
        mJourneyImageView.setOnClickListener(this);
        TextView dashboardTitle = findViewById(R.id.dashboardTitleTextView);
        dashboardTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mHorizontalCompanionRecyclerView = findViewById(R.id.companion_recycler_view);
        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();
        mTravelPassSeparator = findViewById(R.id.travelPassSeparator);
        mAddReservationSeparator = findViewById(R.id.addReservationSeparator);
        mAddReservationText = findViewById(R.id.addReservationText);
        mAddReservationText.setTypeface(GOTHAM_FONT_BOOK);
        mAddReservationText.setOnClickListener(this);
        findViewById(R.id.linkAnotherReservationText).setOnClickListener(this);
        mBubblesRecyclerView = findViewById(R.id.bubblesRecyclerView);
        mViewAccessPasses = findViewById(R.id.viewTravelPasses);
        mGetOceanReadyInstructions = findViewById(R.id.instructionVideoLink);
        mViewAccessPasses.setTypeface(GOTHAM_FONT_BOOK);
        mGetOceanReadyInstructions.setTypeface(GOTHAM_FONT_BOOK);
        mViewAccessPasses.setOnClickListener(this);
        mGetOceanReadyInstructions.setOnClickListener(this);
   }

    /**
     * Notifies the companion adapter only if one exists, then rebuilds the bubbles for mCompanion.
     */
    private void refreshView(){
        if(mCompanionAdapter!=null)
            mCompanionAdapter.notifyDataSetChanged();
        updateArcView();
    }

    /**
     * Builds the bubble titles in a fixed order. For an upcoming journey, medallion accessories
     * and profile photo are always present and the rest depend on the companion's view-visibility
     * flags. For example, with only travel documents and PIN visible, the list is medallion
     * accessories, travel docs, profile photo, pin code. Otherwise the list is always security
     * photo, profile photo and pin code.
     */
    private void setDynamicBubblesByConfig() {
        ArrayList<String> configurationList = new ArrayList<>();

        if(mNetworkController.isUpComingJourney()) {
            configurationList.add(getString(R.string.medallion_accessories_title));
            if(mCompanion.getConfigPifFlag().getViewVisibility()){
                configurationList.add(getString(R.string.cruise_personalizer_title));
            }

            if (mCompanion.getConfigTravelDocuments().getViewVisibility()) {
                configurationList.add(getString(R.string.travel_docs_title));
            }

            if(mCompanion.getConfigSecurityPhoto().getViewVisibility()) {
                configurationList.add(getString(R.string.security_photo_title));
            }

            configurationList.add(getString(R.string.profile_photo_title));

            if (mCompanion.getConfigSecurityPin().getViewVisibility()) {
                configurationList.add(getString(R.string.pin_code_title));
            }

            if(mCompanion.getConfigHealthFlags().getViewVisibility()) {
                configurationList.add(getString(R.string.health_questions_title));
            }

        } else {
            configurationList.add(getString(R.string.security_photo_title));
            configurationList.add(getString(R.string.profile_photo_title));
            configurationList.add(getString(R.string.pin_code_title));
         }
        // The first call creates the adapter. Later calls reuse it, passing the new companion and
        // title list, so the recycler keeps the same adapter instance.
        if (bubblesAdapter != null) {
            bubblesAdapter.updateCompanion(mCompanion);
            bubblesAdapter.notify(configurationList);
        }
        else {
            bubblesAdapter  = new BubblesAdapter(this, configurationList, mCompanion);
            mBubblesRecyclerView.setAdapter(bubblesAdapter);
        }

        // A new two-column vertical staggered grid manager is set on every call.
        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager( 2,StaggeredGridLayoutManager.VERTICAL);
        mBubblesRecyclerView.setLayoutManager(sglm);
    }

    private void updateArcView() {
                // Every bubble rebuild passes through this null guard, so callbacks that arrive
                // before mCompanion is set are ignored.
                if (mCompanion != null) {
                    setDynamicBubblesByConfig();
                }
    }

    /**
     * Creates a new adapter on every call, so the companion list is rebuilt from scratch. Any
     * state held by the previous adapter is dropped, and the "dash_board" tag is passed to the new
     * one.
     */
    private void addCompanionsToList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(DashBoardActivity.this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        mHorizontalCompanionRecyclerView.setLayoutManager(layoutManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);
        mCompanionAdapter = new GuestCompanionAdapter(DashBoardActivity.this, this,"dash_board");
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);


    }

    private void callGetHealthQuestionsAPI(){
        // Its success leads to the health status call, whose success calls refreshView.
        mNetworkController.callGetHealthQuestionsAPI(this, this, mNetworkController.getLoggedInUserId(), mNetworkController.getDashboard().getGuestJourney().getJourneyId());
    }

    private void callGetHealthStatusAPI(){
        // Sends the companion's property stay id and a fixed 0.
        NetworkController.getInstance().callGetHealthStatusAPI(this, this, mCompanion.getPropertyStayId(), 0);
    }

    /**
     * Requests health status only when the companion has a question list and a property stay id.
     * It expects getHealthQuestionsData itself to return a non-null value.
     */
    private void prepareHealthQuestionsData(){
        if(mCompanion.getHealthQuestionsData().getHealthQuestionArrayList() == null){
            return;
        }

        if(mCompanion.getPropertyStayId() == null){
            return;
        }
        callGetHealthStatusAPI();
    }

    @Override
    public void onClick(View v) {
        // Every click, including unhandled ones passed to the superclass, marks the next
        // "getting_started_newly" resume to refetch photos.
        isUserClicked = true;
        int id = v.getId();
        if (id == R.id.journeyIconImageView) {
                    Intent journeyScreenIntent = new Intent(DashBoardActivity.this, JourneySelectionActivity.class);
                    startActivity(journeyScreenIntent);
        } else if (id == R.id.viewTravelPasses) {
                // Logs a content-view analytics event for the access-pass page before opening it.
                // The two other analytics calls below follow the same pattern.
                OceanApplication.getInstance()
                        .getClickStreamInstance()
                        .trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/medallion-access-pass", "app", "", "app", "content_view", 0, "", "0", "oceanready/medallion-access-pass", "oceanready/medallion-access-pass"));
                Intent travelPassIntent = new Intent(DashBoardActivity.this, TravelPassActivity.class);
                startActivity(travelPassIntent);
        } else if (id == R.id.instructionVideoLink) {
                Intent videoIntent = new Intent(DashBoardActivity.this,YoutubeWebViewActivity.class);
                startActivity(videoIntent);
        } else if (id == R.id.linkAnotherReservationText) {
                OceanApplication.getInstance()
                        .getClickStreamInstance()
                        .trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/link-reservation", "app", "", "app", "content_view", 0, "", "0", "oceanready/link-reservation", "oceanready/link-reservation"));
                Intent linkAnotherReservationIntent = new Intent(DashBoardActivity.this,LinkAnotherReservationActivity.class);
                // Started for a result, so that RESULT_OK triggers a journey refetch in
                // onActivityResult.
                startActivityForResult(linkAnotherReservationIntent,LINK_ANOTHER_RESERVATION_REQ_CODE);
        } else if (id == R.id.addReservationText) {
                OceanApplication.getInstance()
                        .getClickStreamInstance()
                        .trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/add-reservation", "app", "", "app", "content_view", 0, "", "0", "oceanready/add-reservation", "oceanready/add-reservation"));
                Intent reservationIntent = new Intent(DashBoardActivity.this,AddReservationActivity.class);
                startActivity(reservationIntent);
        } else if (id == R.id.img_back) {
                // The on-screen back image leaves the screen the same way as the system back key.
                redirectToLoginScreen();
        } else {
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled link-reservation result causes no refetch.
        if(requestCode==LINK_ANOTHER_RESERVATION_REQ_CODE && resultCode == RESULT_OK){
            callXOSAPI();
        }
    }

    /**
     * Notifies the Unity object "OceanReadyCallbacks" that the screen is exiting. The reset task
     * then ends this activity and opens the Unity activity, not LoginActivity.
     */
    private void redirectToLoginScreen() {
        UnityPlayer.UnitySendMessage("OceanReadyCallbacks", "beforeOceanReadyAndroidExits", "Exit on back from OceanReady Android Dasbhoard Screen");
        new ResetDataAsyncTask().execute();
    }

    @Override
    public void onSuccess(int requestId, ApiResponse result) {

        switch (requestId) {
            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE:
                // With the flag set, this follows the same steps as the default resume path, then
                // clears the flag so later resumes take that path. Otherwise, for example after a
                // reservation was linked, it only refreshes the companion list.
                if (Constants.IS_PERSONAL_DETAILS_UPDATED) {
                    mCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
                    addCompanionsToList();
                    if(!isFromWelcomeScreen) {
                        Utility.progressDialog = null;
                        callGetOceanReadyAPI();
                    } else {
                        callMedallionOrderingStatusAPI();
                    }
                    Constants.IS_PERSONAL_DETAILS_UPDATED = false;
                }else{
                    mCompanionAdapter.notifyDataSetChanged();
                }
                break;
                case NetworkController.GET_OCEAN_READY_REQUEST_CODE:
                {
                // Rereads the companion from the refreshed dashboard at the controller's stored
                // position before rebuilding the companion list.
                mCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
                addCompanionsToList();
                if(isMedaliionOrderingUpdateRequired){
                    callMedallionOrderingStatusAPI();
                } else {
                    if(!isFromWelcomeScreen) {
                        prepareHealthQuestionsData();
                    }
                    updateArcView();
                    if(mCompanion.getConfigHealthFlags().getViewVisibility())
                        callGetHealthQuestionsAPI();
                }

                break;
            }

            case NetworkController.POST_PIN_STATUS_REQUEST_CODE:
            {
                // The response object must be a Boolean. It sets whether the companion's security
                // PIN is ready, and the bubbles are then rebuilt to reflect it.
                mCompanion.setSecurityPinReady((Boolean) result.getResponseObj());
                mNetworkController.setSelectedCompanion(mCompanion);
                mCompanion = mNetworkController.getSelectedCompanion();
                updateArcView();
                setGetStartedView();
                break;
            }

            case NetworkController.GET_HEALTH_QUESTIONS_REQUEST_CODE:
            {
                // Health questions, once loaded, are followed by the status request. Its result is
                // shown by refreshView in the next case.
                callGetHealthStatusAPI();
                break;
            }

            case NetworkController.GET_HEALTH_STATUS_REQUEST_CODE:
            {
                refreshView();
                break;
            }
            case NetworkController.CLEAR_BASKET_REQUEST_CODE: {
                // Only status 204 or 207 counts as a cleared basket. The local basket list and the
                // line-item flag are reset before medallion ordering opens, so the next bubble tap
                // goes straight to ordering.
                if (result != null && (result.getStatusCode() == 204 || result.getStatusCode() == 207)) {
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().clear();
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                    startActivity(new Intent(DashBoardActivity.this, MedallionOrderHomeActivity.class));
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
            }
            break;
            case NetworkController.MEDALLION_ORDERING_STATUS_REQUEST_CODE:
                // When the request came from a bubble tap, an empty basket opens ordering
                // directly, and otherwise the basket is cleared first. A status fetched for
                // display follows the same tail as ocean ready: health data unless from the
                // welcome screen, a bubble rebuild, and health questions when that flag is
                // visible.
                if (isMedallionBubbleClicked) {
                    isMedallionBubbleClicked = false;
                    if (NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().isEmpty()) {
                        Intent intent = new Intent(DashBoardActivity.this, MedallionOrderHomeActivity.class);
                         startActivity(intent);
                    } else {
                        callClearBasketAPI(mNetworkController.getDashboard().getGuestJourney().getGroupBasketId());
                    }
                }else{
                    if(!isFromWelcomeScreen)
                    {
                        // Together with the health questions call below, this can request health
                        // status twice when both conditions hold.
                        prepareHealthQuestionsData();
                    }

                    updateArcView();
                    if(mCompanion.getConfigHealthFlags().getViewVisibility())
                        callGetHealthQuestionsAPI();
                }
                break;
        }
    }

    @Override
    public void onError(int requestId, int errorCode) {
        switch (requestId) {
            case NetworkController.GET_OCEAN_READY_REQUEST_CODE:
            {
                // Falls back to the cached companion list when it is not empty. The error toast is
                // shown in every case.
                if(mNetworkController.getDashboard().getJourneyCompanionList()!=null && mNetworkController.getDashboard().getJourneyCompanionList().size() > 0) {
                    mCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
                    mNetworkController.setSelectedCompanion(mCompanion);
                    addCompanionsToList();
                    refreshView();
                }
                Utility.ShowToastError(DashBoardActivity.this,getString(R.string.txt_toast_error_msg));
                break;
            }
            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE:
            {
                // Posts the rebuild and toast to the UI thread instead of running them in the
                // callback directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateArcView();
                        setGetStartedView();
                        Utility.ShowToastError(DashBoardActivity.this,getString(R.string.txt_toast_error_msg));
                    }
                });
                break;
            }
            case NetworkController.GET_HEALTH_QUESTIONS_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
            case NetworkController.GET_HEALTH_STATUS_REQUEST_CODE:
                Utility.ShowToastError(DashBoardActivity.this,getString(R.string.txt_toast_error_msg));
                break;
            case NetworkController.CLEAR_BASKET_REQUEST_CODE:
                // A 409 error is handled like a successful clear: the local basket is reset and
                // ordering opens.
                if (errorCode == 409) {
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().clear();
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                    startActivity(new Intent(DashBoardActivity.this, MedallionOrderHomeActivity.class));
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
                break;
            case NetworkController.MEDALLION_ORDERING_STATUS_REQUEST_CODE:
                // A failed bubble-triggered request shows a dialog, while a background request
                // only shows a toast. In both cases the companion is then reloaded.
                if (isMedallionBubbleClicked) {
                    isMedallionBubbleClicked = false;
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_medallion_data_unavailable_msg));
                }else {
                    Utility.ShowToastError(DashBoardActivity.this, getString(R.string.txt_medallion_data_toast_error_msg));
                }
                if(mNetworkController.getDashboard().getJourneyCompanionList()!=null && mNetworkController.getDashboard().getJourneyCompanionList().size() > 0) {
                    // Uses this activity's own selectedGuestPosition, while the
                    // GET_OCEAN_READY_REQUEST_CODE error path uses the position stored in the
                    // NetworkController.
                    mCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(selectedGuestPosition);
                    mNetworkController.setSelectedCompanion(mCompanion);
                    addCompanionsToList();
                    refreshView();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void selectGuest(int position, Companion companion) {

        if(mNetworkController.isUpComingJourney()){
            if(companion == null) {
                updateArcView();
                return;
            }
            mCompanionAdapter.clearProfileImageHandler();
            selectedGuestPosition = position;
            mCompanion = companion;
            mNetworkController.setSelectedCompanionPosition(position);
            mNetworkController.setSelectedCompanion(mCompanion);
            refreshView();
            return;

            }

        }

    @Override
    public void onBackPressed() {
         // Back never returns to a previous screen here. It always resets data and opens the Unity
         // activity.
         redirectToLoginScreen();
    }

    /**
     * When the medallion dashboard already lists guests, the screen logs the event and opens
     * ordering, or clears the basket first if it has items. Otherwise it fetches ordering status
     * with isMedallionBubbleClicked set, so the response performs the same navigation.
     */
    public void handleMedallionBubbleClicked() {

        if (mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard() != null && mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getGuestsList() != null && mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getGuestsList().size() > 0) {
            OceanApplication.getInstance()
                    .getClickStreamInstance()
                    .trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/medallion-accessory", "app", "", "app", "content_view", 0, "", "0", "oceanready/medallion-accessory", "oceanready/medallion-accessory"));
            if (NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().isEmpty()) {
                startActivity(new Intent(DashBoardActivity.this, MedallionOrderHomeActivity.class));
            } else {
                callClearBasketAPI(mNetworkController.getDashboard().getGuestJourney().getGroupBasketId());
            }

        } else {
            isMedallionBubbleClicked = true;
            callMedallionOrderingStatusAPI();
        }
    }

    /**
     * An inner class that holds a reference to this activity. It runs the reset off the main
     * thread with a progress dialog shown meanwhile.
     */
    @SuppressLint("StaticFieldLeak")
    class ResetDataAsyncTask extends AsyncTask<Void,Void,Void>
    {
        Dialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before getProgressDialog so that the shared reference does not point to an
            // earlier dialog.
            Utility.progressDialog = null;
            dialog = Utility.getProgressDialog(DashBoardActivity.this,getString(R.string.loading),"");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clears stored preferences and resets the controller. Exceptions and OutOfMemoryError
            // are printed and swallowed, so onPostExecute always runs and the screen always
            // closes.
            try {
                SharedPreferenceManager.getInstance(DashBoardActivity.this).clear();
                mNetworkController.reset();
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            finishThisActivity();

        }

        private void finishThisActivity() {
            dialog.dismiss();
            Utility.progressDialog = null;
            // Targets the runtime class of the object stored in Constants.LANNENO_UNITY_ACTIVITY.
            // CLEAR_TOP together with NEW_TASK brings that activity forward, and this one then
            // finishes.
            Intent intent = new Intent(DashBoardActivity.this, Constants.LANNENO_UNITY_ACTIVITY.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
