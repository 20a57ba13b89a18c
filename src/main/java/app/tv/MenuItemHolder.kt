/*
 * Keeps a spinner row's title view so recycled rows skip the lookup.
 */
package app.tv

import android.view.View
import android.widget.TextView
import net.obtefen.tv.R

class MenuItemHolder(row: View) {
    val titleView: TextView = row.findViewById(R.id.menuTitle)
}
