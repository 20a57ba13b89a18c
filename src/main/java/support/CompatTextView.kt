package support

/** The app's text view base = appcompat's AppCompatTextView. */
typealias CompatTextView = androidx.appcompat.widget.AppCompatTextView
