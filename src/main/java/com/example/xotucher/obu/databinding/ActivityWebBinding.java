/*
 * Wraps the included toolbar in its own LayoutToolbarBinding and finds the web view. The include's
 * id toolbarLayout replaces the id of the included layout's root, so that lookup returns the
 * toolbar view itself, which the child binding then casts.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.webkit.WebView;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_web.xml; toolbarLayout is its included layout_toolbar. */
public class ActivityWebBinding extends BaseBinding {
    public final LayoutToolbarBinding toolbarLayout;
    public final WebView webView;

    public ActivityWebBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbarLayout = new LayoutToolbarBinding(component, root.findViewById(R.id.toolbarLayout));
        webView = root.findViewById(R.id.webView);
    }
}
