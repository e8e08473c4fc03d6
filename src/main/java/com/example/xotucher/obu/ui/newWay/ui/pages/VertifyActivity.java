/*
 * Shows the plate and owner taken from the shared user, as filled in by an earlier card read. The
 * button binds the card id, plate and owner to the signed-in account through the token service. On
 * success it shows a toast and finishes.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 车牌校验：显示已读卡片的车牌和车主，把卡片绑定到当前账号
 */
public class VertifyActivity extends BaseBindingActivity<ActivitySimpleBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initView() {
        binding.text.setText("车牌：" + user.getCarNum() + "\n车主：" + user.getOwner());
        binding.button.setText("绑定");
        binding.button.setOnClickListener(v -> bindCard());
    }

    private void bindCard() {
        BaseResultObserver<Object> observer = new BaseResultObserver<Object>(context, dialog, "绑定中...", true) {
            @Override
            public void onSuccess(Result result, Object o) {
                // Qualified with VertifyActivity.this so the page's own showMessage toast is the
                // one called from inside the anonymous observer.
                VertifyActivity.this.showMessage("绑定成功");
                finish();
            }
        };
        // getInstance first refreshes the token header, so the card is bound to whichever account
        // is currently signed in.
        ApiClient.getInstance(context).bindCard(user.getCardId(), user.getCarNum(), user.getOwner())
                .compose(RequestTransformer.create(context)).subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public void refreshCardView() {
    }
}
