/*
 * A named group holding a nullable list of channels.
 */
package net.obtefen.tv.model

import java.util.ArrayList

class Category {
    var name: String? = null
    var channels: ArrayList<Channel>? = null
}
