/*
 * Shows forum statistics by placing a StatisticsFragment in the main layout's container and
 * handing it the launching intent's extras unchanged as its arguments.
 */
package com.appyet.activity.forum;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import app.forum.account.StatisticsFragment;

/**
 * Hosts StatisticsFragment with the intent's extras (ARG_MODULE_ID) as its arguments.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            StatisticsFragment fragment = new StatisticsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
