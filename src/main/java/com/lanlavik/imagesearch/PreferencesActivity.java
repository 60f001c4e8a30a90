/*
 * Shows the preference screen: onCreate sets the layout, then puts a fresh fragment into the
 * container, and that fragment builds its list from the preferences XML resource.
 */
package com.lanlavik.imagesearch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import java.util.HashMap;

public final class PreferencesActivity extends AppCompatActivity {
    public static final class PreferencesFragment extends PreferenceFragmentCompat {

        private HashMap viewCache;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // A null rootKey shows the whole XML hierarchy, while a key shows only that nested
            // screen.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }

        // Clears the cached view lookups.
        public void clearViews() {
            if (viewCache != null) {
                viewCache.clear();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace, not add, so a fragment restored after the activity is recreated is swapped out
        // instead of stacked under a second copy.
        transaction.replace(R.id.preferences_container, new PreferencesFragment());
        transaction.commit();
    }
}
