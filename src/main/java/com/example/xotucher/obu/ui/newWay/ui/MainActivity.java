/*
 * The home screen activity: initView wires the click handlers, a Bluetooth adapter-state receiver,
 * the ad list, the version check, the device warnings and the privacy dialog. Card taps go through
 * ensureBluetoothEnabled, which, once Bluetooth is on, asks for location and then storage
 * permission through requestPermissionsThenRoute. The last step opens DialogActivity when
 * cardSwitchPending is set, or queries the recharge switch otherwise. Actions that need login
 * start LoginActivity for a result, and onActivityResult resumes them by request code. Sticky
 * MessageBluetooth events from EventBus drive the balance display, and cardSwitchPending,
 * receiverRegistered and hasCardRead carry state between these paths.
 */
package com.example.xotucher.obu.ui.newWay.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import io.reactivex.Observable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityMainBinding;
import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.molde.ChargeSwitcher;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.tools.BluetoothUtils;
import com.example.xotucher.obu.tools.CryptoUtils;
import com.example.xotucher.obu.tools.FeatureUtils;
import com.example.xotucher.obu.tools.Logger;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.tools.permission.PermissionDeniedHandler;
import com.example.xotucher.obu.tools.permission.PermissionRationale;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.BillRecordActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.DialogActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstUseActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.RechargeActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;
import com.example.xotucher.obu.ui.newWay.ui.setting.SettingsActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseBindingActivity<ActivityMainBinding> {
    /**
     * Static, so it is shared by every instance of this activity. onActivityResult sets it to true
     * on any RESULT_OK result and clears it when the result code is 6.
     */
    static Boolean operateToContinue = false;
    /**
     * Created in initView. The denied callbacks of both permission chains call it, so initView
     * must run before any permission request.
     */
    private PermissionDeniedHandler permissionDeniedHandler;
    /**
     * Backs the ad adapter. loadAds replaces its contents in place, and the item click handler
     * reads from it by position, so the adapter and the click handler always see the same items.
     */
    List<AdEntity> adList = new ArrayList<>();
    private BaseQuickAdapter<AdEntity, BaseViewHolder> adAdapter;
    /**
     * 蓝牙状态改变的广播过滤器
     */
    private IntentFilter bluetoothFilter;
    /**
     * Built in initView and reused for every registration, so the register and unregister calls
     * always refer to the same instance.
     */
    private BluetoothListenerReceiver bluetoothReceiver = null;
    /**
     * Guards against registering or unregistering the receiver twice. It is set in
     * registerBluetoothReceiver, cleared in the STATE_ON branch, and checked in onDestroy.
     */
    private boolean receiverRegistered = false;

    /**
     * Permission chain keyed by a route string that picks the next step after a grant. Routes "0"
     * and "3" chain into a storage request with route "4", route "4" is the last step, and route
     * "1" does nothing. For example, a recharge tap asks for location with "0", then storage with
     * "4", and then calls queryChargeStatus.
     */
    private void requestPermissionsThenRoute(String route, String... permissions) {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new PermissionRationale())
                .onGranted(p -> {
                    Logger.info("验证", "通过" + String.valueOf(p));
                    if (route.equals("0")) {
                        requestPermissionsThenRoute("4", com.yanzhenjie.permission.Permission.Group.STORAGE);

                    } else if (route.equals("1")) {

                    } else if (route.equals("3")) {
                        /*模拟器错误  权限*/
                        requestPermissionsThenRoute("4", com.yanzhenjie.permission.Permission.Group.STORAGE);

                    } else if (route.equals("4")) {
                        /**
                         * 注意当前是卡片切换
                         * 还是直接充值
                         */
                        if (cardSwitchPending) {
                            // cardSwitchPending is set by the getBalance and switchCard taps and
                            // cleared by the recharge tap, so the same chain ends on two different
                            // screens.
                            navigateTo(DialogActivity.class);
                            // Gives the opened screen a slide-up entry animation in place of the
                            // default transition.
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

                        } else {
                            queryChargeStatus();

                        }


                    }
                })
                .onDenied(p -> {
                    Logger.info("验证", "未通过" + p);
                    // A plain denial is only logged. Only a permission denied permanently reaches
                    // the handler.
                    if (AndPermission.hasAlwaysDeniedPermission(this, p)) {
                        permissionDeniedHandler.handleDenied(p);
                    }
                })
                .start();
    }

    /**
     * 获取当前本地apk的版本
     */
    public static int getVersionCode(Context mContext) {


        // Stays 0 if the package lookup fails, so any server version above 0 then counts as newer
        // in checkVersion.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            String packageName = "com.example.xotucher.obu";
            // Looks up the package by a fixed name, not by context.getPackageName(), and reads the
            // manifest versionCode.
            versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (
                PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.debug("包名的conde", versionCode + "");
        return versionCode;
    }

    /**
     * Same chain as requestPermissionsThenRoute, but route "4" ends with no action. The privacy
     * dialog uses it to ask for location and storage up front without opening any screen.
     */
    private void requestBluetoothPermissions(String route, String... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new PermissionRationale())
                .onGranted(p -> {
                    Logger.info("验证", "通过" + String.valueOf(p));
                    if (route.equals("0")) {
                        requestBluetoothPermissions("4", com.yanzhenjie.permission.Permission.Group.STORAGE);

                    } else if (route.equals("1")) {

                    } else if (route.equals("3")) {
                        /*模拟器错误  权限*/
                        requestBluetoothPermissions("4", com.yanzhenjie.permission.Permission.Group.STORAGE);

                    } else if (route.equals("4")) {

                    }
                })
                .onDenied(p -> {
                    Logger.info("验证", "未通过" + p);
                    if (AndPermission.hasAlwaysDeniedPermission(context, p)) {
                        permissionDeniedHandler.handleDenied(p);
                    }
                })
                .start();
    }

    /**
     * Fetches the banner list. A non-empty result replaces adList and rebuilds the list view, and
     * an empty one hides the recycler.
     */
    private void loadAds() {
        Observable httpObservable = ApiClient.create(context, false)
                .getBanner().compose(RequestTransformer.create(context));
        BaseResultObserver<List<AdEntity>> adObserver = new BaseResultObserver<List<AdEntity>>(context) {
            @Override
            public void onSuccess(Result result, List<AdEntity> ads) {
                if (!ads.isEmpty()) {
                    adList.clear();
                    adList.addAll(ads);
                    // Builds a new adapter on every successful load instead of notifying the old
                    // one.
                    setupAdList();
                    for (AdEntity ad:adList) {
                        Logger.info("广告数据",ad.toString());
                    }

                } else {
                 binding.adRecycler.setVisibility(View.GONE);
                }
            }
        };
        httpObservable
                .subscribe(adObserver);
        // The observer is handed to addDisposable so the subscription is tied to the activity.
        addDisposable(adObserver);

    }

    /**
     * Compares the server version number, parsed as an int, with the local versionCode. For
     * example, server "12" against local 11 shows the update dialog, while 11 or lower shows
     * nothing.
     */
    private void checkVersion() {
        Observable httpObservable = ApiClient.create(context, false)
                .checkVersion("android")
                .compose(RequestTransformer.create(context));
        BaseResultObserver<VersionApp> appVersionObserver = new BaseResultObserver<VersionApp>(context) {
            @Override
            public void onSuccess(Result result, VersionApp messageVersions) {
                if (Integer.valueOf(messageVersions.getVersion_num()) > getVersionCode(context)) {
                    //有新版本
                    dialog.showUpdateDialog(messageVersions);
                }
            }
        };
        httpObservable
                .subscribe(appVersionObserver);
        addDisposable(appVersionObserver);

    }

    @Override
    public int getLayoutId() {

        // The decrypted text only goes to standard output. The layout id returned does not depend
        // on it.
        System.out.println(CryptoUtils.decryptByPublicKey("kbzjdbkdoAkMSNAxEDY9SiiyFATsNjmwPoGWDuhPT6vjNqcMC15/iTAufVb92RJccczpJFmIMI01HlAyOsuqk6I9oSx6DOwT60ahJDXtCEPuy0BX1DNLZ6iNzNN7wRKi1SojZ9x4pm66lTozotCzr7ddGVIQJGdrdykgGUQ5dVatIUxAs5FWQQ4SJpvayE0gum7K+qKpoY+2l+N3oYHKjhsnffr+r0vPZeteDnByEbgYf2asKFr6R6ZfEEwgt7QjfiWNMbHOBHkFPNuy1PpouAoKdQb/OsUNwkpNVwyyE33MUflfu0KIijZ+7ghU/jqQDkugTOijVnOdRyVBSNv8CA==",
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDi/E7sNBkI1n4o7Ss4JN21S5tMy2Kr2E6jjCsFQ5jq0nudBlJdt2DmeUMbzYVSjnTRXejquos5tk/tnDBQ0IMbuQVG1kbcD4C7Twhx98MIHM1ICdbIKZ9fQYFOyUhr9TJwwSN/9JOgq82FXKVJ0Xg6IafgQGZ8ZvzFYOHFibTVzwIDAQAB"));
        return R.layout.activity_main2;
    }

    /**
     * 再按一次退出程序
     */
    private long lastBackPressTime;
    /**
     * Chooses where the permission chain ends: true leads to DialogActivity, false leads to
     * queryChargeStatus.
     */
    private boolean cardSwitchPending = false;

    //改变蓝牙的连接状态
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void getEvent(MessageBluetooth connectStatus) {
        // Because the subscription is sticky, a status posted before registration in initView is
        // delivered as soon as registration happens. It runs on the main thread, so it can touch
        // views.
        Logger.info("收到消息", getUserInfo().toString());
        // Only SUCCESS changes the screen, and any other status is ignored.
        if (connectStatus.getStatus() == MessageBluetooth.MessageStatus.SUCCESS) {//表明设备检测到卡片
            // Lets onRestart refresh the balance later, since it redraws the balance only after a
            // card has been read.
            hasCardRead = true;
            binding.getBalance.setVisibility(View.GONE);
            // Swaps the get-balance button for the switch-card button. Both buttons share one
            // click case.
            binding.switchCard.setVisibility(View.VISIBLE);
            // Balance is held in cents. For example 12345 gives 123.45, and 5 gives 0.05, which
            // the "0.00" pattern prints as "0.05".
            binding.balance.setText(balanceFormat.format(MoneyUtils.divide(getUserInfo().getBalance(), 100.0, 2)));

        }
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorAccent).statusBarDarkFont(true).init();
        // Registers for the sticky MessageBluetooth events handled by getEvent.
        EventBus.getDefault().register(this);
        binding.settings.setOnClickListener(this);
        binding.getBalance.setOnClickListener(this);
        permissionDeniedHandler = new PermissionDeniedHandler(this);
        binding.recharge.setOnClickListener(this);
        binding.charegeQuery.setOnClickListener(this);
        binding.acount.setOnClickListener(this);
        binding.order.setOnClickListener(this);
        binding.switchCard.setOnClickListener(this);
        binding.heip.setOnClickListener(this);
        binding.greeting.setText(getGreeting() + ",安途用户");
        //注册广播接受者
        bluetoothFilter = new IntentFilter();
        // Only adapter on/off state changes are delivered to the receiver.
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new BluetoothListenerReceiver();

        // Registered at startup so that Bluetooth turning on is noticed even before any tap.
        registerBluetoothReceiver();
        if (!FeatureUtils.isFeatureEnabled(context))
            binding.featureView.setVisibility(View.GONE);
        // The "0.00" pattern always prints two decimals, which the balance display relies on.
        balanceFormat = new DecimalFormat("0.00");
        loadAds();
        checkDeviceSafety();
        loadAds();

        //检验版本更新
        checkVersion();
        // The dialog keeps appearing on each start until the agreement has been stored through
        // PhoneStore.
        if (!PhoneStore.isPrivacyAgreed(this)) {
            // 弹出隐私协议
            showPrivacyDialog();
        }
    }

    /**
     * Registers only when the flag says the receiver is not registered, so a second call is
     * harmless. The flag is set on both paths.
     */
    private void registerBluetoothReceiver() {
        if (!receiverRegistered)
            registerReceiver(bluetoothReceiver, bluetoothFilter);
        receiverRegistered = true;

    }

    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra gives 0, which matches no case and falls to default.
                int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (connectionState) {
                    case BluetoothAdapter.STATE_CONNECTING://蓝牙连接中
                        Logger.info("蓝牙状态", "连接中");
                        break;
                    case BluetoothAdapter.STATE_CONNECTED://蓝牙已连接
                        Logger.info("蓝牙状态", "连接");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭中
                        Logger.info("蓝牙状态", "关闭中");
                        break;
                    case BluetoothAdapter.STATE_OFF: //蓝牙已关闭
                        Logger.info("蓝牙状态", "已关闭");
                        // Closes the loading dialog that the STATE_TURNING_ON branch opened.
                        dialog.dismiss();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON: //蓝牙正在打开中
                        Logger.info("蓝牙状态", "打开中");
                        // This loading dialog is closed by the STATE_ON or STATE_OFF branch.
                        dialog.showLoading("打开蓝牙中...");
                        break;
                    // Continues the pending action once Bluetooth is on, then unregisters. The
                    // receiver is registered in initView and again each time
                    // ensureBluetoothEnabled turns Bluetooth on.
                    case BluetoothAdapter.STATE_ON://蓝牙开启
                        dialog.dismiss();
                        Logger.info("蓝牙状态", "已打开");
                        // Bluetooth is now on, so this call takes the else branch and starts the
                        // location permission chain.
                        ensureBluetoothEnabled();

                        unregisterReceiver(bluetoothReceiver);
                        // Reset so that registerBluetoothReceiver can register again and onDestroy
                        // does not unregister a second time.
                        receiverRegistered = false;


                        break;
                    default:
                        break;
                }

            }

        }
    }

    @Override
    public void refreshCardView() {
       // Opens VertifyActivity whenever the card view is asked to refresh.
       navigateTo(VertifyActivity.class);

    }

    DecimalFormat balanceFormat;

    /**
     * If Bluetooth is off, it registers the receiver and asks BluetoothUtils to enable it. If the
     * adapter already reports enabled right away, it goes straight on; otherwise the STATE_ON
     * broadcast calls back here. Both paths end in the location request with route "0".
     */
    public void ensureBluetoothEnabled() {
        if (!BluetoothUtils.isEnabled()) {
            //蓝牙未打开
            registerBluetoothReceiver();
            BluetoothUtils.enable(this);
            if (BluetoothUtils.isEnabled()) {
                requestPermissionsThenRoute("0", com.yanzhenjie.permission.Permission.Group.LOCATION);

            }
        } else {
            requestPermissionsThenRoute("0", com.yanzhenjie.permission.Permission.Group.LOCATION);
        }


    }

    /**
     * 查询充值开关状态
     */
    public void queryChargeStatus() {
        // The loading dialog opened here is dismissed on every outcome: success, error and
        // message.
        dialog.showLoading("查询中...");
        Observable httpObservable = ApiClient.create(context, false)
                .getRechargeSwitcher().compose(RequestTransformer.create(context));
        BaseResultObserver<ChargeSwitcher> openStatusObserver = new BaseResultObserver<ChargeSwitcher>(context) {
            @Override
            public void onSuccess(Result result, ChargeSwitcher chargeSwitcher) {
                Logger.info("开关", result.toString() + "  " + chargeSwitcher.toString());
                // Status 2 shows the server message in a dialog and stops there. Any other status
                // goes on to navigateToRecharge.
                if (chargeSwitcher.getStatus() == 2) {
                    dialog.showMessage(() -> {
                        dialog.dismiss();

                    }, chargeSwitcher.getMessage());
                } else {
                    dialog.dismiss();
                    navigateToRecharge();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }

            @Override
            public void showMessage(Result result, ChargeSwitcher msg) {
                // Runs the base handling first, then closes the loading dialog so it does not stay
                // open.
                super.showMessage(result, msg);
                dialog.dismiss();
            }
        };
        httpObservable
                .subscribe(openStatusObserver);
        addDisposable(openStatusObserver);
    }

    /**
     * A null user counts as logged out.
     */
    public boolean isLoggedIn() {
        // user is reloaded from getUserInfo in onResume, so this reflects the login state as of
        // the last resume.
        if (user != null) {
            return user.isLogin();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches a tap that needed login first: 1 comes from charegeQuery, 2
        // from recharge, 5 from settings and 9 from acount. The original action resumes only on
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            operateToContinue = true;
            switch (requestCode) {
                case 1:
                    //登录完成
                    navigateTo(SupplyActivity.class);
                    break;
                case 2:
                    //前往蓝牙打开
                    ensureBluetoothEnabled();
                    break;
                case 5:
                    //前往设置界面
                    startActivityForResult(new Intent(this, SettingsActivity.class), 6);
                    break;
                case 9:
                    navigateTo(BillRecordActivity.class);
                    break;

            }
        }

        // A result code of 6 from any returning screen clears operateToContinue, even after it was
        // set above.
        if (resultCode == 6) {
            operateToContinue = false;
        }
        Logger.info("MainActivity", "返回数据" + requestCode + "  result   " + resultCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, then the tap is routed by view id. Login-gated actions fall
        // back to LoginActivity with the request code that onActivityResult expects.
        switch (v.getId()) {
            case R.id.acount:
                if (isLoggedIn()) {
                    navigateTo(BillRecordActivity.class);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 9);

                }

                break;
            case R.id.charegeQuery:

                if (isLoggedIn()) {
                    navigateTo(SupplyActivity.class);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }
                break;
            case R.id.getBalance:
            case R.id.switchCard:
                // getBalance and switchCard need no login; they go straight to Bluetooth with the
                // flag set.
                cardSwitchPending = true;
                ensureBluetoothEnabled();
                break;
            case R.id.recharge:
                // Cleared before the login check, so the chain ends in queryChargeStatus even when
                // it resumes after login through request code 2.
                cardSwitchPending = false;
                if (isLoggedIn()) {
                    //前往蓝牙连接界面
                    ensureBluetoothEnabled();
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 2);
                }
                break;
            case R.id.order:
                openMiniProgram();

                break;
            case R.id.settings:
                if (isLoggedIn()) {
                    navigateTo(SettingsActivity.class);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 5);
                }
                break;


            case R.id.heip:
                WXPayEntryActivity.startWithTitle(context, "https://app.example/help/", "帮助中心");

                break;
        }


    }

    /**
     * 打开微信小程序
     */
    public void openMiniProgram() {
        String appId = "YOUR_WECHAT_APP_ID";  // 填移动应用(App)的 AppId，非小程序的 AppID
        // Creates the API object with the app's id, then sendReq hands the request to WeChat,
        // which opens the mini program release build at req.path.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/index/index?device=1";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);


    }

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
    }

    /**
     * 重写back  键实现双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double back to exit. The first press, or any press more than 2000 ms after the last one,
        // shows a toast and records the time. For example, presses at 0 and 1500 ms exit, while a
        // second press at 2500 ms only shows the toast again. lastBackPressTime starts at 0, so
        // the very first press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(
                            getApplicationContext(),
                            "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();

                    lastBackPressTime = System.currentTimeMillis();
                } else {

                    // Finishes the activity and then ends the whole process.
                    finish();
                    System.exit(0);
                }

                // Consuming the key-down keeps the system from closing the activity on the first
                // press.
                return true;

            }
            // Back key events other than ACTION_DOWN, such as key-up, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
        // All other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("声明周期  onpause", user.toString());
        // The feature view is paused here and resumed in onResume, in step with the activity
        // lifecycle.
        binding.featureView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.info("声明周期  onrestart", user.toString());
        // Redraws the balance only when a user exists, the balance is not zero and a card has been
        // read. It uses the same cents-to-two-decimals formatting as getEvent.
        if (getUserInfo() != null && getUserInfo().getBalance() != 0 && hasCardRead == true)
            binding.balance.setText(balanceFormat.format(MoneyUtils.divide(getUserInfo().getBalance(), 100.0, 2)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the user on every resume, so isLoggedIn and navigateToRecharge see any changes
        // made on other screens.
        user = getUserInfo();
        Logger.info("消息重新聚焦", user.toString());
        binding.featureView.resume();
        Logger.info("声明周期  onresume", user.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("声明周期  onstart", user.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("声明周期  onstop", user.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The STATE_ON branch may already have unregistered the receiver. Unregistering one that
        // is not registered throws IllegalArgumentException, so the flag is checked first.
        if (receiverRegistered)
            unregisterReceiver(bluetoothReceiver);
    }

    /**
     * The root check and the emulator check are separate, so either one, both or neither can show
     * a warning. The emulator callback only logs the detail it finds.
     */
    public void checkDeviceSafety() {

        if (com.lahm.library.EasyProtectorLib.checkIsRoot()) {

            showWarning("当前设备为root设备，存在数据隐患！");
        }


        if (com.lahm.library.EasyProtectorLib.checkIsRunningInEmulator(this, new com.lahm.library.EmulatorCheckCallback() {
            @Override
            public void findEmulator(String errMsg) {
                Logger.info("设备", errMsg);


            }
        })) {

            showWarning("当前设备为模拟器设备，存在数据隐患！");
        }

    }

    /**
     * 根据时间获取问好语
     *
     * @return 问好语
     */
    public String getGreeting() {
        // Uses the device's local hour. For example, hour 7 gives 早上好, 12 gives 中午好, and 18 gives
        // 晚上好. Hours 0 to 4 also fall through to 晚上好.
        Calendar c = Calendar.getInstance();

        int hour = c.get(Calendar.HOUR_OF_DAY);//获取小时
        if (hour >= 5 && hour < 8) return "早上好";
        if (hour >= 8 && hour < 11) return "上午好";
        if (hour >= 11 && hour < 13) return "中午好";
        if (hour >= 13 && hour < 18) return "下午好";
        return "晚上好";
    }

    /**
     * Sets up a vertical list whose nested scrolling is off, so it moves with its scrolling parent
     * instead of scrolling on its own.
     */
    public void setupAdList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.adRecycler.setLayoutManager(linearLayoutManager);
        binding.adRecycler.setNestedScrollingEnabled(false);
        // 分割线只创建，未添加到列表
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(context.getResources().getDrawable(R.drawable.divider_16dp_white));

        adAdapter = new BaseQuickAdapter<AdEntity, BaseViewHolder>(R.layout.banner_item_padding, adList) {
            @Override
            protected void convert(BaseViewHolder helper, AdEntity item) {

                ImageView imageView = helper.getView(R.id.banner_image);
                // Glide loads each ad's image URL into the row's ImageView.
                com.bumptech.glide.Glide.with(context).
                        load(item.getImgurl())
                        .into(imageView);

            }
        };

        binding.adRecycler.setAdapter(adAdapter);
        adAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes adList, the same list the adapter shows, and the matching ad is
            // passed to WXPayEntryActivity.
            WXPayEntryActivity.startWithEntity(context, adList.get(position));
        });

    }

    /**
     * A phone that PhoneStore has not yet recorded as used is treated as a first use: the user is
     * flagged and sent to FirstUseActivity. Otherwise it goes to RechargeActivity.
     */
    public void navigateToRecharge() {
        if (!PhoneStore.isPhoneUsed(context, user.getPhone())) {
            //首次使用
            user.setFirstUse(true);
            navigateTo(FirstUseActivity.class);
        } else{
            navigateTo(RechargeActivity.class);

        }
    }

    private void showPrivacyDialog() {
        // Touching outside the dialog does not close it, so the user must tap agree or disagree.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // show() runs first so the dialog window exists, and setContentView then replaces its
        // default layout with the privacy layout.
        dialog.show();

        Window window = dialog.getWindow();

        // Clearing FLAG_ALT_FOCUSABLE_IM allows the soft keyboard to appear for input inside this
        // dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_privacy);

        WebView wv_webview = window.findViewById(R.id.wv_webview);
        wv_webview.loadUrl("https://app.example/index/agree/index");

        WebSettings mWebSettings = wv_webview.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//是否弹出js
        mWebSettings.setUseWideViewPort(true);//自适应屏幕
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏
        mWebSettings.setDisplayZoomControls(false);//不要缩放工具
        mWebSettings.setJavaScriptEnabled(true);//允许js执行
        mWebSettings.setAllowFileAccess(true);//开启文件
        mWebSettings.setBuiltInZoomControls(true);//显示放大缩小
        mWebSettings.setSupportZoom(true);
        wv_webview.setWebViewClient(new WebViewClient() {

            //在webView重载加载url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }

        });
        window.findViewById(R.id.tv_aggree).setOnClickListener(v -> {
            // The agreement is stored before the dialog closes, and the permission chain then asks
            // for location and storage without opening any screen.
            PhoneStore.setPrivacyAgreed(this, true);
            dialog.dismiss();
            requestBluetoothPermissions("0", com.yanzhenjie.permission.Permission.Group.LOCATION);

        });

        window.findViewById(R.id.tv_unaggree).setOnClickListener(v -> {

            // Declining closes the activity without storing agreement, so the dialog appears again
            // on the next start.
            finish();
        });

    }
}
