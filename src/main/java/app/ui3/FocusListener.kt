package app.ui3

import android.view.View

import androidx.appcompat.widget.SearchView

import app.common.FocusEffects
import app.tv.CategoryAdapter
import app.tv.ChannelListener
import app.tv.ListAdapterBase

class FocusListener private constructor(val kind: Int, var target: Any?) : View.OnFocusChangeListener {

  /**
   * Kind 0 reports focus changes as coming from the search view itself, not from v.
   */
  constructor(searchView: SearchView) : this(0, searchView)
  constructor() : this(2, null)

  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    when (kind) {
      0 -> {
        val searchView = target as SearchView
        searchView.K?.onFocusChange(searchView, hasFocus)
      }
      1 -> {
        // A target of another type throws ClassCastException here, and v must be non-null.
        target as ListAdapterBase as CategoryAdapter
        FocusEffects.applyFocusEffect(v!!, hasFocus)
      }
      else -> (target as ChannelListener).onFocusChanged(v!!, hasFocus)
    }
  }
}
