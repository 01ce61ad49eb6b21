/*
 * A header row that shows the signed-in guest's name and round photo. Construction inflates the
 * layout into this view, finds the photo and name views, takes the name's font from the hosting
 * activity and fetches the shared image loader and network controller. setLoggedInGuestDetails
 * then fills in the name and starts the photo download.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

public class LoggedInGuestView extends RelativeLayout {

    private CircularImageView mGuestImage;

    private TextView txtGuestName;

    private ImageLoader mImageLoader;

    private NetworkController mNetworkController;

    public LoggedInGuestView(Context context) {
        super(context);
        init(context);
    }

    public LoggedInGuestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoggedInGuestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true returns this view itself, which is why the result can
        // be cast to RelativeLayout and searched for the child views.
        RelativeLayout view = inflater != null ? (RelativeLayout) inflater.
                inflate(R.layout.medallion_loggedin_guest_layout, this, true) : null;

        if (view != null) {
            mGuestImage = view.findViewById(R.id.img_logged_in_guest_photo);
        }

        if (view != null) {
            txtGuestName = view.findViewById(R.id.txt_logged_in_guest_name);
        }

        // The font is a field on the host activity, so the context must be a BaseActivity or a
        // MedallionBaseActivity for the cast to succeed.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            txtGuestName.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);
        } else {
            MedallionBaseActivity medallionBaseActivity = (MedallionBaseActivity) context;
            txtGuestName.setTypeface(medallionBaseActivity.GOTHAM_FONT_MEDIUM);
        }

        // Both come from shared getInstance accessors rather than being created for each view.
        mImageLoader = BitmapImageCache.getInstance(context).getImageLoader();
        mNetworkController = NetworkController.getInstance();
    }

    @SuppressLint("SetTextI18n")
    public void setLoggedInGuestDetails(String firstName, String lastName, String guestImageName) {
        // First and last name are joined with a single space.
        txtGuestName.setText(firstName + " " + lastName);
        // The network controller turns the image name into a full URL; the listener shows
        // image_unknown while loading and again if the request fails.
        mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(guestImageName),
                ImageLoader.getImageListener(mGuestImage, R.drawable.image_unknown,
                        R.drawable.image_unknown));
    }
}
