/*
 * Resolves the phone and password inputs and the login button from the root in the constructor,
 * after BaseBinding has tagged it; each final field is null if its id is missing from the layout.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_login.xml. */
public class ActivityLoginBinding extends BaseBinding {
    public final EditText phone;
    public final EditText password;
    public final Button login;

    public ActivityLoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        phone = root.findViewById(R.id.phone);
        password = root.findViewById(R.id.password);
        login = root.findViewById(R.id.login);
    }
}
