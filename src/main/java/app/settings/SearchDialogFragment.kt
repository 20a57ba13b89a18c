/*
 * Shows a full-screen search dialog that filters every cached channel by name and lets the user
 * move focus from the text field into a grid of results. onCreateView flattens the playlist into
 * one channel list, hands it to ChannelListAdapter and attaches the listeners from this package,
 * which call back into performSearch, exitSearch, clearSearch and focusSearchInput. The browsing
 * flag and the adapter's focusable flag move together: while browsing, the user types and the grid
 * is blocked from focus; after a successful search, the result rows take focus. Delayed SearchTask
 * runnables request input focus and the soft keyboard again once the dialog window is ready.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.SearchPanelBaseBinding
import app.listener.RecyclerFocusListener
import app.listener.SearchTextWatcher
import app.listener.SearchTouchListener
import app.tv.ChannelListAdapter
import app.util.AppDataHelper
import net.obtefen.tv.R
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist

class SearchDialogFragment : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; most methods here do nothing while it
     * is null.
     */
    var binding: SearchPanelBaseBinding? = null
    lateinit var searchAdapter: ChannelListAdapter
    /**
     * performSearch sets this false when results exist and exitSearch sets it back; SearchTask 1
     * and SearchFocusListener act only while it is true.
     */
    var browsing: Boolean = true
    /**
     * Runs on the main looper; onDestroyView clears its pending keyboard task.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the activity is null or not an AppCompatActivity.
        return (activity as AppCompatActivity?)?.let { AppCompatDialog(it, R.style.Theme_rStbPlayer) }?.apply {
            this.setTitle(R.string.search_panel_title)
            // Touching outside does not close the dialog, so it closes through the BACK key on the
            // input or the search button.
            this.setCanceledOnTouchOutside(false)
        }!!
    }

    /**
     * filter("") empties the results rather than showing every channel; the clear button stays
     * visible while text remains in the input.
     */
    fun clearSearch() {
        binding?.let {
            searchAdapter.filter("")
            it.resultList.visibility = View.GONE
            it.clearButton.visibility = if (it.searchInput.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Focuses the input and puts the caret at the end of its text. With allowKeyboard, the
     * keyboard is requested 60 ms later through SearchTask 1, which skips it if browsing has
     * become false by then.
     */
    fun focusSearchInput(allowKeyboard: Boolean) {
        // Delayed tasks can call this after the fragment is detached.
        if (!isAdded) return

        binding?.let {
            it.searchInput.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                if (!hasFocus()) {
                    requestFocus()
                }
                val end = text?.length ?: 0
                if (selectionStart != end) {
                    setSelection(end)
                }
            }

            if (allowKeyboard) {
                handler.postDelayed(SearchTask(this, 1), 60)
            }
        }
    }

    fun hideKeyboard() {
        if (!isAdded) return
        binding?.let {
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                it.searchInput.windowToken,
                0
            )
        }
    }

    /**
     * On an empty input or no matches, it shows a toast and returns to the input. On matches, it
     * leaves browsing mode and moves focus to the first result 80 ms later.
     */
    fun performSearch() {
        binding?.let {
            val keyword = it.searchInput.text?.toString().orEmpty().trim()
            if (keyword.isEmpty()) {
                Toast.makeText(requireActivity(), R.string.no_channels_found, Toast.LENGTH_SHORT).show()
                exitSearch(true)
                return
            }
            searchAdapter.filter(keyword)
            it.resultList.visibility = if (searchAdapter.itemCount > 0) View.VISIBLE else View.GONE
            it.clearButton.visibility = View.VISIBLE
            if (searchAdapter.itemCount > 0) {
                browsing = false
                hideKeyboard()
                // The full rebind is needed because row focusability is applied only in
                // onBindViewHolder; it runs only when the flag changes.
                if (!searchAdapter.focusable) {
                    searchAdapter.focusable = true
                    searchAdapter.notifyDataSetChanged()
                }
                it.resultList.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                it.resultList.isFocusable = true
                it.resultList.isFocusableInTouchMode = true
                // The delay lets the grid lay out the new rows so SearchTask 2 can find position
                // 0.
                it.resultList.postDelayed(SearchTask(this, 2), 80)
            } else {
                Toast.makeText(requireActivity(), R.string.no_channels_found, Toast.LENGTH_SHORT).show()
                exitSearch(true)
            }
        }
    }

    /**
     * Undoes the focus setup from performSearch. It blocks the grid and its rows from focus and
     * makes the clear and search buttons unfocusable, then focuses the input.
     */
    fun exitSearch(focusInput: Boolean) {
        binding?.let {
            browsing = true
            if (searchAdapter.focusable) {
                searchAdapter.focusable = false
                searchAdapter.notifyDataSetChanged()
            }
            it.resultList.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            it.resultList.isFocusable = false
            it.resultList.isFocusableInTouchMode = false
            it.clearButton.isFocusable = false
            it.clearButton.isFocusableInTouchMode = false
            it.searchButton.isFocusable = false
            it.searchButton.isFocusableInTouchMode = false
            focusSearchInput(focusInput)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = SearchPanelBaseBinding.inflate(inflater, container, false)
        binding = b
        val rootView = b.root

        // Build a flat list of all channels across all categories (skip favorites cat 0)
        val allChannels = arrayListOf<Channel>()
        val allPlayData = arrayListOf<PlayData>()
        Playlist.getCached().let { playlist ->
            for (catIdx in 0 until playlist.categories.size) {
                val category = playlist.categories[catIdx]
                // Only index 0 is checked against the favorites category, and a category with a
                // null channel list is skipped.
                if (catIdx == 0 && AppDataHelper.isFavoriteCategory(category)) continue
                val chList = category.channels ?: continue
                for (chIdx in chList.indices) {
                    allChannels.add(chList[chIdx])
                    // PlayData keeps each channel's playlist position; for example, the third
                    // channel of category 2 becomes PlayData(2, 2).
                    allPlayData.add(PlayData(catIdx, chIdx))
                }
            }
        }

        searchAdapter = ChannelListAdapter(allChannels, allPlayData)

        binding!!.adapter = searchAdapter

        // Roughly one column per 150dp of screen width
        val spanCount =
            (resources.displayMetrics.widthPixels / resources.displayMetrics.density / 150 + 0.5)
                .toInt().coerceAtLeast(1)
        b.resultList.layoutManager = GridLayoutManager(context, spanCount)
        b.resultList.adapter = searchAdapter

        // The dialog starts in browsing mode with hidden, empty results, and the input is focused
        // without the keyboard.
        exitSearch(false)
        clearSearch()

        val input = b.searchInput
        input.requestFocus()
        input.setSelection(input.text?.length ?: 0)
        // SearchTask 6 focuses again and asks for the keyboard once the view is posted.
        input.postDelayed(SearchTask(this, 6), 160)
        input.onFocusChangeListener = SearchFocusListener(this, input)
        input.setOnClickListener(SearchClickListener(this, 1))
        input.setOnTouchListener(SearchTouchListener(1, this))
        input.setOnKeyListener(SearchKeyListener(this))
        input.setOnEditorActionListener(SearchEditorActionListener(this))
        val textWatcher = SearchTextWatcher(2, this)
        input.addTextChangedListener(textWatcher)
        b.resultList.onFocusChangeListener = RecyclerFocusListener(2, this)
        b.clearButton.setOnClickListener(SearchClickListener(this, 2))
        b.searchButton.setOnClickListener(SearchClickListener(this, 0))
        return rootView
    }

    override fun onDestroyView() {
        // The keyboard task is removed before teardown. binding is cleared last so hideKeyboard
        // can still reach the input's window token.
        handler.removeCallbacksAndMessages(null)
        hideKeyboard()
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val d = dialog ?: return
        d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Drop FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the soft keyboard can attach
        d.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        d.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Two later focus attempts follow the window flag changes; binding!! relies on
        // onCreateView having run.
        binding!!.searchInput.postDelayed(SearchTask(this, 0), 180)
        binding!!.searchInput.postDelayed(SearchTask(this, 5), 480)
    }
}
