package net.obtefen.tv.extra

import java.io.File

/**
 * Orders cache files oldest first (by last-modified time), so trimming deletes the least recently used ones.
 */
class FileRecencyComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = a.lastModified().compareTo(b.lastModified())
}
