/*
 * Concrete binding for dialog_search whose only bound variable is the result-list adapter.
 * setAdapter stores the adapter, sets bit 0x1 and requests a rebind, while invalidateAll sets bit
 * 0x2. executeBindings takes and clears the flags, and either bit makes it give the current
 * adapter to resultList.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.obtefen.tv.R;

import app.tv.ChannelListAdapter;

public final class SearchPanelBinding extends SearchPanelBaseBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These map the input layout, input field, result list and clear button to slots 2 to 5,
        // while this class takes its views through the constructor.
        sViewsWithIds.put(R.id.searchInputLayout, 2);
        sViewsWithIds.put(R.id.search_input, 3);
        sViewsWithIds.put(R.id.results, 4);
        sViewsWithIds.put(R.id.clearButton, 5);
    }

    /**
     * Bits: 0x1 adapter changed, 0x2 full invalidation.
     */
    public long dirtyFlags;

    /**
     * dirtyFlags starts at 0 here, so no pass is owed until invalidateAll or setAdapter is called.
     */
    public SearchPanelBinding(Object bindingComponent, View root, Button searchButton, EditText searchInput, RecyclerView resultList, ImageView clearButton) {
        super(bindingComponent, root, searchButton, searchInput, resultList, clearButton);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void setAdapter(ChannelListAdapter adapter) {
        mAdapter = adapter;
        synchronized (this) {
            // OR-ing keeps any invalidation bit that is already pending.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged();
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        final long _dirtyFlags;
        final ChannelListAdapter adapter;

        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so a setAdapter call during
            // the pass is kept for the next pass.
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        adapter = mAdapter;

        // Example: setAdapter alone gives 0x1 and invalidateAll alone gives 0x2; each hits mask
        // 0x3, so the current adapter, even a null one, is set on resultList.
        if ((_dirtyFlags & 0x3L) != 0) {
            resultList.setAdapter(adapter);
        }
    }
}
