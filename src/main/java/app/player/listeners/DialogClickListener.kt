package app.player.listeners

/**
 * The main screen's dialog button listener under the name UiStateObserver2 uses: MainDialogClickListener
 * (kind 5 copies the device id and closes, 6 clears the local data and closes, 7 closes).
 */
typealias DialogClickListener = MainDialogClickListener
