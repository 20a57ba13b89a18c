/*
 * Builds the About dialog from the settings_actions binding. onCreate sets a titleless style, and
 * onCreateView fills two labels and three buttons, giving each button a LinkClickListener with its
 * index. openUrl starts a VIEW intent for a given URL.
 */
package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.binding.ButtonsTextBinding
import net.obtefen.tv.R

/**
 * The About screen of the main menu (layout settings_actions): app name and version, a short text and three
 * links handled by [LinkClickListener] (0 website, 1 licence / thank-you page, 2 latest APK).
 */
class AboutFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is created, so it runs here rather than in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.MainAboutDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<ButtonsTextBinding>(inflater, R.layout.settings_actions, container, false)
        val context = requireContext()
        // Any lookup failure gives null, which the title shows as "-".
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        binding.label1.text = getString(R.string.about_title, getString(R.string.app_name), version ?: "-")
        binding.label2.text = getString(R.string.about_text)
        binding.button1.text = getString(R.string.about_website)
        binding.button2.text = getString(R.string.about_license)
        binding.button3.text = getString(R.string.about_download)
        binding.button1.setOnClickListener(LinkClickListener(this, 0))
        binding.button2.setOnClickListener(LinkClickListener(this, 1))
        binding.button3.setOnClickListener(LinkClickListener(this, 2))
        // Initial focus goes to the first link, so D-pad navigation has a starting point.
        binding.button1.requestFocus()
        return binding.root
    }

    /** Opens [url] in the device's browser; without one a short message says so. */
    fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.about_open_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
