/*
 * Three UI states; Loading and Error use Nothing, so covariance lets them fit any UiState<T>.
 */
package net.obtefen.tv.interfaces

sealed interface UiState<out T> {
    object Loading : UiState<Nothing>
    data class Success<out T>(val data: T) : UiState<T>
    data class Error(val message: String, val code: Int) : UiState<Nothing>
}
