/*
 * Serializable holder of string lists: the JSON key "one-time" maps to oneTime, and any absent key
 * decodes to its empty default.
 */
package com.lanlavik.imagesearch.data.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class KnownProducts(
    @SerialName("one-time")
    val oneTime: OneTime = OneTime(),
    val subscriptions: List<String> = listOf(),
)
