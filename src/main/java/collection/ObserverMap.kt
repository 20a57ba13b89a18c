package collection

/** The saved-state providers by key: the project's linked map that stays safe to change while it is walked. */
typealias ObserverMap = app.iterablemap.BaseIterableMap
