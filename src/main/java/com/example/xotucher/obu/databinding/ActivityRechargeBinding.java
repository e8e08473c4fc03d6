/*
 * Finds the card text, the amount input and the recharge button under the root once, after the
 * base constructor tags it; each id must name a view of the field's type, or the assignment throws
 * ClassCastException.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_recharge.xml. */
public class ActivityRechargeBinding extends BaseBinding {
    public final TextView card;
    public final EditText amount;
    public final Button recharge;

    public ActivityRechargeBinding(DataBindingComponent component, View root) {
        super(component, root);
        card = root.findViewById(R.id.card);
        amount = root.findViewById(R.id.amount);
        recharge = root.findViewById(R.id.recharge);
    }
}
