package net.obtefen.tv

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.binding.ActivityLoginBinding
import app.player.listeners.ErrorMessageTask
import app.player.listeners.LoginUiTask
import app.player.listeners.RegisterResultTask
import net.obtefen.tv.extra.ApiClient2
import net.obtefen.tv.extra.ImageLoader
import settings.AppSettings

/**
 * Activation screen: pick a payment package, show its QRIS code and wait for the payment. The panel
 * decides whether this device is active; once it is, the sources are synced and the main screen opens.
 */
class LoginActivity : AppCompatActivity() {

    lateinit var binding: ActivityLoginBinding
    lateinit var helper: ApiClient2
    lateinit var prefsHolder: AppSettings

    // Package labels for binding.packageSpinner (LoginUiTask 7 fills them, mode 2 shows them).
    var items: List<String> = emptyList()
        set(value) {
            field = value
            // Read from the worker started in onCreate, hence the @Volatile flag.
            packagesLoaded = true
        }
    // Tells SpinnerItemListener to skip the first selection callback.
    var enabled = false
    // True while a payment is awaited, so the package hint does not replace the payment message.
    var messagePending = false

    @Volatile
    private var packagesLoaded = false
    private var loadingDialog: Dialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * pollPaymentStatus blocks on helper.register, so each tick runs on its own thread instead of
     * the main looper.
     */
    private val pollTask = Runnable { Thread { pollPaymentStatus() }.start() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        helper = ApiClient2(this)
        prefsHolder = AppSettings(17)

        binding.button1.setOnClickListener { requestPayment() }

        // The packages are loaded first (7, which posts 2 and fills the spinner), then the saved
        // registration is checked again (6); one worker keeps the two messages in that order.
        Thread {
            LoginUiTask(this, 7).run()
            // If kind 7 never set items, the saved registration is not checked.
            if (packagesLoaded) LoginUiTask(this, 6).run()
        }.start()
    }

    override fun onDestroy() {
        // Stops the poll chain; a poll already running sees isDestroyed before posting again.
        handler.removeCallbacks(pollTask)
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    /** The register button: saves the form, then asks the panel for this package's payment (QRIS). */
    private fun requestPayment() {
        val editor = prefsHolder.editor
        editor.putString("ROOT_NAME", binding.editText2.text.toString().trim())
        editor.putString("ROOT_WHATSAPP", binding.editText1.text.toString().trim())
        editor.putString("ROOT_PACKAGE", binding.packageSpinner.selectedItem?.toString().orEmpty())
        // commit writes synchronously, so the form is stored before the request thread starts.
        editor.commit()

        // A new request cancels polling for the previous order.
        handler.removeCallbacks(pollTask)
        messagePending = false
        showOrHideDialog(getString(R.string.login_processing))
        Thread {
            try {
                val result = helper.register(false)
                runOnUiThread(RegisterResultTask(this, result, 0))
            } catch (error: Exception) {
                runOnUiThread(ErrorMessageTask(this, error, 2))
            }
        }.start()
    }

    /** Refills the form with the saved name, WhatsApp number and package. */
    fun restoreSavedCredentials() {
        binding.editText2.setText(prefsHolder.savedName())
        binding.editText1.setText(prefsHolder.savedWhatsapp())
        val index = items.indexOf(prefsHolder.prefs.getString("ROOT_PACKAGE", "").orEmpty())
        if (index >= 0) binding.packageSpinner.setSelection(index)
    }

    /**
     * Polls the panel every 7 seconds until the payment of the pending order is in (the device status
     * covers this device's open order). May be called from a worker thread.
     */
    fun scheduleMessage(orderId: String) {
        runOnUiThread {
            // A blank order id stops polling instead of starting it.
            messagePending = orderId.isNotBlank()
            handler.removeCallbacks(pollTask)
            if (messagePending) handler.postDelayed(pollTask, POLL_INTERVAL_MS)
        }
    }

    private fun pollPaymentStatus() {
        try {
            val result = helper.register(true)
            // A blocked or banned device goes through mode 0, and polling ends.
            if (result.blocked || result.status.equals("banned", ignoreCase = true)) {
                runOnUiThread(RegisterResultTask(this, result, 0))
                return
            }
            if (result.active) {
                // Mode 1 reports the payment as done and starts the playlist sync.
                runOnUiThread(RegisterResultTask(this, result, 1))
                return
            }
        } catch (_: Exception) {
            // A failed check is simply tried again at the next interval.
        }
        // A poll reposts only while a payment is awaited. requestPayment and startBackgroundWork
        // clear the flag, so a poll still in flight then ends the chain.
        runOnUiThread {
            if (messagePending && !isFinishing && !isDestroyed) handler.postDelayed(pollTask, POLL_INTERVAL_MS)
        }
    }

    /** The device is active: show the loading dialog (3) and sync the sources (4, then 5 opens Main). */
    fun startBackgroundWork() {
        runOnUiThread {
            handler.removeCallbacks(pollTask)
            messagePending = false
            LoginUiTask(this, 3).run()
            // The sync runs on a worker thread; kind 3 stays on the main thread.
            Thread(LoginUiTask(this, 4)).start()
        }
    }

    /** Shows a non-cancelable loading dialog with msg, or closes it when msg is null. */
    fun showOrHideDialog(msg: String?) {
        // Dismissed first, so at most one loading dialog is open.
        loadingDialog?.dismiss()
        loadingDialog = null
        // No dialog once the activity is finishing, since it would have no live window to attach
        // to.
        if (msg != null && !isFinishing && !isDestroyed) {
            loadingDialog = AlertDialog.Builder(this).setMessage(msg).setCancelable(false).create().also { it.show() }
        }
    }

    /** Clears and hides the QRIS image (an old or missing code, or nothing left to pay). */
    fun hideQrisImage() {
        // Cancels a pending load so a late bitmap cannot bring an old code back.
        ImageLoader.cancelLoad(binding.imageQris)
        binding.imageQris.setImageDrawable(null)
        binding.imageQris.visibility = View.GONE
    }

    companion object {
        private const val POLL_INTERVAL_MS = 7000L

        /** True when the payment URL may be shown: a single http(s) link. */
        @JvmStatic
        fun isShowableLink(url: String): Boolean {
            val link = url.trim()
            return (link.startsWith("http://", ignoreCase = true) || link.startsWith("https://", ignoreCase = true)) &&
                link.none { it.isWhitespace() }
        }
    }
}
