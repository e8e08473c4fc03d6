package android.databinding;

import android.view.View;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityBillRecordBinding;
import com.example.xotucher.obu.databinding.ActivityDialogBinding;
import com.example.xotucher.obu.databinding.ActivityLoginBinding;
import com.example.xotucher.obu.databinding.ActivityMainBinding;
import com.example.xotucher.obu.databinding.ActivityRechargeBinding;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.databinding.ActivityWebBinding;

/**
 * Hand-written stand-in for the mapper the data binding compiler generates; DataBindingUtil (library 1.3.1)
 * creates it with {@code new DataBinderMapper()} and asks it for the binding of each bound layout.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_main2:
                return new ActivityMainBinding(component, view);
            case R.layout.activity_web:
                return new ActivityWebBinding(component, view);
            case R.layout.activity_simple:
                return new ActivitySimpleBinding(component, view);
            case R.layout.activity_login:
                return new ActivityLoginBinding(component, view);
            case R.layout.activity_dialog:
                return new ActivityDialogBinding(component, view);
            case R.layout.activity_recharge:
                return new ActivityRechargeBinding(component, view);
            case R.layout.activity_bill_record:
                return new ActivityBillRecordBinding(component, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** Only DataBindingUtil.bind(View) looks layouts up by root tag; nothing here calls it. */
    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
