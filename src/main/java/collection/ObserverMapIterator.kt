package collection

/** Walks an [ObserverMap]; registered in its iterators, it steps past entries removed meanwhile. */
typealias ObserverMapIterator = app.iterablemap.MapIterator
