package app.callbacks;

/**
 * Click handler of a binding whose layout binds android:onClick; ClickListener calls it.
 */
public interface ClickCallbacks {
    /**
     * Takes no view, so one handler cannot tell which view was clicked.
     */
    void onClick();
}
