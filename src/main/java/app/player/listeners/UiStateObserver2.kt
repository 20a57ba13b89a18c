/*
 * Turns UI states into MainActivity updates. Loading shows a status message. Success either
 * finishes the activity or stores the user detail and saves its playlists as JSON sources. Error
 * shows a dialog that cannot be cancelled.
 */
package app.player.listeners

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson

import app.util.AppDataHelper
import app.sort.SortComparator
import app.util.playlist.DrmUtils
import net.obtefen.tv.App
import net.obtefen.tv.MainActivity
import net.obtefen.tv.R
import net.obtefen.tv.interfaces.UiState
import net.obtefen.tv.model.Source
import net.obtefen.tv.model.UserDetail

class UiStateObserver2(private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null or non-UiState value makes this cast throw.
        when (val state = value as UiState<*>) {
            is UiState.Success<*> -> {
                activity.showStatus(null, false)
                // A set loaded flag means the data is a Boolean, not a UserDetail. The flag is
                // reset first, so the next success is read as a user detail.
                if (activity.loaded == true) {
                    activity.loaded = false
                    if (state.data as Boolean != false) activity.finish()
                } else {
                    val detail = state.data as UserDetail
                    activity.playlistCode = detail.code.toString()
                    activity.playlistExpired = detail.expiredDate.toString()
                    detail.information
                    activity.binding.codeUrl.text = activity.playlistCode.trim()
                    activity.binding.codeText.text = activity.playlistExpired.trim()
                    val sources = mutableListOf<Source>()
                    // Sources are saved in this sorted order, so index 0 below is the first sorted
                    // entry.
                    detail.playlist?.sortedWith(SortComparator(3))?.forEach { p ->
                        val s = Source()
                        // A null status counts as active.
                        var status = p.status != false
                        // The URL is decrypted in place before the checks below, so they see the
                        // plain URL.
                        if (detail.encryptPlaylist == true) p.url = AppDataHelper.decrypt(p.url)
                        if (p.url.isNullOrBlank()) status = false
                        // An invalid entry is kept but marked inactive.
                        if (!DrmUtils.isValidHttpUrl(p.url)) status = false
                        s.id = p.code.toString()
                        s.name = p.name.toString()
                        s.path = p.url.toString()
                        s.active = status
                        // Throws when an entry has no sortn.
                        s.sortn = p.sortn!!
                        sources.add(s)
                    }
                    // Keep at least one source active
                    if (sources.isNotEmpty() && sources.none { it.active }) {
                        // For example, if all three sources are invalid, the first is forced
                        // active anyway and the toast is shown.
                        sources[0].active = true
                        Toast.makeText(App.instance, R.string.msg_no_playlist, Toast.LENGTH_SHORT).show()
                    }
                    activity.prefs.sources.clear()
                    val json = Gson().toJson(sources)
                    // The JSON list replaces whatever was stored under this key.
                    activity.prefs.editor.putString("SOURCES_PLAYLIST", json).apply()
                }
            }
            is UiState.Loading -> activity.showStatus(activity.getString(R.string.msg_loading), true)
            is UiState.Error -> {
                activity.showStatus(null, false)
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.title_error))
                builder.setMessage(state.message)
                builder.setCancelable(false)
                // Code 400 offers only cancel; any other code offers exit and retry.
                if (state.code != 400) {
                    builder.setPositiveButton(activity.getString(R.string.action_exit), MainDialogClickListener(activity, 5))
                    builder.setNegativeButton(activity.getString(R.string.action_retry), MainDialogClickListener(activity, 6))
                } else {
                    builder.setPositiveButton(activity.getString(R.string.action_cancel), MainDialogClickListener(activity, 7))
                }
                builder.create()
                builder.create().show()
            }
            else -> {}
        }
    }
}
