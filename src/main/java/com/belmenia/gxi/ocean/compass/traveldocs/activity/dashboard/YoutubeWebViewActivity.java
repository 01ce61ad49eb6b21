/*
 * Shows a back bar, a label, and a WebView that loads the instruction URL from resources with
 * JavaScript enabled. The back button finishes the activity. Link navigation stays inside the
 * WebView, and a load error shows a short toast.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belmenia.gxi.ocean.compass.traveldocs.R;

public class YoutubeWebViewActivity extends AppCompatActivity {

    private WebView mYouTubeView;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web_view);

        mYouTubeView = findViewById(R.id.ocean_youtube_web_view);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mYouTubeView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Returning false lets this WebView load the URL itself instead of handing it off
                // to another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called for failures of any resource, not only the main page, so
                // a single failed subresource can also show the toast.
                Toast.makeText(YoutubeWebViewActivity.this,R.string.youtube_error,Toast.LENGTH_SHORT).show();
            }
        });
        // JavaScript is turned on before loadUrl, so the page's scripts run from the first load.
        mYouTubeView.getSettings().setJavaScriptEnabled(true);
        mYouTubeView.loadUrl(getString(R.string.instruction_url));
        TextView url = findViewById(R.id.url_txt);
        url.setText(getText(R.string.youtube));
    }
}
