/*
 * Drives the login screen as numbered steps, each mode one Runnable run for the activity. Modes 4,
 * 6 and 7 call activity helpers and send every follow-up through runOnUiThread, so they can be run
 * off the UI thread; the other modes touch views directly. The config path goes from 7 to 2, which
 * fills the package spinner and applies the logo and background prefs. The playlist path goes 3,
 * then 4 to 5, which opens MainActivity. Mode 6 picks the screen from saved credentials and a
 * stored pending order.
 */
package app.player.listeners

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import android.widget.ArrayAdapter
import net.obtefen.tv.LoginActivity
import net.obtefen.tv.MainActivity
import net.obtefen.tv.R
import net.obtefen.tv.extra.ApiClient2
import net.obtefen.tv.extra.ImageLoader
import org.json.JSONArray
import app.ui3.SpinnerItemListener

class LoginUiTask(
    private val activity: LoginActivity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.binding.message.text = "Pilih paket lalu tekan tombol untuk tampilkan QRIS. Nama dan WA boleh dikosongkan. Setelah pembayaran lunas, aplikasi otomatis masuk channel."
            }
            1 -> {
                activity.binding.message.text = "Pilih paket lalu tekan tombol untuk tampilkan QRIS. Nama dan WA boleh dikosongkan. Setelah pembayaran lunas, aplikasi otomatis masuk channel."
            }
            // This needs activity.items to be set first, as mode 7 does. An empty list still gives
            // the spinner one fallback entry.
            2-> {
                // Adapter for packages spinner
                activity.binding.packageSpinner.adapter =
                    ArrayAdapter(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        activity.items.ifEmpty { listOf("Paket default panel") },
                    )
                activity.enabled = true
                activity.binding.packageSpinner.onItemSelectedListener = SpinnerItemListener(2, activity)
                activity.restoreSavedCredentials()
                activity.binding.message.text = "Pilih paket lalu tekan tombol untuk tampilkan QRIS. Nama dan WA boleh dikosongkan. Setelah pembayaran lunas, aplikasi otomatis masuk channel."

                // Apply logo visibility setting
                val holder = activity.prefsHolder
                // The logo stays visible unless the pref is stored as false, because a missing key
                // defaults to true.
                if (!(holder.prefs as SharedPreferences).getBoolean("ROOT_MAIN_LOGO_ENABLED", true)) {
                    activity.binding.logo.visibility = View.GONE
                } else {
                    activity.binding.logo.visibility = View.VISIBLE
                    activity.binding.logo.setBackgroundColor(Color.TRANSPARENT)
                    activity.binding.logo.setImageResource(R.drawable.login_logo)
                }

                // Apply activation background (falls back to the first slide)
                val bgHolder = activity.prefsHolder
                val bgPrefs = bgHolder.prefs as SharedPreferences
                // If getString yields null, toString gives the text "null". That fails the http
                // prefix checks below, so a missing key acts like a blank one.
                val activationBg = bgPrefs.getString("ROOT_ACTIVATION_BACKGROUND_URL", "").toString().trim()
                val slides = bgPrefs.getString("ROOT_BACKGROUND_SLIDES", "").toString()
                    .split("\n")
                    .map { it.trim() }
                    .filter { it.startsWith("http://") || it.startsWith("https://") }

                // The activation URL wins when it has an http(s) prefix. Otherwise the first kept
                // slide is used, or an empty string when no slide passed the filter.
                val bgUrl = when {
                    activationBg.startsWith("http://") || activationBg.startsWith("https://") -> activationBg
                    else -> slides.firstOrNull() ?: ""
                }
                // With no usable URL, nothing is requested for the root view.
                if (bgUrl.isNotBlank()) {
                    ImageLoader.requestBitmap(activity.binding.root, bgUrl)
                }
            }
            3 -> {
                activity.showOrHideDialog("Mengambil playlist...")
            }
            4 -> {
                // A successful sync hands off to mode 5, and a failure to ErrorMessageTask mode 1,
                // which also closes the dialog from mode 3. Both reach the UI only through
                // runOnUiThread.
                try {
                    activity.helper.syncSources()
                    activity.runOnUiThread(LoginUiTask(activity, 5))
                } catch (error: Exception) {
                    activity.runOnUiThread(ErrorMessageTask(activity, error, 1))
                }
            }
            5 -> {
            activity.showOrHideDialog(null)      // tutup loading
                // Calling finish after startActivity removes the login screen from the back stack,
                // so pressing back in MainActivity does not return here.
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }
            6 -> {
                // =====================================================
                // AUTO RESTORE CEK AKTIF/PENDING
                // =====================================================
                try {
                    val holder = activity.prefsHolder
                    val name = holder.savedName()
                    val whatsapp = holder.savedWhatsapp()

                    // register is not called unless both a saved name and a WhatsApp number exist.
                    // In that case, a stored pending order id shows the waiting text (mode 8) and
                    // is passed to scheduleMessage; otherwise mode 9 shows the plain prompt.
                    if (name.isBlank() || whatsapp.isBlank()) {
                        if (holder.pendingOrderId().isNotBlank()) {
                            activity.runOnUiThread(LoginUiTask(activity, 8))
                            activity.scheduleMessage(holder.pendingOrderId())
                        } else {
                            activity.runOnUiThread(LoginUiTask(activity, 9))
                        }
                        return
                    }

                    val result = activity.helper.register(false)
                    // The result is checked in this order: blocked, or a status of "banned" in any
                    // case, beats active, and active beats a pending order. So a banned device
                    // never reaches startBackgroundWork.
                    if (result.blocked || result.status.equals("banned", ignoreCase = true)) {
                        activity.runOnUiThread(LoginUiTask(activity, 10))
                    } else if (result.active) {
                        activity.startBackgroundWork()
                    } else if (holder.pendingOrderId().isNotBlank()) {
                        activity.runOnUiThread(LoginUiTask(activity, 11))
                        activity.scheduleMessage(holder.pendingOrderId())
                    } else {
                        activity.runOnUiThread(LoginUiTask(activity, 0))
                    }
                } catch (error: Exception) {
                    // Any exception from the prefs reads or from register falls back to the plain
                    // prompt of mode 1, not to an error text.
                    activity.runOnUiThread(LoginUiTask(activity, 1))
                }
            }
            7 -> {
                try {
                    val config = activity.helper.fetchConfig()
                    val payment = config.optJSONObject("payment")
                    // A missing payment object or packages array becomes an empty array, so mode 2
                    // then shows the single default entry.
                    val packages = payment?.optJSONArray("packages") ?: JSONArray()
                    activity.items = ApiClient2.parsePackageItems(packages)
                    activity.runOnUiThread(LoginUiTask(activity, 2))
                } catch (error: Exception) {
                    // On a config failure, mode 2 is never run, so the spinner gets no adapter and
                    // enabled is not set.
                    activity.runOnUiThread(ErrorMessageTask(activity, error, 0))
                }
            }
            8 -> {
                // A payment link and the order id are shown only for saweria or gateway mode when
                // isShowableLink accepts the stored payment URL; otherwise only the pending
                // order line is shown.
                activity.binding.message.text = "Order sebelumnya: ${activity.prefsHolder.pendingOrderId()}\nMenunggu pembayaran." + if (((activity.prefsHolder.paymentMode() == "saweria" || activity.prefsHolder.paymentMode() == "gateway") && LoginActivity.isShowableLink(activity.prefsHolder.paymentUrl()))) {"\nLink pembayaran: ${activity.prefsHolder.paymentUrl().trim()}\nOrder/Pesan: ${activity.prefsHolder.pendingOrderId()}"} else {""}
            }
            9 -> {
                activity.binding.message.text = "Pilih paket lalu tekan tombol untuk tampilkan QRIS. Nama dan WA boleh dikosongkan. Setelah pembayaran lunas, aplikasi otomatis masuk channel."
            }
            10 -> {
                activity.binding.message.text = "Perangkat ini dibanned dari panel. Hubungi admin."
                activity.binding.status.text = ""
            }
            11 -> {
                // Mode 6 reaches this only after register reported the device as neither banned
                // nor active.
                activity.binding.message.text = "Order sebelumnya: ${activity.prefsHolder.pendingOrderId()}\nMenunggu pembayaran." + if (((activity.prefsHolder.paymentMode() == "saweria" || activity.prefsHolder.paymentMode() == "gateway") && LoginActivity.isShowableLink(activity.prefsHolder.paymentUrl()))) {"\nLink pembayaran: ${activity.prefsHolder.paymentUrl().trim()}\nOrder/Pesan: ${activity.prefsHolder.pendingOrderId()}"} else {""}
            }
            else -> {
                activity.binding.message.text = "Perangkat ini dibanned dari panel. Hubungi admin."
                activity.binding.status.text = ""
            }
        }
    }
}
