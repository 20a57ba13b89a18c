package app.startup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog

/**
 * Host type of the app's dialogs (SearchDialogFragment casts its activity to it): the appcompat
 * activity itself, so any AppCompatActivity screen can host them and screens may extend it.
 */
typealias BaseAppCompatActivity = AppCompatActivity

/** The themed dialog that SearchDialogFragment builds on its host: appcompat's AppCompatDialog. */
typealias AppDialog = AppCompatDialog
