package com.example.xotucher.obu.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstLaunchActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example (tools/start.sh): the launcher under Robolectric against a running server
 * stand-in (obu.api.url, obu.api.key); prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent first = shadowOf(launcher).getNextStartedActivity();
        FirstLaunchActivity welcome = Robolectric.buildActivity(FirstLaunchActivity.class, first).setup().get();
        System.out.println("首次启动: " + welcome.binding.text.getText() + " [" + welcome.binding.button.getText() + "]");
        welcome.binding.button.performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && main.binding.adRecycler.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("首页: " + main.binding.greeting.getText() + "  余额: " + main.binding.balance.getText());
        StringBuilder buttons = new StringBuilder();
        for (Button b : new Button[]{main.binding.getBalance, main.binding.recharge, main.binding.charegeQuery,
                main.binding.acount, main.binding.order, main.binding.heip, main.binding.settings}) {
            buttons.append(" [").append(b.getText()).append("]");
        }
        System.out.println("按钮:" + buttons);
        System.out.println("广告: " + (main.binding.adRecycler.getAdapter() == null ? 0 : main.binding.adRecycler.getAdapter().getItemCount()));
    }
}
