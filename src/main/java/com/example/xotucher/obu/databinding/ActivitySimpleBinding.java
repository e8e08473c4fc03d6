/*
 * Binds a single text view and a button by id in the constructor, after BaseBinding has tagged the
 * root; either field is null if the layout lacks its id.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_simple.xml. */
public class ActivitySimpleBinding extends BaseBinding {
    public final TextView text;
    public final Button button;

    public ActivitySimpleBinding(DataBindingComponent component, View root) {
        super(component, root);
        text = root.findViewById(R.id.text);
        button = root.findViewById(R.id.button);
    }
}
