/*
 * Favorite channels, kept in a non-null list that starts empty.
 */
package net.obtefen.tv.model

import java.util.ArrayList

class Favorites {
    var channels: ArrayList<Channel> = arrayListOf()
}
