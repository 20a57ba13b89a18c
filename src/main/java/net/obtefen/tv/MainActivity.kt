package net.obtefen.tv

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChannelRowBinding
import app.factory.ApiHelperImpl
import app.player.listeners.ActivityTask
import app.player.listeners.FunctionObserver
import app.player.listeners.MainClickListener
import app.player.listeners.MainDialogClickListener
import app.player.listeners.PlaylistBuildCallback
import app.player.listeners.MenuPlaylistLoadCallback
import app.player.listeners.SlideRotationTask
import app.player.listeners.SplashHelper
import app.player.listeners.UiStateObserver2
import app.settings.AboutFragment
import app.settings.SearchDialogFragment
import app.startup.CallbackReceiver
import app.tv.CategoryAdapter
import app.tv.MenuAdapter
import app.util.AppDataHelper
import app.viewmodel.PlaylistViewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import net.obtefen.tv.extra.ImageLoader
import net.obtefen.tv.extra.PlaylistLoadListener
import net.obtefen.tv.extra.PlaylistParser
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.MenuPlaylist
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source
import settings.AppSettings

/**
 * The main screen: the playlist menu (spinner) built from the stored sources, the category list beside the
 * channel grid with the now/next header of the focused channel, favourites and multi-screen rows kept up to
 * date through [CallbackReceiver], search, the device menu (status check, release) and rotating background
 * slides. Background jobs run as [ActivityTask] kinds; the listeners in app.player.listeners call back into
 * the members below.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        /** How long each background slide stays on screen. */
        private const val SLIDE_INTERVAL = 15_000L

        /** Window for the second BACK press that closes the app. */
        private const val EXIT_WINDOW = 2_000L

        /**
         * The name a source is listed and merged under: its name with runs of blanks collapsed to one space
         * ("Playlist" when the source has no name).
         */
        fun normalizeSourceName(source: Source?): String {
            // \s+ also folds tabs and newlines: "  Sport\t TV " becomes "Sport TV"; a null or
            // blank name gives "Playlist".
            val name = source?.name?.replace(Regex("\\s+"), " ")?.trim().orEmpty()
            return name.ifEmpty { "Playlist" }
        }

        /**
         * Merges the playlists loaded for one menu entry into one: sources in sortn then name order, categories
         * of the same (cleaned) name joined, DRM licences kept once each.
         */
        fun mergePlaylists(cache: HashMap<Source, Playlist?>, activity: MainActivity): Playlist {
            val merged = Playlist()
            val licences = HashSet<String>()
            // The sources are sorted first, so categories and channels come out in a stable order
            // whatever the HashMap order. A category keeps the position where its name first
            // appears.
            cache.entries.sortedWith(
                compareBy<Map.Entry<Source, Playlist?>>({ it.key.sortn }, { normalizeSourceName(it.key) })
            ).forEach { (_, playlist) ->
                playlist?.categories?.forEach { c ->
                    val target = activity.findOrCreateCategory(merged, activity.cleanCategoryName(c.name))
                    // Channels are appended without deduplication; the same channel from two
                    // sources appears twice.
                    c.channels?.forEach { ch -> target.channels?.add(ch) }
                }
                playlist?.drmLicenses?.forEach { license ->
                    if (licences.add("${license.id ?: ""}|${license.type}|${license.key}")) {
                        merged.drmLicenses.add(license)
                    }
                }
            }
            // An empty cache gives an empty Playlist.
            return merged
        }

        /**
         * A date from the server ("2026-12-31", "2026-12-31 23:59:59", ...) as Indonesian text ("31 Desember
         * 2026"); text in another form is shown as it is.
         */
        fun formatDate(date: String): String {
            val text = date.trim()
            if (text.isEmpty()) return "-"
            val patterns = listOf(
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
                "dd-MM-yyyy", "dd/MM/yyyy"
            )
            for (pattern in patterns) {
                try {
                    // Longer patterns come first because parse ignores trailing text: "yyyy-MM-dd"
                    // alone would accept "2026-12-31 23:59:59" and drop the time. Non-lenient
                    // parsing rejects "2026-13-45", and Locale.US reads ASCII digits whatever the
                    // device locale.
                    val parser = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                    val parsed = parser.parse(text) ?: continue
                    // A pattern with a time keeps it: "2026-12-31 23:59:59" gives "31 Desember
                    // 2026 23:59".
                    val out = if (pattern.contains("HH")) "d MMMM yyyy HH:mm" else "d MMMM yyyy"
                    return SimpleDateFormat(out, Locale("id", "ID")).format(parsed)
                } catch (_: ParseException) {
                }
            }
            // Unparseable text is returned trimmed; blank text gave "-" above.
            return text
        }
    }

    lateinit var binding: ChannelRowBinding
    lateinit var prefs: AppSettings

    /**
     * Built on first use (fetchRemoteData), together with its observer: the activation-code calls are the only
     * jobs that need it.
     */
    val viewModel: PlaylistViewModel by lazy {
        // lazy runs once, so the observer is registered a single time, on first access.
        ViewModelProvider(this, ApiHelperImpl(ApiHelperImpl()))[PlaylistViewModel::class.java].also {
            it.uiState.observe(this, FunctionObserver(UiStateObserver2(this)))
        }
    }
    val handler = Handler(Looper.getMainLooper())

    /** Entries of the playlist menu (spinner). */
    val menuPlaylists = ArrayList<MenuPlaylist>()

    /** Sources of each menu entry built from the panel's source list, by entry code (ActivityTask kind 6). */
    val playlistsByCode = HashMap<String, MutableList<Source>>()

    /** True between the first BACK press and ActivityTask kind 8. */
    var exitPending = false

    /** Slides shown so far (SlideRotationTask picks the next one from it). */
    var slideCount = 0

    /** Set before a view-model call whose Success carries a Boolean (UiStateObserver2 resets it). */
    var loaded = false
    var playlistCode = ""
    var playlistExpired = ""

    private var receiver: CallbackReceiver? = null
    private var rotation: SlideRotationTask? = null
    private var menuAdapter: MenuAdapter? = null
    /**
     * -1 means nothing is shown yet, so the first selectPlaylist call is not skipped.
     */
    private var selectedMenu = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        prefs = AppSettings(17)

        binding.categoryList.layoutManager = LinearLayoutManager(this)
        binding.epgList.layoutManager = GridLayoutManager(this, 4)
        binding.statusLabel.setOnClickListener(MainClickListener(this, 0))
        binding.imageButton1.setOnClickListener(MainClickListener(this, 1))
        binding.imageButton2.setOnClickListener(MainClickListener(this, 2))
        binding.imageButton3.setOnClickListener(MainClickListener(this, 3))
        binding.imageButton4.setOnClickListener(MainClickListener(this, 6))
        binding.imageButton5.setOnClickListener(MainClickListener(this, 4))
        binding.errorLabel.setOnClickListener(MainClickListener(this, 5))
        if (!prefs.prefs.getBoolean("ROOT_MAIN_LOGO_ENABLED", true)) {
            ViewCompat.requireViewById<View>(binding.root, R.id.image_logo).visibility = View.GONE
        }
        val code = prefs.prefs.getString("CODE_ACTIVATION", "").orEmpty()
        binding.codeUrl.text = code
        binding.linearLayout2.visibility = if (code.isEmpty()) View.GONE else View.VISIBLE

        // Favourite / multi-screen changes arrive as "MAIN_CALLBACK": through LocalBroadcastManager (search
        // results, and channel grids below API 33) and as a broadcast of this app (channel grids on API 33+).
        val callbackReceiver = CallbackReceiver(1, this)
        receiver = callbackReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(callbackReceiver, IntentFilter("MAIN_CALLBACK"))
        // The export flag lets only this app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.registerReceiver(
                this, callbackReceiver, IntentFilter("MAIN_CALLBACK"), ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A second BACK within EXIT_WINDOW (2 s) closes the app; kind 8 clears the flag
                // after that.
                if (exitPending) {
                    finish()
                    return
                }
                exitPending = true
                Toast.makeText(this@MainActivity, R.string.main_press_back_again, Toast.LENGTH_SHORT).show()
                handler.postDelayed(ActivityTask(this@MainActivity, 8), EXIT_WINDOW)
            }
        })

        showStatusLabel()
        setProgressVisible(true)
        // The splash screen leaves every source's playlist in Playlist.cached_list; without it (coming from
        // activation) the sources are downloaded now.
        if (Playlist.cached_list.isNotEmpty()) {
            PlaylistBuildCallback(Playlist.cached_list, this).onComplete()
        } else {
            loadChannels(false)
        }
        fetchRemoteData()
        Thread(ActivityTask(this, 1)).start()
        Thread(ActivityTask(this, 7)).start()
    }

    override fun onDestroy() {
        // Drops everything posted here: the pending exit reset and the slide rotation.
        handler.removeCallbacksAndMessages(null)
        receiver?.let { r ->
            LocalBroadcastManager.getInstance(this).unregisterReceiver(r)
            // Undoes both registrations made in onCreate.
            if (Build.VERSION.SDK_INT >= 33) unregisterReceiver(r)
        }
        receiver = null
        super.onDestroy()
    }

    // ---- playlists ----

    /**
     * Reloads the channels. force = refresh the source list from the panel first (ActivityTask kind 0, then
     * kind 6 rebuilds the menu and the chosen entry is downloaded); otherwise every stored source is
     * downloaded again and the menu rebuilt from the results (PlaylistBuildCallback).
     */
    fun loadChannels(force: Boolean) {
        setProgressVisible(true)
        if (force) {
            Thread(ActivityTask(this, 0)).start()
        } else {
            // A fresh map per load collects the results of each source.
            runLoader(prefs.sources, PlaylistBuildCallback(HashMap(), this))
        }
    }

    /** Asks the view model for this activation's playlist info (code, expiry, sources); see UiStateObserver2. */
    fun fetchRemoteData() {
        val code = prefs.prefs.getString("CODE_ACTIVATION", "").orEmpty()
        if (code.isEmpty()) return
        loaded = false
        viewModel.loadInfo(code, SplashHelper.getDeviceId(this))
    }

    private fun runLoader(sources: List<Source>, listener: PlaylistLoadListener) {
        val playlistLoader = AppSettings(18)
        playlistLoader.setup(sources, listener)
        playlistLoader.execute(true)
    }

    /** Fills the playlist menu from [menuPlaylists] and shows its first entry. */
    fun setupSpinner() {
        val spinner = binding.categorySpinner
        val adapter = MenuAdapter(this, menuPlaylists)
        menuAdapter = adapter
        // Reset so the explicit selection below redraws even when the index is unchanged.
        selectedMenu = -1
        // Detached before the adapter is replaced, so the swap fires no selection callback.
        spinner.onItemSelectedListener = null
        spinner.adapter = adapter
        setSpinnerVisible(true)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectPlaylist(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // selectedItemPosition is -1 (INVALID_POSITION) when nothing is selected; it falls back to
        // the first entry.
        if (menuPlaylists.isNotEmpty()) selectPlaylist(spinner.selectedItemPosition.coerceAtLeast(0))
    }

    /** Shows menu entry [index]: at once when its playlist is loaded, else after downloading its sources. */
    private fun selectPlaylist(index: Int) {
        // Choosing the entry already shown, or an index outside the menu, does nothing.
        if (index == selectedMenu || index !in menuPlaylists.indices) return
        selectedMenu = index
        menuAdapter?.selectedIndex = index
        val menuPlaylist = menuPlaylists[index]
        setHeaderTitle(menuPlaylist.name)
        if (!isEmptyPlaylist(menuPlaylist.playlist)) {
            applyPlaylist(menuPlaylist, index)
            return
        }
        val sources = playlistsByCode[menuPlaylist.code].orEmpty()
        if (sources.isEmpty()) {
            showEmptyState(menuPlaylist.name)
            return
        }
        setProgressVisible(true)
        setHeaderTitle(getString(R.string.main_playlist_loading, menuPlaylist.name ?: ""))
        // The callback passes index back to applyPlaylist, which drops the result if another entry
        // was chosen meanwhile.
        runLoader(sources, MenuPlaylistLoadCallback(this, HashMap(), menuPlaylist, index))
    }

    /**
     * Puts the playlist of menu entry [index] on screen (unless another entry was chosen meanwhile). It becomes
     * Playlist.cached, whose category indexes the players use, led by the favourites and multi-screen rows.
     */
    fun applyPlaylist(menuPlaylist: MenuPlaylist, index: Int) {
        // A late download for an entry no longer selected is discarded.
        if (index != selectedMenu) return
        // A fresh category list, so the favourite and multi-screen rows are not added to the menu
        // entry's own playlist.
        val shown = Playlist()
        shown.categories.addAll(menuPlaylist.playlist.categories)
        shown.drmLicenses.addAll(menuPlaylist.playlist.drmLicenses)
        if (Playlist.multi_screen.channels.isNotEmpty()) {
            // Each row is added only when it has channels, and from a copy of the shared list.
            AppDataHelper.addMultiScreenChannels(shown.categories, ArrayList(Playlist.multi_screen.channels))
        }
        if (Playlist.favorites.channels.isNotEmpty()) {
            AppDataHelper.addFavoriteChannels(shown.categories, ArrayList(Playlist.favorites.channels))
        }
        // Set before the adapter, so the category indexes the players use match what is shown.
        Playlist.cached = shown
        binding.categoryAdapter = CategoryAdapter(shown.categories, prefs, ImageLoader, binding, 0)
        binding.invalidateAll()
        binding.errorLabel.visibility = View.GONE
        emptyView().visibility = View.GONE
        setHeaderTitle(menuPlaylist.name)
        setProgressVisible(false)
    }

    /** Menu entry [name] has no channels: the grid says so, and a dialog offers the menu or a reload. */
    fun showEmptyState(name: String?) {
        setProgressVisible(false)
        binding.categoryAdapter = null
        binding.setEpgAdapter(null)
        binding.invalidateAll()
        val message = getString(R.string.main_playlist_empty, name ?: "")
        emptyView().text = message
        emptyView().visibility = View.VISIBLE
        showError(message)
        // The on-screen message is still set while finishing; only the dialog is skipped.
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_error))
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.main_menu), MainDialogClickListener(this, 1))
        builder.setNegativeButton(getString(R.string.main_reload_dialog), MainDialogClickListener(this, 3))
        builder.create().show()
    }

    /** An error that leaves nothing to show: refresh from the panel, reload the sources, or close the app. */
    fun showErrorDialog(message: String) {
        setProgressVisible(false)
        showError(message)
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.title_error))
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.main_retry_dialog), MainDialogClickListener(this, 2))
        builder.setNeutralButton(getString(R.string.main_reload_dialog), MainDialogClickListener(this, 3))
        builder.setNegativeButton(getString(R.string.main_exit), MainDialogClickListener(this, 7))
        builder.create().show()
    }

    fun isEmptyPlaylist(playlist: Playlist?): Boolean = PlaylistParser.isEmpty(playlist)

    /** The category of [target] called [name] (any letter case), added when missing. */
    fun findOrCreateCategory(target: Playlist, name: String?): Category {
        // Case-insensitive, so "Sport" and "SPORT" share one category; a null name matches a
        // null-named one.
        val found = target.categories.firstOrNull { it.name.equals(name, ignoreCase = true) }
        if (found != null) {
            // A found category with a null channel list gets an empty one, so callers can always
            // add to it.
            if (found.channels == null) found.channels = ArrayList()
            return found
        }
        val category = Category()
        category.name = name
        category.channels = ArrayList()
        target.categories.add(category)
        return category
    }

    /** A group title with runs of blanks collapsed; a blank title gives null. */
    fun cleanCategoryName(name: String?): String? =
        name?.replace(Regex("\\s+"), " ")?.trim()?.ifEmpty { null }

    /** Same as the companion's normalizeSourceName, for code running with this activity as receiver. */
    fun normalizeSourceName(source: Source?): String = Companion.normalizeSourceName(source)

    /** Order of a source known only by name: the number it starts with ("2 Sport" gives 2), else 9999. */
    fun parseSourceOrder(name: String): Int =
        Regex("^\\s*(\\d{1,4})").find(name)?.groupValues?.get(1)?.toIntOrNull() ?: 9999

    // ---- screen parts ----

    /** Shows the header text (the playlist name) until a channel gets focus. */
    fun setHeaderTitle(title: String?) {
        binding.nowTitle.text = title.orEmpty()
        binding.onAirText.text = ""
        binding.nextText.text = ""
    }

    /** The loading placeholders of the category list and the channel grid. */
    fun setProgressVisible(visible: Boolean) {
        for (shimmer in listOf(binding.shimmerLayout, binding.shimmer)) {
            if (visible) {
                shimmer.visibility = View.VISIBLE
                shimmer.startShimmer()
            } else {
                shimmer.stopShimmer()
                shimmer.visibility = View.GONE
            }
        }
    }

    fun setSpinnerVisible(visible: Boolean) {
        binding.categorySpinner.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A loading message in the status chip; hiding it brings back the device status. */
    fun showStatus(message: String?, show: Boolean) {
        // Anything but show with a message brings back the device status.
        if (show && message != null) binding.statusLabel.text = message else showStatusLabel()
    }

    /** The device status chip: how long this device stays active. */
    fun showStatusLabel() {
        val until = prefs.savedActiveUntil()
        binding.statusLabel.text =
            if (until.isBlank()) getString(R.string.main_status_unknown)
            else getString(R.string.main_status_label, formatDate(until))
    }

    private fun showError(message: String) {
        binding.errorLabel.text = message
        binding.errorLabel.visibility = View.VISIBLE
    }

    private fun emptyView(): TextView = ViewCompat.requireViewById(binding.root, R.id.main_empty_text)

    /** Starts the background slides the panel config lists (ActivityTask kind 1 -> 2). */
    fun startRotation() {
        if (isFinishing || isDestroyed) return
        // Removes the previous rotation so two rotations never run at once.
        rotation?.let { handler.removeCallbacks(it) }
        val slides = prefs.prefs.getString("ROOT_BACKGROUND_SLIDES", "").orEmpty()
            .split("\n")
            .map { it.trim() }
            .filter { it.startsWith("http://") || it.startsWith("https://") }
        if (slides.isEmpty()) return
        val task = SlideRotationTask(slides, this, SLIDE_INTERVAL)
        rotation = task
        // post, not postDelayed, so the first slide appears at once.
        handler.post(task)
    }

    /** The main menu: playlist choice, search, device menu and About. */
    fun showMenu() {
        if (isFinishing || isDestroyed) return
        val items = arrayOf<CharSequence>(
            getString(R.string.main_choose_playlist),
            getString(R.string.main_search),
            getString(R.string.main_device_menu),
            getString(R.string.main_about)
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.main_menu))
        builder.setItems(items) { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> binding.categorySpinner.performClick()
                1 -> SearchDialogFragment().show(supportFragmentManager, "search")
                // The same action as the device-menu button in onCreate.
                2 -> MainClickListener(this, 6).onClick(binding.imageButton4)
                else -> AboutFragment().show(supportFragmentManager, "about")
            }
        }
        builder.create().show()
    }

    /** The licence is no longer valid (banned / expired): local data is cleared and activation starts over. */
    fun logout(message: String) {
        // The application context keeps the toast on screen after finish.
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        // Every stored value, activation code included, is gone before LoginActivity starts.
        prefs.editor.clear().commit()
        val intent = Intent(applicationContext, LoginActivity::class.java)
        // CLEAR_TASK empties the back stack, so BACK cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
