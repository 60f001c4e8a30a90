package com.lanlavik.imagesearch;

import android.os.Bundle;

import androidx.fragment.app.r;
import androidx.preference.g_2;

import java.util.HashMap;

/**
 * Shows the settings screen by placing a PreferencesFragment into the preferences_container view.
 */
public final class PreferencesActivity extends androidx.appcompat.app.c {
    public static final class PreferencesFragment extends g_2 {

        private HashMap viewCache;

        @Override // androidx.preference.g_2
        public void L1(Bundle bundle, String str) {
            T1(R.xml.preferences, str);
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
        public void r0() {
            super.r0();
            clearViews();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set the layout first: it supplies the preferences_container id the transaction below
        // targets.
        setContentView(R.layout.activity_preferences);
        r transaction = z().i();
        transaction.q(R.id.preferences_container, new PreferencesFragment());
        transaction.i();
    }
}
