package com.lanlavik.imagesearch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import java.util.HashMap;

/**
 * Shows the settings screen by placing a PreferencesFragment into the preferences_container view.
 */
public final class PreferencesActivity extends AppCompatActivity {
    public static final class PreferencesFragment extends PreferenceFragmentCompat {

        private HashMap viewCache;

        @Override // androidx.preference.PreferenceFragmentCompat
        public void onCreatePreferences(Bundle bundle, String str) {
            setPreferencesFromResource(R.xml.preferences, str);
        }

        // Clears the cached view lookups.
        public void clearViews() {
            HashMap hashMap = this.viewCache;
            // The cache may be null; clearing is skipped then.
            if (hashMap != null) {
                hashMap.clear();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            clearViews();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set the layout first: it supplies the preferences_container id the transaction below
        // targets.
        setContentView(R.layout.activity_preferences);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.preferences_container, new PreferencesFragment());
        transaction.commit();
    }
}
