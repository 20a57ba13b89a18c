/*
 * Predicate that is true for channels whose stream URL is null, empty or only whitespace.
 */
package app.util.playlist

import net.obtefen.tv.model.Channel

class ChannelUrlBlankPredicate : (Channel) -> Boolean {
    override fun invoke(channel: Channel) = channel.streamUrl.isNullOrBlank()

    companion object {
        val instance = ChannelUrlBlankPredicate()
    }
}
