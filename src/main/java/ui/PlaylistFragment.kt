package ui

/**
 * The dialog the main screen's search button opens (MainClickListener action 1): the channel search over the
 * playlist on screen, app.settings.SearchDialogFragment.
 */
typealias PlaylistFragment = app.settings.SearchDialogFragment
