/*
 * Shows a row of guest companions with each guest's name, profile photo, loyalty class and a
 * per-task status badge, for several screens chosen by a task-name string. The constructor takes
 * the companion list from the medallion activity or from the NetworkController dashboard,
 * depending on that string. onBindViewHolder fills each recycled holder, picks which of its two
 * layouts is visible, and highlights the selected guest. The selected guest comes either from
 * NetworkController's shared selected position or from medallionScreenSelectedGuestPosition.
 * Photos are loaded through runnables posted to a main-looper Handler that call the Volley
 * ImageLoader, and late responses are checked against the holder's tag before they touch any
 * views. Taps go from CustomViewHolder.onClick to the GuestSelection listener, and
 * clearProfileImageHandler drops photo loads that are still queued.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.SegmentedView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionAccessoriesActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.CompletionCount;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ConfigFlags;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over one companion list whose binding rules are switched by mTaskName rather than by
 * view type, so every holder uses the same inflated layout.
 */
public class GuestCompanionAdapter extends SelectableAdapter<GuestCompanionAdapter.CustomViewHolder> {

    /**
     * Must be a BaseActivity or a MedallionBaseActivity, because the constructor casts it to one
     * of the two; any other Context throws ClassCastException there.
     */
    private Context mContext;
    private GuestSelection mGuestSelectionListener;
    /**
     * Compared against fixed strings such as "dash_board", "journey_details",
     * "medallion_accessories" and "ocean_profile", and against the task names in
     * setUpOceanReadyTaskAdapter; a null value makes the constructor's switch throw
     * NullPointerException.
     */
    private String mTaskName;
    /**
     * Adapter positions index straight into this list, except in "ocean_profile" mode, where the
     * only row shows the entry at medallionScreenSelectedGuestPosition.
     */
    private ArrayList<Companion> mCompanionList;
    private ImageLoader mImageLoader;
    /**
     * Created lazily on the first photo download and bound to the main looper, so every posted
     * runnable, and with it each ImageLoader.get call, runs on the UI thread, as Volley's
     * ImageLoader requires.
     */
    private Handler mProfileImageHandler;
    /**
     * Every bind appends one runnable and nothing here removes entries, so this holds every photo
     * load posted so far; clearProfileImageHandler uses it to cancel the ones still queued.
     */
    private ArrayList<Runnable> mRunnablesList;
    private Typeface gothamMedium;
    private Typeface gothamBook;
    private NetworkController networkController;
    /**
     * Defaults to 0 until set; the constructor and the medallion screens set it. In
     * "ocean_profile" mode it chooses the single guest shown, and in the medallion modes it
     * chooses which row is highlighted.
     */
    private int medallionScreenSelectedGuestPosition;
    private MedallionBaseActivity mMedallionBaseActivity;

