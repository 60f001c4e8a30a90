package com.lanlavik.imagesearch.activities

import adapters.ProductAdapter
import adapters.ProductCallbacks
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.lanlavik.imagesearch.R
import com.lanlavik.imagesearch.billing.BillingClientLifecycle
import com.lanlavik.imagesearch.billing.PurchaseState
import com.lanlavik.imagesearch.databinding.ActivityPaymentBinding
import com.lanlavik.imagesearch.viewmodels.of
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class PaymentActivity : BaseActivity(),
    ProductCallbacks.Listener  {

    lateinit var binding: ActivityPaymentBinding

    /**
     * Connection to the Play Billing Client. It is registered as an observer of this
     * activity's lifecycle and provides the product details and the purchase state.
     */
    @Inject
    lateinit var billingClientLifecycle: BillingClientLifecycle

    /**
     * Launches the Google Play Billing flow for the product the user selected.
     *
     * @param productDetails: the product selected to purchase.
     */
    override fun launchBillingFlow(productDetails: ProductDetails) {
        // The list always holds exactly one product, the one the user selected.
        val productDetailsParamsList = mutableListOf<BillingFlowParams.ProductDetailsParams>()
        productDetailsParamsList.add(
            BillingFlowParams.ProductDetailsParams.newBuilder().also {
                it.setProductDetails(productDetails)

                // A subscription is bought with the token of its first offer; without one nothing is launched
                if (productDetails.productType == BillingClient.ProductType.SUBS) {
                    // The return leaves launchBillingFlow itself, not just the also block, because
                    // also is inlined, so no flow is started.
                    val oty = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return
                    it.setOfferToken(oty)
                }
            }.build()
        )

        val billingParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Launch the billing flow with BillingClient and BillingFlowParams constructed in the
        // previous steps.
        if (!billingClientLifecycle.billingClient.isReady) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready")
        }
        // The activity is passed so the Play purchase screen opens on top of it.
        val billingResult = billingClientLifecycle.billingClient.launchBillingFlow(this, billingParams)
        val debugMessage = billingResult.debugMessage
    }

    /**
     * Collects the product list and shows it in the recycler view when it is not empty.
     */
    class ProductListCollector<T>(private val activity: PaymentActivity) :
        FlowCollector<T> {
        override suspend fun emit(value: T) = with(activity) {
            // Any emitted value that is not a List fails this cast with a ClassCastException.
            val productList = value as List<*>
            // An empty emission keeps the current adapter, so products already shown are not
            // cleared.
            if(productList.isNotEmpty()) {
                binding.content.recyclerView.adapter = ProductAdapter(productList, activity)
            }
        }
    }

    /**
     * Collects the purchase state, updates the stored screen state and closes the
     * activity after a successful purchase.
     */
    class FlowStateCollector(private val activity: PaymentActivity
    ) : FlowCollector<PurchaseState> {
        override suspend fun emit(value: PurchaseState) = with(activity) {
            handleState(value)
        }

        private suspend fun handleState(state: PurchaseState) {
            // Any other state leaves the stored view state unchanged.
            when (state) {

                is PurchaseState.Purchased -> {
                    // Loading is set before finish so the indicator stays on until the screen
                    // closes.
                    of(activity).update { viewState -> viewState.copy(isLoading = true) }

                    activity.finish()
                }

                is PurchaseState.NotPurchased -> {
                    of(activity).update { viewState -> viewState.copy(isLoading = false) }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.toolbar)

        binding.content.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // An empty adapter is attached so the list has one before any product details arrive.
            adapter = ProductAdapter(ArrayList<ProductDetails>(), activity = this@PaymentActivity)
        }

        // Nothing injects the field: the app's one BillingClientLifecycle, with the products it ships.
        billingClientLifecycle = BillingClientLifecycle.instance ?: BillingClientLifecycle(applicationContext,
            Json.decodeFromString(resources.openRawResource(R.raw.known_products).reader().readText())
        ).also { BillingClientLifecycle.instance = it }

        /**
         * Lets [BillingClientLifecycle] observe this activity's lifecycle.
         */
        lifecycle.addObserver(billingClientLifecycle)


        /**
         * Observe the product details and show them in the list.
         */
        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed, not when it stops.
            billingClientLifecycle
                .productDetails
                .collect(ProductListCollector<Any?>(this@PaymentActivity))
        }


        /**
         * Observe the purchase state and process it.
         */
        lifecycleScope.launch {
            billingClientLifecycle
                .purchaseState
                .collect(FlowStateCollector(this@PaymentActivity))
        }

    }
}
