package com.lanlavik.imagesearch.data.model

/** A titled group of products, by product id. */
data class ProductSection(
    val title: String,
    val items: MutableMap<String, ProductItem>,
)
