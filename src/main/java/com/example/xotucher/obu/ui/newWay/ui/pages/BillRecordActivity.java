/*
 * On start, requests page "1" of the current card's charge records through the token service. When
 * the reply arrives, binds an adapter that renders each record as a single line. No later pages
 * are loaded, and refreshCardView does nothing.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityBillRecordBinding;
import com.example.xotucher.obu.molde.RechargeList;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 充值记录：当前卡片第一页的充值记录
 */
public class BillRecordActivity extends BaseBindingActivity<ActivityBillRecordBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_record;
    }

    @Override
    public void initView() {
        // The layout manager is set before the reply arrives, because a RecyclerView without one
        // shows no items.
        binding.records.setLayoutManager(new LinearLayoutManager(context));
        BaseResultObserver<RechargeList> observer = new BaseResultObserver<RechargeList>(context, dialog, "加载中...", true) {
            @Override
            public void onSuccess(Result result, RechargeList data) {
                // A new adapter is built for each reply, using data.getList() as its list.
                binding.records.setAdapter(new BaseQuickAdapter<RechargeList.Item, BaseViewHolder>(R.layout.item_bill, data.getList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, RechargeList.Item item) {
                        TextView text = helper.getView(R.id.bill_text);
                        // A record with time T, amount "2.00" and status S renders as "T  2.00元
                        // S".
                        text.setText(item.getTime() + "  " + item.getRechargeAmount() + "元  " + item.getStatus());
                    }
                });
            }
        };
        // The card id is the one held on the shared user object when the page starts.
        ApiClient.getInstance(context).getChargeList("1", user.getCardId())
                .compose(RequestTransformer.create(context)).subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public void refreshCardView() {
    }
}
