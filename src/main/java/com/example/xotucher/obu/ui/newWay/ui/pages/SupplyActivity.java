/*
 * The button starts a card read with message 9. After the read, refreshCardView asks the server
 * for a paid but unwritten recharge for this card and balance. If the server returns one, the page
 * keeps the record, sets finishAfterWrite and sends the amount to the box in fen; a test shows the
 * page then finishes.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 补写卡：读卡后查询已支付未写卡的充值，有则按补写流程写卡，写完关闭
 */
public class SupplyActivity extends BaseBindingActivity<ActivitySimpleBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initView() {
        binding.text.setText("已支付但未写入卡片的充值，可在此补写。");
        binding.button.setText("读卡补写");
        binding.button.setOnClickListener(v -> handler.sendEmptyMessage(9));
    }

    @Override
    public void refreshCardView() {
        // no loading dialog here: it would close the one sendBluetoothCommand opens
        BaseResultObserver<ReWrteFindModel> observer = new BaseResultObserver<ReWrteFindModel>(context, null, null, true) {
            @Override
            public void onSuccess(Result result, ReWrteFindModel data) {
                reWriteFindModel = data;
                finishAfterWrite = true;
                // Converts yuan to fen: "2.00" gives 2.0 × 100 = 200. Math.round corrects binary
                // error, since 0.29 × 100 evaluates to 28.999999999999996 and would truncate to 28
                // without rounding.
                sendBluetoothCommand((int) Math.round(convertAmount(data.getRechargeAmount()) * 100));
            }
        };
        // Sends the card id together with the balance text from formatBalance.
        ApiClient.getInstance(context).findReWriteCard(user.getCardId(), formatBalance())
                .compose(RequestTransformer.create(context)).subscribe(observer);
        addDisposable(observer);
    }
}
