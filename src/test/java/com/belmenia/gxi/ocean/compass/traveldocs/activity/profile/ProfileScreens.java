package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the profile screens: the way in, taps that open a screen, what a screen shows. */
final class ProfileScreens {

    private ProfileScreens() {
    }

    /** Enters Ocean Ready from the host as the seeded guest, then opens the profile dashboard as the app does. */
    static OceanProfileDashboardActivity openProfile() throws Exception {
        Activity dashboard = OceanSession.enterFromHost(EMAIL, PASSWORD);
        return OceanSession.startedActivity(new Intent(dashboard, OceanProfileDashboardActivity.class));
    }

    /** Taps a view and builds the screen it starts (its controller, for pause and resume). */
    static <T extends Activity> ActivityController<T> tap(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Every text the view and its children show, one per line. */
    static String shown(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The dialog shown last, if it is still showing and holds the view, else null. */
    static Dialog dialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    /** Clears what the app keeps between screens in statics, after a test. */
    static void reset() {
        NetworkController.getInstance().reset();
        Constants.IS_OPENED_FROM_MY_ACCOUNT = false;
        Constants.IS_PROFILE_UPDATED = false;
        Constants.IS_PERSONAL_DETAILS_UPDATED = false;
    }
}
