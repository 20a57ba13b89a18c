/*
 * Routes a click to one of three URLs opened by the about fragment, picked by the action code
 * fixed at construction.
 */
package app.settings

import android.view.View
import net.obtefen.tv.R

class LinkClickListener
(fragment: AboutFragment, action: Int) :
    View.OnClickListener {
    val fragment: AboutFragment = fragment
    val action: Int = action
    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.openUrl(android.support.v4.media.session.ServerConfig.siteBaseUrl())
            1 -> fragment.openUrl(fragment.getString(R.string.thankyou_license))
            else -> fragment.openUrl(
                android.support.v4.media.session.ServerConfig.siteBaseUrl().trimEnd('/') + "/apk/rcoin.apk"
            )
        }
    }
}
