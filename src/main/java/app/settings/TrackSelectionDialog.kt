/*
 * Shows a tabbed dialog that lets the user pick the tracks a media3 Player uses for each supported
 * track type, then writes the choice back to the player. createForPlayer builds one
 * TrackTabFragment for each type that has groups. It stores each tab under its type in
 * tabFragments, next to parallel lists of types and titles. Each tab hosts a TrackSelectionView
 * and keeps its disabled flag and overrides current through the view's listener callback. Pressing
 * OK runs onClickListener, which collects every tab's state through getIsDisabled and getOverrides
 * into new track selection parameters and then dismisses the dialog.
 */
package app.settings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.ui.TrackSelectionView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.obtefen.tv.R

/**
 * A fragment that displays a dialog for track selection.
 */
@SuppressLint("UnsafeOptInUsageError")
class TrackSelectionDialog : DialogFragment() {
    /**
     * Tabs keyed by track type; because it is a SparseArray, valueAt walks the keys in ascending
     * order, and that is the order in which the pager shows the tabs.
     */
    val tabFragments: SparseArray<TrackTabFragment> = SparseArray()
    /**
     * Track types that got a tab, in the order they were added; the OK handler walks only this
     * list, so types without a tab keep their current player settings.
     */
    val tabTrackTypes: ArrayList<Int> = ArrayList()
    /**
     * Titles indexed by pager position, whereas getItem reads tabFragments by ascending key, so a
     * title matches its tab only if types were added in ascending order; for example, audio (1)
     * then text (3) puts audio at position 0 in both.
     */
    private val tabTitles: ArrayList<String> = ArrayList()

    /**
     * String resource for the dialog title, read in onCreateDialog; it stays 0 until
     * createForPlayer sets it.
     */
    var titleResId = 0
    /**
     * Called by the OK button with BUTTON_POSITIVE; when null, OK does nothing and the dialog
     * stays open.
     */
    var onClickListener: DialogInterface.OnClickListener? = null
    /**
     * Notified of every dismissal, whether it comes from OK, Cancel or anything else.
     */
    var onDismissListener: DialogInterface.OnDismissListener? = null

    init {
        // Keep the dialog across configuration changes.
        retainInstance = true
    }

    companion object {
        /**
         * Builds the dialog for [player]'s current tracks: one tab per supported track type that has
         * groups (in ascending type order, the pager's order), OK applies the choices to the player's
         * track selection parameters and closes the dialog.
         */
        @JvmStatic
        fun createForPlayer(
            context: android.content.Context,
            player: androidx.media3.common.Player,
            onDismissListener: DialogInterface.OnDismissListener?
        ): TrackSelectionDialog {
            val trackSelectionDialog = TrackSelectionDialog()
            // Snapshot used only to seed each tab's starting state; the OK handler reads the live
            // parameters again.
            val parameters = player.trackSelectionParameters
            for (trackType in utils.TrackUtils.SUPPORTED_TRACK_TYPES) {
                // Copied into an ArrayList because TrackTabFragment.init takes one.
                val groups = ArrayList(player.currentTracks.groups.filter { it.type == trackType })
                // A type with no groups gets no tab, no title and no entry in tabTrackTypes.
                if (groups.isEmpty()) continue
                val tab = TrackTabFragment()
                // All overrides are passed in, and init keeps only those that belong to this tab's
                // groups.
                tab.init(groups, parameters.disabledTrackTypes.contains(trackType), parameters.overrides)
                trackSelectionDialog.tabFragments.put(trackType, tab)
                trackSelectionDialog.tabTrackTypes.add(trackType)
                trackSelectionDialog.tabTitles.add(
                    context.getString(
                        when (trackType) {
                            // Any type other than video or audio falls through to the text title.
                            androidx.media3.common.C.TRACK_TYPE_VIDEO -> R.string.player_track_video
                            androidx.media3.common.C.TRACK_TYPE_AUDIO -> R.string.player_track_audio
                            else -> R.string.player_track_text
                        }
                    )
                )
            }
            trackSelectionDialog.titleResId = R.string.player_track_title
            trackSelectionDialog.onDismissListener = onDismissListener
            // Reads the player's parameters at click time rather than the earlier snapshot, so
            // settings changed elsewhere since the dialog was built are kept; only the tabbed
            // types are rewritten.
            trackSelectionDialog.onClickListener = DialogInterface.OnClickListener { _, _ ->
                val builder = player.trackSelectionParameters.buildUpon()
                for (trackType in trackSelectionDialog.tabTrackTypes) {
                    builder.setTrackTypeDisabled(trackType, trackSelectionDialog.getIsDisabled(trackType))
                    // Clearing before re-adding drops overrides the user removed in the tab;
                    // without this step, old overrides of the type would remain alongside the new
                    // ones.
                    builder.clearOverridesOfType(trackType)
                    for (override in trackSelectionDialog.getOverrides(trackType).values) {
                        builder.addOverride(override)
                    }
                }
                player.trackSelectionParameters = builder.build()
                // Dismissing after applying also reaches onDismiss and the caller's dismiss
                // listener.
                trackSelectionDialog.dismiss()
            }
            return trackSelectionDialog
        }
    }

    /** Returns whether the initial disabled state for the track with the given renderer index is disabled.  */
    fun getIsDisabled(rendererIndex: Int): Boolean {
        // Returns the state last reported through onTrackSelectionChanged, or the init value if
        // the user changed nothing; a type with no tab counts as enabled.
        val trackTabFragment = tabFragments[rendererIndex]
        return trackTabFragment != null && trackTabFragment.isTrackTypeDisabled
    }

