package net.obtefen.tv.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Position of a channel in Playlist.cached: passed to the player as "PLAYER_PARCELABLE" and saved as JSON under
 * "LAST_WATCHED".
 */
class PlayData(var categoryIndex: Int, var channelIndex: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(categoryIndex)
        dest.writeInt(channelIndex)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayData> {
            override fun createFromParcel(source: Parcel) = PlayData(source.readInt(), source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<PlayData>(size)
        }
    }
}
