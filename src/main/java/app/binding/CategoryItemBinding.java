/*
 * Binds one category row: the Category's name goes into a scrolling text view, and the title
 * layout has its focus listener reset. setCategory and invalidateAll only record dirty bits and
 * request a rebind. executeBindings later copies and clears those bits under the same lock, then
 * touches only the views whose bits are set.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.obtefen.tv.extra.ScrollTextView;
import net.obtefen.tv.model.Category;

import app.ui3.FocusListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import base.ContentPanelBinding;

public final class CategoryItemBinding extends ContentPanelBinding {
    public Category category;
    public FocusListener categoryBinding;
    public final LinearLayout titleLayout;
    public final ScrollTextView nameText;
    public long dirtyFlags;
    
    public CategoryItemBinding(@androidx.annotation.Nullable View root) {
        // mapBindings fills three slots here: 0 is the root FrameLayout, 1 the title LinearLayout
        // and 2 the ScrollTextView, matching the casts in the private constructor.
        this(root, ContentPanelBinding.mapBindings(root, 3, null, null));
    }
    private CategoryItemBinding(View root, Object[] bindings) {
        super(null, root, 0);
        this.titleLayout = (LinearLayout) bindings[1];
        this.nameText = (ScrollTextView) bindings[2];
        // -1 marks every bit dirty until invalidateAll below narrows the flags to 0x4.
        this.dirtyFlags = -1L;
        this.titleLayout.setTag(null);
        ((FrameLayout) bindings[0]).setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags inside one lock means a setCategory that lands after
            // the copy keeps its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final Category category = this.category;
        String categoryGetName = null;
        // 0x6 is 0x2 from setCategory or 0x4 from invalidateAll. With a null category the name
        // stays null and the text is cleared.
        if ((dirtyFlags & 0x6L) != 0 && category != null) {
            categoryGetName = category.getName();
        }
        // 0x5 contains 0x4, so a full invalidate resets the listener. Flags of only 0x2, set after
        // setCategory, leave it alone.
        if ((dirtyFlags & 0x5L) != 0) {
            this.titleLayout.setOnFocusChangeListener(null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, categoryGetName);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    @Override
    public final boolean setVariable(Object variable) {
        // A non-Category argument throws ClassCastException here, and true is returned for every
        // value that gets through.
        setCategory((Category) variable);
        return true;
    }

    public final void setCategory(@androidx.annotation.Nullable Category category) {
        this.category = category;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged();
        requestRebind();
    }
}
