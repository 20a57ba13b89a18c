package androidx.databinding;

/**
 * The component type that ViewDataBinding and DataBindingUtil take. The data-binding compiler writes it
 * per app with one getter per class holding instance binding adapters; this app has none.
 */
public interface DataBindingComponent {
}
