/*
 * Feeds Passport entries to a list view, one row each, reusing the documents row layout. getView
 * recycles rows through a ViewHolder stored as the row's tag. It fills one text line from the
 * txt_passport_details string with three values: the document number, the country name
 * Utility.getCountryName gives for the country code, and the expiry date.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.Passport;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class PassportListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Passport> mPassportList;
    private BaseActivity mBaseActivity;

    public PassportListAdapter(Context context, ArrayList<Passport> passportList) {
        this.mContext = context;
        this.mPassportList = passportList;
        // The context must be a BaseActivity; each new holder reads its book typeface.
        mBaseActivity = (BaseActivity) this.mContext;
    }

    @Override
    public int getCount() {
        return mPassportList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPassportList.get(position);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its holder attached only when there is none to recycle. Recycled
        // rows return their holder from the tag, which skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.required_docs_item_layout, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Passport passport = (Passport) getItem(position);
        holder.docName.setText(mContext.getResources().getString(R.string.txt_passport_details, passport.getDocumentNumber(), Utility.getCountryName(passport.getCountryCode()), passport.getExpiryDate()));

        // Set on every bind so a recycled row always shows the arrow.
        holder.arrowImage.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow positions.
        return position;
    }

    private class ViewHolder {
        TextView docName;
        ImageView arrowImage;


        private ViewHolder(View convertView) {
            docName = convertView.findViewById(R.id.required_item_text);
            arrowImage = convertView.findViewById(R.id.rightBackArrow);
            docName.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
        }
    }
}
