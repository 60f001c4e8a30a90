/*
 * Stand-in for Play Billing (com.android.billingclient.api), which no registry serves here: only
 * the members this app calls. It answers unpaid: a launched billing flow ends with USER_CANCELED,
 * and the store holds no purchase until a test's own call to PlayStore.addPurchase puts one there.
 * Its products come from billing_products.properties at the root of stubs/.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Properties

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

class Purchase(val products: List<String>, val purchaseToken: String, internal val productType: String) {
    /**
     * Fixed at PURCHASED in this stub, whereas in Play Billing a purchase can also be PENDING.
     */
    val purchaseState = PurchaseState.PURCHASED
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }
}

class ProductDetails(val productId: String, val productType: String, val title: String, price: String) {
    val oneTimePurchaseOfferDetails =
        if (productType == BillingClient.ProductType.INAPP) OneTimePurchaseOfferDetails(price) else null
    val subscriptionOfferDetails = if (productType == BillingClient.ProductType.SUBS)
        listOf(SubscriptionOfferDetails("$productId:base", PricingPhases(listOf(PricingPhase(price))))) else null

    class OneTimePurchaseOfferDetails(val formattedPrice: String)
    class SubscriptionOfferDetails(val offerToken: String, val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String)
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            /**
             * This stub builds even with an empty id or type, where Play Billing's build() throws
             * IllegalArgumentException.
             */
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productList = listOf<Product>()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        private var productType = ""
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** The parameters of acknowledgePurchase and consumeAsync: a purchase token. */
class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

typealias ConsumeParams = AcknowledgePurchaseParams

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails?, val offerToken: String?) {
        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }
            fun build() = ProductDetailsParams(productDetails, offerToken)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** The store behind every client: its products, and the purchases that tests add. */
object PlayStore {
    private val products = Properties().apply {
        PlayStore::class.java.getResourceAsStream("/billing_products.properties")!!.use { load(it) }
    }
    private val purchases = mutableListOf<Purchase>()
    internal val connected = mutableListOf<PurchasesUpdatedListener>()

    /** Response codes that the next acknowledge or consume calls answer instead of the store. */
    val answers = ArrayDeque<Int>()

    /** A purchase of productId, for a test's own call only; connected clients hear of it, as from the store. */
    fun addPurchase(productId: String): Purchase = synchronized(this) {
        val purchase = Purchase(listOf(productId), "token-$productId-${purchases.size}", products.getProperty(productId).substringBefore('|'))
        purchases += purchase
        connected.toList().forEach { listener ->
            Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase)) }
        }
        purchase
    }

    fun clear() = synchronized(this) {
        purchases.clear()
        answers.clear()
        connected.clear()
    }

    internal fun details(context: Context, productId: String, productType: String): ProductDetails? {
        val (type, name, price) = products.getProperty(productId)?.split('|') ?: return null
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        return if (type == productType) ProductDetails(productId, type, "$name ($appName)", price) else null
    }

    internal fun purchases(productType: String) = synchronized(this) {
        purchases.filter { it.productType == productType }.toMutableList()
    }

    /** Acknowledges or consumes the purchase with purchaseToken, unless a queued answer comes first. */
    internal fun answer(purchaseToken: String, consume: Boolean): BillingResult = synchronized(this) {
        answers.removeFirstOrNull()?.let { return BillingResult(it, "queued answer") }
        val purchase = purchases.find { it.purchaseToken == purchaseToken }
            ?: return BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "no such purchase")
        if (consume) purchases -= purchase else purchase.isAcknowledged = true
        BillingResult(BillingClient.BillingResponseCode.OK)
    }
}

class BillingClient private constructor(
    private val context: Context,
    private val listener: PurchasesUpdatedListener
) {
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
        const val NETWORK_ERROR = 12
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * A missing listener fails here with NullPointerException, where Play Billing's build()
         * throws IllegalArgumentException.
         */
        fun build() = BillingClient(context, listener!!)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }

    private val mainThread = Handler(Looper.getMainLooper())
    private val ok = BillingResult(BillingResponseCode.OK)

    var isReady = false
        private set

    /** The flows launched on this client, newest last. */
    val launchedFlows = mutableListOf<BillingFlowParams>()

    fun startConnection(listener: BillingClientStateListener) {
        // Setup always succeeds and posts OK on the main thread; unlike Play Billing, this stub
        // never fails setup or calls onBillingServiceDisconnected.
        mainThread.post {
            isReady = true
            synchronized(PlayStore) { PlayStore.connected += this.listener }
            listener.onBillingSetupFinished(ok)
        }
    }

    fun endConnection() {
        isReady = false
        synchronized(PlayStore) { PlayStore.connected -= listener }
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.productList.mapNotNull { PlayStore.details(context, it.productId, it.productType) }
        mainThread.post { listener.onProductDetailsResponse(ok, details.toMutableList()) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        mainThread.post { listener.onQueryPurchasesResponse(ok, PlayStore.purchases(params.productType)) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        // The listener runs at once on the calling thread, whereas Play Billing answers later on
        // the main thread.
        listener.onAcknowledgePurchaseResponse(PlayStore.answer(params.purchaseToken, consume = false))
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // This also answers synchronously on the calling thread, unlike Play Billing's
        // consumeAsync.
        listener.onConsumeResponse(PlayStore.answer(params.purchaseToken, consume = true), params.purchaseToken)
    }

    /** Takes no payment: the flow ends with USER_CANCELED. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
        launchedFlows += params
        mainThread.post { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null) }
        return ok
    }
}
