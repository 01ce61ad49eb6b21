/*
 * Abstract base for profile screens that share one layout: a title, a tray of travel companions
 * and a frame for the subclass's own content. onCreate puts the subclass layout from
 * getContentLayoutResource into that frame, builds the tray, then shows getScreenTitle. The
 * selected companion starts as the logged-in guest, or the first companion if no entry matches.
 * After that, selectGuest callbacks from the adapter change it, and subclasses read it from
 * mSelectedCompanion. onResume redraws the tray while the static profile-updated flag is set.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseMenuActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import java.util.ArrayList;

/**
 * BaseProfileActivity is an abstract base class for profile screens.
 * Displays guest relationship shelf.
 */
public abstract class BaseProfileActivity extends BaseMenuActivity implements GuestSelection {
    /**
     * Contains companion/selected guest object data
     */
    protected Companion mSelectedCompanion;
    /**
     * Contains relation-ship tray data list
     */
    private RecyclerView mCompanionRelationShipRecyclerView;
    /**
     * Companion/Guest Adapter
     */
    protected GuestCompanionAdapter mCompanionRelationshipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_profile);
        mCompanionRelationShipRecyclerView = findViewById(R.id.companion_relationship_recycler_view);
        TextView txtTitle = findViewById(R.id.txt_title);
        FrameLayout contentFrameLayout = findViewById(R.id.profile_content_layout);

        // Inflating with a null parent means the content root's own layout_width and layout_height
        // are not applied. addView then gives it the frame's default layout params.
        View contentView = LayoutInflater.from(this).inflate(getContentLayoutResource(), null);
        contentFrameLayout.addView(contentView);
        // The tray is built only after the recycler view has been looked up, so subclasses that
        // override setupRelationshipTray can rely on it existing.
        setupRelationshipTray();
        txtTitle.setText(getScreenTitle());
    }

    /**
     * Getting the content layout xml file which extends BaseProfileActivity
     *
     * @return layout id
     */
    abstract int getContentLayoutResource();

    /**
     * Getting the title of the screen which extends BaseProfileActivity
     *
     * @return title
     */
    abstract String getScreenTitle();

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is only read here, so every resume redraws the tray while the flag stays
        // true.
        if (Constants.IS_PROFILE_UPDATED) {
            if (mCompanionRelationshipAdapter != null)
                mCompanionRelationshipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Setup Companion/Guests view
     */
    protected void setupRelationshipTray() {
        // A probe holding only the logged-in guest id is matched with contains and indexOf, which
        // compare by Companion.equals. With no match, index 0 is used, so the list must hold at
        // least one companion.
        ArrayList<Companion> companionList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
        Companion currentUserCompanion = new Companion();
        currentUserCompanion.setGuestId(NetworkController.getInstance().getLoggedInUserId());
        int userIndex = companionList.contains(currentUserCompanion) ? companionList.indexOf(currentUserCompanion) : 0;
        mSelectedCompanion = companionList.get(userIndex);
        mCompanionRelationshipAdapter = new GuestCompanionAdapter(this, this, "ocean_profile");
        // The adapter gets the same index as mSelectedCompanion so the highlighted item and the
        // field agree.
        mCompanionRelationshipAdapter.setMedallionScreenSelectedGuestPosition(userIndex);
        mCompanionRelationShipRecyclerView.setAdapter(mCompanionRelationshipAdapter);

    }

    /**
     * @param selectedGuestPosition - selected guest Position
     */
    @Override
    public void selectGuest(int selectedGuestPosition, Companion selectedCompanion) {
        // Both the highlight and the field are updated together so they stay in step.
        mCompanionRelationshipAdapter.setMedallionScreenSelectedGuestPosition(selectedGuestPosition);
        mSelectedCompanion = selectedCompanion;
    }
}
