/*
 * Robolectric tests showing that choices made on SettingActivity change what later screens and the
 * locale do. The settings live in SharedPreferences, so after each change a test builds a fresh
 * SearchActivity and checks its tabs. Dialog choices are made by clicking an option row and then a
 * button on the latest AlertDialog.
 */
package com.lanlavik.imagesearch.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.lanlavik.imagesearch.PreferencesActivity;
import com.lanlavik.imagesearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Builds a word search for "owl" with an empty uri; its tab count and first tab show which
     * engines the saved settings give.
     */
    private static SearchActivity searchWords() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("source", "text")
                .putExtra("textOrUrl", "owl").putExtra("uri", "")).setup().get();
    }

    /**
     * Builds a new settings screen for every choice, then idles the main looper after the button
     * click so work posted by the dialog runs before the caller checks the result.
     */
    private static void choose(int optionId, int button) {
        SettingActivity activity = settings();
        activity.findViewById(optionId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchShowsSavedStateAndSavesItsClicks() {
        SettingActivity activity = settings();
        // With nothing saved, the all-engines switch starts on and the title uses the #997A7A7A
        // color.
        assertTrue(activity.allEnginesSwitch.isChecked());
        assertEquals(Color.parseColor("#997A7A7A"), activity.titleText.getCurrentTextColor());
        assertTrue(((ViewGroup) activity.findViewById(R.id.settings_ad_container)).getChildAt(0) instanceof AdView);

        // Turning the switch off changes the title color and is saved at once, so a search built
        // right after it shows a single tab.
        activity.allEnginesSwitch.performClick();
        assertFalse(activity.allEnginesSwitch.isChecked());
        assertEquals(Color.parseColor("#0A0A0B"), activity.titleText.getCurrentTextColor());
        assertEquals(1, searchWords().tabLayout.getTabCount());

        // A new screen reads back the saved off state; clicking the switch again turns all engines
        // back on, so searches show three tabs.
        SettingActivity again = settings();
        assertFalse(again.allEnginesSwitch.isChecked());
        again.allEnginesSwitch.performClick();
        assertEquals(3, searchWords().tabLayout.getTabCount());
    }

    @Test
    public void defaultEngineDialogPicksTheEngineShownAlone() {
        // The default engine only matters while all engines are off, so switch1 is set to false
        // first; in the secondopt dialog the negative button picks Yandex and the positive button
        // picks Google.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedprefs", Context.MODE_PRIVATE).edit().putBoolean("switch1", false).commit();
        choose(R.id.secondopt, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Yandex", searchWords().tabLayout.getTabAt(0).getText().toString());
        choose(R.id.secondopt, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Google", searchWords().tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void languageDialogSetsAndSavesTheLanguage() {
        // Opening settings alone must leave the device locale as it was; in the third_opt dialog
        // the negative button sets Spanish and stores "es" under My_Lang, and the positive button
        // sets English.
        Locale device = Locale.getDefault();
        settings();
        assertEquals(device, Locale.getDefault());
        choose(R.id.third_opt, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", RuntimeEnvironment.getApplication().getSharedPreferences("Language", Context.MODE_PRIVATE).getString("My_Lang", ""));
        choose(R.id.third_opt, AlertDialog.BUTTON_POSITIVE);
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void preferencesScreenShowsThePreferences() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PreferencesActivity.PreferencesFragment fragment = (PreferencesActivity.PreferencesFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.preferences_container);
        // The first preference on the screen must carry the app name as its title.
        assertEquals(activity.getString(R.string.app_name), fragment.getPreferenceScreen().getPreference(0).getTitle().toString());
    }
}
