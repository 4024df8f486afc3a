/*
 * Lists the given FAQ items except those whose active flag is false; a null flag counts as active.
 * The filtered list is made once, at construction, so later changes to the passed list do not
 * show. Each bind puts an item's title and text into its card.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fenrelin.R
import app.fenrelin.model.FaqItemModal.FaqItem

/**
 * One expandable card per active FAQ item: the title opens and closes its text.
 */
class FaqAdapter(private val activity: Activity, list: ArrayList<FaqItem>) :
    RecyclerView.Adapter<FaqAdapter.Holder>() {

    private val items = list.filter { it.active != false }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.faqTitle)
        val text: TextView = view.findViewById(R.id.faqText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_faq, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.text.text = items[position].text
    }
}
