/*
 * Base activity for data-bound pages that runs card reading and card recharge as a state machine
 * of integer message codes on a Handler bound to the main looper. Bluetooth steps call
 * BluetoothCommands inside RxJava observables, and network steps call ApiClient with a
 * BaseResultObserver; each outcome becomes a code sent to the handler, whose case starts the next
 * step. A normal recharge runs startRecharge, then codes 17, 21, 15, 19, 13 and 23, while
 * finishAfterWrite moves Bluetooth results onto the re-write branch (33, 35, 36). Steps hand data
 * on through fields such as rechargePreData, writeCardQuery, writeCardModel, reWriteFindModel,
 * reWriteCard and cardData, so a case that runs before the field it reads is set finds null.
 * Subclasses supply the layout, initView and refreshCardView.
 */
package com.example.xotucher.obu.ui.newWay.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.example.xotucher.obu.molde.EventBusMessage;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.ReWrteCard;
import com.example.xotucher.obu.molde.ReWrteCardCon;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.RechagePreModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.ResultStatusModel;
import com.example.xotucher.obu.molde.ResultStaus;
import com.example.xotucher.obu.molde.SendResult;
import com.example.xotucher.obu.molde.WriteCardModel;
import com.example.xotucher.obu.molde.WriteCardModelCon;
import com.example.xotucher.obu.molde.WriteCardQueryModel;
import com.example.xotucher.obu.tools.BluetoothCommands;
import com.example.xotucher.obu.tools.Logger;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.ui.a.a.CardSession;
import com.example.xotucher.obu.ui.a.a.ReaderManager;
import com.example.xotucher.obu.ui.common.helper.ConfirmDialog;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstLaunchActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.LauncherActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The type parameter is the generated binding class for the layout that getLayoutId returns.
 */
