package base;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

/**
 * Common superclass of the hand-written layout bindings in app.binding: androidx ViewDataBinding with the
 * helpers those bindings and DataBinderMapperImpl call in the forms they are written in.
 */
public abstract class ContentPanelBinding extends ViewDataBinding {

    /**
     * The binding whose layout includes this one. Rebind requests of an included binding go to it, so one
     * frame rebinds the whole tree.
     */
    public ContentPanelBinding containingBinding;

    protected ContentPanelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Finds the views of a layout by binding index: "binding_N" tags and the viewsWithIds id map, as
     * ViewDataBinding.mapBindings does. The layout root is index 0: its tag is the layout's token, which the
     * mapper compares, not "layout/name_0". Included layouts are bound first (their roots carry their own
     * layout's token the same way) and put at their indexes; the walk then skips them as already bound.
     */
    public static Object[] mapBindings(View root, int numBindings, IncludedLayouts includes,
            SparseIntArray viewsWithIds) {
        // Indexed by binding index; an index with no include stays null, and then the walk's
        // result is kept.
        Object[] included = new Object[numBindings];
        if (includes != null && root instanceof ViewGroup) {
            bindIncludes((ViewGroup) root, 0, includes, included);
        }
        Object[] bindings = mapBindings(null, root, numBindings, null, viewsWithIds);
        // The root's tag is the layout token, not a "binding_N" tag, so the walk can leave index 0
        // empty; the root itself fills it.
        if (bindings[0] == null) {
            bindings[0] = root;
        }
        // Bound includes replace whatever the walk left at their indexes.
        for (int i = 0; i < numBindings; i++) {
            if (included[i] != null) {
                bindings[i] = included[i];
            }
        }
        return bindings;
    }

    /**
     * Binds, in order, the includes listed for binding index parentIndex among parent's direct children. A
     * child with a String tag other than "binding_N" is an included layout's root; a child tagged
     * "binding_N" is searched as the parent of the includes listed for N.
     */
    private static void bindIncludes(ViewGroup parent, int parentIndex, IncludedLayouts includes,
            Object[] included) {
        // An untagged parent (-1) or an index past the table lists no includes. Its String-tagged
        // children are then searched, not bound.
        String[] layouts = parentIndex >= 0 && parentIndex < includes.layouts.length
                ? includes.layouts[parentIndex] : null;
        int next = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Object tag = child.getTag();
            int childIndex = -1;
            if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
                // A "binding_N" tag with a non-numeric suffix throws NumberFormatException here.
                childIndex = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
            } else if (tag instanceof String && layouts != null && next < layouts.length) {
                included[includes.indexes[parentIndex][next]] =
                        bind(null, child, includes.layoutIds[parentIndex][next]);
                next++;
                // An included root is not descended into; its own binding owns those views.
                continue;
            }
            if (child instanceof ViewGroup) {
                bindIncludes((ViewGroup) child, childIndex, includes, included);
            }
        }
    }

    /** Marks root as this binding's root view (public for DataBinderMapperImpl). */
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    /** Runs this binding's pending bindings now; a containing binding calls it from its executeBindings. */
    public void executeBindingsOn() {
        executeBindingsOn(this);
    }

    @Override
    protected void requestRebind() {
        // Only the outermost binding schedules a frame; included ones forward to it.
        if (containingBinding != null) {
            containingBinding.requestRebind();
        } else {
            super.requestRebind();
        }
    }

    /** Notifies observers that this binding's properties changed (no BR ids exist in this app). */
    public void notifyPropertyChanged() {
        notifyChange();
    }

    /**
     * Sets the layout's variable. A layout without variables takes none; layouts with one override this.
     */
    public boolean setVariable(Object variable) {
        // False tells the caller the variable was not used.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The variable id is ignored: every id goes to the single-variable form.
        return setVariable(variable);
    }

    /** None of these bindings registers an observable field, so no field change is handled. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
