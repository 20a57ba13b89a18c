package app.callbacks;

/**
 * Long-click handler of a binding whose layout binds android:onLongClick; LongClickListener calls it.
 */
public interface LongClickCallbacks {
    /** Returns true when the long click was consumed. */
    boolean onLongClick();
}
