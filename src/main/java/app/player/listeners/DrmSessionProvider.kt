/*
 * Supplies the player with a DRM session manager for a media item, built from the UUID and license
 * callback given at construction.
 */
package app.player.listeners

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback

import java.util.UUID

// Both modes build the same single-session manager
class DrmSessionProvider(
    private val uuid: UUID,
    private val drmCallback: MediaDrmCallback,
    private val mode: Int
) : DrmSessionManagerProvider {

    /**
     * The media item is not read, and each call builds a new manager with the framework MediaDrm
     * provider.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager {
        return DefaultDrmSessionManager.Builder()
            .setMultiSession(false)
            .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .build(drmCallback)
    }
}
