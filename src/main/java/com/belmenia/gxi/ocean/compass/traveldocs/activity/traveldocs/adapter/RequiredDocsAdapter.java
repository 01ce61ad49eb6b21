/*
 * Lists RecommendedDocuments in a list view, showing each document's name, with the same row
 * layout as the other document lists. Rows are recycled through a ViewHolder kept in the view's
 * tag. The isRequiredAtPort flag given to the constructor decides, for every row alike, whether
 * the trailing arrow shows.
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
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.RecommendedDocuments;

import java.util.ArrayList;

public class RequiredDocsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RecommendedDocuments> mDocsList;
    private BaseActivity mBaseActivity;
    private boolean isRequiredAtPort;

    public RequiredDocsAdapter(Context context, ArrayList<RecommendedDocuments> docsList, boolean isRequiredAtPort) {
        this.mContext = context;
        this.mDocsList = docsList;
        // The context must be a BaseActivity, whose book typeface each new holder applies.
        mBaseActivity = (BaseActivity) this.mContext;
        this.isRequiredAtPort = isRequiredAtPort;
    }

    @Override
    public int getCount() {
        return mDocsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDocsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        // Only a missing row is inflated; a recycled row reuses the holder stored in its tag and
        // skips the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.required_docs_item_layout, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecommendedDocuments documents = (RecommendedDocuments) getItem(position);

        holder.docName.setText(documents.getDocumentName());

        // The visibility is set on every bind, so a recycled row never keeps the state from an
        // earlier bind. With isRequiredAtPort true every arrow is gone; otherwise every arrow
        // shows.
        holder.arrowImage.setVisibility(isRequiredAtPort ? View.GONE : View.VISIBLE);
        return convertView;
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
