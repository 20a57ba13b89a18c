/*
 * A function object whose behaviour is fixed by the mode given at construction; the companion
 * shares one instance for each of modes 0 to 3. Mode 0 takes a String and returns it trimmed and
 * lowercased. Every other mode takes a Number, narrows it to a Byte and formats it with
 * ErrorMessageBuilder.formatArgs and decoded strings.
 */
package net.obtefen.tv.extra

import java.util.Locale

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import secure.strings.runtime.text.codec.core.StringDecoder
import app.util.ErrorMessageBuilder

class StringTransform(arity: Int, private val mode: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    companion object {
        @JvmField
        val TRIM_LOWER = StringTransform(1, 0)
        @JvmField
        val FORMAT_BYTE = StringTransform(1, 1)
        @JvmField
        val FORMAT_BYTE_SECOND = StringTransform(1, 2)
        @JvmField
        val FORMAT_BYTE_THIRD = StringTransform(1, 3)
    }

    /**
     * Casts are unchecked, so input of the wrong type for the mode throws ClassCastException.
     * toByte keeps only the low 8 bits, so 300 becomes 44.
     */
    override fun invoke(line: Any?): Any? {
        val s1 = StringDecoder.ScrambledStringDecoder("ScKit-d29bd7e75460a67df98a2c6ce97fd998", "ScKit-5294dd89073b0789")
        val s3 = StringDecoder.ScrambledStringDecoder("ScKit-9febf6b20b8593c84d638df4782a3da7", "ScKit-5294dd89073b0789")
        // Modes other than 0 format the byte value with a decoded pattern
        return when (mode) {
            // Locale.US keeps case mapping independent of the device locale.
            0 -> (line as String).trim().lowercase(Locale.US)
            1 -> ErrorMessageBuilder.formatArgs(arrayOf<Any?>((line as Number).toByte()), 1, StringDecoder.ScrambledStringDecoder("ScKit-2723ff3948918f7d67b773794db4b4ab", "ScKit-f73f44c8b0b32a60"), s3)
            // Mode 2, mode 3 and any unknown mode give identical output; only mode 1 uses a
            // different pattern.
            2 -> ErrorMessageBuilder.formatArgs(arrayOf<Any?>((line as Number).toByte()), 1, s1, s3)
            else -> ErrorMessageBuilder.formatArgs(arrayOf<Any?>((line as Number).toByte()), 1, s1, s3)
        }
    }
}
