/*
 * Bundles several lifecycle observers into one class. Each secondary constructor fixes kind and
 * the object kept in target, and onStateChanged switches on kind. Kind 0 acts once at ON_CREATE,
 * kind 1 on every event, kind 3 only at ON_DESTROY and kind 4 only at ON_STOP. The reflective
 * InputMethodManager fields sit in the companion, so every instance shares the result of one
 * lookup.
 */
package app.savedstate

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.GeneratedAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MethodCallsLogger
import androidx.savedstate.SavedStateRegistry.AutoRecreated
import androidx.savedstate.SavedStateRegistryOwner

import app.util.ErrorMessageBuilder

import java.lang.reflect.Field

/**
 * kind comes from the constructor used: 0 recreates classes saved under the Restarter key, 1 runs
 * generated adapters, 3 clears the input method manager's served view, 4 cancels pending
 * input.
 */
class LifecycleDispatcher private constructor(
  val kind: Int,
  var target: Any?,
) : LifecycleEventObserver {

  /**
   * No constructor yields kind 2, so onStateChanged only sees kinds 0, 1, 3 and 4.
   */
  constructor(owner: SavedStateRegistryOwner)   : this(0, owner)
  constructor(generatedAdapters: Array<GeneratedAdapter>) : this(1, generatedAdapters)
  constructor() : this(3, null)
  constructor(holder: Fragment) : this(4, holder)
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (kind) {
      0 -> {
        // Anything but ON_CREATE throws. The observer unregisters itself before doing any work, so
        // later events no longer reach it.
        if (event != Lifecycle.Event.ON_CREATE) throw AssertionError("Next event must be ON_CREATE")
        source.lifecycle.removeObserver(this)
        val restoredState = (target as SavedStateRegistryOwner).savedStateRegistry
          .consumeRestoredStateForKey("androidx.savedstate.Restarter")
          ?: return
        val classNames = restoredState.getStringArrayList("classes_to_restore")
          ?: throw IllegalStateException(
            "Bundle with restored state for the component \"androidx.savedstate.Restarter\" " +
            "must contain list of strings by the key \"classes_to_restore\"")
        // Classes are recreated in list order. The first failure throws out of the loop, so
        // classes after it are not recreated.
        classNames.forEach { className ->
          val clazz = try {
            // The class is loaded without being initialised. asSubclass throws ClassCastException
            // if it does not implement AutoRecreated.
            Class.forName(className, false, LifecycleDispatcher::class.java.classLoader)
              .asSubclass(AutoRecreated::class.java)
          } catch (e: ClassNotFoundException) {
            throw RuntimeException("Class " + className + " wasn't found", e)
          }
          val ctor = try {
            clazz.getDeclaredConstructor()
          } catch (e: NoSuchMethodException) {
            throw IllegalStateException(
              "Class ${clazz.simpleName} must have default constructor in order to be " +
              "automatically recreated", e)
          }
          ctor.isAccessible = true
          val restarted = try {
            ErrorMessageBuilder.checkInstance(ctor.newInstance())
          } catch (e: Exception) {
            // Exceptions from the constructor, such as InvocationTargetException, are rethrown
            // with the class name attached.
            throw RuntimeException("Failed to instantiate $className", e)
          }
          // Every recreated object receives the owner whose registry held the saved list.
          restarted.onRecreated(target as SavedStateRegistryOwner)
        }
      }

      1 -> {
        // One logger is shared by all adapters and both passes, so generated code can recognise a
        // method it has already called for this event.
        val logger = MethodCallsLogger()
        @Suppress("UNCHECKED_CAST")
        val generatedAdapters = target as Array<GeneratedAdapter>
        // Each adapter first runs its event's callbacks, then its ON_ANY ones.
        generatedAdapters.forEach { it.callMethods(source, event, false, logger) }

        generatedAdapters.forEach { it.callMethods(source, event, true, logger) }
      }

      3 -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
          // Resolves the hidden InputMethodManager fields once; 1 means all were found
          if (reflectionState == 0) {
            try {
              // reflectionState becomes 2 before the lookups and reaches 1 only after all three
              // succeed. A missing field leaves it at 2, so the lookup is never tried again.
              reflectionState = 2
              servedViewField = InputMethodManager::class.java
                .getDeclaredField("mServedView").also { it.isAccessible = true }
              nextServedViewField = InputMethodManager::class.java
                .getDeclaredField("mNextServedView").also { it.isAccessible = true }
              handlerField = InputMethodManager::class.java
                .getDeclaredField("mH").also { it.isAccessible = true }
              reflectionState = 1
            } catch (_: NoSuchFieldException) {}
          }
          if (reflectionState == 1) {
            val imm = (target as Activity)
              .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val handler = try {
              // A null handler or refused access returns before anything on the manager is
              // changed.
              handlerField!!.get(imm) ?: return
            } catch (_: IllegalAccessException) { return }

            // Drops the input method manager's reference to a detached view
            synchronized(handler) {
              val view = try {
                servedViewField!!.get(imm) as? View ?: return
              } catch (_: IllegalAccessException) { return } catch (_: ClassCastException) { return }
              // The next-served reference is cleared only when the served view is detached from
              // its window. An attached view leaves the manager untouched.
              if (view.isAttachedToWindow) return
              try { nextServedViewField!!.set(imm, null) } catch (_: IllegalAccessException) { return }
            }
            imm.isActive
          }
        }
      }

      else -> {
        // At ON_STOP, a fragment with no view is skipped, and every other event is ignored.
        if (event == Lifecycle.Event.ON_STOP) {
          (target as Fragment).view?.cancelPendingInputEvents()
        }
      }
    }
  }

  companion object {
    var reflectionState  = 0
    var handlerField     : Field? = null
    var servedViewField  : Field? = null
    var nextServedViewField: Field? = null
  }
}