    /**
     * Rebinds every visible row, which also posts a new photo load for each of them.
     */
    public void update() {
        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of both layout variants, the segmented ring layout and the plain details
     * layout; onBindViewHolder decides which of the two is shown.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View guestView;
        private ImageView imgClass;
        private ImageView imgStatus;
        private CircularImageView guestImage;
        private View guestImageSelection;
        private View guestImageDetailsViewSelection;
        private TextView txtGuestName;
        private TextView txtGuestNameUnderLine;
        private SegmentedView segmentedView;
        private RelativeLayout relativeLayoutWithOutSegment;
        private RelativeLayout relativeLayoutWithSegment;
        private CircularImageView guestImageDetailsView;
        private TextView txtGuestNameDetailsView;
        private TextView txtGuestNameUnderLineView;
        private FrameLayout frameLayoutAccessoryCount;
        private ImageView imgClassLoyaltyLevel;
        private ORTextView txtAccessoryCount;

        private CustomViewHolder(View guestView) {
            super(guestView);
            this.guestView = guestView;
            this.imgClass = guestView.findViewById(R.id.img_guest_class);
            this.imgStatus = guestView.findViewById(R.id.guest_task_status);
            this.guestImage = guestView.findViewById(R.id.img_guest_image);
            this.guestImageSelection = guestView.findViewById(R.id.img_guest_image_selection_border);
            this.guestImageDetailsViewSelection = guestView.findViewById(R.id.img_guest_image_one_selection_border);
            this.txtGuestName = guestView.findViewById(R.id.guest_name_text_view);
            this.txtGuestNameUnderLine = guestView.findViewById(R.id.guest_name_underline_text_view);
            this.segmentedView = guestView.findViewById(R.id.outerCircleImageView);
            this.relativeLayoutWithOutSegment = guestView.findViewById(R.id.relativeLayoutWithOutSegment);
            this.relativeLayoutWithSegment = guestView.findViewById(R.id.relativeLayoutWithSegment);
            this.guestImageDetailsView = guestView.findViewById(R.id.img_guest_image_one);
            this.txtGuestNameDetailsView = guestView.findViewById(R.id.guest_name_text_view_one);
            this.txtGuestNameUnderLineView = guestView.findViewById(R.id.guest_name_underline_without_segment);
            this.frameLayoutAccessoryCount = guestView.findViewById(R.id.accessory_count_layout);
            this.imgClassLoyaltyLevel = guestView.findViewById(R.id.img_guest_class_loyalty_level);
            this.txtAccessoryCount = guestView.findViewById(R.id.txt_selection_count_medallion_accessories);
            //the guest name text should shrink to fit so that the design does not change
            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtGuestName, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            //the guest name in the details view should shrink to fit so that the design does not change
            TextViewCompat.setAutoSizeTextTypeWithDefaults(txtGuestNameDetailsView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The whole item view is the click target, so a tap anywhere on a guest selects that
            // guest.
            guestView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item has been removed or a layout pass is pending,
            // so the guard below skips taps that arrive in that window.
            int adapterPos = getAdapterPosition();
            final int adapterPosition = adapterPos;
            if (adapterPosition != RecyclerView.NO_POSITION) {
                Companion companion = mCompanionList.get(adapterPosition);
                // In the medallion accessories screen the tap is only reported to the listener,
                // and NetworkController's shared selected companion stays unchanged.
                if (!mTaskName.equals("medallion_accessories")) {
                    networkController.setSelectedCompanionPosition(adapterPosition);
                    networkController.setSelectedCompanion(companion);
                }
                mGuestSelectionListener.selectGuest(adapterPosition, companion);
            }
        }
    }

    /**
     * mMedallionBaseActivity is assigned only when the context is not a BaseActivity. The
     * "medallion_accessories" task therefore needs a MedallionBaseActivity context, or the list
     * lookup below throws NullPointerException.
     */
    public GuestCompanionAdapter(Context context, GuestSelection guestSelectionListener, String taskName) {
        mContext = context;
        mImageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
        mGuestSelectionListener = guestSelectionListener;
        this.mTaskName = taskName;
        networkController = NetworkController.getInstance();
        if (mContext instanceof BaseActivity) {
            gothamMedium = ((BaseActivity) mContext).GOTHAM_FONT_MEDIUM;
            gothamBook = ((BaseActivity) mContext).GOTHAM_FONT_BOOK;
        } else {
            mMedallionBaseActivity = ((MedallionBaseActivity) mContext);
            gothamMedium = mMedallionBaseActivity.GOTHAM_FONT_MEDIUM;
            gothamBook = mMedallionBaseActivity.GOTHAM_FONT_BOOK;
            // Starts the highlight at the position the accessories activity already has selected,
            // so the first bind marks the right guest.
            if (context instanceof MedallionAccessoriesActivity) {
                setMedallionScreenSelectedGuestPosition(((MedallionAccessoriesActivity) context).selectedPosition);
            }
        }

        // Picks the data source once. Later changes to which list the dashboard or activity holds
        // are not seen here, though changes made inside the same list object are.
        switch (taskName) {
            case "medallion_accessories":
                mCompanionList = mMedallionBaseActivity.getSelectedCompanions();
                break;
            case "journey_details":
                mCompanionList = networkController.getDashboard().getGuestJourney().getJourneyCompanionList();
                break;
            default:
                mCompanionList = networkController.getDashboard().getJourneyCompanionList();
                break;
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself; passing
        // the parent still lets the layout params from the XML apply.
        final View guestView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guest_companion_item_layout, parent, false);
        return new CustomViewHolder(guestView);
    }

    @SuppressLint("SetTextI18n,RecyclerView")
    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {

        // getItemCount returns 1 in "ocean_profile" mode, so position is always 0 there and the
        // guest is looked up by the stored medallion position instead.
        Companion guest = mTaskName.equalsIgnoreCase("ocean_profile") ? mCompanionList.get(medallionScreenSelectedGuestPosition) : mCompanionList.get(position);
        if (!TextUtils.isEmpty(guest.getFirstName())) {
            // Capitalises the first letter and lowercases the rest with a fixed US locale, for
            // example "mARIA" becomes "maria" and then "Maria". The emptiness check above keeps
            // substring(0, 1) from throwing.
            String capitalStr = guest.getFirstName().toLowerCase(Locale.US);
            capitalStr = capitalStr.substring(0, 1).toUpperCase(Locale.US) + capitalStr.substring(1);
            holder.txtGuestName.setText(capitalStr);
            holder.txtGuestNameDetailsView.setText(capitalStr);
        } else {
            // Cleared explicitly because the holder is recycled and would otherwise keep the
            // previous guest's name.
            holder.txtGuestName.setText("");
            holder.txtGuestNameDetailsView.setText("");
        }

        // Photo loading is asynchronous; its callback may later redraw the badge and ring for this
        // same holder in the dashboard and profile-photo modes.
        downloadGuestProfileImage(guest, holder, position);
        // Default state for every bind; the branches below may show the badge or turn it GONE.
        holder.imgStatus.setVisibility(View.INVISIBLE);

        if (mTaskName.equals("dash_board")) {
            // For an upcoming journey the ring shows completed against required tasks, and the
            // badge shows a green tick only when the guest's ocean-ready status is set.
            if (networkController.isUpComingJourney()) {
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.segmentedView.setSegmentCount(getRequiredAndCompletedCount(guest));
                if (isOceanReady(guest)) {
                    holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.green_tick));
                } else {
                    holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.orange_icon_not_or));
                }
            } else {
                // For a journey that is not upcoming, a transparent segment colour keeps the ring
                // from being seen, and the badge is removed from the layout.
                holder.segmentedView.setSegmentColor(mContext.getResources().getColor(R.color.transparent));
                holder.imgStatus.setVisibility(View.GONE);
            }
            Utility.setLoyaltyLevel(mContext, holder.imgClass, guest);
        } else {
            setUpOceanReadyTaskAdapter(holder, position, guest);
        }

        // Three highlight rules: "journey_details" shows the plain layout with no highlight;
        // "medallion_accessories" and "ocean_profile" use the plain layout, highlighted by the
        // stored medallion position, plus the accessory count; every other mode highlights the row
        // matching NetworkController's selected position.
        if (mTaskName.equalsIgnoreCase("journey_details")) {
            holder.relativeLayoutWithOutSegment.setVisibility(View.VISIBLE);
            holder.relativeLayoutWithSegment.setVisibility(View.GONE);
        } else if (!mTaskName.equalsIgnoreCase("medallion_accessories") && !mTaskName.equalsIgnoreCase("ocean_profile")) {
            if (networkController.getSelectedCompanionPosition() == position) {
                holder.guestImageSelection.setVisibility(View.VISIBLE);
                holder.txtGuestName.setTypeface(gothamMedium);
                holder.txtGuestNameUnderLine.setVisibility(View.VISIBLE);
            } else {
                holder.guestImageSelection.setVisibility(View.GONE);
                holder.txtGuestName.setTypeface(gothamBook);
                holder.txtGuestNameUnderLine.setVisibility(View.GONE);
            }
        } else {
            holder.relativeLayoutWithSegment.setVisibility(View.GONE);
            holder.relativeLayoutWithOutSegment.setVisibility(View.VISIBLE);
            if (medallionScreenSelectedGuestPosition == position) {
                holder.guestImageDetailsViewSelection.setVisibility(View.VISIBLE);
                holder.txtGuestNameDetailsView.setTypeface(gothamMedium);
                holder.txtGuestNameUnderLineView.setVisibility(View.VISIBLE);
            } else {
                holder.guestImageDetailsViewSelection.setVisibility(View.GONE);
                holder.txtGuestNameDetailsView.setTypeface(gothamBook);
                holder.txtGuestNameUnderLineView.setVisibility(View.GONE);
            }
            // The count badge is hidden for a count of zero or less, but its text is still set so
            // a recycled holder never shows a stale number.
            holder.frameLayoutAccessoryCount.setVisibility(guest.getAccessoryCount() > 0 ? View.VISIBLE : View.GONE);
            holder.txtAccessoryCount.setText(String.valueOf(guest.getAccessoryCount()));
        }
    }

    public void setMedallionScreenSelectedGuestPosition(int medallionScreenSelectedGuestPosition) {
        this.medallionScreenSelectedGuestPosition = medallionScreenSelectedGuestPosition;
    }

    /**
     * Tags the holder's image with the companion and posts a runnable that asks the ImageLoader
     * for that guest's photo. Both callbacks compare the tag by identity first, so a response that
     * arrives after the holder has been rebound to another guest is dropped.
     */
    private void downloadGuestProfileImage(final Companion companion, final CustomViewHolder holder, final int position) {
        if (mRunnablesList == null) {
            mRunnablesList = new ArrayList<>();
        }
        holder.guestImage.setTag(companion);
        if (mProfileImageHandler == null) {
            mProfileImageHandler = new Handler((mContext).getMainLooper());
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Built from the guest id at run time rather than at bind time.
                final String profileImageUrl = networkController.getXOSGuestProfileImageUrl(companion.getGuestId());
                mImageLoader.get(profileImageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The holder has been recycled for another companion since this load was
                        // posted, so its views belong to someone else.
                        if (holder.guestImage.getTag() != companion) {
                            return;
                        }
                        // Volley's ImageLoader usually calls onResponse once straight away with a
                        // null bitmap when the image is not cached, then again with the bitmap.
                        // That first call shows the placeholder and marks the photo as not ready
                        // until the real image arrives.
                        if (response.getBitmap() == null || !profileImageUrl.equals(response.getRequestUrl())) {
                            holder.guestImageDetailsView.setImageResource(R.drawable.image_unknown);
                            holder.guestImage.setImageResource(R.drawable.image_unknown);
                            companion.setProfilePhotoReady(false);
                        } else {
                            holder.guestImageDetailsView.setImageBitmap(response.getBitmap());
                            holder.guestImage.setImageBitmap(response.getBitmap());
                            companion.setProfilePhotoReady(true);
                            // On the dashboard, once the currently selected guest's photo arrives,
                            // the listener is told that position again, with a null companion.
                            if (position == networkController.getSelectedCompanionPosition() && mTaskName.equals("dash_board")) {
                                mGuestSelectionListener.selectGuest(position, null);
                            }
                        }

                        // The profile-photo badge reads the ready flag that was just written
                        // above, so it is refreshed here; the bind-time check may have run before
                        // the photo loaded.
                        if (mTaskName.equals("profile_photo_task")) {
                            setUpProfilePhotoAdapter(holder, position, companion);
                        }

                        // Repeats the dashboard badge logic for this holder. Unlike the bind path,
                        // it also sets the orange ring colour for upcoming journeys.
                        if (mTaskName.equals("dash_board")) {
                            if (networkController.isUpComingJourney()) {
                                holder.segmentedView.setSegmentColor(mContext.getResources().getColor(R.color.selection_count_orange));
                                holder.segmentedView.setSegmentCount(getRequiredAndCompletedCount(companion));
                                if (isOceanReady(companion)) {
                                    holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.green_tick));
                                } else {
                                    holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.orange_icon_not_or));
                                }
                            } else {
                                holder.segmentedView.setSegmentColor(mContext.getResources().getColor(R.color.transparent));
                                holder.imgStatus.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same stale-holder check as in onResponse, so a failed load never resets
                        // a photo that another guest's bind has already set.
                        if (holder.guestImage.getTag() != companion) {
                            return;
                        }
                        holder.guestImageDetailsView.setImageResource(R.drawable.image_unknown);
                        holder.guestImage.setImageResource(R.drawable.image_unknown);
                        companion.setProfilePhotoReady(false);
                        if (mTaskName.equals("profile_photo_task")) {
                            setUpProfilePhotoAdapter(holder, position, companion);
                        }
                    }
                });
            }
        };
        // Kept so clearProfileImageHandler can remove it if it has not run yet.
        mRunnablesList.add(runnable);
        mProfileImageHandler.post(runnable);
    }

    /**
     * removeCallbacks only affects runnables still waiting in the queue; image requests that a
     * runnable has already started are not touched here, and the list itself is kept.
     */
    public void clearProfileImageHandler() {
        if (mProfileImageHandler != null) {
            for (Runnable runnable : mRunnablesList) {
                mProfileImageHandler.removeCallbacks(runnable);
            }
        }
    }

    private boolean isOceanReady(Companion companion) {
        return companion.isOceanReadyStatus();
    }

    /**
     * Only the listed task names get a badge rule; any other name keeps the INVISIBLE badge set in
     * onBindViewHolder. The loyalty icon is set in all cases.
     */
    private void setUpOceanReadyTaskAdapter(CustomViewHolder holder, final int position, Companion guest) {
        switch (mTaskName) {
            case "travel_doc_task":
                setUpTravelDocAdapter(holder, position);
                break;
            case "profile_photo_task":
                setUpProfilePhotoAdapter(holder, position, guest);
                break;
            case "security_task":
                setUpSecurityPhotoAdapter(holder, position);
                break;
            case "medallion_bubble_task":
                setUpMedallionAdapter(holder);
                break;
            case "health_questions_task":
                setUpHealthQuestionsAdapter(holder, position);
                break;
            case "pin_task":
                setUpPinAdapter(holder, position);
                break;
        }

        Utility.setLoyaltyLevel(mContext, holder.imgClass, guest);
    }

    private void setUpMedallionAdapter(CustomViewHolder holder) {
        // The badge depends on the journey's medallion order state, not on the guest, so every row
        // shows the same state.
        if (networkController.getDashboard().getGuestJourney().getMedallionDashBoard().isOrderShippedOrInProgress()) {
            holder.imgStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgStatus.setVisibility(View.GONE);
        }
        holder.guestImage.setClickable(false);
        // Runs on every bind of this mode and reports position 0 with a null companion to the
        // listener.
        mGuestSelectionListener.selectGuest(0, null);
    }

    private void setUpProfilePhotoAdapter(CustomViewHolder holder, final int position, Companion guest) {
        // Reads the flag as last written by the photo callbacks for this companion.
        if (guest.isProfilePhotoReady()) {
            holder.imgStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgStatus.setVisibility(View.GONE);
        }

    }

    private void setUpSecurityPhotoAdapter(CustomViewHolder holder, final int position) {
        // Hidden first so a recycled holder that showed a tick for another guest loses it when
        // this guest is not ready.
        holder.imgStatus.setVisibility(View.GONE);
        if (mCompanionList.get(position).isSecurityPhotoReady()) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.green_tick));
        }

    }

    private void setUpHealthQuestionsAdapter(CustomViewHolder holder, final int position) {
        holder.imgStatus.setVisibility(View.GONE);
        if (mCompanionList.get(position).isHealthStatusReady()) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.green_tick));
        }
    }

    private void setUpPinAdapter(CustomViewHolder holder, final int position) {
        holder.imgStatus.setVisibility(View.GONE);
        if (mCompanionList.get(position).isSecurityPinReady()) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.green_tick));
        }
    }

    private void setUpTravelDocAdapter(CustomViewHolder holder, final int position) {
        holder.imgStatus.setVisibility(View.GONE);
        if (mCompanionList.get(position).isTravelDocumentsReady()) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageDrawable(mContext.getDrawable(R.drawable.green_tick));
        }

        // Highlight here follows the companion's own selected flag instead of a stored position.
        if (mCompanionList.get(position).isCompanionSelected()) {
            holder.guestImageSelection.setVisibility(View.VISIBLE);
            holder.txtGuestName.setTypeface(gothamMedium);
            holder.txtGuestNameUnderLine.setVisibility(View.VISIBLE);
        } else {
            holder.guestImageSelection.setVisibility(View.GONE);
            holder.txtGuestName.setTypeface(gothamBook);
            holder.txtGuestNameUnderLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is available, 1 in "ocean_profile" mode, and otherwise the list
        // size.
        return (null != mCompanionList ? mTaskName.equalsIgnoreCase("ocean_profile") ? 1 : mCompanionList.size() : 0);
    }

    /**
     * Direction 0 moves one step forward and any other value moves one step back, from the
     * activity's selectedPosition; for example, 2 with direction 0 becomes 3. The context must be
     * a MedallionAccessoriesActivity. There is no range check, so stepping past either end of the
     * list throws IndexOutOfBoundsException, and the new position reaches the activity only
     * through the listener.
     */
    public void selectNextGuest(int direction) {
        MedallionAccessoriesActivity medallionAccessoriesActivity = (MedallionAccessoriesActivity) (mContext);
        int selectedPosition = medallionAccessoriesActivity.selectedPosition;
        if (direction == 0) {
            selectedPosition += 1;
        } else {
            selectedPosition -= 1;
        }
        Companion companion = mMedallionBaseActivity.getSelectedCompanions().get(selectedPosition);
        mGuestSelectionListener.selectGuest(selectedPosition, companion);
        notifyDataSetChanged();
    }

    /**
     * Counts the five task flags that equal REQUIRED, and among them those whose ready flag is
     * set; a null flag or any other value counts as not required. For example, PIF and health
     * required, PIF ready and health not ready, all other flags null, gives total 2 and completed
     * 1.
     */
    private CompletionCount getRequiredAndCompletedCount(Companion guest) {
        int requiredCount = 0, completedCount = 0;
        CompletionCount completionCount = new CompletionCount();
        if (null != guest.getConfigPifFlag() && guest.getConfigPifFlag().equals(ConfigFlags.REQUIRED)) {
            requiredCount += 1;
            completedCount = guest.isCruisePersonalizerReady() ? completedCount + 1 : completedCount;
        }
        if (null != guest.getConfigHealthFlags() && guest.getConfigHealthFlags().equals(ConfigFlags.REQUIRED)) {
            requiredCount += 1;
            completedCount = guest.isHealthStatusReady() ? completedCount + 1 : completedCount;
        }
        if (null != guest.getConfigSecurityPhoto() && guest.getConfigSecurityPhoto().equals(ConfigFlags.REQUIRED)) {
            requiredCount += 1;
            completedCount = guest.isSecurityPhotoReady() ? completedCount + 1 : completedCount;
        }
        if (null != guest.getConfigSecurityPin() && guest.getConfigSecurityPin().equals(ConfigFlags.REQUIRED)) {
            requiredCount += 1;
            completedCount = guest.isSecurityPinReady() ? completedCount + 1 : completedCount;
        }
        if (null != guest.getConfigTravelDocuments() && guest.getConfigTravelDocuments().equals(ConfigFlags.REQUIRED)) {
            requiredCount += 1;
            completedCount = guest.isTravelDocumentsReady() ? completedCount + 1 : completedCount;
        }

        completionCount.setCompletedCount(completedCount);
        completionCount.setTotalCount(requiredCount);

        return completionCount;
    }
}
