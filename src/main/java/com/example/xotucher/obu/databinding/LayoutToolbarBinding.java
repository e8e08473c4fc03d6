/*
 * Uses the passed root as the toolbar itself, with no id lookup; the cast throws
 * ClassCastException if that root is not a Toolbar.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.view.View;

/** Binding of res/layout/layout_toolbar.xml, whose root is the toolbar. */
public class LayoutToolbarBinding extends BaseBinding {
    public final Toolbar toolbar;

    public LayoutToolbarBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root;
    }
}
