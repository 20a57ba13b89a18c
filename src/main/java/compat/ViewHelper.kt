package compat

/** View helpers (getZ, ...) = androidx.core's ViewCompat. */
typealias ViewHelper = androidx.core.view.ViewCompat
