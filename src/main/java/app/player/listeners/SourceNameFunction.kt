/*
 * Returns MainActivity.normalizeSourceName as a compareBy key, taken from a Source for kind 0 or
 * from a Pair's first element for any other kind; ActivityTask kind 6 uses kind 0 as its secondary
 * sort key.
 */
package app.player.listeners

import kotlin.Pair
import net.obtefen.tv.MainActivity
import net.obtefen.tv.model.Source

class SourceNameFunction(
    private val activity: MainActivity,
    private val kind: Int
) : Function1<Any, String> {
    override fun invoke(item: Any): String {
        when (kind) {
            0 -> {
                val source = item as Source
                return MainActivity.Companion.normalizeSourceName(source)
            }
            else -> {
                val pair = item as Pair<Source, Source?>
                return MainActivity.Companion.normalizeSourceName(pair.first)
            }
        }
    }
}
