package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.y_2
import app.factory.ApiHelperImpl
import net.obtefen.tv.interfaces.ApiHelper
import net.obtefen.tv.interfaces.UiState
import settings.AppSettings
import java.text.SimpleDateFormat
import java.util.Calendar

class PlaylistViewModel(
    apiHelper: ApiHelperImpl
) : ViewModel() {

    /**
     * Exposed as the interface type so callers only see the three playlist calls.
     */
    val apiHelper: ApiHelper = apiHelper
    val uiState = y_2<UiState>()
    val prefs = AppSettings(17)

    fun formatDate(): String {
        val calendar: Calendar = Calendar.getInstance()

        // The hour pattern is 24-hour next to an am/pm marker, for example 14:05 PM, using the
        // device default locale.
        return SimpleDateFormat("MM/dd/yyyy HH:mm a").format(calendar.time)
    }
}
