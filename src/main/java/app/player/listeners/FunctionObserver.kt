/*
 * Adapts a one-argument Kotlin function into a LiveData observer that passes each changed value to
 * it. Two adapters around the same function compare equal and share a hash code.
 */
package app.player.listeners

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) { function(value) }

    override fun equals(other: Any?) = (other is Observer<*>) &&
            (other is FunctionAdapter) && (functionDelegate == other.functionDelegate)

    override fun hashCode() = function.hashCode()
}
