/*
 * Keeps a small on-disk cache of byte payloads under the app cache directory, each stored
 * encrypted with a keystore-held key and named by a hex digest of its key string. writeCachedBytes
 * encrypts into a temporary file, syncs it, renames it into place and then trims the directory by
 * total size. readCachedBytes decrypts an entry, refreshes its modification time, and deletes
 * entries that are stale or cannot be read. cleanupExpiredFiles runs at most once per 12 hours,
 * using a timestamp in shared preferences, and deletes week-old files and files with a given name
 * suffix. The four cache operations each hold LOCK, so their file steps do not interleave within
 * this process.
 */
package net.obtefen.tv.extra

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import secure.strings.runtime.text.codec.core.StringDecoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.KeyStore
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object EncryptedFileCache {
    private const val GCM_TAG_BITS = 128
    private const val GCM_IV_BYTES = 12
    private const val MAX_DISK_BYTES: Long = 20L * 1024L * 1024L
    /**
     * trimToSizeLimit starts only above MAX_DISK_BYTES and then deletes until the total is at or
     * below this lower target, so one trim frees at least 2 MiB when enough files exist.
     */
    private const val TRIM_TARGET_BYTES: Long = 18L * 1024L * 1024L
    /**
     * 3 MiB is 3,145,728 bytes; writeCachedBytes drops larger payloads without any signal to the
     * caller.
     */
    private const val MAX_SINGLE_FILE_BYTES = 3 * 1024 * 1024
    /**
     * Age is measured from lastModified, and a successful read resets it, so entries expire one
     * week after the last write or read rather than after creation.
     */
    private const val MAX_WEEK_MILLIS: Long = 7L * 24L * 60L * 60L * 1000L
    private const val CLEANUP_INTERVAL_MILLIS: Long = 12L * 60L * 60L * 1000L
    val MAGIC_HEADER = byteArrayOf(0x52, 0x54, 0x4C, 0x43, 0x01) // "RTLC" followed by 0x01
    /**
     * readCachedBytes, writeCachedBytes, removeCachedFile and cleanupExpiredFiles synchronize on
     * this object; trimToSizeLimit relies on its callers holding it.
     */
    val LOCK = Any()
    val EXECUTOR: ExecutorService = Executors.newFixedThreadPool(2, CacheThreadFactory())

    fun readCachedBytes(context: Context, key: String): ByteArray? {
        val appContext = context.applicationContext
        return synchronized(LOCK) {
            val file = File(getCacheDirectory(appContext), hashName(key))
            if (!file.isFile) return@synchronized null
            val now = System.currentTimeMillis()
            // The expiry check runs before decryption, so an expired file is deleted even if it
            // would still decrypt.
            if (now - file.lastModified() > MAX_WEEK_MILLIS) {
                deleteQuietly(file)
                return@synchronized null
            }
            runCatching {
                val plain = decrypt(file.readBytes())
                // An empty plaintext is treated like a corrupt entry, matching writeCachedBytes,
                // which never stores empty payloads.
                if (plain.isEmpty()) {
                    deleteQuietly(file)
                    null
                } else {
                    // This touch makes the one-week expiry sliding and influences the order
                    // FileRecencyComparator gives trimToSizeLimit.
                    file.setLastModified(now)
                    plain
                }
            }.getOrElse {
                deleteQuietly(file)
                null
            }
        }
    }

    fun writeCachedBytes(context: Context, key: String, payload: ByteArray) {
        if (payload.isEmpty() || payload.size > MAX_SINGLE_FILE_BYTES) return
        val appContext = context.applicationContext
        synchronized(LOCK) {
            val directory = getCacheDirectory(appContext)
            // The cache silently does nothing when the directory is missing and cannot be created.
            if (!directory.exists() && !directory.mkdirs()) return

            val target = File(directory, hashName(key))
            // The payload is first written under a suffixed name, so the final name only ever
            // appears through the rename below, after the data is synced.
            val temporary = File(
                directory,
                target.name + StringDecoder.decode("ScKit-70e63416a52091570a5ee61f2d183967", "ScKit-9d8e48cac7f2b6df")
            )
            runCatching {
                val encrypted = encrypt(payload)
                FileOutputStream(temporary).use { output ->
                    output.write(encrypted)
                    // fd.sync() forces the bytes to storage before the rename exposes the file.
                    output.fd.sync()
                }
                // Deleting the target first keeps renameTo from depending on how the platform
                // treats an existing destination.
                if (target.exists()) deleteQuietly(target)
                if (!temporary.renameTo(target)) {
                    deleteQuietly(temporary)
                    return@synchronized
                }
                target.setLastModified(System.currentTimeMillis())
                // A trim runs after every successful write, so a new file can push the total over
                // the limit and cause older entries to be deleted.
                trimToSizeLimit(directory)
            }.onFailure {
                // Covers exceptions from encryption or writing; in both cases the target has not
                // been replaced yet, unless the rename already ran.
                deleteQuietly(temporary)
            }
        }
    }

    fun removeCachedFile(context: Context, key: String) {
        synchronized(LOCK) {
            val appContext = context.applicationContext
            val directory = getCacheDirectory(appContext)
            deleteQuietly(File(directory, hashName(key)))
        }
    }

    fun cleanupExpiredFiles(context: Context) {
        val appContext = context.applicationContext
        synchronized(LOCK) {
            val prefs = appContext.getSharedPreferences(
                StringDecoder.decode(
                    "ScKit-dc063fb1ad33b2b16d65700c8c6f9be5c605a5b25ecedb7c5bd5b3c9cfc8ed88",
                    "ScKit-af139f77e18108b8"
                ),
                Context.MODE_PRIVATE
            )
            val now = System.currentTimeMillis()
            val lastCleanup = prefs.getLong(
                StringDecoder.decode(
                    "ScKit-982960ce10849181da02cdac13901eeb06d5c8106e7a22d11a4accc9e6984702",
                    "ScKit-af139f77e18108b8"
                ),
                0L
            )
            // On first use lastCleanup is 0, so the cleanup runs; if the last run was 11 hours
            // ago, 11 h < 12 h and it returns without touching files.
            if (now - lastCleanup < CLEANUP_INTERVAL_MILLIS) return@synchronized

            val directory = getCacheDirectory(appContext)
            // There is nothing to clean in a new directory, so the cleanup creates it and records
            // the timestamp to restart the 12-hour interval.
            if (!directory.exists()) {
                directory.mkdirs()
                prefs.edit().putLong(
                    StringDecoder.decode(
                        "ScKit-982960ce10849181da02cdac13901eeb06d5c8106e7a22d11a4accc9e6984702",
                        "ScKit-af139f77e18108b8"
                    ),
                    now
                ).apply()
                return@synchronized
            }

            directory.listFiles()?.forEach { file ->
                if (file.name.endsWith(
                        StringDecoder.decode("ScKit-cd5627c17ca85bf22dee4d443eeae3fb", "ScKit-af139f77e18108b8")
                    ) || now - file.lastModified() > MAX_WEEK_MILLIS
                ) {
                    deleteQuietly(file)
                }
            }
            // The size trim runs only after expired files are deleted, so they no longer count
            // toward the 20 MiB limit.
            trimToSizeLimit(directory)
            prefs.edit().putLong(
                StringDecoder.decode(
                    "ScKit-982960ce10849181da02cdac13901eeb06d5c8106e7a22d11a4accc9e6984702",
                    "ScKit-af139f77e18108b8"
                ),
                now
            ).apply()
        }
    }

    fun getCacheDirectory(context: Context): File {
        return File(
            context.cacheDir,
            StringDecoder.decode("ScKit-b711563355219b7c65e16a7222c193f7", "ScKit-4e0c30a50b7793d5")
        )
    }

    // Layout: magic header, IV length byte, IV, ciphertext with tag
    fun encrypt(plain: ByteArray): ByteArray {
        // No IV is passed to init, so the cipher generates one; the key is built with randomized
        // encryption required, so it would not accept a caller-chosen IV anyway.
        val cipher = Cipher.getInstance(
            StringDecoder.decode(
                "ScKit-781264b843794a375bf003a31b7c2cb2c18d22f13072cd5ed1bc1252440f084a",
                "ScKit-1249881cdb7e05b7"
            )
        )
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey())
        val iv = cipher.iv
        val ciphertext = cipher.doFinal(plain)
        // With a 12-byte IV and a 16-byte tag, a 1000-byte payload becomes 5 + 1 + 12 + 1016 =
        // 1034 bytes.
        return ByteArrayOutputStream(MAGIC_HEADER.size + 1 + iv.size + ciphertext.size).use { output ->
            output.write(MAGIC_HEADER)
            // write(Int) stores only the low 8 bits; decrypt reads this byte back as unsigned.
            output.write(iv.size)
            output.write(iv)
            output.write(ciphertext)
            output.toByteArray()
        }
    }

    fun decrypt(encrypted: ByteArray): ByteArray {
        // The smallest accepted input is 5 + 1 + 12 + 128/8 = 34 bytes: header, length byte,
        // minimum IV and tag.
        require(encrypted.size >= MAGIC_HEADER.size + 1 + GCM_IV_BYTES + GCM_TAG_BITS / 8) {
            StringDecoder.decode("ScKit-5365b0768c584bdbd62ceeaf9302e0f0", "ScKit-4e0c30a50b7793d5")
        }
        for (i in MAGIC_HEADER.indices) {
            require(encrypted[i] == MAGIC_HEADER[i]) {
                StringDecoder.decode(
                    "ScKit-d3b7e26a9e235e16c33e94428e63ef2a8728dfb4a6dd5d74a6b45da3b21cf377",
                    "ScKit-4e0c30a50b7793d5"
                )
            }
        }
        // Masking with 0xFF turns the signed byte into 0..255, for example 0x0C becomes 12.
        val ivLength = encrypted[MAGIC_HEADER.size].toInt() and 0xFF
        val ivStart = MAGIC_HEADER.size + 1
        val ciphertextStart = ivStart + ivLength
        // IV lengths outside 12..16 are rejected, and at least one byte must follow the IV.
        require(ivLength in GCM_IV_BYTES..16 && ciphertextStart < encrypted.size) {
            StringDecoder.decode("ScKit-ffdfda3ae9f91dfa0559949b79ddf764", "ScKit-4e0c30a50b7793d5")
        }

        val iv = encrypted.copyOfRange(ivStart, ciphertextStart)
        val ciphertext = encrypted.copyOfRange(ciphertextStart, encrypted.size)
        val cipher = Cipher.getInstance(
            StringDecoder.decode(
                "ScKit-c41f863e113dbcf43c6a0e888de4e4059885f510cb09babe35f38fe8723e46fb",
                "ScKit-4e0c30a50b7793d5"
            )
        )
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), GCMParameterSpec(GCM_TAG_BITS, iv))
        return cipher.doFinal(ciphertext)
    }

    /**
     * The key store is looked up by alias on each call. A key is generated only when none exists
     * yet, so all entries share one key until it is removed.
     */
    fun getOrCreateSecretKey(): SecretKey {
        val keyStoreType = StringDecoder.decode("ScKit-54d8528b6af2c2f328cf4cb9ba50c59a", "ScKit-1249881cdb7e05b7")
        val keyStore = KeyStore.getInstance(keyStoreType).apply { load(null) }
        val alias = StringDecoder.decode(
            "ScKit-760eaa7eda70cc05735aeffdc72a39b101ce1c5a043216dd2dc715876188461f",
            "ScKit-1249881cdb7e05b7"
        )
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }

        val generator = KeyGenerator.getInstance(
            StringDecoder.decode("ScKit-875daed6e66862d2d20b472f3b92d51a", "ScKit-1249881cdb7e05b7"),
            keyStoreType
        )
        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(StringDecoder.decode("ScKit-d0d691bba90f768ec17e02df2e39c1b4", "ScKit-1249881cdb7e05b7"))
            .setEncryptionPaddings(
                StringDecoder.decode("ScKit-b2f71cfc7b41c778752d0630c137a5eb", "ScKit-1249881cdb7e05b7")
            )
            .setRandomizedEncryptionRequired(true)
            .build()

        generator.init(spec)
        return generator.generateKey()
    }

    fun hashName(key: String): String {
        val digest = MessageDigest.getInstance(
            StringDecoder.decode("ScKit-044cbbb474a1fc7b16dc4650a462bed1", "ScKit-1249881cdb7e05b7")
        )
            .digest(key.toByteArray(Charsets.UTF_8))
        // Each digest byte becomes two lowercase hex digits, which gives file names of fixed
        // length no matter how long the key is.
        return digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
    }

    fun trimToSizeLimit(directory: File) {
        // Files being written under the temporary suffix are left out of both the size sum and the
        // deletion.
        val files = directory.listFiles()?.filter {
            it.isFile && !it.name.endsWith(
                StringDecoder.decode("ScKit-70e63416a52091570a5ee61f2d183967", "ScKit-9d8e48cac7f2b6df")
            )
        } ?: return
        val sortedByRecency = files.sortedWith(FileRecencyComparator())
        var totalBytes = sortedByRecency.sumOf { it.length() }
        if (totalBytes <= MAX_DISK_BYTES) return

        // Files are deleted in comparator order. For example, with 21 MiB in total, deleting a 1
        // MiB file leaves 20 MiB, still above 18 MiB; deleting another 2.5 MiB file leaves 17.5
        // MiB and stops.
        for (file in sortedByRecency) {
            val length = file.length()
            deleteQuietly(file)
            totalBytes -= length
            if (totalBytes <= TRIM_TARGET_BYTES) return
        }
    }

    fun deleteQuietly(file: File) {
        runCatching {
            // Exceptions and the boolean result are both discarded, so callers cannot tell whether
            // the file is really gone.
            if (file.exists()) file.deleteRecursively()
        }
    }

}
