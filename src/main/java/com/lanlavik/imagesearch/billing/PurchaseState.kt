/*
 * Models a purchase status as three singleton states. It also sorts billing response codes into
 * three groups that do not overlap: faults worth retrying, refusals that a retry won't change, and
 * setup errors. Each helper checks membership in a list it builds on every call, so a code such as
 * OK falls in no group and all three helpers return false.
 */
package com.lanlavik.imagesearch.billing

import com.android.billingclient.api.BillingClient.BillingResponseCode

/** Whether any purchase of the app's products is in the purchased state. */
abstract class PurchaseState {
    object Unknown : PurchaseState()
    object Purchased : PurchaseState()
    object NotPurchased : PurchaseState()
}

/** A passing fault: the same call may go through later. */
fun isRetryable(responseCode: Int) = responseCode in listOf(
    BillingResponseCode.SERVICE_TIMEOUT, BillingResponseCode.SERVICE_DISCONNECTED,
    BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.NETWORK_ERROR, BillingResponseCode.ERROR,
)

/** A refusal that trying again does not change. */
fun isNonRecoverable(responseCode: Int) = responseCode in listOf(
    BillingResponseCode.USER_CANCELED, BillingResponseCode.BILLING_UNAVAILABLE,
    BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.ITEM_NOT_OWNED,
)

/** A fault of the app's own setup, which should never happen. */
fun isTerribleFailure(responseCode: Int) = responseCode in listOf(
    BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.FEATURE_NOT_SUPPORTED,
)
