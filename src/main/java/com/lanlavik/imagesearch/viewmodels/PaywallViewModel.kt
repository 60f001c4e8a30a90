/*
 * Turns the result of a Qonversion entitlement check into app state and UI events. When the
 * "Premium" entitlement arrives, the premium flag is written to PreferencesManager and Unlocked or
 * Locked is emitted on eventFlow. A failed check logs a "Billing" analytics event and emits Error.
 */
package com.lanlavik.imagesearch.viewmodels

import analytics.Analytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import billing.BillingStatus
import com.google.firebase.analytics.ktx.logEvent
import com.qonversion.android.sdk.dto.QonversionError
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.listeners.QonversionEntitlementsCallback
import events.PaywallEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import settings.PreferencesManager

class PaywallViewModel(private val preferences: PreferencesManager) : ViewModel() {

    /**
     * No replay buffer is set, so an event emitted while nothing collects eventFlow is dropped.
     */
    private val events = MutableSharedFlow<PaywallEvent>()
    val eventFlow = events.asSharedFlow()

    /**
     * Qonversion calls these methods outside any coroutine, so each branch launches into
     * viewModelScope before writing or emitting.
     */
    val qonversionEntitlementsCallback = object : QonversionEntitlementsCallback {
        override fun onSuccess(entitlements: Map<String, QEntitlement>) {
            val premium = entitlements["Premium"]
            // If the map has no "Premium" entry, nothing is stored and no event is emitted.
            if (premium != null) {
                if (premium.isActive) {
                    viewModelScope.launch {
                        // Store the premium state in its own coroutine, then notify the UI.
                        viewModelScope.launch { preferences.updatePremium(true) }
                        events.emit(PaywallEvent.Unlocked)
                    }
                } else {
                    viewModelScope.launch {
                        // The write runs in a nested launch, so Locked can be emitted before the
                        // stored flag becomes false.
                        viewModelScope.launch { preferences.updatePremium(false) }
                        events.emit(PaywallEvent.Locked)
                    }
                }
            }
        }

        override fun onError(error: QonversionError) {
            error.description
            Analytics.firebaseAnalytics.logEvent("Billing") {
                param("status", BillingStatus.label(3))
            }
            // Preferences stay unchanged on error.
            viewModelScope.launch { events.emit(PaywallEvent.Error) }
        }
    }

}
