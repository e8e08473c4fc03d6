/*
 * Finds the records list once, after BaseBinding has tagged the root, and keeps it in a final
 * field that is null if the layout has no such id.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_bill_record.xml. */
public class ActivityBillRecordBinding extends BaseBinding {
    public final RecyclerView records;

    public ActivityBillRecordBinding(DataBindingComponent component, View root) {
        super(component, root);
        records = root.findViewById(R.id.records);
    }
}
