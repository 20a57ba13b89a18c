package app.ui3

import android.view.MenuItem

/**
 * Item listener of the app's popup menus (PopupMenuBuilder.itemClickListener); unlike the platform
 * listener it returns nothing, the menu counts every click as handled.
 */
fun interface MenuItemClickListener {
    /**
     * Has no return value because PopupMenuBuilder always reports the click as handled.
     */
    fun onMenuItemClick(item: MenuItem)
}
