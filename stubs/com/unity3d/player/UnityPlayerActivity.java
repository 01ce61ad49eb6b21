// Stand-in for Unity's player activity (com.unity3d.player, not served by any registry): the
// activity a Unity host activity extends. It marks itself as Unity's current activity and, in
// place of the Unity scene, shows one plain screen whose one button does what the host's scene
// does: it opens Ocean Ready's sign-in through its entry LoginActivity.startOR (reached by class
// name, as Unity's scripts reach Java), for a guest not signed in to the host (no user, token or
// journeys), in the "dev" environment.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    static final String OCEAN_READY_SIGN_IN = "com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        LinearLayout scene = new LinearLayout(this);
        scene.setOrientation(LinearLayout.VERTICAL);
        scene.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText("Ocean Compass");
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        Button oceanReady = new Button(this);
        oceanReady.setText("Get Ocean Ready");
        oceanReady.setOnClickListener(v -> {
            try {
                Class.forName(OCEAN_READY_SIGN_IN)
                        .getMethod("startOR", Activity.class, String.class, String.class, String.class, String.class)
                        .invoke(null, this, "", "", "", "dev");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        scene.addView(title);
        scene.addView(oceanReady);
        setContentView(scene);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.currentActivity = this;
    }
}
