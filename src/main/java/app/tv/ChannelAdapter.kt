/*
 * Binds a channel list into RecyclerView rows and reacts to the rows: a click opens playback, a
 * long press adds or removes the channel from favorites or multi-screen, and focus fills the
 * parent row's header with programme info. On focus, the header first gets placeholder text built
 * from the channel name. It is then updated from a shared three-minute EPG cache, or from an
 * EpgFetchTask thread whose result comes back through showEpg. The context is set only in
 * onCreateViewHolder, so every method that calls requireContext depends on a view holder having
 * been created first. List changes are saved through the favorites and multi-screen helpers and
 * announced with a MAIN_CALLBACK broadcast.
 */
package app.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChannelItemBinding
import app.binding.ChannelRowBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.databinding.DataBindingUtil
import app.util.playlist.FavoritesHelper
import app.util.playlist.MultiScreenHelper
import settings.AppSettings
import app.util.ErrorMessageBuilder
import app.util.AppDataHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import net.obtefen.tv.MultiViewActivity
import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R
import net.obtefen.tv.extra.ImageLoader
import net.obtefen.tv.extra.RootDetector
import net.obtefen.tv.extra.ApiClient2.EpgResult
import net.obtefen.tv.extra.ViewHelper
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist

class ChannelAdapter(
    val items: ArrayList<Channel>?,
    preferences: AppSettings,
    helper: ViewHelper,
    val binding: ChannelRowBinding?,
    val categoryPosition: Int,
    val isFavorites: Boolean,
    val isMultiScreen: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ChannelListener {

    /**
     * Shared by every adapter instance and written from fetch threads as well as read on the UI
     * thread, hence the concurrent map. Each entry pairs the fetch time in milliseconds with its
     * result and is keyed by the lowercased tvg id or title.
     */
    companion object {
        val cache = ConcurrentHashMap<String, Pair<Long, EpgResult>>()
        /**
         * Key of the most recently focused channel. It is volatile so fetch threads see the latest
         * value, and showEpg compares against it to drop results for channels that are no longer
         * focused.
         */
        @Volatile var lastKey: String = ""
    }

    /**
     * Set only in onCreateViewHolder; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun onChannelClicked(ch: Channel, categoryIndex: Int, channelIndex: Int) {
        val activity = requireContext() as? Activity
        // When the check returns true, the click is dropped and nothing is started. A context that
        // is not an Activity skips the check.
        if (activity != null && RootDetector.checkAndHandle(activity, false)) return
        val intent: Intent
        // Multi-screen mode opens the multi-view screen without a PlayData extra; otherwise the
        // category and channel indexes travel to the player.
        if (isMultiScreen) {
            intent = Intent(requireContext(), MultiViewActivity::class.java)
        } else {
            intent = Intent(requireContext(), PlayerActivity::class.java)
            intent.putExtra("PLAYER_PARCELABLE", PlayData(categoryIndex, channelIndex))
        }
        requireContext().startActivity(intent)
    }

    override fun onFocusChanged(view: View, hasFocus: Boolean) {
        AppDataHelper.animateFocus(view, hasFocus)
        // Losing focus only runs the animation; the header changes only when focus is gained.
        if (!hasFocus) return
        val ch = view.tag as? Channel ?: return
        // Whitespace runs collapse before splitting, so "News   1 | HD" gives title "News 1" and
        // extra "HD". With limit 2, "A|B|C" gives extra "B|C".
        val name = ch.name?.replace(Regex("\\s+"), " ")?.trim() ?: ""
        if (name.isBlank()) return
        val parts = name.split("|", limit = 2).map { it.trim() }
        val extra = if (parts.size > 1 && parts[1].isNotBlank()) parts[1] else ""
        val title = if (parts.isNotEmpty() && parts[0].isNotBlank()) parts[0] else name
        // The placeholder slot runs from now to thirty minutes later, e.g. 20:10 - 20:40, and is
        // shown until EPG data arrives.
        val now = Calendar.getInstance()
        val end = Calendar.getInstance().apply { add(Calendar.MINUTE, 30) }
        val f = SimpleDateFormat("HH:mm", Locale("id", "ID"))
        binding?.nowTitle?.text = if (extra.isNotBlank()) "$title  |  $extra" else title
        binding?.onAirText?.text = "ON AIR • ${f.format(now.time)} - ${f.format(end.time)}"
        binding?.nextText?.text = ""
        val rawKey = ch.tvgId?.trim() ?: ""
        // A blank tvg id falls back to the title, so channels without an id still share cache
        // entries by name.
        val key = if (rawKey.isNotBlank()) rawKey else title
        val cacheKey = key.lowercase(Locale.US)
        // Set before the cache check so that any fetch still running for a previously focused
        // channel is ignored by showEpg.
        lastKey = cacheKey
        val cached = cache[cacheKey]
        // Entries no older than 180000 ms (three minutes) are reused. Older or missing entries
        // trigger a new fetch, which replaces the entry when it finishes.
        if (cached != null && System.currentTimeMillis() - cached.first <= 3 * 60 * 1000L) {
            showEpg(cacheKey, title, extra, cached.second)
            return
        }
        // Each uncached focus starts its own thread, so rapid moves can run several fetches at
        // once; only the result for the last key is shown.
        Thread(EpgFetchTask(this, rawKey, title, ch, cacheKey, extra)).start()
    }

    override fun onChannelLongClicked(ch: Channel, position: Int) {
        if (isMultiScreen) {
            toggleMultiScreen(ch, position)
            return
        }
        val favorites = Playlist.favorites
        val msg: String
        if (isFavorites) {
            // Removes the adapter's own entry, while the shared favorites list is matched by name,
            // stream URL and DRM id, so a different object with the same fields is removed too.
            items?.remove(ch)
            if (favorites != null) {
                val matches = favorites.channels.filter {
                    it.name == ch.name && it.streamUrl == ch.streamUrl && it.drmId == ch.drmId
                }
                if (matches.isNotEmpty()) favorites.channels.removeAll(matches)
            }
            // While rows remain, the range refresh rebinds the column index of rows that shifted
            // up. An emptied list instead tells the main screen to drop the favorites row.
            if (getItemCount() != 0) {
                notifyItemRemoved(position)
                notifyItemRangeChanged(0, getItemCount())
            } else {
                notifyMainCallback("favorite", false)
            }
            msg = ErrorMessageBuilder.formatArgs(arrayOf(ch.name), 1,
                requireContext().getString(R.string.removed_from_favorites), "format(...)")
        } else {
            val ok = FavoritesHelper.addFavorite(favorites, ch)
            if (ok) notifyMainCallback("favorite", true)
            msg = if (ok) ErrorMessageBuilder.formatArgs(arrayOf(ch.name), 1,
                requireContext().getString(R.string.added_to_favorites), "format(...)")
            else ErrorMessageBuilder.formatArgs(arrayOf(ch.name), 1,
                requireContext().getString(R.string.already_in_favorites), "format(...)")
        }
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        // Saved on every path, including when the add found a duplicate.
        FavoritesHelper.saveFavorites(favorites)
    }

    fun clear() {
        // The count is read before clearing because getItemCount returns 0 afterwards.
        val count = getItemCount()
        items?.clear()
        notifyItemRangeRemoved(0, count)
        notifyItemRangeChanged(0, count)
    }

    fun showEpg(key: String, title: String, extra: String, result: EpgResult) {
        // Discards results for a channel the user has already moved away from, although
        // EpgFetchTask has still cached them.
        if (lastKey != key) return
        val now = result.now
        val next = result.next
        // With a current programme, the header shows the bare title and the time range, falling
        // back to "ON AIR" when either label is blank. The info line joins the programme title and
        // the upcoming title, skipping blank parts.
        if (result.found && now != null && now.title.isNotBlank()) {
            binding?.nowTitle?.text = title
            val time = if (now.startLabel.isNotBlank() && now.stopLabel.isNotBlank())
                "${now.startLabel} - ${now.stopLabel}" else "ON AIR"
            binding?.onAirText?.text = "$time • ON AIR"
            val n = if (next != null && !next.title.isNullOrBlank()) "Berikutnya: ${next.title}" else ""
            binding?.nextText?.text = listOf(now.title, n).filter { it.isNotBlank() }.joinToString("  •  ")
        } else {
            if (extra.isNotBlank()) {
                binding?.nowTitle?.text = "$title  |  $extra"
                binding?.nextText?.text = extra
            } else {
                binding?.nowTitle?.text = title
                binding?.nextText?.text = ""
            }
        }
    }

    fun requireContext(): Context = context

    fun toggleMultiScreen(channel: Channel, position: Int) {
        val multiScreen = Playlist.multi_screen
        val msg: String
        // Removal applies while the adapter is in multi-screen mode. Otherwise the add branch runs
        // and reports a duplicate through the "already" message.
        if (isMultiScreen) {
            items?.remove(channel)
            MultiScreenHelper.removeFromMultiScreen(multiScreen, channel)
            if (getItemCount() != 0) {
                notifyItemRemoved(position)
                notifyItemRangeChanged(0, getItemCount())
            } else {
                notifyMainCallback("multiscreen", false)
            }
            msg = ErrorMessageBuilder.formatArgs(arrayOf(channel.name), 1,
                requireContext().getString(R.string.removed_from_multiscreen), "format(...)")
        } else {
            val ok = MultiScreenHelper.addToMultiScreen(multiScreen, channel)
            if (ok) notifyMainCallback("multiscreen", true)
            msg = if (ok) ErrorMessageBuilder.formatArgs(arrayOf(channel.name), 1,
                requireContext().getString(R.string.added_to_multiscreen), "format(...)")
            else ErrorMessageBuilder.formatArgs(arrayOf(channel.name), 1,
                requireContext().getString(R.string.already_in_multiscreen), "format(...)")
        }
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
        MultiScreenHelper.saveMultiScreen(multiScreen)
    }

    /**
     * A type other than the two known ones leaves the action extra null.
     */
    fun notifyMainCallback(type: String, isAdd: Boolean) {
        var action: String? = null
        if (type == "favorite") action = if (isAdd) "REFRESH_FAVORITE" else "REMOVE_FAVORITE"
        if (type == "multiscreen") action = if (isAdd) "REFRESH_MULTISCREEN" else "REMOVE_MULTISCREEN"
        // On API 33 and above a system broadcast is sent; below that the LocalBroadcastManager instance
        // delivers it.
        if (Build.VERSION.SDK_INT >= 33) {
            requireContext().sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", action))
        } else {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("MAIN_CALLBACK").putExtra("MAIN_CALLBACK", action))
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only ChannelViewHolder instances, so this cast holds.
        val holder = viewHolder as ChannelViewHolder
        val ch = items?.get(position)
        with(holder.binding) {
            setVariable(ch)
            executePendingBindings()
        }
        // ── Atur posisi & categoryPosition DULU sebelum load gambar ────────────
        with(holder.binding.container) {
            // The Channel is stored as the view tag; onFocusChanged reads it back from the
            // focused view.
            tag = ch
        }
        // Row and column give the bound item its category position and its position within the
        // list.
        holder.binding.setRow(categoryPosition)
        holder.binding.setColumn(position)
        holder.binding.setListener(this)
        holder.binding.container.setOnKeyListener(CategoryKeyListener(this, holder, 1))

        // ── Load logo channel ──────────────────────────────────────────
        if (ch != null) {
            ImageLoader.loadImage(holder.binding.imageLogo, ch.logoUrl, R.drawable.channel_logo_placeholder, R.drawable.channel_logo_placeholder, true)
        }
        // Binding any item hides the parent row's loading shimmer.
        binding?.shimmer?.stopShimmer()
        binding?.shimmer?.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Captures the context that requireContext returns throughout the adapter.
        context = parent.context
        val itemBinding = DataBindingUtil.inflate<ChannelItemBinding>(
            LayoutInflater.from(requireContext()),
            R.layout.item_channel,
            parent, false)
        // The binding is assigned right after construction, so it is in place before
        // onBindViewHolder reads it.
        return ChannelViewHolder(itemBinding.root).apply { binding = itemBinding }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as ChannelViewHolder
        // Cancels any pending logo load for this view before it is reused for another channel.
        ImageLoader.cancelLoad(holder.binding.imageLogo)
        super.onViewRecycled(holder)
    }
}
