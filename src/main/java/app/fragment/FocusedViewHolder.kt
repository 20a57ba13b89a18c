package app.fragment

/** The fragment whose view LifecycleDispatcher kind 4 cancels pending input on when it stops. */
typealias FocusedViewHolder = androidx.fragment.app.Fragment
