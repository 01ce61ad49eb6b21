/*
 * Renders the dashboard's row of round bubble buttons, one per title string in a list, and routes
 * taps on them to screens, a browser URL or the dashboard activity. onBindViewHolder picks a size
 * and margins from each item's position and title, then addButtonProperties styles the button from
 * the readiness flags of the held Companion and registers the adapter itself as click listener.
 * onClick reads the title back from the button's tag and dispatches on it, logging an analytics
 * event first for every title except the medallion one. The title list and Companion are shared
 * mutable fields: notify and updateCompanion replace them, and only notify triggers a rebind.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions.HealthQuestionsActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.pin.PinActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto.SecurityPhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.GuestJourneyActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * The adapter is the single click listener for every bubble it creates, so one onClick serves all
 * of them and tells them apart by the title tag.
 */
public class BubblesAdapter extends SelectableAdapter<BubblesAdapter.CustomViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Title strings in display order; the position of a title decides its margins, and the text
     * itself decides its styling and click target. May be null if the constructor received null,
     * which getItemCount and notify handle.
     */
    private ArrayList<String> mBubblesList;
    /**
     * Stays null when the context is not a BaseActivity, and is then passed as is to setTypeface.
     */
    private Typeface gothamBook;
    /**
     * Source of every readiness and check-in flag read while binding; bubbles reflect whichever
     * Companion was held at their last bind.
     */
    private Companion mCompanion;

    /**
     * Keeps the caller's list reference rather than copying it, so notify's in-place clear and
     * addAll also change the caller's list.
     */
    public BubblesAdapter(Context mContext, ArrayList<String> bubbles, Companion companion) {
        mBubblesList = bubbles;
        this.mContext = mContext;
        mCompanion = companion;

        if (mContext instanceof BaseActivity) {
            gothamBook = ((BaseActivity) mContext).GOTHAM_FONT_BOOK;
        }
    }

    /**
     * Only swaps the reference without notifying the RecyclerView, so bubbles already on screen
     * keep their old styling until the next notify or rebind.
     */
    public void updateCompanion(Companion companion)
    {
        mCompanion = companion;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dashboard_bubble_layout, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Holders are recycled, so the previous item's bubble must be removed before a new one is
        // added, or a reused container would show two bubbles.
        holder.relativeLayoutBubble.removeAllViews();
        // Guards the get calls below; an out-of-range position leaves the container empty.
        if (position < mBubblesList.size()) {
            // Default size for ordinary bubbles; getDimension returns pixels as a float and the
            // cast truncates, so 52.7px becomes 52. Pin code bubbles replace these params with
            // their own size in modifyPinCodeBubbleSize.
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen.dashboard_cp_bubble_size),
                    (int) mContext.getResources().getDimension(R.dimen.dashboard_cp_bubble_size));
            Button mButton = new Button(mContext);
            // Each case sets a different top and left margin to stagger the bubbles. Only
            // positions 0 to 6 have a case, so items at 7 and beyond bind to an empty container.
            switch (position) {
                case 0:
                    // The cruise personalizer gets a wrapped bubble with its own layout and never
                    // uses mButton; position 0 has no pin code branch, so a pin title here is laid
                    // out like any other bubble.
                    if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.cruise_personalizer_title))) {
                        createCruisePersonalizerBubble(position, holder);
                    } else {
                        parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                                (int) mContext.getResources().getDimension(R.dimen.margin_4_dp), 0, 0);
                        mButton.setLayoutParams(parms);
                        addButtonProperties(mBubblesList.get(position), mButton);
                        holder.relativeLayoutBubble.addView(mButton);
                    }
                    break;
                case 1:
                    // At position 1 all three title kinds are handled: the cruise personalizer
                    // wrapper, the pin code bubble with its own size, or an ordinary bubble.
                    if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.cruise_personalizer_title))) {
                        createCruisePersonalizerBubble(position, holder);
                    } else if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
                        // This sets the button's layout params itself, so the parms built above
                        // are not applied here.
                        modifyPinCodeBubbleSize(mButton, position);
                        addButtonProperties(mBubblesList.get(position), mButton);
                        holder.relativeLayoutBubble.addView(mButton);
                    } else {
                        parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                                (int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_top_margin_40dp), 0, 0);
                        mButton.setLayoutParams(parms);
                        addButtonProperties(mBubblesList.get(position), mButton);
                        holder.relativeLayoutBubble.addView(mButton);
                    }
                    break;
                case 2:
                    if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
                        modifyPinCodeBubbleSize(mButton, position);
                    } else {
                        // Reads the previous title, which is valid because this case only runs at
                        // position 2; when position 1 is the pin code bubble, a different left
                        // margin dimension is used here.
                        if (mBubblesList.get(position - 1).equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
                            parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp),
                                    (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                        } else {
                            parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                                    (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                        }
                        mButton.setLayoutParams(parms);
                    }
                    // Unlike positions 0 and 1, the button is styled and added here once, after
                    // both branches, including the pin code case.
                    addButtonProperties(mBubblesList.get(position), mButton);
                    holder.relativeLayoutBubble.addView(mButton);
                    break;
                case 3:
                    if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
                        modifyPinCodeBubbleSize(mButton, position);
                    } else {
                        parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                                (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                        mButton.setLayoutParams(parms);
                    }
                    addButtonProperties(mBubblesList.get(position), mButton);
                    holder.relativeLayoutBubble.addView(mButton);
                    break;
                case 4:
                    if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
                        modifyPinCodeBubbleSize(mButton, position);
                    } else {
                        parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                                (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                        mButton.setLayoutParams(parms);
                    }
                    addButtonProperties(mBubblesList.get(position), mButton);
                    holder.relativeLayoutBubble.addView(mButton);
                    break;
                case 5:
                    if (mBubblesList.get(position).equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
                        modifyPinCodeBubbleSize(mButton, position);
                    } else {
                        parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                                (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                        mButton.setLayoutParams(parms);
                    }
                    addButtonProperties(mBubblesList.get(position), mButton);
                    holder.relativeLayoutBubble.addView(mButton);
                    break;
                // Position 6 applies its margins without checking for the pin code title, and uses
                // the 5dp left margin dimension.
                case 6:
                    parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_5dp),
                            (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                    mButton.setLayoutParams(parms);
                    addButtonProperties(mBubblesList.get(position), mButton);
                    holder.relativeLayoutBubble.addView(mButton);
                    break;
            }
        }
    }


    /**
     * Builds a container whose background carries the readiness state, holding a transparent
     * button with the arrow drawable above its text, and adds it to the holder.
     */
    private void createCruisePersonalizerBubble(int position, CustomViewHolder holder) {
        Button mButton = new Button(mContext);
        mButton.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        mButton.setGravity(Gravity.CENTER_HORIZONTAL);
        // Called before setBackground(null) so that the stroke or filled background chosen there
        // is cleared; the container carries the state instead.
        addButtonProperties(mBubblesList.get(position), mButton);
        mButton.setBackground(null);
        mButton.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.cp_arrow), null, null);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // Ready shows the stroke drawable, not ready the filled bubble, matching how
        // addButtonProperties styles the other titles.
        if (mCompanion.isCruisePersonalizerReady()) {
            relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.dashboard_bubble_stroke));
        } else {
            relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.dashboard_bubble));
        }

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                (int) mContext.getResources().getDimension(R.dimen.dashboard_cp_bubble_size),
                (int) mContext.getResources().getDimension(R.dimen.dashboard_cp_bubble_size));
        // Only positions 0 and 1 call this method, so other positions keep zero margins.
        switch (position) {
            case 0:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                        (int) mContext.getResources().getDimension(R.dimen.margin_4_dp), 0, 0);
                break;
            case 1:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                        (int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_top_margin_40dp), 0, 0);
                break;
        }

        relativeLayout.setLayoutParams(parms);
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.addView(mButton);

        // The dimming is applied to the container; addButtonProperties skips alpha for this title,
        // so the bubble shows 0.6 rather than 0.6 times 0.6, which is 0.36.
        if (mCompanion.isCheckInStatus())
        {
            relativeLayout.setAlpha(0.6f);
        }
        else
        {
            relativeLayout.setAlpha(1);
        }

        holder.relativeLayoutBubble.addView(relativeLayout);
    }

    /**
     * Method used to modify pin code button size and set the margin
     * @param button
     * @param position
     */
    private void modifyPinCodeBubbleSize(Button button, int position)
    {
        // Pin code bubbles use their own size dimension instead of the cruise personalizer size
        // that the other bubbles share.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                (int) mContext.getResources().getDimension(R.dimen.dashboard_pin_bubble_size),
                (int) mContext.getResources().getDimension(R.dimen.dashboard_pin_bubble_size));
        // Odd positions use the shared 15dp left margin and positions 2 and 4 use the pin-specific
        // left margin; positions 0 and 6 fall through with zero margins.
        switch (position) {
            case 1:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                        (int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_top_margin_40dp), 0, 0);
                break;
            case 2:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_pin_bubble_left_margin),
                        (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                break;
            case 3:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                        (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                break;
            case 4:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_pin_bubble_left_margin),
                        (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                break;
            case 5:
                parms.setMargins((int) mContext.getResources().getDimension(R.dimen.dashboard_bubble_left_margin_15dp),
                        (int) mContext.getResources().getDimension(R.dimen.dashboard_margin_15dp), 0, 0);
                break;
        }
        button.setLayoutParams(parms);
    }

    /**
     * Method used to modify button properties
     * @param title
     * @param button
     */
    private void addButtonProperties(String title, Button button) {
        // In each branch below a ready flag selects the stroke drawable and a not-ready flag the
        // filled bubble. A title matching none of the six keeps the button's default background.
        Drawable selectedDrawable = mContext.getResources().getDrawable(R.drawable.dashboard_bubble);
        Drawable unSelectedDrawable = mContext.getResources().getDrawable(R.drawable.dashboard_bubble_stroke);

        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.travel_docs_title))) {
            button.setBackground((mCompanion.isTravelDocumentsReady())?unSelectedDrawable:selectedDrawable);
        }

        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.security_photo_title))) {
            button.setBackground((mCompanion.isSecurityPhotoReady())?unSelectedDrawable:selectedDrawable);
        }

        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.profile_photo_title))) {
            button.setBackground((mCompanion.isProfilePhotoReady())?unSelectedDrawable:selectedDrawable);
        }

        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
            button.setBackground((mCompanion.isSecurityPinReady())?unSelectedDrawable:selectedDrawable);
        }

        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.health_questions_title))) {
            button.setBackground((mCompanion.isHealthStatusReady())?unSelectedDrawable:selectedDrawable);
        }

        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.medallion_accessories_title))) {
            button.setBackground((mCompanion.isMedallionOrderExists())?unSelectedDrawable:selectedDrawable);
        }

        button.setText(title);
        button.setTypeface(gothamBook);
        button.setAllCaps(false);
        button.setTextColor(mContext.getResources().getColor(R.color.dashboard_bubbles_text_color));
        // The tag holds the title so that onClick can dispatch without knowing the position.
        button.setTag(title);
        button.setOnClickListener(this);

        // During check-in every bubble is disabled, so onClick is not reached for it; the else
        // branch resets enabled and alpha, needed because buttons may be styled again through a
        // later bind.
        if (mCompanion.isCheckInStatus())
        {
            button.setEnabled(false);
            if(!title.equalsIgnoreCase(mContext.getResources().getString(R.string.cruise_personalizer_title))) {
                button.setAlpha(0.6f);
            }
        }
        else
        {
            button.setEnabled(true);
            button.setAlpha(1);
        }
    }

    /**
     * Notify dataset changes and display bubbles
     *
     * @param bubblesList
     */
    public void notify(ArrayList<String> bubblesList) {
        // Refills the existing list in place, so any other holder of that reference sees the new
        // titles; only a null list is replaced by the argument.
        if (mBubblesList != null) {
            mBubblesList.clear();
            mBubblesList.addAll(bubblesList);
        } else {
            mBubblesList = bubblesList;
        }
        // Rebinds every visible item, which also picks up a Companion set earlier through
        // updateCompanion.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows nothing rather than calling
        // onBindViewHolder.
        return (mBubblesList == null) ? 0 : mBubblesList.size();
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a missing tag into the text "null", which matches no title below,
        // so such a click does nothing.
        String title = String.valueOf(v.getTag());
        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.cruise_personalizer_title))) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/cruise-personalizer",
                            "app", "", "app",
                            "content_view", 0, "", "0", "oceanready/cruise-personalizer",
                            "oceanready/cruise-personalizer"));

            // An empty or blank URL skips opening the browser; the analytics event above is logged
            // either way.
            String targetUrl = NetworkController.getInstance().getCruisePersonalizeUrl(mContext);
            if (targetUrl.trim().length() > 0) {
                Utility.openURLInBrowser(mContext, targetUrl);
            }
        } else if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.travel_docs_title))) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/travel-documentation",
                            "app", "", "app",
                            "content_view", 0, "", "0", "oceanready/travel-documentation",
                            "oceanready/travel-documentation"));

            // Starts the activity from the adapter's context; each of the branches below follows
            // the same pattern of logging a content_view event and then opening its screen.
            mContext.startActivity(new Intent(mContext, GuestJourneyActivity.class));
        } else if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.security_photo_title))) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/security-photo",
                            "app", "", "app",
                            "content_view", 0, "", "0", "oceanready/security-photo",
                            "oceanready/security-photo"));
            mContext.startActivity(new Intent(mContext, SecurityPhotoActivity.class));
        } else if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.profile_photo_title))) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/profile-photo",
                            "app", "", "app",
                            "content_view", 0, "", "0", "oceanready/profile-photo",
                            "oceanready/profile-photo"));
            mContext.startActivity(new Intent(mContext, ProfilePhotoActivity.class));
        } else if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.pin_code_title))) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/pin-code",
                            "app", "", "app",
                            "content_view", 0, "", "0", "oceanready/pin-code",
                            "oceanready/pin-code"));
            mContext.startActivity(new Intent(mContext, PinActivity.class));
        } else if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.health_questions_title))) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/health-questions",
                            "app", "", "app",
                            "content_view", 0, "", "0", "oceanready/health-questions",
                            "oceanready/health-questions"));
            mContext.startActivity(new Intent(mContext, HealthQuestionsActivity.class));
        } else if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.medallion_accessories_title))) {
            ((DashBoardActivity)mContext).handleMedallionBubbleClicked();
        }
    }

    /**
     * Holds the container that onBindViewHolder clears and refills with a generated bubble for
     * each bind.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayoutBubble;

        private CustomViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so that each bind reuses the reference instead of
            // searching the view tree again.
            relativeLayoutBubble = itemView.findViewById(R.id.relativeLayoutBubble);
        }
    }
}
