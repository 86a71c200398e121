/*
 * Screen that enables JavaScript in its WebView and loads the app's questions page from a fixed
 * web address when created.
 */
package com.evvevex.bolobolo.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.evvevex.bolobolo.R;

public class FAQ extends AppCompatActivity {

    WebView faq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        faq=findViewById(R.id.faq);

        faq.getSettings().setJavaScriptEnabled(true);
        faq.loadUrl("http://chatapp.example/#questions_page");
    }
}
