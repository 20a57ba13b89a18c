/*
 * Abstract binding for the dialog_search layout. It holds the search button, the input field, the
 * result RecyclerView and the clear image, plus a ChannelListAdapter variable. inflate builds it
 * through DataBindingUtil, and getAdapter returns the last stored adapter. setAdapter is left to
 * the concrete binding, so that it can mark its dirty bit and request a rebind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import net.obtefen.tv.R;

import app.tv.ChannelListAdapter;
import base.ContentPanelBinding;

public abstract class SearchPanelBaseBinding extends ContentPanelBinding {

    public static final int NO_FLAGS;

    public final Button searchButton;
    /**
     * Written by setAdapter and handed to resultList on the next binding pass; it is null until
     * set.
     */
    public ChannelListAdapter mAdapter;
    public final EditText searchInput;

    public final RecyclerView resultList;

    public final ImageView clearButton;

    static {
        NO_FLAGS = 0;
    }

    public SearchPanelBaseBinding(Object _bindingComponent, View _root, Button searchButton, EditText searchInput, RecyclerView resultList, ImageView clearButton) {
        super(_bindingComponent, _root, 0);
        this.searchButton = searchButton;
        this.searchInput = searchInput;
        this.resultList = resultList;
        this.clearButton = clearButton;
    }

    /** Inflates dialog_search and returns its binding. */
    public static SearchPanelBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_search, root, attachToRoot);
    }

    /**
     * Returns the stored value even if no binding pass has applied it to resultList yet.
     */
    public ChannelListAdapter getAdapter() {
        return mAdapter;
    }

    /** Sets the adapter that the next binding pass gives the result list. */
    public abstract void setAdapter(ChannelListAdapter adapter);
}