    /**
     * Returns the initial track selection overrides for the track with the given renderer index.
     */
    fun getOverrides(rendererIndex: Int): Map<TrackGroup, TrackSelectionOverride> {
        // Uses the same lookup as getIsDisabled; a type with no tab yields an empty map.
        val trackTabFragment = tabFragments[rendererIndex]
        return trackTabFragment?.overrides ?: emptyMap()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the host activity is not an AppCompatActivity; a detached fragment
        // gives null, and checkNotNull then throws IllegalStateException.
        val activity = activity as AppCompatActivity?
        val dialog = activity?.let {
            AppCompatDialog(it, R.style.TrackSelectionDialogThemeOverlay)
        }
        dialog?.setTitle(titleResId)
        return checkNotNull(dialog)
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val dialogView = inflater.inflate(
            R.layout.track_selection_dialog,  /* root= */
            container,  /* attachToRoot= */
            false
        )
        val viewPager = dialogView.findViewById<ViewPager>(R.id.track_selection_dialog_view_pager)
        // Using childFragmentManager means the tab fragments are managed by this dialog rather
        // than by the activity.
        viewPager.adapter = SectionPagerAdapter(this, childFragmentManager)
        val tabLayout = dialogView.findViewById<TabLayout>(R.id.track_selection_dialog_tab_layout)
        tabLayout.setupWithViewPager(viewPager)
        // With only one tab the strip is hidden, leaving just that tab's view.
        tabLayout.visibility = if (tabFragments.size() > 1) View.VISIBLE else View.GONE
        val cancelButton = dialogView.findViewById<Button>(R.id.track_selection_dialog_cancel_button)
        // Cancel dismisses without calling onClickListener, so the player's parameters stay
        // unchanged.
        cancelButton.setOnClickListener { _: View? ->
            this.dismiss()
        }

        val okButton = dialogView.findViewById<Button>(R.id.track_selection_dialog_ok_button)
        okButton.setOnClickListener { _: View? ->
            if (onClickListener != null) {
                onClickListener!!.onClick( /* dialog= */
                    dialog, DialogInterface.BUTTON_POSITIVE
                )
            }
        }
        return dialogView
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        // The base dismissal runs before the caller's listener is notified.
        super.onDismiss(dialogInterface)
        if (onDismissListener != null) {
            onDismissListener!!.onDismiss(dialogInterface)
        }
    }

    /**
     * parent is always the enclosing dialog, so tabs and titles come from the same instance;
     * fragmentManager!! throws if given null, and only the visible tab is resumed.
     */
    private inner class SectionPagerAdapter(
        private val parent: TrackSelectionDialog,
        fragmentManager: FragmentManager?
    ) : FragmentPagerAdapter(
        fragmentManager!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles.get(position)
        }

        override fun getCount(): Int {
            return tabFragments.size()
        }

        override fun getItem(position: Int): Fragment {
            // Position n maps to the n-th smallest track type in tabFragments, not to the order of
            // tabTrackTypes.
            return parent.tabFragments.valueAt(position)
        }
    }

    /** Fragment to show a track selection in tab of the track selection dialog.  */
    class TrackTabFragment : Fragment(), TrackSelectionView.TrackSelectionListener {
        // Initial mDisabled state of the track type in the corresponding renderer.
        var isTrackTypeDisabled: Boolean = false

        // Initial selection overrides for the track type in the corresponding renderer.
        lateinit var overrides: Map<TrackGroup, TrackSelectionOverride>

        /**
         * init must set this before onCreateView runs; otherwise the lateinit read throws, and the
         * same holds for overrides.
         */
        private lateinit var trackGroups: List<Tracks.Group>
        /**
         * Flags passed on to the TrackSelectionView; init turns adaptive selections on and
         * multiple overrides off.
         */
        private var allowAdaptiveSelections = false
        private var allowMultipleOverrides = false

        init {
            // Keep the tab across configuration changes.
            retainInstance = true
        }

        /**
         * Configures the fragment.
         *
         * @param trackGroups The [Tracks.Group]s to display.
         * @param isDisabled The initial disabled state of the track being edited.
         * @param overrides The initial selection overrides of the track being edited.
         */
        fun init(
            trackGroups: ArrayList<Tracks.Group>,
            isDisabled: Boolean,
            overrides: Map<TrackGroup, TrackSelectionOverride>
        ) {
            this.trackGroups = trackGroups
            this.isTrackTypeDisabled = isDisabled
            this.allowAdaptiveSelections = true
            this.allowMultipleOverrides = false
            // filterOverrides keeps only overrides whose group is among trackGroups, and with
            // false it keeps at most one; the HashMap gives the tab its own map.
            this.overrides =
                HashMap(TrackSelectionView.filterOverrides(overrides, trackGroups, false))
        }

        public override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            val dialogView =
                inflater.inflate(
                    R.layout.track_selection_dialog_tab,  /* root= */
                    container,  /* attachToRoot= */
                    false
                )
            val trackSelectionView =
                dialogView.findViewById<TrackSelectionView>(R.id.exo_track_selection_view)
            // The disable option lets the user switch off the whole type, which arrives as
            // isDisabled in the callback.
            trackSelectionView.setShowDisableOption(
                true
            )
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides)
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections)
            // A null comparator leaves track ordering to the view; registering this fragment as
            // the listener sends every change to onTrackSelectionChanged.
            trackSelectionView.init(
                trackGroups,
                isTrackTypeDisabled,
                overrides,  /* trackFormatComparator= */
                null,
                this
            )
            return dialogView
        }

        override fun onTrackSelectionChanged(
            isDisabled: Boolean,
            overrides: Map<TrackGroup, TrackSelectionOverride>
        ) {
            // Overwrites the fields that getIsDisabled and getOverrides read, so the OK handler
            // sees the latest choice.
            isTrackTypeDisabled = isDisabled
            this.overrides = overrides
        }
    }
}
