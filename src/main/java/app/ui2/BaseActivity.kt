/*
 * Gives a plain Activity lifecycle ownership and key-event routing through KeyEventDispatcher. Key
 * and shortcut events first reach listeners on the window's decor view. Unhandled key events then
 * go through the dispatcher back to this activity, whose superDispatchKeyEvent runs the platform's
 * default dispatch. lifecycleRegistry is lateinit and must be assigned before onSaveInstanceState
 * runs.
 */
package app.ui2

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

abstract class BaseActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    lateinit var lifecycleRegistry: LifecycleRegistry

    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView: View? = window.decorView

        // The event is consumed if the decor view's listeners handle it first; otherwise the
        // dispatcher hands it on to this activity.
        return if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) true
        else KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val decorView: View? = window.decorView

        // Shortcut events that the decor view does not take go straight to the platform's default
        // handling and bypass the dispatcher.
        return if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) true
        else super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ReportFragment is added after super.onCreate so that this activity's lifecycle
        // events are reported.
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        super.onSaveInstanceState(outState)
    }
}
