/*
 * Abstract holder for a tabbed layout that keeps two buttons, a TabLayout and a ViewPager from the
 * constructor in public final fields, after passing the component and root view to
 * ContentPanelBinding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import base.ContentPanelBinding;

public abstract class TabsBinding extends ContentPanelBinding {

    public static final int noId;
    public final Button button1;
    public final Button button2;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    static {
        noId = 0;
    }

    public TabsBinding(Object obj, View root, Button button1, Button button2, TabLayout tabLayout, ViewPager viewPager) {
        super(obj, root, 0);
        this.button1 = button1;
        this.button2 = button2;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

}
