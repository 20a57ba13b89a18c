package app.ui2

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.H_2
import androidx.lifecycle.I_2
import androidx.lifecycle.r_2
import androidx.lifecycle.t_2
import compat.KeyEventComponent

abstract class BaseActivity : Activity(), r_2, KeyEventComponent {
    lateinit var lifecycleRegistry: t_2

    /**
     * Calls Activity's own dispatch, bypassing the override below, so handing the event back
     * cannot recurse.
     */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView: View? = window.decorView

        // The event is consumed if E handles it on the decor view; otherwise F decides.
        return if (decorView != null && android.support.v4.media.session.b_2.E(decorView, event)) true
        else android.support.v4.media.session.b_2.F(this, decorView, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val decorView: View? = window.decorView

        return if (decorView != null && android.support.v4.media.session.b_2.E(decorView, event)) true
        else super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        H_2.b
        I_2.c(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // lifecycleRegistry must be assigned before the first save, or lateinit access throws. It
        // is updated before super saves state.
        lifecycleRegistry.c("markState")
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