public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity {

    /**
     * Filled in onCreate before initView runs, so subclasses can use it from initView onward.
     */
    public T binding;
    /**
     * Stays null on launcher and first-launch pages, because onCreate calls initHandler only when
     * isNormalPage is true. Every asynchronous result in this class ends up here as a message
     * code.
     */
    public Handler handler;
    public SendResult sendResult;
    public WriteCardModel writeCardModel;
    /**
     * When true, Bluetooth command and card-write results are remapped to the re-write codes
     * 33–36, and case 23 also finishes the activity.
     */
    public boolean finishAfterWrite = false;
    public ResultStatusModel resultStatus;
    public RechagePreModel rechargePreData;
    public WriteCardQueryModel writeCardQuery;
    /**
     * Shut down in onDestroy.
     */
    public ThreadPoolExecutor threadPool;
    public ReWrteFindModel reWriteFindModel;
    public ReWrteCard reWriteCard;
    public ReWrteCardCon reWriteCardCon;
    public Context context;
    /**
     * Set to true only in case 3, after a card has been read and its data copied into user.
     */
    public boolean hasCardRead = false;
    /**
     * Refreshed from readerManager in cases 3, 13, 14, 15, 33 and 35; case 36 and the confirm
     * callbacks read whatever value the last refresh left.
     */
    CardSession cardData;
    ReaderManager readerManager;
    /**
     * Reassigned by each Bluetooth call and by submitCardRecord, so it holds only the most recent
     * subscription, which is the one disposeRequest cancels.
     */
    Disposable requestDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created before the other setup so that beforeInit and initView, called
        // last, can reach views through it.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        context = this;
        // Reader and handler are created before beforeInit and initView, so subclass setup on
        // normal pages can already post messages.
        if (isNormalPage(context)) {
            readerManager = ReaderManager.getInstance(getApplicationContext());
            initHandler();
        }

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        resultStatus = new ResultStatusModel();
        // resultStatus must exist first, because sendResult is built around that same instance,
        // and later setContent calls change what it reports.
        sendResult = new SendResult(resultStatus, context);
        // With an unbounded LinkedBlockingQueue, tasks beyond the one core thread wait in the
        // queue, so the pool never grows toward its maximum of 5.
        threadPool = new ThreadPoolExecutor(1, 5, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        beforeInit();
        initView();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void beforeInit() {

    }

    public abstract void initView();

    /**
     * amount is in hundredths, as case 21 computes it: a recharge of 19.99 arrives here as 1999.
     */
    public void sendBluetoothCommand(int amount) {
        Logger.log("sdk", amount + "");
        dialog.showLoading("获取蓝牙指令中...");
        // The command is built inside the observable, and RequestTransformer.create() decides the
        // threads; the int status it emits is read back in the subscriber.
        requestDisposable = Observable.create(emitter -> {
            int st = BluetoothCommands.buildCommand(amount);
            // 蓝牙指令获取
            emitter.onNext(st);
        }).compose(RequestTransformer.create()).subscribe(status -> {
            // In the normal flow the status is passed through unchanged, so a 15 reaches case 15
            // and a 16 reaches case 16.
            if (!finishAfterWrite) {
                handler.sendEmptyMessage((int) status);
            } else {
                // 补写卡流程：15 表示指令获取成功
                int nextHandle;
                // In the re-write flow a 15 becomes 33, and any other status becomes 34, which
                // reports a Bluetooth command failure.
                if ((int) status == 15) {
                    nextHandle = 33;
                } else {
                    nextHandle = 34;
                }
                handler.sendEmptyMessage(nextHandle);
            }

        });

    }

    /**
     * setSupportActionBar must run first, because getSupportActionBar returns the bar that this
     * call installs.
     */
    public void setToolbarTitle(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
    }

    /**
     * setFilters replaces the field's whole filter array, so any filter set earlier on this
     * EditText is dropped.
     */
    public void disallowSpaces(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is rejected by returning an empty
                // string; returning null keeps the input as typed, so pasted text that contains
                // spaces among other characters still passes.
                if (source.toString().equals(" ")) {
                    return "";
                } else {
                    return null;
                }
            }
        }});
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 判断当前页面是否既不是启动页也不是首次启动页
     */
    public boolean isNormalPage(Context context) {
        // The context must be an Activity, or the cast throws; the shown callers always pass this
        // activity.
        Activity activity = (Activity) context;
        return !(activity instanceof LauncherActivity) && !(activity instanceof FirstLaunchActivity);
    }

    /**
     * Only the card ID and amountReal go to addRecharge; the result drives the handler through
     * onSuccess, showMessage or onError.
     */
    public void startRecharge(String amount, String amountReal) {
        dialog.showLoading("充值中...");
        Observable<Result<RechagePreModel>> request = ApiClient.getInstance(context).addRecharge(user.getCardId(), amountReal).compose(RequestTransformer.create(context));
        BaseResultObserver<RechagePreModel> observer = new BaseResultObserver<RechagePreModel>(context) {
            @Override
            public void onSuccess(Result baseModel, RechagePreModel k) {
                rechargePreData = k;
                Logger.log("充值", "充值第一步" + rechargePreData.toString());
                int nextHandle;
                // A response with no record ID cannot be queried later, so it is treated as a
                // network error (37) instead of moving on to 17.
                if (k.getRecordId() == null) {
                    nextHandle = 37;
                } else {
                    nextHandle = 17;
                }
                handler.sendEmptyMessage(nextHandle);
            }

            @Override
            public void showMessage(Result baseModel, RechagePreModel rechagePreModel) {
                super.showMessage(baseModel, rechagePreModel);
                // Codes 5005 and 5006 are handled here and mostly return early; any other code
                // falls through to the generic error report.
                switch (baseModel.getCode()) {
                    // 5005 offers to open VertifyActivity; confirming clears the user's first-use
                    // flag before navigating.
                    case 5005:
                        dialog.showConfirm(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                user.setFirstUse(false);
                                navigateTo(VertifyActivity.class);
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        }, "", "您还没有车牌校验，是否前往？", "校验车牌", "取消");
                        return;
                    case 5006:
                        // For 5006, charge_state "2" opens SupplyActivity, "3" breaks out to the
                        // generic report below, and any other state returns with nothing more
                        // shown.
                        if (rechagePreModel.getCharge_state().equals("2")) {
                            Intent intent = new Intent(context, SupplyActivity.class);
                            context.startActivity(intent);
                            return;
                        } else if (rechagePreModel.getCharge_state().equals("3")) {
                            break;
                        }
                        return;

                }
                // The server message is stored in the shared resultStatus, which case 18 then
                // hands to sendResult.
                resultStatus.setContent(baseModel.getMsg());
                handler.sendEmptyMessage(18);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.sendEmptyMessage(37);
            }
        };
        request.subscribe(observer);
        // Registered with addDisposable, unlike the Bluetooth calls, which go into
        // requestDisposable.
        addDisposable(observer);
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        Logger.log("顺序", "开始了");
        // Bound to the main looper, so every case, including dialog and view updates, runs on the
        // UI thread whatever thread posted the code.
        handler = new Handler(context.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                int nextMessage;
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // After a Bluetooth connection succeeds, card records are read next; the
                        // status returned is posted back to this handler.
                        requestCardRecords();
                        EventBus.getDefault().postSticky(new MessageBluetooth("获取持卡人信息中..."));
                        Logger.log("读卡", "连接蓝牙成功");
                        break;
                    case 2:
                        Logger.log("读卡", "连接蓝牙失败");
                        EventBus.getDefault().postSticky(new MessageBluetooth("连接蓝牙失败", MessageBluetooth.MessageStatus.FAIL));
                        break;
                    case 3:
                        Logger.log("读卡", "读卡成功");
                        dialog.dismiss();
                        // The card fields from the reader are copied into user and saved before
                        // refreshCardView, so the subclass redraws from the stored user.
                        user.setCardId(readerManager.getCardHolder().getCard().getCardId());
                        user.setOwner(readerManager.getCardHolder().getCard().getOwner());
                        user.setBalance(readerManager.getCardHolder().getCard().getBalance());
                        user.setCarNum(readerManager.getCardHolder().getCard().getCarNum());
                        cardData = readerManager.getCardSession();
                        hasCardRead = true;
                        saveUser(user);
                        Logger.log("读卡", user.toString());
                        refreshCardView();
                        Logger.log("发送消息");
                        EventBus.getDefault().postSticky(new MessageBluetooth("读卡成功...", MessageBluetooth.MessageStatus.SUCCESS));
                        break;
                    case 4:
                        Logger.log("读卡", "读卡失败");
                        EventBus.getDefault().postSticky(new MessageBluetooth("读卡失败", MessageBluetooth.MessageStatus.FAIL));
                        break;
                    case 5:
                        Logger.log("读卡", "获取持卡人信息失败");
                        EventBus.getDefault().postSticky(new MessageBluetooth("获取持卡人信息失败", MessageBluetooth.MessageStatus.FAIL));
                        break;
                    case 6:
                        Logger.log("读卡", "获取持卡人信息成功");
                        requestCardHolder();
                        EventBus.getDefault().postSticky(new MessageBluetooth("获取持卡人信息成功"));
                        break;
                    case 7:
                        Logger.log("读卡", "卡中有记录");
                        EventBus.getDefault().postSticky(new MessageBluetooth("正在连接..."));
                        startHandlerThread();
                        break;
                    case 8:
                        break;
                    // 搜索蓝牙
                    case 9:
                        dialog.showLoading("搜索蓝牙中...");
                        // startScan returns the next message code itself, and that code is fed
                        // straight back into this handler.
                        nextMessage = ReaderManager.getInstance(BaseBindingActivity.this).startScan();

                        handler.sendEmptyMessage(nextMessage);
                        break;

                    case 13:
                        // 写卡成功
                        cardData = readerManager.getCardSession();
                        user.setBalance(cardData.getBalance());
                        commands.updateRecord(user.getCardId(), writeCardModel.getSerialno(), 1);
                        // Only the last 8 characters of the cos string are sent, so the cos must
                        // have at least 8 characters or substring throws.
                        confirmWriteCard(rechargePreData.getRecordId(), cardData.getTerminalNo(), String.valueOf(MoneyUtils.divide(cardData.getBalance(), 100.0, 2)), writeCardModel.getCos().substring(writeCardModel.getCos().length() - 8));
                        break;
                    case 14:
                        cardData = readerManager.getCardSession();
                        // Write failed: a diagnostic string with cos, amount and reader error is
                        // reported, the local record moves to state 2, and the supply-error result
                        // is shown.
                        submitCardRecord(user.getCardId(), rechargePreData.getRecordId(), "android   cos " + writeCardModel.getCos() + " payamount " + writeCardQuery.getRechargeAmount() + " errorMsg" + cardData.getErrorMsg());
                        commands.updateRecord(user.getCardId(), writeCardModel.getSerialno(), 2);
                        sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
                        break;
                    case 15:
                        dialog.showLoading("获取写卡指令...");
                        cardData = readerManager.getCardSession();
                        Logger.log("充值", "mac1获取情况" + cardData.toString());
                        // The request carries the reader's session values plus the recharge record
                        // ID; the balance goes through MoneyUtils.divide by 100 to two decimals,
                        // so 12345 is sent as 123.45.
                        Map<String, String> map = new HashMap<>();
                        map.put("terminalNo", cardData.getTerminalNo());
                        map.put("balance", String.valueOf(MoneyUtils.divide(cardData.getBalance(), 100.0, 2)));
                        map.put("onlineSerialNo", cardData.getOnlineSerialNo());
                        map.put("offlineSerialNo", cardData.getOfflineSerialNo());
                        map.put("randomNo", cardData.getRandomNo());
                        map.put("mac1", cardData.getMac1());
                        map.put("id", rechargePreData.getRecordId());
                        submitWriteCard(map);
                        break;
                    case 16:
                        dialog.dismiss();
                        sendResult.send("获取mac1数据失败！请检查蓝牙盒子是否上电。");
                        break;
                    case 17:
                        // Starts the write-card status query for the record that startRecharge
                        // stored in rechargePreData.
                        dialog.show("扣钱中...");
                        queryWriteCardStatus(rechargePreData.getRecordId());
                        break;
                    case 18:
                        sendResult.send(resultStatus);
                        break;
                    case 19:
                        dialog.showLoading("写卡中...");

                        // The local record is put in state 0 before the write starts, so cases 13
                        // and 14 can later move it to 1 or 2.
                        commands.updateRecord(user.getCardId(), writeCardModel.getSerialno(), 0);
                        startWriteCard(writeCardModel.getCos(), writeCardQuery.getRechargeAmount());
                        break;
                    case 20:
                        sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
                        break;
                    case 21:
                        dialog.showLoading("获取蓝牙mac...");
                        // Converts the amount to hundredths, rounded to the nearest one: if
                        // convertAmount yields 19.99, sendAmount is 1998.9999999999998 and the call passes 1999.
                        double sendAmount = convertAmount(writeCardQuery.getRechargeAmount()) * 100;
                        Logger.log("充值充值金额" + sendAmount);
                        sendBluetoothCommand((int) Math.round(sendAmount));
                        break;
                    case 22:
                        sendResult.send("写卡查询失败");
                        break;
                    case 23:
                        dialog.dismiss();
                        user.setFirstUse(false);
                        PhoneStore.save(user.getPhone(), context);
                        // Only the normal flow posts the MONEY event; the re-write flow shows the
                        // same success result and then closes this activity.
                        if (!finishAfterWrite) {
                            EventBus.getDefault().post(EventBusMessage.MONEY);
                            sendResult.send(ResultStaus.SUCCESS_MAIN);
                        } else {
                            sendResult.send(ResultStaus.SUCCESS_MAIN);
                            finish();
                        }
                        break;
                    case 24:
                        sendResult.send("写卡确认失败！");
                        break;
                    case 33:
                        dialog.showLoading("获取写卡指令...");
                        cardData = readerManager.getCardSession();
                        Logger.log("获取mac1时的information数据", cardData.toString());
                        // The local state of this recharge serial number is read first, because it
                        // is sent to the server as the request's state.
                        int recordState = commands.queryRecordState(cardData.getCardId(), reWriteFindModel.getRechargeSerialNos());
                        Map<String, String> requestWriteData = new HashMap<>();
                        requestWriteData.put("terminalNo", cardData.getTerminalNo());
                        requestWriteData.put("balance", String.valueOf(MoneyUtils.divide(cardData.getBalance(), 100.0, 2)));
                        requestWriteData.put("onlineSerialNo", cardData.getOnlineSerialNo());
                        requestWriteData.put("offlineSerialNo", cardData.getOfflineSerialNo());
                        requestWriteData.put("randomNo", cardData.getRandomNo());
                        requestWriteData.put("mac1", cardData.getMac1());
                        requestWriteData.put("id", reWriteFindModel.getRecordId());
                        // A record already in local state 666 is reported as state 9, and its
                        // local record is saved as 9.
                        if (recordState == 666) {
                            requestWriteData.put("state", String.valueOf(9));
                            commands.saveRecord(cardData.getCardId(), reWriteFindModel.getRechargeSerialNos(), 9);
                        } else {
                            requestWriteData.put("state", String.valueOf(recordState));
                        }
                        requestReWriteCard(requestWriteData);
                        break;
                    case 34:
                        sendResult.send("获取蓝牙指令失败，请检查蓝牙盒子状态。");
                        break;
                    case 35:
                        dialog.showLoading("写卡中...");
                        cardData = readerManager.getCardSession();

                        // The re-write succeeded: the local record moves to state 1, and the
                        // server is asked to confirm with the new balance and the last 8
                        // characters of the re-write cos.
                        commands.updateRecord(user.getCardId(), reWriteFindModel.getRechargeSerialNos(), 1);
                        user.setBalance(cardData.getBalance());

                        String rechargeID = reWriteFindModel.getRecordId();
                        String rechargeTerminalNo = cardData.getTerminalNo();
                        String rechargeBalance = String.valueOf(MoneyUtils.divide(cardData.getBalance(), 100.0, 2));
                        String rechargeCos = reWriteCard.getCos().substring(reWriteCard.getCos().length() - 8);
                        submitReWriteRecord(rechargeID, rechargeTerminalNo, rechargeBalance, rechargeCos);
                        break;
                    case 36:
                        // Same failure handling as case 14, but with an empty record ID, and with
                        // cos and amount taken from the re-write models.
                        submitCardRecord(user.getCardId(), "", "android   cos " + reWriteCard.getCos() + " payamount " + reWriteFindModel.getRechargeAmount() + " errorMsg" + cardData.getErrorMsg());
                        commands.updateRecord(user.getCardId(), reWriteFindModel.getRechargeSerialNos(), 2);
                        sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
                        break;
                    case 37:
                        // Shared outcome for network errors and for responses missing a record ID
                        // or pay amount.
                        sendResult.send(ResultStaus.ERROR_NET_TRY);
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * Cancels only the subscription held now; ones registered with addDisposable are not touched
     * here.
     */
    protected void disposeRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    /**
     * The last step of a normal recharge. On success the local record for writeCardModel's serial
     * number is marked 666 before code 23 is sent.
     */
    public void confirmWriteCard(String rechargeID, String rechargeTerminalNo, String rechargeBalance, String rechargeCos) {
        Logger.log("充值", "写卡确认" + rechargeCos);
        Observable<Result<WriteCardModelCon>> request = ApiClient.getInstance(context).confirmWriteCard(rechargeID, rechargeTerminalNo, rechargeBalance, rechargeCos).compose(RequestTransformer.create(context));
        BaseResultObserver<WriteCardModelCon> observer = new BaseResultObserver<WriteCardModelCon>(context) {
            @Override
            public void onSuccess(Result baseModel, WriteCardModelCon k) {
                commands.updateRecord(cardData.getCardId(), writeCardModel.getSerialno(), 666);
                handler.sendEmptyMessage(23);
            }

            @Override
            public void showMessage(Result baseModel, WriteCardModelCon writeCardModelCon) {
                super.showMessage(baseModel, writeCardModelCon);
                resultStatus.setContent(baseModel.getMsg());
                handler.sendEmptyMessage(24);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.sendEmptyMessage(37);
            }
        };
        request.subscribe(observer);
        addDisposable(observer);
    }

    /**
     * The server's reply picks the next step through handleReWriteState; a business error goes to
     * code 20, and a transport error to 37.
     */
    public void requestReWriteCard(Map<String, String> map) {
        Observable<Result<ReWrteCard>> request = ApiClient.getInstance(context).writeReWriteCard(map).compose(RequestTransformer.create(context));
        BaseResultObserver<ReWrteCard> observer = new BaseResultObserver<ReWrteCard>(context) {
            @Override
            public void onSuccess(Result baseModel, ReWrteCard k) {
                // Stored before handleReWriteState runs, because that method reads the serial
                // number from this field, not from its argument.
                reWriteCard = k;
                handleReWriteState(reWriteCard);
            }

            @Override
            public void showMessage(Result baseModel, ReWrteCard reWrteCard) {
                super.showMessage(baseModel, reWrteCard);
                resultStatus.setContent(baseModel.getMsg());
                handler.sendEmptyMessage(20);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.sendEmptyMessage(37);
            }
        };
        request.subscribe(observer);
        addDisposable(observer);
    }

    /**
     * The last step of a re-write. On success the local record for reWriteCard's serial number is
     * marked 666 and code 23 reports success.
     */
    public void submitReWriteRecord(String id, String terminalNo, String balance, String cos) {
        Observable<Result<ReWrteCardCon>> request = ApiClient.getInstance(context).confirmReWriteCard(id, terminalNo, balance, cos).compose(RequestTransformer.create(context));
        BaseResultObserver<ReWrteCardCon> observer = new BaseResultObserver<ReWrteCardCon>(context) {
            @Override
            public void onSuccess(Result baseModel, ReWrteCardCon k) {
                reWriteCardCon = k;
                dialog.dismiss();
                commands.updateRecord(cardData.getCardId(), reWriteCard.getSerialno(), 666);
                handler.sendEmptyMessage(23);
            }


            @Override
            public void showMessage(Result baseModel, ReWrteCardCon reWrteCardCon) {
                super.showMessage(baseModel, reWrteCardCon);
                resultStatus.setContent(baseModel.getMsg());
                handler.sendEmptyMessage(24);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.sendEmptyMessage(37);
            }


        };
        request.subscribe(observer);
        addDisposable(observer);
    }


    /**
     * Server state 1 means the write is already done (local 666, code 23), state 9 ends with a
     * confirm failure (local 9, code 24), and any other state writes the card again with the
     * server's cos.
     */
    public void handleReWriteState(ReWrteCard reWrteCard) {
        int state = reWrteCard.getState();
        Logger.log("补写卡状态", "     " + state + reWrteCard.getState());
        int handlerMessage;
        if (state == 1) {
            commands.updateRecord(cardData.getCardId(), reWriteCard.getSerialno(), 666);
            handlerMessage = 23;
        } else if (state == 9) {
            commands.updateRecord(cardData.getCardId(), reWriteCard.getSerialno(), state);
            handlerMessage = 24;
        } else {
            // With finishAfterWrite set, the write result comes back as 35 on success or 36 on
            // failure.
            startWriteCard(reWrteCard.getCos(), reWriteFindModel.getRechargeAmount());
            return;
        }
        handler.sendEmptyMessage(handlerMessage);
    }

    /**
     * A successful reply is stored in writeCardModel, which cases 19, 13 and 14 later read for cos
     * and serial number.
     */
    private void submitWriteCard(Map<String, String> map) {
        Observable<Result<WriteCardModel>> request = ApiClient.getInstance(context).writeCard(map).compose(RequestTransformer.create(context));
        BaseResultObserver<WriteCardModel> observer = new BaseResultObserver<WriteCardModel>(context) {
            @Override
            public void onSuccess(Result baseModel, WriteCardModel k) {
                writeCardModel = k;
                Logger.log("充值", "获取mac2" + writeCardModel.toString());
                handler.sendEmptyMessage(19);
            }

            @Override
            public void showMessage(Result baseModel, WriteCardModel writeCardModel) {
                super.showMessage(baseModel, writeCardModel);
                resultStatus.setContent(baseModel.getMsg());
                handler.sendEmptyMessage(20);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.sendEmptyMessage(37);
            }
        };
        request.subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Results are ignored: onSuccess is empty and no step follows, so the report does not change
     * the flow.
     */
    private void submitCardRecord(String cardNumber, String id, String resultStr) {
        Observable<Result<Object>> request = ApiClient.getInstance(context).putWriteCardInfo(cardNumber, id, resultStr).compose(RequestTransformer.create(context));
        BaseResultObserver<Object> stringBaseResultObserver = new BaseResultObserver<Object>(context) {
            @Override
            public void onSuccess(Result baseModel, Object k) {
            }
        };
        request.subscribe(stringBaseResultObserver);
        requestDisposable = stringBaseResultObserver;
    }

    /**
     * The status from readCardRecords is sent to the handler as is, so the reader's return value
     * picks the next case.
     */
    public void requestCardRecords() {
        requestDisposable = Observable.create(emitter -> {
            int st = BluetoothCommands.readCardRecords();
            emitter.onNext(st);
        }).compose(RequestTransformer.create()).subscribe(status -> handler.sendEmptyMessage((int) status));
    }

    /**
     * Like requestCardRecords, the status from readCardHolder is used as the next message code.
     */
    public void requestCardHolder() {
        requestDisposable = Observable.create(emitter -> {
            int st = BluetoothCommands.readCardHolder();
            emitter.onNext(st);
        }).compose(RequestTransformer.create()).subscribe(status -> handler.sendEmptyMessage((int) status));

    }

    private void queryWriteCardStatus(String id) {
        // The query sends the record ID and the stored balance as formatBalance gives it.
        Observable<Result<WriteCardQueryModel>> request = ApiClient.getInstance(context).findWriteCard(id, formatBalance()).compose(RequestTransformer.create(context));
        BaseResultObserver<WriteCardQueryModel> observer = new BaseResultObserver<WriteCardQueryModel>(context) {
            @Override
            public void onSuccess(Result baseModel, WriteCardQueryModel k) {
                writeCardQuery = k;
                Logger.log("充值写卡查询" + writeCardQuery.toString());
                int nextHandle;
                // A reply with no pay amount cannot be written to the card, so it is treated as a
                // network error (37).
                if (k.getPayAmount() == null) {
                    nextHandle = 37;
                } else {
                    nextHandle = 21;
                }
                handler.sendEmptyMessage(nextHandle);
            }

            @Override
            public void showMessage(Result baseModel, WriteCardQueryModel writeCardQueryModel) {
                super.showMessage(baseModel, writeCardQueryModel);
                resultStatus.setContent(baseModel.getMsg());
                handler.sendEmptyMessage(22);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handler.sendEmptyMessage(37);
            }
        };
        request.subscribe(observer);
        addDisposable(observer);
    }

    /**
     * A missing user or a zero balance gives "0". Otherwise the "0.00" pattern always shows two
     * decimals: 0.5 formats as "0.50".
     */
    public String formatBalance() {
        String amount;
        // getUserInfo is called up to three times here, and the balance is read from it each time.
        if (getUserInfo() != null && getUserInfo().getBalance() != 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The stored balance is divided by 100 to two decimals before formatting: 12345
            // becomes 123.45 and prints as "123.45".
            amount = decimalFormat.format(MoneyUtils.divide(getUserInfo().getBalance(), 100, 2));
        } else {
            amount = "0";
        }

        return amount;
    }

    /**
     * Keeps the last 22 characters: a 30-character input yields characters 8 to 29. An input
     * shorter than 22 characters makes substring throw.
     */
    public String tailSerial(String serial) {
        serial = serial.substring(serial.length() - 22, serial.length());
        return serial;
    }

    /**
     * tailSerial runs once for the log line and again inside the observable, so a cos shorter than
     * 22 characters throws before the write starts.
     */
    public void startWriteCard(String cos, final String amount) {
        Logger.log("充值", "写卡开始" + cos + "  " + tailSerial(cos) + "   " + amount);
        requestDisposable = Observable.create(emitter -> {
            int writeCard = BluetoothCommands.writeCard(tailSerial(cos), amount);
            emitter.onNext(writeCard);
        }).compose(RequestTransformer.create()).subscribe(status -> {
            if (!finishAfterWrite) {
                handler.sendEmptyMessage((int) status);
            } else {
                // 补写卡流程：13 表示写卡成功
                int nextHandle;
                // In the re-write flow a 13 becomes 35, and any other status becomes 36; the
                // normal flow passes 13 or 14 straight to the handler.
                if ((int) status == 13) {
                    nextHandle = 35;
                } else {
                    nextHandle = 36;
                }
                handler.sendEmptyMessage(nextHandle);
            }

        });

    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    public abstract void refreshCardView();

    @Override
    protected void onDestroy() {
        // The handler exists only on normal pages, so the check below skips the null handler of
        // launcher pages.
        super.onDestroy();
        disposeRequest();
        threadPool.shutdown();
        if (isNormalPage(context)) {
            // Dropping queued messages stops later cases from touching views or dialogs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's home button acts like the back button; the super result is still returned.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Connects to the Bluetooth reader and posts the connection status to the handler; errors are
     * only logged.
     */
    public void startHandlerThread() {
        Logger.log("handler信息", "" + getSdkVersion());
        requestDisposable = Observable.create(emitter -> {
            // Looper.prepare gives the worker thread its own message queue, which Android needs
            // for any Handler created on that thread.
            Looper.prepare();
            int st = BluetoothCommands.connect();
            emitter.onNext(st);
            // Looper.loop runs that thread's queue and does not return until the looper quits, so
            // the emitter stays open after emitting.
            Looper.loop();
        }).compose(RequestTransformer.create()).subscribe(status -> {
            handler.sendEmptyMessage((int) status);
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.log("handler信息错误", throwable.getMessage());
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog when the page leaves the foreground, so it is not left on
        // screen.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
