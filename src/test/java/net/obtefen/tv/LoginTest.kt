package net.obtefen.tv

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import app.player.listeners.RegisterResultTask
import app.player.listeners.SplashHelper
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import net.obtefen.tv.extra.ApiClient2.RegisterResult
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// Native graphics: bytes that are no image decode to null, as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * The file name must match the one the app writes, since the tests read and seed the app's own
     * keys.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("root_tv_legacy_prefs", Context.MODE_PRIVATE)

    /**
     * Orders and device states from an earlier test would otherwise change what the server answers
     * here.
     */
    @Before
    fun server() = StandInServer.reset()

    @Test
    fun serverPackagesFillTheSpinner() {
        val login = login()
        val spinner = login.binding.packageSpinner
        // The spinner holds the server's packages as sent, in the server's order.
        assertEquals(PACKAGES, (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        assertEquals(PROMPT, login.binding.message.text.toString())
    }

    @Test
    fun registrationShowsTheQrisAndPollsWhileUnpaid() {
        val login = login()
        login.binding.packageSpinner.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle() // the selection is handled (it hides any old QRIS) before the press
        login.binding.editText2.setText("Budi")
        login.binding.editText1.setText("0812")
        login.binding.button1.performClick()

        // The image arrives after the press, so the test waits for it instead of reading it at
        // once.
        val qr = await("QRIS") { (login.binding.imageQris.drawable as? BitmapDrawable)?.bitmap }
        assertEquals(256, qr.width) // the server's own QRIS image, not a locally drawn one
        assertEquals("Scan QRIS. Setelah lunas, SampleStream otomatis aktif.", login.binding.message.text.toString())
        val status = login.binding.status.text.toString()
        // Rp65000 is the price of PACKAGES[1], the package selected above, and 7 seconds is the
        // poll interval the screen states.
        assertTrue(status, status.contains("Nominal: Rp65000\n") && status.endsWith("Aplikasi cek otomatis tiap 7 detik."))
        // The order id is taken from the status text, so the test fails here if the text has no
        // "Order:" line.
        val order = Regex("Order: (\\S+)").find(status)!!.groupValues[1]
        assertEquals("Budi", prefs.getString("ROOT_NAME", null))
        assertEquals(PACKAGES[1], prefs.getString("ROOT_PACKAGE", null))

        // The test marks the order paid; the panel still reports the device inactive, so the screen stays and polls on.
        assertEquals(200, StandInServer.pay(order))
        // With the stored id removed, its return in the prefs proves that a poll ran after the
        // interval.
        prefs.edit().remove("ROOT_PENDING_ORDER_ID").commit()
        // Moves the looper clock by one poll interval so the next poll is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(order, await("a poll") { prefs.getString("ROOT_PENDING_ORDER_ID", null) })
        // Gives the poll's answer time to reach the screen before checking that nothing on the
        // screen changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Scan QRIS. Setelah lunas, SampleStream otomatis aktif.", login.binding.message.text.toString())
        assertEquals(View.VISIBLE, login.binding.imageQris.visibility)
        assertTrue(login.messagePending)
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun autoRestoreRegistersOnlyWithNameAndNumberSaved() {
        // A blank number: the stored pending order is shown (with its payment link) and no registration is made.
        prefs.edit().putString("ROOT_NAME", "Budi").putString("ROOT_PENDING_ORDER_ID", "ORD-OLD")
            .putString("ROOT_PAYMENT_MODE", "saweria").putString("ROOT_PAYMENT_URL", " https://pay.example/o1 ").commit()
        // Waits for the auto-restore message rather than PROMPT, because a pending order replaces
        // the prompt.
        val first = login("Order sebelumnya")
        // The stored link has spaces around it, and the screen shows it without them.
        assertEquals(
            "Order sebelumnya: ORD-OLD\nMenunggu pembayaran.\nLink pembayaran: https://pay.example/o1\nOrder/Pesan: ORD-OLD",
            first.binding.message.text.toString()
        )
        assertEquals("Budi", first.binding.editText2.text.toString())
        // The device is still unknown to the server, so no registration was sent.
        assertTrue(deviceStatus().contains("\"status\":\"none\""))

        // With the number saved as well, the restore also registers and brings back the saved
        // package as spinner index 2.
        prefs.edit().putString("ROOT_WHATSAPP", "0812").putString("ROOT_PACKAGE", PACKAGES[2]).commit()
        val second = login("Order sebelumnya: ORD-")
        assertEquals(2, second.binding.packageSpinner.selectedItemPosition)
        assertTrue(deviceStatus().contains("\"status\":\"pending\""))
        assertTrue(second.binding.message.text.endsWith("\nMenunggu pembayaran."))
    }

    @Test
    fun registerResultShowsBannedActiveOrTheQrSourceInOrder() {
        // ROOT_ACTIVE_UNTIL is the date the active case prints below.
        prefs.edit().putString("ROOT_PENDING_ORDER_ID", "ORD-0").putString("ROOT_ACTIVE_UNTIL", "2030-01-01").commit()
        val login = login("Order sebelumnya")
        // Runs the task on the test thread, so each show() has updated the screen when it returns.
        fun show(json: String, mode: Int = 0) = RegisterResultTask(login, RegisterResult.from(JSONObject(json)), mode).run()

        // Gateway: a broken image falls back to a QR drawn from the content string.
        show("""{"status":"pending","payment_mode":"gateway","qris_image_base64":"data:image/png;base64,AAAA","qris_content":"QRIS|X","order_id":"ORD-5"}""")
        // 640 pixels marks the QR drawn locally from qris_content, since the server's image is 256
        // pixels wide.
        assertEquals(640, (login.binding.imageQris.drawable as BitmapDrawable).bitmap.width)

        // Saweria: a payment "link" with a space in it is not shown (isShowableLink).
        show("""{"status":"pending","payment_mode":"saweria","payment_url":"https://x.y/p q","order_id":"ORD-6"}""")
        // The status has no payment-link line because the link was rejected.
        assertEquals("Order: ORD-6\nPesan wajib: ORD-6\nAplikasi cek otomatis tiap 7 detik.", login.binding.status.text.toString())

        // "Banned" in capitals still counts as banned, and it takes precedence over active:true.
        show("""{"status":"Banned","active":true}""")
        assertEquals("Perangkat ini dibanned dari panel. Hubungi admin.", login.binding.message.text.toString())
        assertEquals("", login.binding.status.text.toString())

        // Active: the sources are synced, which the stand-in refuses (403), so the screen reports it and stays.
        show("""{"status":"active","active":true}""")
        assertEquals("Aktif sampai: 2030-01-01\nMembuka playlist...", login.binding.message.text.toString())
        // The source sync answers later, so the test waits for its message.
        assertEquals("Aktif, tapi playlist gagal: Perangkat belum aktif", await("sync") {
            login.binding.message.text.toString().takeIf { it.startsWith("Aktif, tapi") }
        })
        assertNull(shadowOf(context).nextStartedActivity)
    }

    /** Starts the login screen and waits until the packages are in and the auto-restore has written [message]. */
    private fun login(message: String = PROMPT): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The adapter is null or partly filled until the packages arrive.
        await("packages") { login.binding.packageSpinner.adapter?.takeIf { it.count == PACKAGES.size } }
        await(message) { login.binding.message.text.toString().takeIf { it.startsWith(message) } }
        return login
    }

    /** This device's state as the panel holds it (the test asks the stand-in directly). */
    private fun deviceStatus(): String = (URL(StandInServer.BASE + "/api/device_status.php").openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.use { it.write("""{"device_id":"${SplashHelper.getDeviceId(context)}"}""".toByteArray()) }
        inputStream.use { it.readBytes().decodeToString() }
    }

    private fun <T> await(what: String, get: () -> T?): T {
        // Up to 300 rounds, each advancing the looper clock 100 ms and sleeping 10 ms so
        // background threads can run; the return inside let leaves await.
        repeat(300) { get()?.let { return it }; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        throw AssertionError("timed out waiting for $what")
    }

    companion object {
        /**
         * Must match the app's text exactly, because the tests compare it and wait for it as a
         * prefix.
         */
        const val PROMPT = "Pilih paket lalu tekan tombol untuk tampilkan QRIS. Nama dan WA boleh dikosongkan. Setelah pembayaran lunas, aplikasi otomatis masuk channel."
        val PACKAGES = listOf("Paket 30 Hari - Rp25000 / 30 hari", "Paket 90 Hari - Rp65000 / 90 hari", "Paket 1 Tahun - Rp200000 / 365 hari")
    }
}
