/*
 * Keeps a screen's loading flag in a StateFlow held by a ViewModel. Observers get it read-only,
 * and it changes only through update.
 */
package com.lanlavik.imagesearch.viewmodels

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

data class ViewState(val isLoading: Boolean = false)

/** A screen's stored state; it outlives the activity's recreation. */
class ScreenState : ViewModel() {
    private val state = MutableStateFlow(ViewState())
    val viewState: StateFlow<ViewState> = state.asStateFlow()

    fun update(transform: (ViewState) -> ViewState) {
        // The transform receives the current value. A result equal to that value emits nothing,
        // since StateFlow drops a value equal to the last one.
        state.value = transform(state.value)
    }
}

/** The stored state of activity's screen. */
fun of(activity: ComponentActivity): ScreenState = ViewModelProvider(activity).get(ScreenState::class.java)
