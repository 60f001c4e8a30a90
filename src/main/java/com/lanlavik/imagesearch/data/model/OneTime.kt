/*
 * Nested one-time part of KnownProducts: the JSON key "non-consumables" maps to nonConsumables,
 * and each absent list decodes as empty.
 */
package com.lanlavik.imagesearch.data.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OneTime(
    val consumables: List<String> = listOf(),
    @SerialName("non-consumables")
    val nonConsumables: List<String> = listOf(),
)
