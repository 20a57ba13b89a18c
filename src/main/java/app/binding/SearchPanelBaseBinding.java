package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.tv.ChannelListAdapter;
import app.base.ContentPanelBinding;

/**
 * Holds the search views and the adapter that the result list shows.
 */
public abstract class SearchPanelBaseBinding extends ContentPanelBinding {

    public static final int NO_FLAGS;

    public final Button searchButton;
    public ChannelListAdapter mAdapter;
    public final EditText searchInput;

    public final RecyclerView resultList;

    public final ImageView clearButton;

    static {
        NO_FLAGS = 0;
    }

    /**
     * The view references are passed in by the subclass and stored as given.
     */
    public SearchPanelBaseBinding(Object _bindingComponent, View _root, Button searchButton, EditText searchInput, RecyclerView resultList, ImageView clearButton) {
        super(_bindingComponent, _root, 0);
        this.searchButton = searchButton;
        this.searchInput = searchInput;
        this.resultList = resultList;
        this.clearButton = clearButton;
    }
}
