/*
 * Shows HomeFragment full-screen by adding it to android.R.id.content, the activity's root content
 * view, so no layout file is needed.
 */
package com.zennovan.baburaj.myroute;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen. It only hosts HomeFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager restores HomeFragment by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
