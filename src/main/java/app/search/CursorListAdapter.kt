package app.search

/** An adapter over a database cursor (its `cursor` is the one shown). */
typealias CursorListAdapter = androidx.cursoradapter.widget.CursorAdapter
