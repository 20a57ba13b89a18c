package kotlin.io

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The boolean result is ignored, so a partial delete goes unreported.
 */
public fun a(file: File) {
    file.deleteRecursively()
}

@Throws(FileNotFoundException::class)
public fun b(file: File): List<String> {
    // Reads the file as UTF-8.
    return file.readLines()
}

@Throws(IOException::class)
public fun c(file: File): String {
    return file.readText()
}

/**
 * Overwrites the file as UTF-8, creating it if absent.
 */
@Throws(IOException::class)
public fun d(file: File, text: String) {
    file.writeText(text)
}
