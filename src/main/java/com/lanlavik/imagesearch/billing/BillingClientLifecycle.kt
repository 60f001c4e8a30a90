/*
 * Connects to Google Play Billing when its lifecycle owner is created, then loads product details
 * and existing purchases and publishes them as two StateFlows. When setup finishes,
 * onBillingSetupFinished creates the product sections and sends two product-detail queries and two
 * purchase queries. Their answers come back through onProductDetailsResponse and
 * onQueryPurchasesResponse, while new purchases arrive through onPurchasesUpdated. Both purchase
 * paths meet in processPurchases, which consumes or acknowledges each purchase on a background
 * coroutine and sets the purchase state. The map of sections is shared between setup and the
 * details callback, and onCreate must run before any other member touches billingClient.
 */
package com.lanlavik.imagesearch.billing

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.lanlavik.imagesearch.R
import com.lanlavik.imagesearch.data.model.KnownProducts
import com.lanlavik.imagesearch.data.model.ProductItem
import com.lanlavik.imagesearch.data.model.ProductSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.math.pow

/**
 * BillingClientLifecycle calls different billing methods and exposes different data,
 * all billing logic should be described here.
 */
class BillingClientLifecycle(
    private val applicationContext: Context,
    private val knownProducts: KnownProducts
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener,
    ProductDetailsResponseListener, PurchasesResponseListener {
    /**
     * Runs consume, acknowledge and state-update work on Dispatchers.Default; the SupervisorJob
     * keeps one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Built only in onCreate; onDestroy and every billing call read it, so touching it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    /**
     * Sections keyed by "subscriptions" and "one-time payment"; the keys must match between
     * onBillingSetupFinished, which creates the sections, and onProductDetailsResponse, which
     * fills them. Insertion order is kept, so a subscriptions section, when present, comes first.
     */
    private val _productDetails = LinkedHashMap<String, ProductSection>()
    /**
     * Starts as an empty list because no section exists until setup finishes.
     */
    private val _mutableProductDetails =
        MutableStateFlow<List<ProductSection>>(_productDetails.values.toList())
    val productDetails: StateFlow<List<ProductSection>> = _mutableProductDetails.asStateFlow()

    // StateFlow for purchases
    private val _mutablePurchaseState =
        MutableStateFlow<PurchaseState>(PurchaseState.Unknown)
    /**
     * Stays Unknown until the first processPurchases call with a non-null list.
     */
    val purchaseState: StateFlow<PurchaseState> = _mutablePurchaseState.asStateFlow()

    companion object {
        private const val LOG_TAG = "BillingLifecycle"

        // @Volatile makes a write from one thread visible to reads on other threads without
        // locking.
        @Volatile
        var instance: BillingClientLifecycle? = null
    }

    /**
     * Registers this object as the PurchasesUpdatedListener and as the connection listener, so a
     * successful connection leads to onBillingSetupFinished.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // enablePendingPurchases lets pending purchases be delivered; processPurchases
        // acknowledges only those that have reached PURCHASED.
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    /**
     * Answers both queryPurchasesAsync calls made at setup; the result code is not checked, and
     * the list goes straight to processPurchases.
     */
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>
    ) {
        processPurchases(purchasesList)
    }

    /**
     * 购买产品详情加载结果
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        list: MutableList<ProductDetails>
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        // Called once per queryProductDetailsAsync, so it runs twice after setup: once with in-app
        // details and once with subscription details.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (list.isNotEmpty()) {
                    // Each subscription takes its title without the app-name suffix, plus the
                    // formatted price of the first pricing phase of its first offer and that
                    // offer's token; a missing level anywhere in the chain yields null.
                    list.filter { it.productType == BillingClient.ProductType.SUBS }.forEach {
                        val productSection = _productDetails["subscriptions"]
                        // Items are dropped when their section was not created at setup; entries
                        // are keyed by product ID, so a repeated response replaces an item rather
                        // than duplicating it.
                        if (null != productSection) {
                            val productId = it.productId
                            val product = productId to ProductItem(
                                it,
                                stripAppNameSuffix(it.title),
                                it.subscriptionOfferDetails?.firstOrNull()
                                    ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice,
                                it.subscriptionOfferDetails?.firstOrNull()?.offerToken
                            )
                            productSection.items[product.first] = product.second
                        }
                    }
                    // Non-consumables get no oneTime flag; an INAPP product in neither known list
                    // is ignored.
                    list.filter { it.productType == BillingClient.ProductType.INAPP && knownProducts.oneTime.nonConsumables.contains(it.productId) }
                        .forEach {
                            val productSection = _productDetails["one-time payment"]
                            if (null != productSection) {
                                val productId = it.productId
                                val product = productId to ProductItem(
                                    it,
                                    stripAppNameSuffix(it.title),
                                    it.oneTimePurchaseOfferDetails?.formattedPrice
                                )
                                productSection.items[product.first] = product.second
                            }
                        }
                    // Consumables run after non-consumables, so an ID listed in both ends up
                    // stored with oneTime = true.
                    list.filter { it.productType == BillingClient.ProductType.INAPP && knownProducts.oneTime.consumables.contains(it.productId) }
                        .forEach {
                            val productSection = _productDetails["one-time payment"]
                            if (null != productSection) {
                                val productId = it.productId
                                val product = productId to ProductItem(
                                    it,
                                    stripAppNameSuffix(it.title),
                                    it.oneTimePurchaseOfferDetails?.formattedPrice,
                                    oneTime = true
                                )
                                productSection.items[product.first] = product.second
                            }
                        }
                    // Copies: the sections change in place, and a StateFlow drops a value equal to the last.
                    _mutableProductDetails.value = _productDetails.values.map { it.copy(items = LinkedHashMap(it.items)) }
                } else {
                    // An empty answer publishes an empty list while _productDetails keeps its
                    // sections, so the next non-empty answer publishes every section again.
                    _mutableProductDetails.value = listOf()

                    Log.e(
                        LOG_TAG,
                        "onProductDetailsResponse: Found null ProductDetails. " +
                                "Check to see if the products you requested are correctly published " +
                                "in the Google Play Console."
                    )
                }
            }

            else -> {
                // Only the log level depends on the code; the published details are left
                // unchanged.
                if (isTerribleFailure(responseCode)) {
                    Log.wtf(LOG_TAG, "onProductDetailsResponse: $responseCode $debugMessage")
                } else {
                    Log.e(LOG_TAG, "onProductDetailsResponse: $responseCode $debugMessage")
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: List<Purchase>?
    ) {
        when (billingResult.responseCode) {
            // Only OK reaches processPurchases; cancel, developer error and already-owned are only
            // logged, and any other code passes without a log.
            BillingClient.BillingResponseCode.OK -> processPurchases(list)
            BillingClient.BillingResponseCode.USER_CANCELED ->
                Log.i(LOG_TAG, "onPurchasesUpdated: User canceled the purchase")

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> Log.e(
                LOG_TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The product ID must match and the APK you " +
                        "are using must be signed with release keys."
            )

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> Log.i(
                LOG_TAG, "onPurchasesUpdated: The user already owns this item"
            )
        }
    }

    override fun onPause(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    /**
     * Closes the connection only when it is ready; reading billingClient here needs onCreate to
     * have run.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    override fun onStop(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}

    /**
     * Any result other than OK leaves the sections uncreated and nothing queried.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val inAppProductList = arrayListOf<QueryProductDetailsParams.Product>()
            // Consumables are added before non-consumables, both as INAPP; with neither list
            // populated, the in-app query is still sent with an empty product list.
            for (productId in knownProducts.oneTime.consumables) {
                inAppProductList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
            }
            for (productId in knownProducts.oneTime.nonConsumables) {
                inAppProductList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                )
            }
            // The subscriptions section is created only when subscription IDs are known.
            if (knownProducts.subscriptions.isNotEmpty()) {
                _productDetails["subscriptions"] =
                    ProductSection(applicationContext.getString(R.string.subscriptions), linkedMapOf())
            }
            val inAppParams = QueryProductDetailsParams.newBuilder()
                .setProductList(inAppProductList)
                .build()
            Log.i(LOG_TAG, "queryProductDetailsAsync-InApp")
            // Both detail queries share this object as the listener, so onProductDetailsResponse
            // tells the answers apart by productType.
            billingClient.queryProductDetailsAsync(inAppParams, this)

            val subscriptionList = arrayListOf<QueryProductDetailsParams.Product>()
            for (productId in knownProducts.subscriptions) {
                subscriptionList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            }
            // The one-time section exists only when at least one consumable or non-consumable ID
            // was listed.
            if (inAppProductList.isNotEmpty()) {
                _productDetails["one-time payment"] =
                    ProductSection(applicationContext.getString(R.string.one_time_payment), linkedMapOf())
            }
            val subscriptionParams = QueryProductDetailsParams.newBuilder()
                .setProductList(subscriptionList)
                .build()
            Log.i(LOG_TAG, "queryProductDetailsAsync-Subs")
            billingClient.queryProductDetailsAsync(subscriptionParams, this)

            if (!billingClient.isReady) {
                Log.e(LOG_TAG, "queryPurchases: BillingClient is not ready")
                billingClient.startConnection(this)
            }
            // Both purchase queries answer through onQueryPurchasesResponse, each calling
            // processPurchases with its own list.
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build(),
                this
            )
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
                this
            )
        }
    }

    override fun onBillingServiceDisconnected() {}

    /**
     * Removes every occurrence of a space followed by the app name in parentheses; for example,
     * with app_name "Gallery", "Gold (Gallery)" becomes "Gold", and a title without that text is
     * returned unchanged.
     */
    private fun stripAppNameSuffix(name: String): String {
        return name.replace(" (" + applicationContext.getString(R.string.app_name) + ")", "")
    }

    /**
     * This is on onPurchasesUpdated() callback, and purchase events that take place
     * when user is outside your app.
     */
    private fun processPurchases(purchases: List<Purchase>?) {
        // A null list changes nothing, not even the purchase state; an empty list sets
        // NotPurchased.
        if (null != purchases) {
            purchases.forEach { purchase ->
                val productIds = purchase.products
                // A purchase naming any known consumable is consumed whatever its state; all
                // others are acknowledged only when PURCHASED and not yet acknowledged, so pending
                // or already acknowledged ones are left alone.
                val isOneTime = productIds.any { knownProducts.oneTime.consumables.contains(it) }
                if (isOneTime) {
                    // If one-time purchase.
                    scope.launch {
                        consumePurchase(purchase.purchaseToken)
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    scope.launch {
                        acknowledgePurchase(purchase.purchaseToken)
                    }
                }
            }

            // The acknowledgement flag is read here but not used further.
            purchases.forEach { it.isAcknowledged }

            // The state reflects only this list: Purchased when any entry is PURCHASED, else
            // NotPurchased. Since the SUBS and INAPP queries each call here, the later of the two
            // updates decides the value.
            scope.launch {
                val result = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                _mutablePurchaseState.value = if (result) {
                    PurchaseState.Purchased
                } else {
                    PurchaseState.NotPurchased
                }
            }
        }
    }

    /**
     * Makes up to three attempts and returns true on OK or ITEM_ALREADY_OWNED, and false once the
     * loop ends or a non-recoverable code breaks out.
     */
    private suspend fun acknowledgePurchase(purchaseToken: String): Boolean {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // When isRetryable(code) holds, attempt i waits retryWaitTime(i): 1000, 2000 and 4000 ms
        // for i = 1, 2 and 3. The third wait has no retry log and is followed by return false.
        for (i in 1..3) {
            var code = 500
            var result: BillingResult? = null
            billingClient.acknowledgePurchase(params) { billingResult ->
                code = billingResult.responseCode
                result = billingResult
            }
            if (code == BillingClient.BillingResponseCode.OK) {
                Log.i(
                    LOG_TAG,
                    "Acknowledge success - token: $purchaseToken"
                )
                return true
            } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.i(
                    LOG_TAG,
                    "Token $purchaseToken is already owned."
                )
                return true
            } else if (isRetryable(code)) {
                // retry logic
                delay(
                    retryWaitTime(i).toLong()
                )
                if (i < 3) {
                    Log.w(
                        LOG_TAG,
                        "Retrying($i) to acknowledge for token $purchaseToken - code: ${result!!.responseCode}," +
                                " message: ${result!!.debugMessage}"
                    )
                }
            } else if (isNonRecoverable(code) || isTerribleFailure(code)) {
                Log.e(
                    LOG_TAG,
                    "Failed to acknowledge for token $purchaseToken - code: ${result!!.responseCode}," +
                            " message: ${result!!.debugMessage}"
                )
                break
            } else {
                // A code that matches no branch is logged, and the loop moves to the next attempt.
                Log.e(
                    LOG_TAG,
                    "Failed to acknowledge the purchase!"
                )
            }
        }
        return false
    }

    /**
     * Uses the same three-attempt scheme as acknowledgePurchase, but it throws instead of
     * returning false once the loop ends or breaks.
     */
    private suspend fun consumePurchase(purchaseToken: String): Boolean {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // Unlike acknowledgePurchase, a code matching no branch goes straight to the next attempt
        // without a log.
        for (i in 1..3) {
            var code = 500
            var result: BillingResult? = null
            billingClient.consumeAsync(params) { billingResult, _ ->
                code = billingResult.responseCode
                result = billingResult
            }
            if (code == BillingClient.BillingResponseCode.OK) {
                Log.i(
                    LOG_TAG,
                    "Consumption success - token: $purchaseToken"
                )
                return true
            } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.i(
                    LOG_TAG,
                    "Token $purchaseToken is already owned."
                )
                return true
            } else if (isRetryable(code)) {
                // retry logic
                delay(
                    retryWaitTime(i).toLong()
                )
                if (i < 3) {
                    Log.w(
                        LOG_TAG,
                        "Retrying($i) to acknowledge for token $purchaseToken - code: ${result!!.responseCode}," +
                                " message: ${result!!.debugMessage}"
                    )
                }
            } else if (isNonRecoverable(code) || isTerribleFailure(code)) {
                Log.e(
                    LOG_TAG,
                    "Failed to acknowledge for token $purchaseToken - code: ${result!!.responseCode}," +
                            " message: ${result!!.debugMessage}"
                )
                break
            }
        }
        throw Exception("Failed to acknowledge the purchase!")
    }

    /**
     * Doubles from 1000: 500 × 2^retryCount gives 1000, 2000 and 4000 for retryCount 1, 2 and 3,
     * read as milliseconds by delay.
     */
    private fun retryWaitTime(retryCount: Int): Int {
        return 500 * 2.0.pow(retryCount.toDouble()).toInt()
    }
}
