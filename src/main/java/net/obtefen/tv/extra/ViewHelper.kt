package net.obtefen.tv.extra

/**
 * The helper a channel grid adapter receives from its category list (CategoryAdapter.helper): the
 * same ImageLoader as ImageHelper.
 */
typealias ViewHelper = ImageLoader
