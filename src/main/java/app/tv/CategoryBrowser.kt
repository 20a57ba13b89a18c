package app.tv

/**
 * Marks the category list adapter of the main screen (CategoryAdapter); the category row focus listener
 * (app.ui3.FocusListener kind 1) checks its target against it.
 */
interface CategoryBrowser
