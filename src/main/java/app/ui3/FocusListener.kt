/*
 * Dispatches focus changes by kind. Kind 1 casts target to CategoryAdapter and animates the view's
 * focus state, and any other kind hands the change to target as a ChannelListener. v must be
 * non-null.
 */
package app.ui3

import android.view.View

import app.util.AppDataHelper
import app.tv.CategoryAdapter
import app.tv.ChannelListener
import app.tv.CategoryBrowser

class FocusListener private constructor(val kind: Int, var target: Any?) : View.OnFocusChangeListener {

  constructor() : this(2, null)

  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    when (kind) {
      1 -> {
        target as CategoryBrowser as CategoryAdapter
        AppDataHelper.animateFocus(v!!, hasFocus)
      }
      else -> (target as ChannelListener).onFocusChanged(v!!, hasFocus)
    }
  }
}
