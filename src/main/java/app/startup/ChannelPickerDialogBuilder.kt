package app.startup

/**
 * The dialog builder the screens use: appcompat's AlertDialog.Builder under the name they import.
 */
typealias ChannelPickerDialogBuilder = androidx.appcompat.app.AlertDialog.Builder
