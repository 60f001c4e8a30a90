/*
 * Flattens product sections into one list of rows, each section's title row followed by its
 * products, and binds the rows to the stock one-line or two-line platform layouts. A click on a
 * product row hands that row's ProductDetails to the Listener passed in.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlavik.imagesearch.data.model.ProductItem
import com.lanlavik.imagesearch.data.model.ProductSection

/** Each section's title, then its products with their prices; a click on a product buys it. */
class ProductAdapter(sections: List<*>, private val activity: ProductCallbacks.Listener) :
    RecyclerView.Adapter<ProductAdapter.RowHolder>() {

    /**
     * Elements that are not ProductSection are dropped. Sections A with items a1 and a2 and B with
     * b1 give the rows A, a1, a2, B, b1, so getItemCount is 5. Products follow the iteration order
     * of the items map.
     */
    private val rows: List<Any> = sections.filterIsInstance<ProductSection>().flatMap { listOf(it) + it.items.values }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The view type is the layout id itself, which onCreateViewHolder inflates directly.
     */
    override fun getItemViewType(position: Int) =
        if (rows[position] is ProductSection) android.R.layout.simple_list_item_1 else android.R.layout.simple_list_item_2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val title = holder.itemView.findViewById<TextView>(android.R.id.text1)!!
        when (val row = rows[position]) {
            is ProductSection -> title.text = row.title
            is ProductItem -> {
                title.text = row.title
                holder.itemView.findViewById<TextView>(android.R.id.text2)!!.text = row.price
                holder.itemView.setOnClickListener { activity.launchBillingFlow(row.productDetails) }
            }
        }
    }

    override fun getItemCount() = rows.size
}
