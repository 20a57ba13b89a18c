/*
 * Shows a filtered subset of a fixed channel list in a RecyclerView and handles row clicks, long
 * clicks and focus through ChannelListener callbacks. channels and playDataList are parallel
 * lists, and filter copies matching pairs into filteredChannels and filteredPlayData, which drive
 * the item count and binding. The owner sets the focusable flag, which is applied to each row only
 * at bind time, so changing it needs a full rebind. A click opens PlayerActivity with the
 * channel's category and channel index. A long click tries to add the channel to favorites and
 * reports the outcome in a toast.
 */
package app.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChannelItemBinding
import app.search.SuggestionFilter
import app.util.AppDataHelper
import app.util.playlist.FavoritesHelper
import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R
import net.obtefen.tv.extra.RootDetector
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist

class ChannelListAdapter(
    val channels: ArrayList<Channel>,
    val playDataList: ArrayList<PlayData>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, ChannelListener {

    /**
     * Set from the parent when a row is created; the click handlers depend on it, so they must not
     * run before any row exists.
     */
    lateinit var context: Context

    /**
     * Callers must call notifyDataSetChanged after changing this, or already bound rows keep the
     * old focusability.
     */
    var focusable: Boolean = false

    // Channels currently shown as search results; empty until a query is applied.
    var filteredChannels: ArrayList<Channel> = arrayListOf()
    /**
     * Must stay index-aligned with filteredChannels, since binding reads both at the same
     * position.
     */
    var filteredPlayData: ArrayList<PlayData> = arrayListOf()

    override fun getItemCount(): Int = filteredChannels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgViewHolder {
        context = parent.context
        val itemBinding = ChannelItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return EpgViewHolder(itemBinding.root).apply { binding = itemBinding }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as EpgViewHolder
        val channel = filteredChannels[position]
        val data = filteredPlayData[position]
        holder.binding.apply {
            setVariable(channel)
            // The bound channel is applied at once, so a recycled row does not keep showing its
            // previous channel.
            executePendingBindings()
            container.isFocusable = this@ChannelListAdapter.focusable
            container.isFocusableInTouchMode = this@ChannelListAdapter.focusable
            setRow(data.categoryIndex)
            setColumn(data.channelIndex)
            setListener(this@ChannelListAdapter)
        }
    }

    override fun onChannelClicked(ch: Channel, catId: Int, chId: Int) {
        val activity = context as? Activity
        // If checkAndHandle returns true, playback does not start; without an Activity context the
        // check is skipped.
        if (activity != null && RootDetector.checkAndHandle(activity, false))
            return

        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("PLAYER_PARCELABLE", PlayData(catId, chId))
        context.startActivity(intent)
    }

    override fun onFocusChanged(view: View, hasFocus: Boolean) {
        AppDataHelper.animateFocus(view, hasFocus)
    }

    /**
     * If addFavorite returns true, a REFRESH_FAVORITE broadcast is sent, the favorites are saved
     * and the added message is shown. If it returns false, nothing is broadcast or saved and the
     * removed message is shown.
     */
    override fun onChannelLongClicked(ch: Channel, position: Int) {
        var favoriteStatus: Boolean

        Playlist.getFavorites().let { favorites ->
            val result = FavoritesHelper.addFavorite(favorites, ch)

            favoriteStatus =
                when {
                    result -> {
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(
                                Intent("MAIN_CALLBACK")
                                    .putExtra(
                                        "MAIN_CALLBACK",
                                        "REFRESH_FAVORITE"
                                    )
                            )

                        FavoritesHelper.saveFavorites(favorites)
                        true
                    }

                    else -> false
                }
        }

        val message =
            when {
                favoriteStatus -> {
                    String.format(
                        context.getString(R.string.channel_added_favorites), ch.name
                    )
                }

                else -> {
                    String.format(
                        context.getString(R.string.channel_removed_favorites), ch.name
                    )
                }
            }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Does a case-insensitive substring match on the trimmed keyword; for example, "news" matches
     * "NEWS 24" and "Local news". Channels with a null name never match, and an empty keyword
     * clears the results instead of listing every channel.
     */
    fun filter(keyword: String) {
        val kw = keyword.trim()
        if (kw.isEmpty()) {
            // Empty query — clear the results
            filteredChannels = arrayListOf()
            filteredPlayData = arrayListOf()
        } else {
            val matchedChannels = arrayListOf<Channel>()
            val matchedPlayData = arrayListOf<PlayData>()
            channels.indices.forEach { i ->
                if (channels[i].name?.contains(kw, ignoreCase = true) == true) {
                    matchedChannels.add(channels[i])
                    // The PlayData at the same index is added so the pair stays aligned.
                    matchedPlayData.add(playDataList[i])
                }
            }
            filteredChannels = matchedChannels
            filteredPlayData = matchedPlayData
        }
        // The whole result list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Returns a new SuggestionFilter each time it is called.
     */
    override fun getFilter(): Filter {
        return SuggestionFilter(this)
    }
}
