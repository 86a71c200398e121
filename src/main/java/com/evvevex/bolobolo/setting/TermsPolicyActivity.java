/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, loaded from a fixed web
 * address as soon as the screen is created.
 */
package com.evvevex.bolobolo.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.evvevex.bolobolo.R;

public class TermsPolicyActivity extends AppCompatActivity {
    WebView termpolicy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_policy);
        termpolicy=findViewById(R.id.termpolicy);

        termpolicy.getSettings().setJavaScriptEnabled(true);
        termpolicy.loadUrl("http://chatapp.example/privacy-policy.html");
    }
}
