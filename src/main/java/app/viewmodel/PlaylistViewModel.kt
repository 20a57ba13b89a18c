package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.factory.ApiHelperImpl
import net.obtefen.tv.interfaces.ApiHelper
import net.obtefen.tv.interfaces.UiState
import settings.AppSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PlaylistViewModel(
    apiHelper: ApiHelperImpl
) : ViewModel() {

    /**
     * Exposed as the interface type so callers only see the three playlist calls.
     */
    val apiHelper: ApiHelper = apiHelper
    val uiState = MutableLiveData<UiState<*>>()
    val prefs = AppSettings(17)

    /** Work of this view model; runs on the main thread (the network calls suspend) and ends in onCleared. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Checks an activation code for this device and saves its sources: Loading, Success(Boolean), Error. */
    fun activate(code: String, deviceId: String) {
        scope.launch { syncPlaylist(scope, code, deviceId) }
    }

    /** Reads the account data of an activation code: Loading, then Success(UserDetail) or Error. */
    fun loadInfo(code: String, deviceId: String) {
        scope.launch { loadUserPlaylist(scope, code, deviceId) }
    }

    override fun onCleared() {
        scope.cancel()
    }

    fun formatDate(): String {
        val calendar: Calendar = Calendar.getInstance()

        // The hour pattern is 12-hour next to an am/pm marker, for example 02:05 PM, using the
        // device default locale.
        return SimpleDateFormat("MM/dd/yyyy hh:mm a").format(calendar.time)
    }
}
