/*
 * Supplies spinner rows that show each menu playlist's name, using one builder for both the closed
 * view and the drop-down. Rows are recycled through a MenuItemHolder stored in the view tag.
 * selectedIndex, set from outside, marks the highlighted drop-down row.
 */
package app.tv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import net.obtefen.tv.R
import net.obtefen.tv.model.MenuPlaylist

class MenuAdapter(
    context: Context,
    val dataSource: List<MenuPlaylist>
) : BaseAdapter() {

    val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Read only when a row is built, so a change appears only on rows built afterwards.
     */
    var selectedIndex = 0

    fun createRowView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
        isDropDown: Boolean
    ): View {
        val itemView: View
        val holder: MenuItemHolder
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.spinner_item, parent, false)
            holder = MenuItemHolder(itemView)
            itemView.tag = holder
        } else {
            itemView = convertView
            // A recycled row already carries the holder that was set as its tag when it was first
            // inflated.
            holder = convertView.tag as MenuItemHolder
        }
        holder.titleView.text = dataSource[position].name
        // The row and its text give up focus and clicks, leaving both to the spinner itself.
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        itemView.isClickable = false
        holder.titleView.isFocusable = false
        holder.titleView.isClickable = false
        // The activated state marks the selected entry only in the drop-down, never in the closed
        // spinner view.
        itemView.isActivated = isDropDown && position == selectedIndex
        return itemView
    }

    override fun getCount() = dataSource.size

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        createRowView(position, convertView, parent, true)

    override fun getItem(position: Int): Any = dataSource[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        createRowView(position, convertView, parent, false)
}
