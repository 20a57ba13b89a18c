/*
 * Applies a registration result to the login screen. Mode 0 closes the loading dialog and then
 * handles one of three cases: a banned device, an active one (which starts background work), or a
 * pending payment. For a pending payment it picks a QR image source, fills the message and status
 * lines, and passes a non-blank order id to scheduleMessage. Any other mode treats the result as
 * paid.
 */
package app.player.listeners

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import net.obtefen.tv.LoginActivity
import net.obtefen.tv.extra.ImageLoader
import net.obtefen.tv.extra.QrBitmapFactory
import net.obtefen.tv.extra.ApiClient2.RegisterResult

class RegisterResultTask(
    private val activity: LoginActivity,
    private val result: RegisterResult,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.showOrHideDialog(null)
                // The ban is checked before active, so a blocked result never reaches
                // startBackgroundWork.
                if (result.blocked || result.status.equals("banned", ignoreCase = true)) {
                    activity.hideQrisImage()
                    activity.binding.message.text = "Perangkat ini dibanned dari panel. Hubungi admin."
                    activity.binding.status.text = ""
                } else if (result.active) {
                    activity.hideQrisImage()
                    activity.binding.message.text =
                        "Aktif sampai: ${result.activeUntil.ifBlank { activity.prefsHolder.savedActiveUntil() }}\nMembuka playlist..."
                    activity.startBackgroundWork()
                } else {
                    val qrUrl = result.qrisUrl
                    // QR sources are tried in this order: the gateway base64 image, then the
                    // gateway QRIS text rendered locally, then qrisUrl. qrAccepted skips each
                    // later source once one has been drawn.
                    var qrAccepted = false

                    val qrImageBase64 = result.qrisImageBase64
                    if (result.paymentMode == "gateway" && qrImageBase64.isNotBlank()) {
                        try {
                            // This strips a data-URI prefix up to the first comma, so
                            // "data:image/png;base64,AAAA" gives "AAAA". Without a comma,
                            // substringAfter returns the whole string.
                            val raw = qrImageBase64.substringAfter(",", qrImageBase64)
                            val bytes = Base64.decode(raw, Base64.DEFAULT)
                            // decodeByteArray returns null for bytes that are not an image, which
                            // leaves qrAccepted false. Malformed Base64 throws instead, and the
                            // catch below handles it.
                            val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            if (bmp != null) {
                                ImageLoader.cancelLoad(activity.binding.imageQris)
                                activity.binding.imageQris.visibility = View.VISIBLE
                                activity.binding.imageQris.setImageBitmap(bmp)
                                qrAccepted = true
                            }
                        } catch (_: Exception) {
                            qrAccepted = false
                        }
                    }

                    val qrisStringContent = result.qrisContent
                    if (!qrAccepted && result.paymentMode == "gateway" && qrisStringContent.isNotBlank()) {
                        try {
                            ImageLoader.cancelLoad(activity.binding.imageQris)
                            activity.binding.imageQris.visibility = View.VISIBLE
                            activity.binding.imageQris.setImageBitmap(QrBitmapFactory.createQrBitmap(qrisStringContent))
                            qrAccepted = true
                        } catch (_: Exception) {
                            qrAccepted = false
                        }
                    }

                    // With no accepted bitmap and no URL, the QR view goes to hideQrisImage.
                    if (!qrAccepted && qrUrl.isNotBlank()) {
                        activity.binding.imageQris.visibility = View.VISIBLE
                        ImageLoader.loadImage(activity.binding.imageQris, qrUrl, 0, 0, false)
                    } else if (!qrAccepted) {
                        activity.hideQrisImage()
                    }
                    // Any paymentMode other than saweria or gateway gets the last, generic
                    // wording.
                    activity.binding.message.text =
                        when {
                            result.paymentMode == "saweria" -> "Scan QR Saweria. Setelah pembayaran masuk, aplikasi otomatis aktif."
                            result.paymentMode == "gateway" -> "Scan QRIS. Setelah lunas, " +
                                    "SampleStream" +
                                    " otomatis aktif."
                            else -> "Scan QRIS lalu tunggu admin/otomatisasi panel menandai lunas. Aplikasi cek otomatis."
                        }
                    // Each line is added only when its field has content, and the amount only when
                    // it is positive, so 25000 gives "Nominal: Rp25000". The fixed last line has
                    // no trailing newline.
                    activity.binding.status.text = buildString {
                        if (result.orderId.isNotBlank()) append("Order: ${result.orderId}\n")
                        if (result.amount > 0) append("Nominal: Rp${result.amount}\n")
                        if (result.paymentMode == "saweria") {
                            // The payment URL is printed only when isShowableLink accepts it.
                            if (LoginActivity.isShowableLink(result.paymentUrl)) append("Bayar Saweria: ${result.paymentUrl.trim()}\n")
                            if (result.orderId.isNotBlank()) append("Pesan wajib: ${result.orderId}\n")
                            if (result.paymentNote.isNotBlank()) append("${result.paymentNote}\n")
                        } else if (result.paymentMode == "gateway") {
                            if (LoginActivity.isShowableLink(result.paymentUrl)) append("Link pembayaran: ${result.paymentUrl.trim()}\n")
                            if (result.paymentNote.isNotBlank()) append("${result.paymentNote}\n")
                        } else {
                            if (result.paymentNote.isNotBlank()) append("${result.paymentNote}\n")
                        }
                        append("Aplikasi cek otomatis tiap 7 detik.")
                    }
                    // A blank order id leaves nothing scheduled from here.
                    if (result.orderId.isNotBlank()) activity.scheduleMessage(result.orderId)
                }
            }
            else -> {
                // This mode skips the ban and active checks. It falls back to the saved
                // activeUntil when the result's value is blank.
                activity.binding.message.text =
                    "Pembayaran lunas. Aktif sampai: ${result.activeUntil.ifBlank { activity.prefsHolder.savedActiveUntil() }}\nMembuka channel..."
                activity.startBackgroundWork()
            }
        }
    }
}
