/*
 * Dispatches each value a flow emits according to the integer kind fixed at construction, so one
 * collector class serves several unrelated flows. Kind 0 unwraps store states and forwards only
 * the data value to a downstream collector held in target. Kind 1 starts a state read on a store
 * whose state is not final. Kind 2 turns home-screen events into view, dialog, analytics and
 * coroutine actions on a HomeActivity, kind 3 copies a boolean into a view model, and kind 4
 * reacts to paywall events. Any other kind feeds snapshots to a synchronizer; both target and
 * value are cast to whatever the chosen branch expects.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.lanlavik.imagesearch.R
import com.lanlavik.imagesearch.activities.HomeActivity
import com.lanlavik.imagesearch.activities.PaywallActivity
import np.NPFog
import java.util.LinkedList

/**
 * Collects the values of several flows; [kind] selects how a value is handled for [target].
 */
class UiEventHandler(val target: Any, val kind: Int) : FlowCollector {
    /**
     * The kind chosen at construction fixes the types that target and every emitted value must
     * have; a mismatched pairing fails at the cast with a ClassCastException. The method returns
     * Unit for handled values and null from the branches that report an invalid state or an
     * unmatched event.
     */
    override suspend fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A failed read is rethrown with its original error, so the collector's caller
                // sees that failure instead of a value.
                val v = value as StoreState
                if (v is ReadFailedState) {
                    throw v.error
                }
                // Only DataState carries a value. Final, uninitialized and pending states are
                // reported as an illegal state, and any other subtype goes to the no-match report.
                if (v !is DataState) {
                    if (v is FinalState || v is UninitializedState || v is PendingState) {
                        Errors.illegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    } else {
                        Errors.noBranchMatched()
                    }
                    // Returning null here means nothing reaches the downstream collector for a
                    // state that holds no data.
                    return null
                }
                (target as FlowCollector).invoke(v.value)
            }
            1 -> {
                val store = target as DataStoreCore
                // The emitted value is ignored here; only the store's current state decides
                // whether a read is started, and once that state is final no further reads are
                // started.
                if (store.state.current() !is FinalState) {
                    DataStoreCore.readState(store, true)
                }
            }
            2 -> {
                // Singleton events are matched with == and events carrying data with is. The chain
                // is tested top to bottom, and the first matching branch is the only one that
                // runs.
                val v = value as HomeEvent
                val activity = target as HomeActivity

                // The free and premium branches mirror each other: apply the tier, set isFreeUser,
                // rebuild the options menu so its items match the new tier, then log the tier
                // under User_Type.
                if (v == FreeUser) {
                    with(activity.viewModel) {
                        UserTier.applyFree(activity)
                        isFreeUser = true

                        activity.invalidateOptionsMenu()

                        val params = Bundle()
                        params.putString("type", "Free")
                        Analytics.firebase.a(params, "User_Type")
                    }
                } else if (v == PremiumUser) {
                    with(activity.viewModel) {
                        UserTier.applyPremium(activity)
                        isFreeUser = false

                        activity.invalidateOptionsMenu()

                        val params = Bundle()
                        params.putString("type", "Premium")
                        Analytics.firebase.a(params, "User_Type")
                    }
                } else if (v == ShowUploadDialog) {
                    // The positive button is wired to UploadConfirmListener for this activity; the
                    // negative button uses DismissListener with 0, while the link dialog below
                    // uses the same class with 1.
                    DialogBuilder(activity).apply {
                        (params as DialogParams).apply {
                            title = activity.getString(NPFog.d(2090026623))
                            positiveText = activity.getString(NPFog.d(2090026675))
                            positiveListener = UploadConfirmListener(activity)
                            negativeText = activity.getString(NPFog.d(2090027002))
                            negativeListener = DismissListener(0)
                        }
                        create().show()
                    }
                } else if (v == UploadStarted) {
                    activity.binding.let {
                        (it.progress as CircularProgressIndicator).run {
                            // Indeterminate mode is used because no percentage is known yet;
                            // UploadProgress later switches the indicator to determinate.
                            setIndeterminate(true)

                            // Show the indicator now, or after its show delay when one is set
                            val delayMillis = this.d.toLong()
                            if (delayMillis > 0L) {
                                // Removing a pending show before posting it again keeps repeated
                                // events from queueing several shows. For example, with a 500 ms
                                // delay, two UploadStarted events 100 ms apart still give one
                                // show, 500 ms after the second.
                                removeCallbacks(this.u)
                                postDelayed(this.u, delayMillis)
                            } else {
                                this.u.run()
                            }
                        }

                        ViewUtils.showMessage(it.root as CoordinatorLayout, R.string.prepare_image, 12)
                    }
                } else if (v == UploadError) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.upload_error, 14)
                } else if (v is UploadFailed) {
                    // On failure the status is logged, the error message is shown, and then
                    // HomeViewModelTask with 16 is launched in the view model's scope.
                    Analytics.logStatus("Uploading", EventStatus.Failure)

                    activity.binding.let {
                        (it.progress as CircularProgressIndicator).a()
                        ViewUtils.showMessage(it.root as CoordinatorLayout, R.string.upload_error, 14)
                    }

                    with(activity.viewModel) {
                        CoroutineLauncher.launch(ViewModelScopes.of(this), null, HomeViewModelTask(this, null, 16), 3)
                    }
                } else if (v is UploadProgress) {
                    val value = v.percent

                    // Values above 100 skip re-showing the indicator but still reach setProgress
                    // below. For example, percent 40 shows the determinate indicator and sets 40,
                    // while 120 only calls setProgress(120).
                    if (value <= 100) {
                        activity.binding.let {
                            (it.progress as CircularProgressIndicator).run {
                                setIndeterminate(false)

                                // Show the indicator now, or after its show delay when one is set
                                val delayMillis = this.d.toLong()
                                if (delayMillis > 0L) {
                                    removeCallbacks(this.u)
                                    postDelayed(this.u, delayMillis)
                                } else {
                                    this.u.run()
                                }
                            }
                        }
                    }

                    (activity.binding.progress as CircularProgressIndicator).setProgress(value)
                } else if (v is UploadSucceeded) {
                    val link = v.link

                    // Success is logged and the indicator is updated even when the link is null;
                    // in that case nothing is saved.
                    Analytics.logStatus("Uploading", EventStatus.Success)

                    (activity.binding.progress as CircularProgressIndicator).a()

                    with(activity.viewModel) {
                        if (link != null) {
                            // uploadPending is cleared on the current tier before SaveLinkTask is
                            // launched with the non-null link.
                            UserTier.current.uploadPending = false
                            CoroutineLauncher.launch(ViewModelScopes.of(this), null, SaveLinkTask(this, link, null), 3)
                        }
                    }
                } else if (v is BrowserNotAvailable) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.browser_not_available, 14)
                } else if (v is StartActivity) {
                    val intent = v.intent
                    activity.startActivity(intent)
                } else if (v is BitmapLoaded) {
                    val imageBitmap = v.bitmap

                    activity.binding.let {
                        // A null bitmap shows the invalid-image message instead of touching the
                        // image view.
                        if (imageBitmap != null) {
                            ((it.content as HomeContentBinding).image as ImageView).run {
                                // Angle and both shifts are reset to 0 before the new image is
                                // set, so a transform left over from the previous image is not
                                // applied to this one.
                                ViewUtils.setAngle(this, 0f)
                                ViewUtils.setShiftX(this, 0f)
                                ViewUtils.setShiftY(this, 0f)
                            }
                            ((activity.binding.content as HomeContentBinding).image as ImageView).setImageBitmap(imageBitmap)
                        } else {
                            ViewUtils.showMessage(it.root as CoordinatorLayout, R.string.invalid_image, 14)
                        }
                    }
                } else if (v is UriLoaded) {
                    val imageUri = v.uri

                    // Despite its name, the local MEMORY holds CacheMode.DISABLED and is used for
                    // both the memory and disk policies, so loads from a URI use neither cache.
                    val MEMORY = CacheMode.DISABLED
                    activity.binding.let {
                        if (imageUri != null) {
                            ((it.content as HomeContentBinding).image as ImageView).run {
                                ViewUtils.setAngle(this, 0f)
                                ViewUtils.setShiftX(this, 0f)
                                ViewUtils.setShiftY(this, 0f)
                            }

                            val imageView = ((activity.binding.content as HomeContentBinding).image as ImageView)

                            val loader = ImageLoaders.get(imageView.context)
                            val request = ImageRequestBuilder(imageView.context).apply {
                                data = imageUri
                                viewTarget = ImageTarget(imageView)
                                resolvedLifecycle = null
                                resolvedSizeResolver = null
                                resolvedScale = null
                                memoryCachePolicy = MEMORY
                                diskCachePolicy = MEMORY
                            }.build()
                            // The request is enqueued rather than run in place, so the image
                            // appears in the view once the loader finishes.
                            loader.enqueue(request)
                        } else {
                            ViewUtils.showMessage(it.root as CoordinatorLayout, R.string.invalid_image, 14)
                        }
                    }
                } else if (v is UrlLoaded) {
                    // Unlike the URI branch, the URL is not checked for null before the view is
                    // reset and the request is built.
                    val imageURL = v.url

                    activity.binding.let {
                        ((it.content as HomeContentBinding).image as ImageView).run {
                            ViewUtils.setAngle(this, 0f)
                            ViewUtils.setShiftX(this, 0f)
                            ViewUtils.setShiftY(this, 0f)
                        }

                        val imageView = ((activity.binding.content as HomeContentBinding).image as ImageView)

                        val loader = ImageLoaders.get(imageView.context)
                        val request = ImageRequestBuilder(imageView.context).apply {
                            data = imageURL
                            viewTarget = ImageTarget(imageView)
                            resolvedLifecycle = null
                            resolvedSizeResolver = null
                            resolvedScale = null
                            // Remote URLs skip the memory cache but are written to disk, and
                            // ActivityCallback with 13 is attached as the request listener.
                            memoryCachePolicy = CacheMode.DISABLED
                            diskCachePolicy = CacheMode.WRITE_ONLY
                            listener = ActivityCallback(activity, 13)
                        }.build()
                        loader.enqueue(request)
                    }
                } else if (v == ShowTutorial) {
                    // Highlights are collected in the order they will be shown: the optional
                    // action only while it is visible, then the four action buttons, then the main
                    // button, which gives five or six steps.
                    val listFab = mutableListOf<Highlight>()
                    activity.binding.let {
                        if ((((it.content as HomeContentBinding).buttons as HomeButtonsBinding).optionalAction as FloatingActionButton).visibility == View.VISIBLE) {
                            listFab.add(
                                Highlight.forView(
                                    ((it.content as HomeContentBinding).buttons as HomeButtonsBinding).optionalAction as FloatingActionButton,
                                    activity.getString(NPFog.d(2090027007))
                                )
                            )
                        }

                        with((it.content as HomeContentBinding).buttons as HomeButtonsBinding) {
                            listFab.add(Highlight.forView(primaryAction as FloatingActionButton, activity.getString(NPFog.d(2090026779))))
                            listFab.add(Highlight.forView(secondaryAction as FloatingActionButton, activity.getString(NPFog.d(2090026776))))
                            listFab.add(Highlight.forView(tertiaryAction as FloatingActionButton, activity.getString(NPFog.d(2090026716))))
                            listFab.add(Highlight.forView(extraAction as FloatingActionButton, activity.getString(NPFog.d(2090026767))))
                        }

                        listFab.add(Highlight.forView(it.mainButton as FloatingActionButton, activity.getString(NPFog.d(2090026781))))
                    }
                    listFab.forEach { fabItem ->
                        fabItem.apply {
                            // Every highlight is set to a transparent target and made
                            // non-cancelable before the sequence is queued.
                            transparentTarget = true
                            cancelable = false
                        }
                    }

                    TutorialSequence(activity, 4).apply {
                        @Suppress("UNCHECKED_CAST")
                        val queue = targets as LinkedList<Highlight>
                        queue.addAll(listFab)
                        // Start only once, and only when there is something to show
                        if (!queue.isEmpty() && !started) {
                            started = true
                            showNext()
                        }
                    }

                    with(activity.viewModel) {
                        // HomeViewModelTask with 15 is launched after the tutorial setup, whether
                        // or not the sequence actually started.
                        CoroutineLauncher.launch(ViewModelScopes.of(this), null, HomeViewModelTask(this, null, 15), 3)
                    }
                } else if (v == ShowLoading) {
                    activity.binding.let {
                        ((it.content as HomeContentBinding).loading as ProgressBar).visibility = View.VISIBLE
                    }
                } else if (v == ResetRequested) {
                    // The reset logic lives in HomeActivity.reset, which receives this activity.
                    HomeActivity.reset(activity)
                } else if (v == InvalidLink) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.link_error_invalid, 14)
                } else if (v == LinkDownloadFailed) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.link_download_failed, 14)
                } else if (v == NoImage) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.no_image, 14)
                } else if (v == NoInternet) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.no_internet, 14)
                } else if (v == HideOptionalAction) {
                    // The optional action is changed through d(true) and then redrawn with
                    // invalidate(); ShowOptionalAction uses f(true) on the same button.
                    activity.binding.let {
                        (((it.content as HomeContentBinding).buttons as HomeButtonsBinding).optionalAction as FloatingActionButton).d(true)
                        (((it.content as HomeContentBinding).buttons as HomeButtonsBinding).optionalAction as FloatingActionButton).invalidate()
                    }
                } else if (v == ShowOptionalAction) {
                    activity.binding.let {
                        (((it.content as HomeContentBinding).buttons as HomeButtonsBinding).optionalAction as FloatingActionButton).f(true)
                    }
                } else if (v == HighlightMainButton) {
                    // Clearing any running animation first stops a previous pulse, so a new one
                    // restarts from normal size instead of stacking. The button and the button row
                    // are made visible before the animation starts.
                    activity.binding.let {
                        (it.mainButton as FloatingActionButton).clearAnimation()

                        (it.mainButton as FloatingActionButton).visibility = View.VISIBLE
                        (((it.content as HomeContentBinding).buttons as HomeButtonsBinding).buttonRow as LinearLayout).visibility = View.VISIBLE

                        // The scale grows from 1 to 1.2 about the view's top-left corner, since
                        // this constructor pivots at 0,0. The first run plus 5 repeats gives 6
                        // passes of 500 ms that reverse each time: grow, shrink three times, about
                        // 3 seconds in all, ending at normal size.
                        val animation = ScaleAnimation(1f, 1.2f, 1f, 1.2f)
                        animation.duration = 500
                        animation.repeatCount = 5
                        animation.repeatMode = Animation.REVERSE

                        (it.mainButton as FloatingActionButton).startAnimation(animation)
                    }
                } else if (v == ShowInfoHint) {
                    activity.binding.let {
                        // The hint is shown only while the image view has no drawable, that is,
                        // before any image has been loaded into it.
                        if (((it.content as HomeContentBinding).image as ImageView).drawable == null) {
                            val titleText = activity.getString(NPFog.d(2090026997))
                            Strings.trimIndent(titleText)

                            // Four strings are placed one per line in a raw string, and the shared
                            // indentation is then trimmed away.
                            val descText = Strings.trimIndent(
                                """
            ${activity.getString(NPFog.d(2090026985))}
            ${activity.getString(NPFog.d(2090026984))}
            ${activity.getString(NPFog.d(2090026998))}
            ${activity.getString(NPFog.d(2090026999))}
            """
                            )

                            Highlight(
                                (it.header as HomeHeaderBinding).actionButton as FloatingActionButton,
                                titleText,
                                descText
                            ).let { fabItem ->
                                fabItem.apply {
                                    transparentTarget = true
                                    cancelable = false
                                }
                                // The hint points at the header's action button and reports to
                                // HintListener for this activity.
                                HighlightView.showFor(activity, fabItem, HintListener(activity, 0))
                            }
                        }
                    }
                } else if (v == CaptureFailure) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.capture_failure, 14)
                } else if (v == CameraNotAvailable) {
                    ViewUtils.showMessage(activity.binding.root as CoordinatorLayout, R.string.camera_not_available, 14)
                } else if (v == SearchRequested) {
                    activity.startSearch()
                } else if (v == ShowLinkDialog) {
                    // The same EditText instance becomes the dialog's view and is also handed to
                    // LinkInputListener together with the activity.
                    val input = EditText(activity)
                    input.hint = activity.getString(NPFog.d(2090026950))

                    DialogBuilder(activity).apply {
                        (params as DialogParams).apply {
                            title = activity.getString(NPFog.d(2090026951))
                            view = input
                            positiveText = activity.getString(NPFog.d(2090026575))
                            positiveListener = LinkInputListener(0, input, activity)
                            negativeText = activity.getString(NPFog.d(2090026796))
                            negativeListener = DismissListener(1)
                        }
                        create().show()
                    }
                } else {
                    Errors.noBranchMatched()
                    return null
                }
            }
            3 -> {
                // Kind 3 stores each emitted boolean as the view model's isFeatureEnabled; the
                // latest emission wins.
                val value = value as Boolean
                (target as HomeViewModel).isFeatureEnabled = value
            }
            4 -> {
                val v = value as PaywallEvent
                val activity = target as PaywallActivity
                if (v == LoadFailed) {
                    activity.binding.let {
                        // Load and purchase failures each show a message bar on the paywall's root
                        // layout with a different string.
                        MessageBar.make(it.root as CoordinatorLayout, activity.getString(NPFog.d(2090026528)), 0).show()
                    }
                } else if (v == PurchaseFailed) {
                    activity.binding.let {
                        MessageBar.make(it.root as CoordinatorLayout, activity.getString(NPFog.d(2090026529)), 0).show()
                    }
                } else if (v == Purchased) {
                    // A purchase returns RESULT_OK with is_purchased set to true to the activity
                    // that started the paywall for a result, then closes the paywall.
                    val data = Intent()
                    data.putExtra("is_purchased", true)
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                } else if (v == Idle) {
                    // nothing to do
                } else if (v is ProductsLoaded) {
                    activity.binding.let {
                        ((it.products as PaywallListBinding).list as RecyclerView).adapter = ProductAdapter(v.catalog.getProducts(), activity)
                    }
                } else {
                    // An unknown paywall event is reported and null is returned; Idle is matched
                    // on purpose, so it is not reported.
                    Errors.noBranchMatched()
                    return null
                }
            }
            else -> {
                val result = value as Snapshot
                val sync = target as Synchronizer
                // The snapshot is stored as latest before any reset runs, so reset() and process()
                // both see the newest snapshot.
                sync.latest = result
                if (sync.resetPending) {
                    // A requested reset is used up by the first emission that finds it set: the
                    // flag is cleared before reset() runs, so later emissions do not reset again.
                    sync.resetPending = false
                    sync.reset()
                }
                // The snapshot body's value is processed in GENERAL mode on every emission,
                // whether or not a reset ran just before.
                Synchronizer.process(sync, result.body.value, SyncMode.GENERAL)
            }
        }
        // Every handled branch reaches this point, so the caller gets Unit, while the reporting
        // branches returned null earlier.
        return Unit
    }

}
