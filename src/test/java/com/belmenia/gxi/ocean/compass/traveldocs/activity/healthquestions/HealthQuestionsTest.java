/*
 * Answers the health questions reached from the dashboard's health bubble, with the Screens rule
 * starting and stopping the backend around each test. The list has a header at position 0 holding
 * the use-for-all checkbox, one row per question at 1 to 5, and a footer at FOOTER with the
 * certify checkbox, confirm button and tick, so the adapter holds FOOTER + 1 = 7 items. item
 * scrolls each position into view and idles the looper before asking for the row's view holder,
 * because rows not laid out have none. One test saves answers for every companion and reads them
 * back after signing in again. The other checks the early notice, that a missing answer keeps
 * confirm off, and that a failed save is reported.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.TaskScreens;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthQuestionsTest {

    /** The seeded guest whose sailing (with Zoe) starts in two days, inside the 72 hours. */
    private static final String NOAH = "noah.vale@ocean.example";
    private static final String NOAH_PASSWORD = "Harbour2024";
    /**
     * A 1 taps yes and a 0 taps no; the same values are expected back from getAnswer, where -1
     * marks a question still unanswered.
     */
    private static final int[] ANSWERS = {0, 1, 0, 0, 1};
    /**
     * 5 questions after the header at 0 put the footer at 6.
     */
    private static final int FOOTER = ANSWERS.length + 1;

    @Rule
    public final Screens session = new Screens();

    @Test
    public void answersCertifiedForAllAreSavedForEveryCompanionAndReadBack() throws Exception {
        RecyclerView questions = openQuestions();
        for (int i = 0; i < ANSWERS.length; i++) {
            // Question i sits at position i + 1 because the header occupies position 0.
            item(questions, i + 1, ANSWERS[i] == 1 ? R.id.hq_yes_button : R.id.hq_no_button).performClick();
        }
        // Use-for-all is ticked before confirming, so one save must cover every companion.
        item(questions, 0, R.id.checkbox_use_for_all).performClick();
        item(questions, FOOTER, R.id.checkbox_certify).performClick();
        View confirm = item(questions, FOOTER, R.id.hq_confirm_button);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(() -> companions().stream().allMatch(Companion::isHealthStatusReady));
        assertEquals(View.VISIBLE, item(questions, FOOTER, R.id.img_hq_confirm_tick).getVisibility());

        // entering again, the dashboard reads every companion's answers back from the stand-in
        OceanSession.enterFromHost(NOAH, NOAH_PASSWORD);
        // Waits until all five answers of each companion have come back from the new sign-in.
        await(() -> companions().stream().allMatch(companion -> answered(companion) == ANSWERS.length));
        for (Companion companion : companions()) {
            assertTrue(companion.isHealthStatusReady());
            List<HealthQuestion> given = companion.getHealthQuestionsData().getHealthQuestionArrayList();
            for (int i = 0; i < ANSWERS.length; i++) {
                assertEquals(ANSWERS[i], given.get(i).getAnswer());
            }
        }
    }

    @Test
    public void beforeTheWindowTheNoticeShowsMissingAnswersKeepConfirmOffAndAFailedSaveIsReported() throws Exception {
        // the seeded guest sails in 20 days
        HealthQuestionsActivity early = TaskScreens.openFromDashboard(OceanSession.EMAIL, OceanSession.PASSWORD, R.string.health_questions_title);
        // Outside the window the notice shows and the question list's container is hidden.
        assertEquals(View.VISIBLE, early.findViewById(R.id.hq_72_hrs_text_view).getVisibility());
        assertEquals(View.GONE, early.findViewById(R.id.hq_recycler_view_container).getVisibility());

        // Signs in again as the in-window guest, so the rest of the test works on a fresh
        // questions screen.
        RecyclerView questions = openQuestions();
        // Starts at 1, so positions 1 to 4 get answers and the last question stays unanswered.
        for (int i = 1; i < ANSWERS.length; i++) {
            item(questions, i, R.id.hq_no_button).performClick();
        }
        item(questions, FOOTER, R.id.checkbox_certify).performClick();
        // Certified but one answer short, so confirm stays disabled.
        assertFalse(item(questions, FOOTER, R.id.hq_confirm_button).isEnabled());

        // all answered, but the server can't be reached: the screen says so and stays
        item(questions, ANSWERS.length, R.id.hq_no_button).performClick();
        item(questions, FOOTER, R.id.checkbox_certify).performClick();
        View confirm = item(questions, FOOTER, R.id.hq_confirm_button);
        assertTrue(confirm.isEnabled());
        // Stopped only after confirm is enabled, so the screen and its answers loaded normally
        // first.
        OceanSession.stopBackend();
        confirm.performClick();
        // Waits for a dialog whose layout holds the error title view, not just any dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.errorTitleText) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.errorTitleText);
        assertEquals(questions.getContext().getString(R.string.txt_content_unavailable_title), title.getText().toString());
        assertFalse(((Activity) questions.getContext()).isFinishing());
        // The failed save leaves the first companion not ready.
        assertFalse(companions().get(0).isHealthStatusReady());
    }

    private static RecyclerView openQuestions() throws Exception {
        HealthQuestionsActivity health = TaskScreens.openFromDashboard(NOAH, NOAH_PASSWORD, R.string.health_questions_title);
        RecyclerView questions = health.findViewById(R.id.health_questions_recycler_view);
        // Waits until all 7 rows exist before any row is looked up.
        await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == FOOTER + 1);
        return questions;
    }

    /** The view of this id in the row at this position, scrolled into view as the guest would. */
    private static View item(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        // Idling the looper lets the scroll lay out the row before its view holder is requested.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static List<Companion> companions() {
        return NetworkController.getInstance().getDashboard().getJourneyCompanionList();
    }

    private static long answered(Companion companion) {
        List<HealthQuestion> questions = companion.getHealthQuestionsData().getHealthQuestionArrayList();
        // A null list counts as 0, and a question only counts once its answer is no longer -1.
        return questions == null ? 0 : questions.stream().filter(question -> question.getAnswer() != -1).count();
    }
}
