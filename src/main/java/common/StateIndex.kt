package common

/**
 * Maps a fragment view-state code (1 removed, 2 visible, 3 gone, 4 invisible, as
 * ErrorMessageBuilder.mapVisibilityToState gives them) to the branch index that
 * ErrorMessageBuilder.applyVisibility switches on (0 removed, 1 visible, 2 gone, 3 invisible).
 */
object StateIndex {
    @JvmStatic
    fun of(state: Int): Int = state - 1
}
