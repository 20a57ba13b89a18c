package dialog

/**
 * Same builder as app.startup.ChannelPickerDialogBuilder (appcompat's AlertDialog.Builder).
 */
typealias DialogBuilder = androidx.appcompat.app.AlertDialog.Builder
