/*
 * Serves one of two roles, chosen by the constructor. As an OkHttp callback it reads the response
 * on the calling thread and posts a PlaylistResultTask or LoadFailureTask to the main looper,
 * carrying the AppSettings, Source and notify flag. Built from a StateOwner, it holds a
 * SavedStateController with an empty registry instead. In that role attach must run while the
 * lifecycle is INITIALIZED, restoreState must run once before STARTED and attaches first if
 * needed, and saveState merges the restored bundle with every registered provider's output.
 * Calling a method of the other role fails on its cast.
 */
package net.obtefen.tv.extra

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import app.iterablemap.BaseIterableMap
import app.iterablemap.MapIterator
import net.obtefen.tv.model.Source
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import savedstate.ControllerObserver
import savedstate.OwnerObserver
import savedstate.StateOwner
import savedstate.StateProvider
import secure.strings.runtime.text.codec.core.StringDecoder
import settings.AppSettings
import support.SavedStateController
import java.io.IOException

/**
 * Posts the result of a playlist request to the main thread.
 * Built from a [StateOwner] instead, it attaches, restores and saves that owner's saved state.
 */
class PlaylistCallback : Callback {

    /**
     * Either an AppSettings (request role) or a StateOwner (state role); each method casts it to
     * the type it expects.
     */
    val owner: Any
    /**
     * Either the requested Source or the SavedStateController created by the second constructor.
     */
    val state: Any
    /**
     * Carries notifyComplete for request use and the attached flag for state use.
     */
    var started: Boolean

    constructor(loader: AppSettings, source: Source, notifyComplete: Boolean){
        owner = loader ; state = source ; started = notifyComplete
    }

    /**
     * Starts with started false, so the first restoreState call runs attach.
     */
    constructor(stateOwner: StateOwner) {
        owner = stateOwner ; started = false
        state = SavedStateController().also {
            it.registry = BaseIterableMap()
        }
    }

    fun attach() {

        val stateOwner = owner as StateOwner
        val lifecycle = stateOwner.getLifecycleRegistry()

        // Attaching is only allowed before the lifecycle leaves INITIALIZED; any later state
        // throws.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED)
            throw IllegalStateException(StringDecoder.decode("ScKit-010a94eb6acd128b1eb997cfebca383f356c7dcde7ebcc81896a1566adece9a6162c07300f915eb48fb3a21187108398e0e1e3e63273c131675d9150ca0cc28c0eff21b0d93d8fad0dcee1a7417dcb9e", "ScKit-5a8fc69d246c62e1").toString())


        lifecycle.addObserver(ControllerObserver(stateOwner))

        val controller = state as SavedStateController

        // A second attach on the same controller throws here.
        if (controller.attached)
            throw IllegalStateException(StringDecoder.decode("ScKit-4f37916f8d1d3509fb8ccbacb5f2a168bd222af47baaf2c8781f1792f70c418663c69b3d6aa6f2b1fbfb0c50551b8cfb", "ScKit-5a8fc69d246c62e1").toString())

        lifecycle.addObserver(OwnerObserver(controller))

        controller.attached = true

        // Marks this helper as attached, so restoreState will not call attach again.
        started = true

    }

    fun restoreState(bundle: Bundle?) {

        if (!started)
            attach()

        val lifecycle = (owner as StateOwner).getLifecycleRegistry()
        // Restoring once the owner has reached STARTED or later throws, and the message includes
        // the current state.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
            throw IllegalStateException(StringBuilder(StringDecoder.decode("ScKit-0ce8ebf219048eda197d3600f6b91f6da6a3bd074d5d1e04d6287d8cbe3aa81f192acaa6c1d8f50737e170807b468c6a", "ScKit-5a8fc69d246c62e1")).append(lifecycle.currentState).toString())


        val controller = state as SavedStateController

        if (!controller.attached)
            throw IllegalStateException(StringDecoder.decode("ScKit-e2861c4c2808dbaf99d2744a33b8a81db3802220ff404952c003e374ff79724649d55bb49ecc81401a6a6603b7fef053020ae7225f43307c616fb80a1932e9ed4f2875a217ff058e1b6c02ed2885f4fe", "ScKit-5a8fc69d246c62e1").toString())

        // Restoring a second time throws.
        if (controller.restored)
            throw IllegalStateException(StringDecoder.decode("ScKit-4f37916f8d1d3509fb8ccbacb5f2a168ce93d3b22c77960a478621877beef94f90be93decddfe2b8ad238a174d1130e5", "ScKit-5a8fc69d246c62e1").toString())

        // A null bundle or a missing key leaves savedState null, which saveState treats as nothing
        // to copy.
        controller.savedState = bundle?.getBundle(StringDecoder.decode("ScKit-73e1241516b7e5c0b017bed69a4621dc6dff1eb9699818946c2153946b4f761c97719f32181d76d373c5cff915c846ae6ab69aa6b4483fb23ec26b5733b3d391", "ScKit-5a8fc69d246c62e1"))

        controller.restored = true

    }

    fun saveState(bundle: Bundle){

        val bs : Bundle
        val controller = state as SavedStateController

        // Restored entries are copied first, so a provider saved under the same key replaces that
        // entry.
        bs = Bundle().apply {
            (controller.savedState as Bundle?)?.let { sv -> putAll(sv) }
            (controller.registry as BaseIterableMap).let { ob ->
                // Registered iterator, so entries added while saving are still visited
                val iterator = MapIterator(ob)
                ob.iterators.put(iterator, false)
                while (iterator.hasNext()) {
                    val entry = iterator.next() as Map.Entry<*, *>
                    // Registry keys must be Strings and values StateProviders, otherwise the cast
                    // throws.
                    putBundle(entry.key as String, (entry.value as StateProvider).saveState())
                }
            }
        }

        // The outer bundle is left untouched only when there is no restored state and no
        // registered provider.
        if (!bs.isEmpty) bundle.putBundle(StringDecoder.decode("ScKit-0c4264d28534a4beb89e85f4894408ec7ca8b2a23244212add85f51f719b122d14e06b18959e8648951d8b701659e1972c0622ee9b064ac850d20eebb48107e1", "ScKit-37ed2f4e4b4f91ca"), bs)

    }

    override fun onFailure(call: Call, e: IOException) {
        // Failures are handed to the main thread with the same loader, source and notify flag as
        // successes.
        Handler(Looper.getMainLooper()).post(LoadFailureTask(
            owner as AppSettings, state as Source, e, started
        ))
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read here, before close, and only the string is passed on. The closed
        // response still supplies the status and message that PlaylistResultTask checks.
        val body = response.body?.string()
        response.close()
        Handler(Looper.getMainLooper()).post(
            PlaylistResultTask(response, body, owner as AppSettings, state as Source, started)
        )
    }


}
