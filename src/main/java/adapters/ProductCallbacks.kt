/*
 * Declares the Listener that ProductAdapter calls with the ProductDetails of a clicked product
 * row.
 */
package adapters

import com.android.billingclient.api.ProductDetails

object ProductCallbacks {
    /** What a click on a product in the list asks of the screen. */
    interface Listener {
        fun launchBillingFlow(productDetails: ProductDetails)
    }
}
