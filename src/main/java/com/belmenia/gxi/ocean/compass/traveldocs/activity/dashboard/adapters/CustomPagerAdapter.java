/*
 * Supplies the dashboard's ViewPager with one page per guest journey. Each page is inflated from a
 * layout, filled with its title and dates, and its map image is loaded off the main thread. Each
 * page's arrow and link views have their ids replaced by the page position, so every click handler
 * recovers the page index from the clicked view. Arrow taps pass through selectedId and
 * arrowClicked into updateView, which moves the pager. The Get Ocean Ready link goes to the
 * JourneyPageInterface callback, and the details link stores the journey in the shared dashboard
 * and opens the journey details screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.JourneyDetailsActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
    private final String LOG_TAG = "CustomPagerAdapter";
    private final String LEFT_STR = "LEFT_STR";
    private final String RIGHT_STR = "RIGHT_STR";
    /**
     * Corner radius handed to RoundedBitmapDrawable when a downloaded map is shown.
     */
    private final float ROUND_DRAWABLE = 35;
    private Context mContext;
    private JourneyPageInterface mJourneyPageInterface;
    private Typeface GOTHAM_FONT_MEDIUM;
    private Typeface GOTHAM_FONT_BOOK;
    private Typeface GOTHAM_FONT_LIGHT;
    private LayoutInflater mLayoutInflater;
    private ArrayList<GuestJourneyList> journeyLists;
    /**
     * Position of the page whose arrow or link was tapped last, or -1 before any tap; all pages
     * share this one field, so each click overwrites it.
     */
    private int selectedId = -1;
    private ViewPager mViewPager;
    /**
     * Which arrow set selectedId; while it is empty, updateView keeps the index unchanged.
     */
    private String arrowClicked = "";

    /**
     * The list is stored by reference, not copied; PagerAdapter only picks up changes to it after
     * notifyDataSetChanged is called.
     */
    public CustomPagerAdapter(Context context, ArrayList<GuestJourneyList> journeyLists, ViewPager viewpager,
                              JourneyPageInterface mJourneyPageInterface,
                              Typeface GOTHAM_FONT_MEDIUM,
                              Typeface GOTHAM_FONT_BOOK,
                              Typeface GOTHAM_FONT_LIGHT) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.journeyLists = journeyLists;
        this.mViewPager = viewpager;
        this.mJourneyPageInterface = mJourneyPageInterface;
        this.GOTHAM_FONT_BOOK = GOTHAM_FONT_BOOK;
        this.GOTHAM_FONT_MEDIUM = GOTHAM_FONT_MEDIUM;
        this.GOTHAM_FONT_LIGHT = GOTHAM_FONT_LIGHT;
    }

    @Override
    public int getCount() {
        return journeyLists.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final GuestJourneyList journeyList = journeyLists.get(position);

        // ViewPager calls this for each page it needs, and a fresh view is inflated every time
        // rather than reused.
        View itemView = mLayoutInflater.inflate(R.layout.journey_item_layout, container, false);

        ImageView leftArrow = itemView.findViewById(R.id.pagerLeftArrow);
        ImageView rightArrow = itemView.findViewById(R.id.pagerRightArrow);
        TextView journeyTitleTextView = itemView.findViewById(R.id.journeyTitleTextView);
        TextView journeyDateTextView = itemView.findViewById(R.id.journeyDateTextView);
        ImageView mapImageView = itemView.findViewById(R.id.mapImageView);
        TextView journeyPortTextView = itemView.findViewById(R.id.journeyPortTextView);
        TextView journeyDetailsTextView = itemView.findViewById(R.id.journeyDetailsTextView);
        TextView journeyGetOceanReadyTextView = itemView.findViewById(R.id.journeyGetOceanReadyTextView);

        // Replacing these ids with the position lets the shared click listeners read the page
        // index back through view.getId(); afterwards the views can no longer be found by their
        // layout ids.
        leftArrow.setId(position);
        rightArrow.setId(position);
        journeyPortTextView.setId(position);
        journeyDetailsTextView.setId(position);
        journeyGetOceanReadyTextView.setId(position);


        // Expects at least one ship property stay; only the first stay's first display name is
        // used, and the layout's own title text stays when that list is null or empty.
        if (journeyList.getShipPropertyStays().get(0).getJourneyDisplayNameList() != null &&
                journeyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().size() > 0) {
            journeyTitleTextView.setText(journeyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().get(0));
        }

        journeyDateTextView.setText(Utility.getJourneyDate(journeyList.getJourneyStartDate(), journeyList.getJourneyEndDate()));

        // Runs the download on a background thread; DownloadImage ignores the string passed to
        // execute.
        new DownloadImage(journeyList.getMapImageUrl(), mapImageView).execute("");

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id set above is this page's position, so updateView steps from the page that
                // was tapped.
                selectedId = view.getId();
                arrowClicked = LEFT_STR;
                updateView();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedId = view.getId();
                arrowClicked = RIGHT_STR;
                updateView();
            }
        });

        journeyGetOceanReadyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a content-view event for the Ocean Ready dashboard before the click is
                // handed on.
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                        AnalyticsHelper.logEvent("",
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
                selectedId = view.getId();
                // The host receives the tapped page's position and decides what to open.
                mJourneyPageInterface.getClicked(selectedId);
            }
        });

        journeyDetailsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                        AnalyticsHelper.logEvent("",
                                "",
                                "oceanready/journey",
                                "app",
                                "",
                                "app",
                                "content_view",
                                0,
                                "",
                                "0",
                                "oceanready/journey",
                                "oceanready/journey"));
                selectedId = view.getId();
                // The journey is put in the shared dashboard before the activity starts; the same
                // index also travels in the intent as "Selected_Value".
                NetworkController.getInstance().getDashboard().setGuestJourney(journeyLists.get(selectedId));
                Intent journeyDetailsIntent = new Intent(mContext, JourneyDetailsActivity.class);
                journeyDetailsIntent.putExtra("Selected_Value", selectedId);
                mContext.startActivity(journeyDetailsIntent);
            }
        });
        // ViewPager expects instantiateItem to attach the view to the container itself before
        // returning it.
        container.addView(itemView);//add contentView to ViewPager.

        journeyTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        journeyDateTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        journeyPortTextView.setTypeface(GOTHAM_FONT_BOOK);
        journeyDetailsTextView.setTypeface(GOTHAM_FONT_LIGHT);
        journeyGetOceanReadyTextView.setTypeface(GOTHAM_FONT_LIGHT);

        // The first page hides only its left arrow and the last page only its right; the other
        // arrow keeps the layout's visibility. A single page hides both.
        if (getCount() > 1) {
            if (position == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else if (position == (getCount() - 1)) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void updateView() {
        // Worked example with 5 pages: from page 2, right gives 3; from page 4, right gives 5,
        // which reaches the count and wraps to 0; from page 3, left gives 2.
        int tempCount = this.selectedId;

        if (arrowClicked.equalsIgnoreCase(LEFT_STR)) {
            tempCount--;
            if (tempCount < 0) {
                tempCount = getCount();
            }
        } else if (arrowClicked.equalsIgnoreCase(RIGHT_STR)) {
            tempCount++;
            if (tempCount >= getCount()) {
                tempCount = 0;
            }
        }
        mViewPager.setCurrentItem(tempCount);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check is
        // enough.
        return object == view;// return true if object equals view.
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadImage extends AsyncTask<String, String, Bitmap> {
        private String urlStr;
        private ImageView mImageView;

        private DownloadImage(String urlStr, ImageView mImageView) {
            this.urlStr = urlStr;
            this.mImageView = mImageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection con = null;
            InputStream input = null;
            try {
                URL ur = new URL(urlStr);
                // A fresh connection is opened for each page, so the same map is downloaded again
                // whenever ViewPager re-creates a page.
                con = (HttpURLConnection) ur.openConnection();
                con.setDoInput(true);
                con.connect();
                input = con.getInputStream();
                // decodeStream returns null for data that is not a decodable image, which
                // onPostExecute handles like a failed download.
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                // Any failure, including a malformed or null URL, is logged and ends in the null
                // return below.
                Log.d(LOG_TAG, "Map image download failed", e);
            } finally {
                // The stream is closed and the connection released on success and failure alike; a
                // close error is dropped so it cannot hide the result.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed download leaves the layout's map placeholder in place.
            if (bitmap == null) {
                return;
            }
            // Runs on the UI thread, so the drawable can be set on the view directly; the
            // adapter's context supplies the resources for density.
            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            roundDrawable.setCornerRadius(ROUND_DRAWABLE);
            mImageView.setImageDrawable(roundDrawable);
        }
    }

    public interface JourneyPageInterface {
        /**
         * Called with the position of the page whose Get Ocean Ready link was tapped.
         */
        void getClicked(int value);
    }
}
