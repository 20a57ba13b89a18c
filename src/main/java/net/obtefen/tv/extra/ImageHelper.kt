package net.obtefen.tv.extra

/**
 * The image helper the category list hands on to its channel grids: the app's ImageLoader (the
 * adapters load logos through it).
 */
typealias ImageHelper = ImageLoader
