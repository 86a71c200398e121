/*
 * Help menu screen whose three rows each open one activity: AppVersion, TermsPolicyActivity or
 * FAQ. The intents carry no extras, and this screen is not finished, so leaving any of them
 * returns here. The action bar's Up arrow is enabled and behaves like Back.
 */
package com.evvevex.bolobolo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.toobarMenuOptions.AppVersion;

public class HelpActivity extends AppCompatActivity {
    LinearLayout version;
    LinearLayout faq;
    LinearLayout termandcondition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ActionBar actionBar=getSupportActionBar();
        // Requires a theme with an action bar, since getSupportActionBar() returns null otherwise.
        actionBar.setDisplayHomeAsUpEnabled(true);

        version=findViewById(R.id.version);
        termandcondition=findViewById(R.id.termandcondition);
        faq=findViewById(R.id.faq);


        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HelpActivity.this, AppVersion.class));

            }
        });

       termandcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HelpActivity.this, TermsPolicyActivity.class));

            }
        });

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HelpActivity.this, FAQ.class));

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                // Delegating to onBackPressed makes Up return to whichever screen opened Help.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
