/*
 * Shows a fixed app-information screen: it fills the app name from a constant, the version from a
 * constant and the build label from the build string resource. The back button closes the screen.
 */
package com.evvevex.bolobolo.activity.toobarMenuOptions;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.bolobolo.R;

public class AppVersion extends AppCompatActivity {
    TextView  appName,appVersion,appBuild,copyright,live_uat,server_ip;
    String str_appName ="Bolo Bolo Messenger";
    String str_appVersion ="Version 1.0.88";
    String str_appBuild="Build B-2";
    ImageView back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version);
        appName =findViewById(R.id.app_name);
        appVersion =findViewById(R.id.app_version);
        appBuild =findViewById(R.id.app_build);
        copyright =findViewById(R.id.copyright);
        live_uat =findViewById(R.id.live_uat);
        server_ip =findViewById(R.id.server_ip);

        back_button =findViewById(R.id.back_button);
        appName.setText(str_appName);
        appVersion.setText(str_appVersion);
        // The build label comes from the string resource, so it can change per build without
        // touching this class.
        appBuild.setText(getString(R.string.build));

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() returns to the screen that opened this one.
                finish();
            }
        });

    }
}
