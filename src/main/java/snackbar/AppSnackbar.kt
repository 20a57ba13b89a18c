package snackbar

/**
 * The splash screen's name for the same snackbar.
 */
typealias AppSnackbar = Snackbar
