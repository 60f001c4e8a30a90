/*
 * Inflates activity_payment without a parent and looks up its toolbar and recycler view once,
 * while the binding is built.
 */
package com.lanlavik.imagesearch.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.lanlavik.imagesearch.R

/** View binding of activity_payment. */
class ActivityPaymentBinding private constructor(val root: View) {
    /**
     * The !! makes building the binding throw NullPointerException when the layout lacks this id,
     * instead of leaving the field null.
     */
    val toolbar: Toolbar = root.findViewById<Toolbar>(R.id.toolbar)!!
    val content = Content(root)

    class Content(root: View) {
        val recyclerView: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!
    }

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityPaymentBinding(inflater.inflate(R.layout.activity_payment, null, false))
    }
}
