/*
 * Shows LoginFragment and SignupFragment as two swipeable tabs, using a FragmentPagerAdapter on
 * the view pager with a TabLayout bound to it for the titles.
 */
package com.evvevex.bolobolo.activity.signuploginfragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.evvevex.bolobolo.R;

/**
 * Hosts LoginFragment and SignupFragment as two tabs. The fragments recreate it after a language
 * pick, and the pager then restores them.
 */
public class MainLoginSignupTabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login_signup_tab);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it has no fragment yet for a position; position 0
                // is login and any other position is sign-up.
                return position == 0 ? new LoginFragment() : new SignupFragment();
            }

            @Override
            public int getCount() {
                // Two pages, matching the two branches in getItem and getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The tab titles follow the same position order as getItem.
                return position == 0 ? "LOGIN" : "SIGN UP";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
