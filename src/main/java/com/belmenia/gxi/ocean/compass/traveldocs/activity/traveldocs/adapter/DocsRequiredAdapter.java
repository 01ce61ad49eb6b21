/*
 * Shows a sectioned list in a RecyclerView where each String entry is a header row and each
 * RecommendedDocuments entry is a document row. getItemViewType picks the row kind from the
 * entry's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * entry back to fill the text. Tapping a document row uses getLastHeaderIndex and
 * findNextDocumentList to collect the codes of every document in that row's section into
 * comboDocumentList. It then passes the tapped document and that list to the
 * RequiredDocsIntentCallBack.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.interfaces.RequiredDocsIntentCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.RecommendedDocuments;

import java.util.ArrayList;

public class DocsRequiredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries must be String or RecommendedDocuments. Any other class gets view type -1, which
     * onCreateViewHolder rejects with a RuntimeException.
     */
    private ArrayList<Object> mDocsList;
    private BaseActivity mBaseActivity;
    private final int TYPE_HEADER = 0; // Declaring Variable to Understand which View is being worked on
    private final int TYPE_ITEM = 1; // IF the view under inflation and population is header or Item
    private RequiredDocsIntentCallBack requireDocsIntentListener;
    /**
     * One list reused for every tap: it is cleared at the start of each click and handed to the
     * callback as the same object. A receiver that keeps it sees its contents replaced on the next
     * tap.
     */
    private ArrayList<String> comboDocumentList;

    public DocsRequiredAdapter(Context context, ArrayList<Object> docsList, RequiredDocsIntentCallBack requiredDocsIntentCallBackListener) {
        // The context must be a BaseActivity, whose book typeface both view holders apply.
        mBaseActivity = (BaseActivity) context;
        this.mDocsList = docsList;
        this.requireDocsIntentListener = requiredDocsIntentCallBackListener;
        comboDocumentList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER: {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.required_docs_section_header, parent, false);
                return new RequiredDocsHeader(layoutView);
            }
            case TYPE_ITEM: {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.required_docs_item_layout, parent, false);
                return new RequiredDocsItem(layoutView);
            }
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type picks the cast, matching what getItemViewType returned when the
        // holder was created.
        int holderType = holder.getItemViewType();
        switch (holderType) {
            case TYPE_HEADER: {
                RequiredDocsHeader headerHolder = (RequiredDocsHeader) holder;
                headerHolder.headerText.setText((String) mDocsList.get(position));
            }
            break;
            case TYPE_ITEM: {
                RequiredDocsItem documentItemHolder = (RequiredDocsItem) holder;
                documentItemHolder.requiredDocItemText.setText(((RecommendedDocuments) mDocsList.get(position)).getDocumentName());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDocsList.get(position) instanceof String) {
            return TYPE_HEADER;
        } else if (mDocsList.get(position) instanceof RecommendedDocuments) {
            return TYPE_ITEM;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mDocsList.size();
    }

    class RequiredDocsHeader extends RecyclerView.ViewHolder {

        TextView headerText;

        RequiredDocsHeader(View view) {
            super(view);

            headerText = view.findViewById(R.id.required_docs_title_text);
            headerText.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
        }
    }

    class RequiredDocsItem extends RecyclerView.ViewHolder {

        TextView requiredDocItemText;
        View itemHorizontalLine;
        ImageView arrowImage;

        RequiredDocsItem(View view) {
            super(view);

            requiredDocItemText = view.findViewById(R.id.required_item_text);
            itemHorizontalLine = view.findViewById(R.id.horizontal_line_item);
            arrowImage = view.findViewById(R.id.rightBackArrow);
            requiredDocItemText.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comboDocumentList.clear();
                    // Rows after position 0 gather their whole section. For [H1, A, B, H2, C],
                    // tapping B (2) finds H1 at 0 and gathers A and B, stopping at H2; tapping C
                    // (4) finds H2 at 3 and gathers C only.
                    int itemPosition = getAdapterPosition();
                    if (itemPosition > 0) {
                        int index = getLastHeaderIndex(itemPosition);
                        findNextDocumentList(index + 1);
                    } else {

                        // At position 0 nothing precedes the row, so only its own code is sent.
                        comboDocumentList.add(((RecommendedDocuments) mDocsList.get(itemPosition)).getDocumentCode());
                    }
                    requireDocsIntentListener.intentCallBack((RecommendedDocuments) mDocsList.get(itemPosition), comboDocumentList);
                }
            });
        }
    }

    private void findNextDocumentList(int position) {
        // Adds codes from the given index onward and stops at the first non-document entry or at
        // the end, so exactly one section is gathered.
        for (int i = position; i < mDocsList.size(); i++) {
            if (mDocsList.get(i) instanceof RecommendedDocuments) {
                comboDocumentList.add(((RecommendedDocuments) mDocsList.get(i)).getDocumentCode());
            } else {
                break;
            }
        }
    }

    /**
     * Walks back from the given position to the nearest String header and returns its index, or
     * -1 when no header precedes it, so the section is read from the start of the list.
     */
    private int getLastHeaderIndex(int lastHeaderIndex) {
        int index = lastHeaderIndex;
        while (index >= 0) {
            if (mDocsList.get(index) instanceof String) {
                return index;
            }
            index--;
        }
        return -1;
    }
}
