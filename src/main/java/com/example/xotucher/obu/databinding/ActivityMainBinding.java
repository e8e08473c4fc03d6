/*
 * Holds the main screen's twelve views, from the greeting and balance texts through the row of
 * buttons to the video view and the ad list, each found once by id under the root. The base
 * constructor runs first, so the root is tagged before any lookup. A field whose id the layout
 * lacks stays null, and a view whose type differs from its field's type throws ClassCastException
 * at that assignment.
 */
package com.example.xotucher.obu.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.xotucher.obu.R;

/** Binding of res/layout/activity_main2.xml. */
public class ActivityMainBinding extends BaseBinding {
    public final TextView greeting;
    public final TextView balance;
    public final Button getBalance;
    public final Button switchCard;
    public final Button recharge;
    public final Button charegeQuery;
    public final Button acount;
    public final Button order;
    public final Button heip;
    public final Button settings;
    public final VideoView featureView;
    public final RecyclerView adRecycler;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        super(component, root);
        greeting = root.findViewById(R.id.greeting);
        balance = root.findViewById(R.id.balance);
        getBalance = root.findViewById(R.id.getBalance);
        switchCard = root.findViewById(R.id.switchCard);
        recharge = root.findViewById(R.id.recharge);
        charegeQuery = root.findViewById(R.id.charegeQuery);
        acount = root.findViewById(R.id.acount);
        order = root.findViewById(R.id.order);
        heip = root.findViewById(R.id.heip);
        settings = root.findViewById(R.id.settings);
        featureView = root.findViewById(R.id.featureView);
        adRecycler = root.findViewById(R.id.adRecycler);
    }
}
