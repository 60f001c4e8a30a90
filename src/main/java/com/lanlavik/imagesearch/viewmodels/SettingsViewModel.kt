/*
 * Exposes stored settings as flows for a settings screen. observedSetting reads the DataStore
 * directly, and the other settings come from preferences.observe.
 */
package com.lanlavik.imagesearch.viewmodels

import androidx.datastore.preferences.core.emptyPreferences
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import settings.PreferencesManager

class SettingsViewModel(
    private val preferences: PreferencesManager
) : ViewModel() {

    // Falls back to true while the value is unset.
    val observedSetting = preferences.dataStore.data
        .catch { emit(emptyPreferences()) }
        .map { it[PreferencesManager.OBSERVED_SETTING_KEY] ?: true }

    /**
     * These flows take their defaults and error handling from preferences.observe. observedSetting
     * instead swaps in empty preferences on a read error and so yields true.
     */
    val darkModeSetting = preferences.observe(PreferencesManager.DARK_MODE_KEY)
    val languageSetting = preferences.observe(PreferencesManager.LANGUAGE_KEY)
    val analyticsSetting = preferences.observe(PreferencesManager.ANALYTICS_KEY)

    init {
        preferences.observe(PreferencesManager.NO_PAYWALL_KEY)
    }

}
