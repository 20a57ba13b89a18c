package app.extras

/** Extras that can be added to, starting from a copy of the given ones (lifecycle's own class). */
typealias ExtrasBuilder = androidx.lifecycle.viewmodel.MutableCreationExtras
