/*
 * Holds the home screen's state and sends one-shot UI commands to it through a channel exposed as
 * a flow. Construction prepares a FileProvider Uri for a cached camera photo, signs in to Firebase
 * anonymously when no user exists, and copies remote config values into the shared adsManager once
 * fetching completes. Preference flows read premium status, first launch and search engine toggles
 * from the DataStore. Start, browse requests, upload progress and entitlement results are turned
 * into UiState values sent from viewModelScope, while readImageInfo stores EXIF-derived values on
 * adsManager.
 */
package com.lanlavik.imagesearch.viewmodels

import ads.adsManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.lanlavik.imagesearch.R
import com.lanlavik.imagesearch.activities.BrowseActivity
import com.qonversion.android.sdk.dto.QonversionError
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.listeners.QonversionEntitlementsCallback
import dialog.EmailDialogEntity
import java.io.File
import java.io.IOException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import media.ExifData
import preferences.PreferencesManager
import upload.UploadingState

class HomeViewModel(
  application: Application,
  val preferencesManager: PreferencesManager
) : AndroidViewModel(application), QonversionEntitlementsCallback {

  /**
   * With the default rendezvous capacity a send suspends until a collector receives it, so every
   * send here is launched in a coroutine instead of being called directly.
   */
  val channel = Channel<UiState>()
  /**
   * receiveAsFlow hands each value to one collector only, so several collectors would split the
   * events between them.
   */
  val events = channel.receiveAsFlow()

  var state = 3

  /**
   * Stays null if getUriForFile throws during construction.
   */
  var photoUri: Uri? = null

  private var isEnabled = true

  /**
   * Holds the progress value of the most recent Uploading state.
   */
  var uploadedUrl: String? = null

  /**
   *   Flag set once image search has been started
   */
  var hasStarted = false


  /**           REMOTE CONFIG
   ***************************************************************/
  private var remoteConfig: FirebaseRemoteConfig

  /**
   * An IOException while reading yields empty preferences, so the value falls back to false; any
   * other exception is rethrown.
   */
  val isPremium = preferencesManager
    .dataStore
    .data
    .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
    .map { it[PreferencesManager.IS_PREMIUM] ?: false }

  /**
   * Same error handling as isPremium, but a missing key counts as a first launch.
   */
  val isFirstLaunch = preferencesManager
    .dataStore
    .data
    .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
    .map { it[PreferencesManager.FIRST_LAUNCH] ?: true }

  val googleEngine = preferencesManager.observe(PreferencesManager.KEY_GOOGLE)
  val bingEngine = preferencesManager.observe(PreferencesManager.KEY_BING)
  val yandexEngine = preferencesManager.observe(PreferencesManager.KEY_YANDEX)
  val tinEyeEngine = preferencesManager.observe(PreferencesManager.KEY_TINEYE)

  fun start() {
    hasStarted = true
    adsManager.canShow = true
    state = 2

    viewModelScope.launch {
      channel.send(UiState.ROTATE)
    }
  }
  /**     * Opens BrowseActivity for the given url    *     */
  companion object {
    @JvmStatic
    fun openBrowse(homeViewModel: HomeViewModel, s: String) {
      val intent = Intent(homeViewModel.getApplication<Application>(), BrowseActivity::class.java)
      intent.putExtra("url", s)
      homeViewModel.viewModelScope.launch {
        homeViewModel.channel.send(UiState.OPEN_BROWSE(intent))
      }
    }
  }

  init {


    // CREATE A DIRECTORY AND OUTPUT Uri
    val cachePath = File(application.cacheDir, "camera")
    if (!cachePath.exists()) cachePath.mkdirs()
    var imagePath: File? = null
    try {
      // The file name is fixed, so every instance gets the same Uri into the cache folder.
      imagePath = File(cachePath, "photo.jpg")
      // The authority must match a provider declared for this package, otherwise getUriForFile
      // throws IllegalArgumentException and photoUri keeps null.
      photoUri = FileProvider.getUriForFile(
        application,
        application.packageName + ".provider",
        imagePath
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }

    /**           FIREBASE AUTH
     ***************************************************************/
    FirebaseAuth.getInstance().let { auth ->
      if (auth.currentUser == null) {
        /**           ANONYMOUS AUTHENTICATION TO FIREBASE
         ***************************************************************/
        auth.signInAnonymously()
      }
    }

    /**           REMOTE CONFIG
     ***************************************************************/
    remoteConfig = FirebaseRemoteConfig.getInstance()
    val configSettings =
      remoteConfigSettings {
        minimumFetchIntervalInSeconds = TWELVE_HOURS_IN_SECONDS.toLong()
      }
    remoteConfig.setConfigSettingsAsync(configSettings)
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    // The listener runs whether the fetch succeeded or failed; after a failure the getters return
    // previously activated values or the XML defaults.
    remoteConfig.fetchAndActivate()
      .addOnCompleteListener {
        adsManager.let {
          it.showFullAfterClick =
            remoteConfig.getBoolean(IS_FULL_AFTER_CLICK)
          it.showNativeAfterClick =
            remoteConfig.getBoolean(IS_NATIVE_AFTER_CLICK)
          it.isBannerFragDisabled =
            remoteConfig.getBoolean(IS_BANNER_FRAGMENT_DISABLED)
          // getLong is narrowed to Int, so a value outside the Int range would wrap.
          it.adLoaderTimeoutMs =
            remoteConfig.getLong(FULL_LOAD_TIMEOUT).toInt()
          it.percentNewFullAdCounter =
            remoteConfig.getLong(FULL_AD_NEW_COUNTER_PERCENT).toInt()
        }
      }
  }


  /* *                     DIALOG FEEDBACK
   *****************************************************************/

  fun feedbackEmail(): EmailDialogEntity {

    val email = getApplication<Application>().getString(R.string.rating_dialog_email)
    val subject =
      getApplication<Application>().getString(R.string.rating_dialog_email_subject)
    // Starts with two blank lines so the user has room to type above the device details.
    val body = "\n\n${getApplication<Application>().getString(R.string.device_info)}" +
        "MODEL: ${Build.MODEL}" +
        "\nManufacture: ${Build.MANUFACTURER}" +
        "\nBrand: ${Build.BRAND}" +
        "\nSDK:  ${Build.VERSION.SDK_INT}" +
        "\nVersion Code: ${Build.VERSION.RELEASE}" +
        "\nApp version: 9.0.0"

    return EmailDialogEntity(
      email,
      subject,
      body
    )

  }

  /**
   * Reads the image's EXIF data. A set DateTimeOriginal tag means the image came from the camera,
   * Orientation = 6 means it is rotated by 90 degrees.
   */
  fun readImageInfo(uri: Uri?) {
    val contentResolver = getApplication<Application>().contentResolver
    // A null uri returns without touching adsManager.
    if (uri != null) {
      try {
        val stream = contentResolver.openInputStream(uri)
        // use closes the stream once ExifInterface has parsed it.
        val exif = stream?.use { ExifInterface(it) }
        val exifData = if (exif != null) ExifData(exif) else null
        // This replaces any earlier value, even with null. hasDate and rotation are cleared first,
        // so they describe this image alone.
        adsManager.exifData = exifData
        adsManager.hasDate = false
        adsManager.rotation = 0f
        // The rotation is looked at only when a date exists: an image with Orientation 6 but no
        // DateTimeOriginal ends with hasDate false and rotation 0.
        if (exifData != null && exifData.exif.getAttribute("DateTimeOriginal") != null) {
          adsManager.hasDate = true
          if (adsManager.exifData!!.exif.getAttribute("Orientation") == "6") {
            adsManager.rotation = 90f
          }
        }
      } catch (e: Exception) {
        // Opening or parsing failures happen before adsManager is written, so its earlier values
        // stay.
        e.printStackTrace()
      }
    }
  }

  fun updateUploadingState(uploadState: UploadingState) {
    viewModelScope.launch {
      when (uploadState) {
        is UploadingState.Preparing -> {
          channel.send(UiState.PREPARING(uploadState.progress))
        }
        is UploadingState.Recognized -> {
          channel.send(UiState.RECOGNIZED(uploadState.progress))
        }
        is UploadingState.Uploading -> {
          channel.send(UiState.UPLOADING(uploadState.progress))
          // Assigned only after the UPLOADING event has been received, because send suspends until
          // then.
          uploadedUrl = uploadState.progress
        }
      }
    }
  }

  /**
   * Looks up the "Premium" key; when it is absent nothing is stored or sent. The edit finishes
   * before the event is sent, so a collector reading isPremium after SUCCESS or ERROR already sees
   * the new value.
   */
  override fun onSuccess(entitlements: Map<String, QEntitlement>) {
    val premiumEntitlement = entitlements["Premium"]
    if (premiumEntitlement != null) {
      if (premiumEntitlement.isActive) {

        viewModelScope.launch {
          preferencesManager.dataStore.edit { it[PreferencesManager.IS_PREMIUM] = true }
          channel.send(UiState.SUCCESS)
        }
      } else {

        viewModelScope.launch {
          preferencesManager.dataStore.edit { it[PreferencesManager.IS_PREMIUM] = false }
          channel.send(UiState.ERROR)
        }
      }
    }
  }
  override fun onError(error: QonversionError) {
    error.description
  }
}
