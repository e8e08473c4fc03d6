/*
 * Resolves the message text view once in the constructor, after the base class has tagged the
 * root; the field is null when the id is absent.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_dialog.xml. */
public class ActivityDialogBinding extends BaseBinding {
    public final TextView message;

    public ActivityDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
        message = root.findViewById(R.id.message);
    }
}
