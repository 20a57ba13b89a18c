package net.obtefen.tv.extra

/**
 * The progress view DelayedCallTask drives: material's progress indicator (setProgress, hide).
 */
typealias ProgressView = com.google.android.material.progressindicator.BaseProgressIndicator<*>
