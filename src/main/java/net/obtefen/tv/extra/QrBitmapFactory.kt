/*
 * Renders a string as a 640x640 black-on-white QR code bitmap using ZXing. Blank input is rejected
 * with IllegalArgumentException. The trimmed text is encoded with medium error correction and a
 * two-module quiet zone, then the module matrix is copied pixel by pixel into an ARGB_8888 bitmap.
 * A WriterException from encoding propagates to the caller.
 */
package net.obtefen.tv.extra

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import secure.strings.runtime.text.codec.core.StringDecoder

object QrBitmapFactory {

    @JvmStatic
    @Throws(WriterException::class)
    fun createQrBitmap(content: String): Bitmap {
        require(!content.isBlank()) {
            StringDecoder.decodeString("ScKit-24c97ef1ebeb4301fdde1f3a2bb8172591e8bc62c9acd835c850a6ba11bfd26b", "ScKit-795e58f987ff722b").toString()
        }

        val widthPx = 640
        val heightPx = 640
        val marginPx = 2
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to StringDecoder.decodeString("ScKit-711e5ea71d201e9cfbe2868ae34d53e6", "ScKit-795e58f987ff722b"),
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to marginPx
        )

        // The output size is passed to encode, so bitMatrix already spans 640x640 and needs no
        // further scaling.
        val bitMatrix = QRCodeWriter().encode(
            content.trim(),
            BarcodeFormat.QR_CODE,
            widthPx,
            heightPx,
            hints
        )

        // Pixels are laid out row-major: pixelIndex 1281 gives x = 1281 % 640 = 1 and y = 1281 /
        // 640 = 2.
        val pixelColors = IntArray(widthPx * heightPx) { pixelIndex ->
            val x = pixelIndex % widthPx
            val y = pixelIndex / widthPx
            if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
        }

        return Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888).apply {
            // The stride equals the width because pixelColors holds rows back to back with no
            // padding.
            setPixels(pixelColors, 0, widthPx, 0, 0, widthPx, heightPx)
        }
    }
}
