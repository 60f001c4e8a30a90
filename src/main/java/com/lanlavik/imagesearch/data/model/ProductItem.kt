package com.lanlavik.imagesearch.data.model

import com.android.billingclient.api.ProductDetails

/** A product in the list: its title without the app name, its price, and a subscription's offer. */
data class ProductItem(
    val productDetails: ProductDetails,
    val title: String,
    val price: String?,
    val offerToken: String? = null,
    val oneTime: Boolean = false,
)
