/*
 * Gives each layout binding the ViewDataBinding plumbing with no generated code: there are no
 * observable fields and no variables, so updates, invalidation and pending bindings do nothing.
 * Subclasses call this constructor first and then look up their views.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/** Base of the hand-written bindings (no data binding compiler here): views by id, no variables. */
public abstract class BaseBinding extends ViewDataBinding {
    BaseBinding(DataBindingComponent component, View root) {
        // Zero observable fields; setRootTag then tags the root so that
        // DataBindingUtil.getBinding(root) returns this binding.
        super(component, root, 0);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
