/*
 * Shows a mixed list of header, question and footer items in a RecyclerView, picking a layout for
 * each item by its runtime class and binding each row from that model object. Every clickable view
 * is wired to the one listener the caller supplies, so the activity decides what each click means.
 * Answer buttons carry their adapter position as a tag, and the certify box carries an
 * AgreementEvents holding the footer's confirm button, so the listener can reach the data row or
 * the button. The adapter stores the caller's list object and clears and refills that same object
 * on update, so both sides see the same contents.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestionsData;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.List;

/**
 * Custom RecyclerView Adapter class for Health Questions
 */
public class HealthQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the three values must stay distinct.
     */
    private final int HEADER = 0;
    private final int QUESTION = 1;
    private final int FOOTER = 2;

    /**
     * Holds HealthQuestionsHeader, HealthQuestion and HealthQuestionsFooter objects in display
     * order; it is the very list object passed to the constructor, not a copy.
     */
    private List<Object> mHealthQuestionsData;
    private Context mContext;
    private BaseActivity mBaseActivity;
    private View.OnClickListener mViewOnClickListener;
    private NetworkController mNetworkController;

    /**
     * Constructor to initialize the Adapter class
     *
     * @param mContext              Context
     * @param mHealthQuestionsData  Health Questions data list
     * @param mViewOnClickListener  View click listener for Health Questions
     */
    public HealthQuestionsAdapter(Context mContext, List<Object> mHealthQuestionsData, View.OnClickListener mViewOnClickListener) {
        this.mHealthQuestionsData = mHealthQuestionsData;
        this.mContext = mContext;
        this.mViewOnClickListener = mViewOnClickListener;
        // The context must be a BaseActivity or this cast throws ClassCastException; the view
        // holders read their fonts from it.
        mBaseActivity = (BaseActivity) mContext;
        mNetworkController = NetworkController.getInstance();
    }

    /**
     * Update method for this adapter class
     *
     * @param mHealthQuestionsData Health Questions data list
     */
    public void update(List<Object> mHealthQuestionsData) {
        // Clearing and refilling keeps the list object the constructor received, so a caller
        // holding that reference sees the new contents; notifyDataSetChanged then rebinds every
        // visible row.
        this.mHealthQuestionsData.clear();
        this.mHealthQuestionsData.addAll(mHealthQuestionsData);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Classifies by the item's runtime class, so a list of header, question, question, footer
        // yields types 0, 1, 1, 2.
        if (mHealthQuestionsData.get(position) instanceof HealthQuestionsData.HealthQuestionsHeader) {
            return HEADER;
        }
        if (mHealthQuestionsData.get(position) instanceof HealthQuestion) {
            return QUESTION;
        }
        if (mHealthQuestionsData.get(position) instanceof HealthQuestionsData.HealthQuestionsFooter) {
            return FOOTER;
        }
        // An item of any other class gets -1, which matches no case in onCreateViewHolder or
        // onBindViewHolder.
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // while leaving it to RecyclerView to add the view.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HEADER:
                View headerView = inflater.inflate(R.layout.item_health_question_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case QUESTION:
                View questionView = inflater.inflate(R.layout.item_health_question, parent, false);
                viewHolder = new QuestionsViewHolder(questionView);
                break;
            case FOOTER:
                View footerView = inflater.inflate(R.layout.item_health_question_footer, parent, false);
                viewHolder = new FooterViewHolder(footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's stored view type, so each cast matches the holder class that
        // onCreateViewHolder made for that type.
        switch (viewHolder.getItemViewType()) {
            case HEADER:
                configureHeaderViewHolder((HeaderViewHolder) viewHolder, position);
                break;
            case QUESTION:
                configureQuestionsViewHolder((QuestionsViewHolder) viewHolder, position);
                break;
            case FOOTER:
                configureFooterViewHolder((FooterViewHolder) viewHolder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mHealthQuestionsData.size();
    }

    /**
     * Helper Method for HEADER VIEW TYPE
     *
     * @param headerViewHolder HeaderViewHolder
     * @param position         Position of the Item
     */
    private void configureHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
        HealthQuestionsData.HealthQuestionsHeader healthQuestionsHeader;
        healthQuestionsHeader = (HealthQuestionsData.HealthQuestionsHeader) mHealthQuestionsData.get(position);
        if (headerViewHolder != null) {
            // Only the click listener is set on the use-for-all box; its checked state is not
            // bound from the model here.
            headerViewHolder.useForAllCheckBox.setOnClickListener(mViewOnClickListener);
            // The header model's isCompletedText drives the completed marker; GONE rather than
            // INVISIBLE also frees the space it takes.
            if (healthQuestionsHeader.isCompletedText()) {
                headerViewHolder.isCompletedView.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.isCompletedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Helper Method for QUESTION VIEW TYPE
     *
     * @param viewHolder Holds Questions View and Req Params
     * @param position   Position of the Question list item
     */
    private void configureQuestionsViewHolder(QuestionsViewHolder viewHolder, int position) {
        HealthQuestion healthQuestion;
        healthQuestion = (HealthQuestion) mHealthQuestionsData.get(position);
        if (viewHolder != null) {
            viewHolder.imgHealthQuestionInfo.setOnClickListener(mViewOnClickListener);
            // The tooltip text becomes the info icon's content description, so it can be read from
            // the clicked view and is announced by accessibility services.
            viewHolder.imgHealthQuestionInfo.setContentDescription(healthQuestion.getTooltip());
            viewHolder.questionTextView.setText(healthQuestion.getQuestion());
            // An answer of 1 selects Yes and 0 selects No; any other value, such as 2 or -1,
            // leaves both unchecked.
            if (healthQuestion.getAnswer() == 1) {
                viewHolder.answerYesButton.setChecked(true);
            } else if (healthQuestion.getAnswer() == 0) {
                viewHolder.answerNoButton.setChecked(true);
            } else {
                // Both buttons are cleared explicitly because holders are recycled and could
                // otherwise still show the answer of the question they last displayed.
                viewHolder.answerYesButton.setChecked(false);
                viewHolder.answerNoButton.setChecked(false);
            }
            // The tag holds the position at bind time, so the shared listener can find the
            // HealthQuestion at that index; it is set again on every bind because a recycled
            // holder moves to new positions.
            viewHolder.answerYesButton.setTag(position);
            viewHolder.answerYesButton.setOnClickListener(mViewOnClickListener);
            viewHolder.answerNoButton.setTag(position);
            viewHolder.answerNoButton.setOnClickListener(mViewOnClickListener);
        }
    }

    /**
     * Helper Method for FOOTER VIEW TYPE
     *
     * @param footerViewHolder FooterViewHolder
     * @param position         Position of the Item
     */
    private void configureFooterViewHolder(FooterViewHolder footerViewHolder, int position) {
        HealthQuestionsData.HealthQuestionsFooter footerText;
        footerText = (HealthQuestionsData.HealthQuestionsFooter) mHealthQuestionsData.get(position);
        if (footerViewHolder != null) {
            // Restores the certify state from the footer model, so a recycled footer row matches
            // the data.
            footerViewHolder.agreementCheckBox.setChecked(footerText.isCertified());
            // A new AgreementEvents wrapping this holder's confirm button is attached on each
            // bind, which lets the listener that gets the check box click reach the matching
            // button.
            footerViewHolder.agreementCheckBox.setTag(new AgreementEvents(footerViewHolder.confirmButton));
            footerViewHolder.agreementCheckBox.setOnClickListener(mViewOnClickListener);
            footerViewHolder.confirmButton.setOnClickListener(mViewOnClickListener);
            // Once the footer is marked confirmed, the tick image replaces the confirm button;
            // otherwise the button is shown and is enabled only while the certify box is checked.
            if (footerText.isConfirmedTick()) {
                footerViewHolder.confirmButton.setVisibility(View.GONE);
                footerViewHolder.confirmedTickImage.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.confirmButton.setVisibility(View.VISIBLE);
                footerViewHolder.confirmedTickImage.setVisibility(View.GONE);
                // The checked state read here was just set from isCertified, so it mirrors the
                // model; a disabled button is drawn at 30% opacity.
                if (footerViewHolder.agreementCheckBox.isChecked()) {
                    footerViewHolder.confirmButton.setAlpha(1.0f);
                    footerViewHolder.confirmButton.setEnabled(true);
                } else {
                    footerViewHolder.confirmButton.setAlpha(0.30f);
                    footerViewHolder.confirmButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * HEADER VIEW TYPE VIEW HOLDER CLASS
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView instructionsTextView;

        CheckBox useForAllCheckBox;

        TextView completedTextView;

        View isCompletedView;

        /**
         * Looks up the header views once for each holder and applies the BaseActivity fonts, so
         * binding only changes listeners and visibility.
         */
        HeaderViewHolder(View itemView) {
            super(itemView);
            instructionsTextView = itemView.findViewById(R.id.txt_instructions);
            useForAllCheckBox = itemView.findViewById(R.id.checkbox_use_for_all);
            Utility.isDisplayAllCompanionsRb(useForAllCheckBox);
            isCompletedView = itemView.findViewById(R.id.completed_view);
            instructionsTextView.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            useForAllCheckBox.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            // The completed text uses the id hq_terms_conditions, which the footer layout also
            // uses for its terms text; each lookup is limited to its own item view.
            completedTextView = itemView.findViewById(R.id.hq_terms_conditions);
            completedTextView.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
        }
    }

    /**
     * QUESTION VIEW TYPE VIEW HOLDER CLASS
     */
    class QuestionsViewHolder extends RecyclerView.ViewHolder {

        TextView questionTextView;

        RadioGroup hqAnswerRadioGroup;

        RadioButton answerYesButton;

        RadioButton answerNoButton;

        ImageView imgHealthQuestionInfo;

        /**
         * Caches the question row's views and fonts once; binding then sets the Yes and No buttons
         * directly rather than going through the radio group.
         */
        QuestionsViewHolder(View itemView) {
            super(itemView);
            questionTextView = itemView.findViewById(R.id.health_question);
            hqAnswerRadioGroup = itemView.findViewById(R.id.hq_answer_radio_group);
            answerYesButton = itemView.findViewById(R.id.hq_yes_button);
            answerNoButton = itemView.findViewById(R.id.hq_no_button);
            imgHealthQuestionInfo = itemView.findViewById(R.id.question_info_img);
            questionTextView.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            answerYesButton.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            answerNoButton.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
        }
    }

    /**
     * FOOTER VIEW TYPE VIEW HOLDER CLASS
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        CheckBox agreementCheckBox;
        Button confirmButton;
        TextView termsAndConditionsTextView;
        ImageView confirmedTickImage;

        /**
         * Caches the footer's views and fonts; the terms text only gets its font here and is not
         * touched when binding.
         */
        FooterViewHolder(View itemView) {
            super(itemView);
            agreementCheckBox = itemView.findViewById(R.id.checkbox_certify);
            confirmButton = itemView.findViewById(R.id.hq_confirm_button);
            termsAndConditionsTextView = itemView.findViewById(R.id.hq_terms_conditions);
            confirmedTickImage = itemView.findViewById(R.id.img_hq_confirm_tick);
            agreementCheckBox.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            confirmButton.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            termsAndConditionsTextView.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
        }
    }

    /**
     * Carries the confirm button of the footer as the agreement check box's tag
     */
    public class AgreementEvents {
        /**
         * Holds a reference to the footer holder's own confirm button, so changes made through it
         * show on that row at once.
         */
        private Button confirmBtn;

        AgreementEvents(Button confirmBtn) {
            this.confirmBtn = confirmBtn;
        }

        public Button getConfirmButton() {
            return confirmBtn;
        }
    }
}
