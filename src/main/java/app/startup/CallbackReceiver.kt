/*
 * Dispatches broadcasts to the screen object passed in as target, and callbackKind decides both
 * how target is cast and which intent extra is read. Kind 0 only calls refresh on a RefreshTarget.
 * Kind 1 reads the "MAIN_CALLBACK" string and either reloads MainActivity data or edits the
 * category list of its categoryAdapter, where a favorites row and a multi-screen row are each kept
 * at position 0. Any other kind reads "PLAYER_CALLBACK" and closes or restarts a PlayerActivity.
 * Action strings that match no branch are ignored.
 */
package app.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.player.listeners.SplashHelper
import app.sort.SortComparator
import app.util.AppDataHelper
import net.obtefen.tv.MainActivity
import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Playlist
import refresh.RefreshTarget
import settings.AppSettings

/**
 * callbackKind and target must agree (0 with a RefreshTarget, 1 with MainActivity, anything else
 * with PlayerActivity), because the cast happens on each broadcast and a mismatch throws
 * ClassCastException there.
 */
class CallbackReceiver(
    val callbackKind: Int,
    val target: Any
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (callbackKind) {
            0 -> {
                // Kind 0 ignores the intent entirely, so any broadcast this receiver gets triggers
                // a refresh.
                val fragment = target as RefreshTarget
                fragment.refresh()
            }

            1 -> {
                // A broadcast without the "MAIN_CALLBACK" extra returns before target is cast.
                val type = intent.getStringExtra("MAIN_CALLBACK") ?: return
                val activity = target as MainActivity
                when (type) {
                    "CHECK_USER_PLAYLIST" -> {
                        activity.fetchRemoteData()
                    }

                    "UPDATE_PLAYLIST" -> {
                        activity.loadChannels(false)
                    }

                    "REFRESH_FAVORITE" -> {
                        val binding = activity.binding
                        val adapter = binding.categoryAdapter
                        if (adapter != null) {
                            // Sorting and the row update below both work on this same shared
                            // Playlist.favorites object.
                            val favorites = Playlist.favorites
                            val prefs = SplashHelper.getAppContext().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                            // Sorting is opt-in through the "SORT_FAVORITE" preference, which
                            // reads as false when it was never written.
                            val shouldSort = prefs.getBoolean("SORT_FAVORITE", false)
                            if (shouldSort && favorites != null) {
                                val channels = favorites.channels
                                // A list of 0 or 1 channels is already in order, so the sort is
                                // skipped.
                                if (channels != null && channels.size > 1) {
                                    // Sorts in place before the row is updated, so the row below
                                    // receives the sorted order.
                                    channels.sortWith(SortComparator(4))
                                }
                            }

                            val items = adapter.items
                            val firstCategory =
                                if (items != null) items.getOrNull(0) else null
                            // Slot 0 is reused when it already is the favorites category;
                            // otherwise, also with no rows yet, a new favorites row is inserted in front.
                            if (AppDataHelper.isFavoriteCategory(firstCategory)) {
                                val existingFirst =
                                    if (items != null) items[0] as Category? else null
                                // Updates slot 0 in place and redraws only that position, so the
                                // other rows keep their bindings.
                                existingFirst?.channels = favorites!!.channels
                                adapter.notifyItemChanged(0)
                            } else {
                                // The count is read before the insert, so it holds the old row
                                // total. For example, with 3 rows, a favorites row goes in at 0
                                // and the old rows, now at 1 to 3, are rebound with
                                // notifyItemRangeChanged(1, 3).
                                val count = adapter.itemCount
                                AppDataHelper.addFavoriteChannels(items, favorites!!.channels)
                                adapter.notifyItemInserted(0)
                                adapter.notifyItemRangeChanged(1, count)
                            }
                        }
                    }

                    "REMOVE_FAVORITE" -> {
                        val binding = activity.binding
                        val adapter = binding.categoryAdapter
                        if (adapter != null) {
                            val items = adapter.items
                            val firstCategory =
                                if (items != null) items.getOrNull(0) else null
                            // If slot 0 is not a favorites row, nothing is removed and the adapter
                            // gets no notification.
                            if (firstCategory != null && AppDataHelper.isFavoriteCategory(firstCategory)) {
                                items.removeAt(0)
                                adapter.notifyItemRemoved(0)
                                // itemCount is read after the removal. For example, 4 rows become
                                // 3, and positions 0 to 2 are rebound so they take their new
                                // indices.
                                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                                val innerBinding = adapter.binding
                                // The channel adapter reached through the category adapter's
                                // binding also gets a removal at 0 and then a full-range change.
                                // When no binding or channel adapter exists, these calls are
                                // skipped and the count falls back to 0.
                                innerBinding?.channelAdapter?.notifyItemRemoved(0)
                                val rowBinding = adapter.binding
                                rowBinding?.let { ib ->
                                    val channels = ib.channelAdapter
                                    val count = channels?.itemCount ?: 0
                                    channels?.notifyItemRangeChanged(0, count)
                                }
                            }
                        }
                    }

                    "REFRESH_MULTISCREEN" -> {
                        val binding = activity.binding
                        val adapter = binding.categoryAdapter
                        if (adapter != null) {
                            val multiScreen = Playlist.multi_screen
                            val prefs = SplashHelper.getAppContext().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                            // This mirrors the favorites path but is gated by "SORT_MULTISCREEN"
                            // and sorts with SortComparator(5).
                            val shouldSort = prefs.getBoolean("SORT_MULTISCREEN", false)
                            if (shouldSort && multiScreen != null) {
                                val channels = multiScreen.channels
                                if (channels != null && channels.size > 1) {
                                    channels.sortWith(SortComparator(5))
                                }
                            }

                            val items = adapter.items
                            val firstCategory =
                                if (items != null) items.getOrNull(0) else null
                            // Same rule as favorites: reuse slot 0 if already multi-screen,
                            // else insert a new row at 0.
                            if (AppDataHelper.isMultiScreenCategory(firstCategory)) {
                                val existingFirst =
                                    if (items != null) items[0] as Category? else null
                                existingFirst?.channels = multiScreen!!.channels
                                adapter.notifyItemChanged(0)
                            } else {
                                // As with favorites, this is the row count before the multi-screen
                                // row is inserted at 0. It is the length of the shifted range
                                // starting at 1.
                                val count = adapter.itemCount
                                AppDataHelper.addMultiScreenChannels(items, multiScreen!!.channels)
                                adapter.notifyItemInserted(0)
                                adapter.notifyItemRangeChanged(1, count)
                            }
                        }
                    }

                    "REMOVE_MULTISCREEN" -> {
                        val binding = activity.binding
                        val adapter = binding.categoryAdapter
                        if (adapter != null) {
                            val items = adapter.items
                            val firstCategory =
                                if (items != null) items.getOrNull(0) else null
                            // Only a multi-screen row sitting at slot 0 is removed. A favorites
                            // row there is left alone.
                            if (firstCategory != null && AppDataHelper.isMultiScreenCategory(firstCategory)) {
                                items.removeAt(0)
                                adapter.notifyItemRemoved(0)
                                // The same post-removal rebind as for favorites, using the reduced
                                // itemCount.
                                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                                val innerBinding = adapter.binding
                                innerBinding?.channelAdapter?.notifyItemRemoved(0)
                                val rowBinding = adapter.binding
                                rowBinding?.let { ib ->
                                    val channels = ib.channelAdapter
                                    val count = channels?.itemCount ?: 0
                                    channels?.notifyItemRangeChanged(0, count)
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // The fallback for every callbackKind other than 0 and 1. A broadcast without
                // "PLAYER_CALLBACK" is ignored.
                val type = intent.getStringExtra("PLAYER_CALLBACK") ?: return
                val activity = target as PlayerActivity
                when (type) {
                    "CLOSE_PLAYER" -> {
                        // Ends the player screen.
                        activity.finish()
                    }

                    "RETRY_PLAYBACK" -> {
                        // Asks the player activity to start playback again, passing true.
                        activity.restartPlayback(true)
                    }
                }
            }
        }
    }
}
