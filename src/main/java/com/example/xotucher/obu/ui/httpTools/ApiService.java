/*
 * Declares the app's HTTP endpoints for Retrofit. Each method maps to a path relative to the
 * client's base URL and returns an RxJava Observable that emits one Result wrapper around the
 * reply's data type. Most calls are form-encoded POSTs whose @Field arguments become form fields,
 * which the interceptors in this package replace with a single encrypted "param" field. The @GET
 * calls send no body. A BaseResultObserver<T> can subscribe to any of these Observables because it
 * observes Result<T>. The calls cover consumption and recharge records, the account and card
 * binding, system info, the two card-writing flows, and login and registration.
 */
package com.example.xotucher.obu.ui.httpTools;

import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.molde.AdModel;
import com.example.xotucher.obu.molde.BankAmount;
import com.example.xotucher.obu.molde.ChargeSwitcher;
import com.example.xotucher.obu.molde.CodeModel;
import com.example.xotucher.obu.molde.ConsumeQuery;
import com.example.xotucher.obu.molde.News;
import com.example.xotucher.obu.molde.ReWrteCard;
import com.example.xotucher.obu.molde.ReWrteCardCon;
import com.example.xotucher.obu.molde.ReWrteFindModel;
import com.example.xotucher.obu.molde.RechagePreModel;
import com.example.xotucher.obu.molde.RechargeList;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.VersionApp;
import com.example.xotucher.obu.molde.WaiterTle;
import com.example.xotucher.obu.molde.WriteCardModel;
import com.example.xotucher.obu.molde.WriteCardModelCon;
import com.example.xotucher.obu.molde.WriteCardQueryModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

//-------------------------------------------------------------------------------------

    /**
     * 消费记录查询
     */
    @FormUrlEncoded
    @POST("consume/getrecodelist")
    Observable<Result<ConsumeQuery>> getRecordList(@Field("page") String page, @Field("card") String card);

    /**
     * 消费记录无卡查询
     */
    @FormUrlEncoded
    @POST("consume/getcardlist")
    Observable<Result<List<ConsumeQuery.CardBean>>> getCardList(@Field("") String userId);

    /**
     * 充值记录
     */
    @FormUrlEncoded
    @POST("consume/getchargelist")
    Observable<Result<RechargeList>> getChargeList(@Field("page") String page, @Field("card") String card);
//------------------------------------------------------------------------------------账户模块

    /**
     * 账户余额查询
     */
    @FormUrlEncoded
    @POST("card/remain")
    Observable<Result<BankAmount>> getCardRemain(@Field("card") String s);

    /**
     * 充值银行列表
     */
    @GET("other/recharge")
    Observable<Result<ChargeSwitcher>> getRechargeSwitcher();

    /**
     * 充值订单
     */
    @FormUrlEncoded
    @POST("recharge/add")
    Observable<Result<RechagePreModel>> addRecharge(@Field("card") String card, @Field("price") String price);

    /**
     * 绑定卡片
     */
    @FormUrlEncoded
    @POST("card/bind")
    Observable<Result<Object>> bindCard(@Field("card") String card, @Field("car") String car, @Field("name") String name);

    /**
     * 发送记录查询
     */
    @FormUrlEncoded
    @POST("consume/sendrecodelist")
    Observable<Result<Object>> sendRecordList(@Field("email") String email, @Field("card") String card);

    /**
     * 发送充值记录
     */
    @FormUrlEncoded
    @POST("consume/sendchargelist")
    Observable<Result<Object>> sendChargeList(@Field("email") String email, @Field("card") String card);
//-----------------------------------------------------------------------系统模块

    /**
     * 获取客服电话
     */
    @GET("other/tel")
    Observable<Result<WaiterTle>> getTel();

    /**
     * 检测版本
     */
    @FormUrlEncoded
    @POST("other/check_version")
    Observable<Result<VersionApp>> checkVersion(@Field("device") String device);

    /**
     * 获取广告
     */
    @GET("other/banner")
    Observable<Result<List<AdEntity>>> getBanner();

    /**
     * 获取广告
     */
    @FormUrlEncoded
    @POST("other/advert")
    Observable<Result<AdModel>> getAdvert(@Field("") String adver);

    /**
     * 获取新闻
     */
    @FormUrlEncoded
    @POST("other/news")
    Observable<Result<News>> getNews(@Field("type") String id);
//----------------------------------------------------------------充值卡模块

    /**
     * 查询卡包id
     */
    @FormUrlEncoded
    @POST("writecard/find")
    Observable<Result<WriteCardQueryModel>> findWriteCard(@Field("id") String id, @Field("card_balance") String bal);

    /**
     * 端卡写卡
     */
    @FormUrlEncoded
    @POST("writecard/write")
    Observable<Result<WriteCardModel>> writeCard(@FieldMap Map<String, String> fields);

    /**
     * 读写回传
     */
    @FormUrlEncoded
    @POST("writecard/confirm")
    Observable<Result<WriteCardModelCon>> confirmWriteCard(@Field("id") String id, @Field("terminalNo") String ter, @Field("balance") String bal, @Field("mac2") String m2);
//----------------------------------------------------------------电子钱包充值模块

    /**
     * 充值卡查询
     */
    @FormUrlEncoded
    @POST("rewritecard/find")
    Observable<Result<ReWrteFindModel>> findReWriteCard(@Field("card") String id, @Field("card_balance") String bal);


    /**
     * 电子钱包写卡
     */
    @FormUrlEncoded
    @POST("rewritecard/write")
    Observable<Result<ReWrteCard>> writeReWriteCard(@FieldMap Map<String, String> fields);

    /**
     * 电子钱包回传
     */
    @FormUrlEncoded
    @POST("rewritecard/confirm")
    Observable<Result<ReWrteCardCon>> confirmReWriteCard(@Field("id") String id, @Field("terminalNo") String ter, @Field("balance") String bal, @Field("mac2") String m2);

    /**
     * putWriteCardInfo
     */
    @FormUrlEncoded
    @POST("other/putwriteinfo")
    Observable<Result<Object>> putWriteCardInfo(@Field("card_no") String card_no, @Field("charge_id") String charge_id, @Field("info") String info);

//---------------------------------------------------登录注册模块

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("register/premod")
    Observable<Result<CodeModel>> getPreModify(@Field("oldpwd") String old);

    /**
     * 密码登陆
     */
    @FormUrlEncoded
    @POST("login/login")
    Observable<Result<Token>> loginByPassword(@FieldMap Map<String, String> fields);

    /**
     * 验证码登陆
     */
    @FormUrlEncoded
    @POST("login/loginbysms")
    Observable<Result<Token>> loginBySms(@FieldMap Map<String, String> fields);

    /**
     * 发短信
     */
    @FormUrlEncoded
    @POST("sms/create")
    Observable<Result<Object>> sendSms(@Field("phone") String phone, @Field("type") String type);

    /**
     * 是否绑定卡片
     */
    @FormUrlEncoded
    @POST("card/isbind")
    Observable<Result<Integer>> isBound(@Field("card") String card);

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("login/logout")
    Observable<Result<String>> logout(@FieldMap Map<String, String> fields);

    /**
     * 密码修改,前提是验证码已经通过
     */
    @FormUrlEncoded
    @POST("register/mod")
    Observable<Result<Object>> modifyPassword(@Field("newpwd") String newPwd, @Field("code") String code);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register/add")
    Observable<Result<Object>> register(@FieldMap Map<String, String> fields);

    /**
     * 修改信息
     */
    @FormUrlEncoded
    @POST("register/edit")
    Observable<Result<Object>> editRegister(@FieldMap Map<String, String> fields);

    /**
     * 修改信息--获取验证码
     */
    @FormUrlEncoded
    @POST("register/preedit")
    Observable<Result<CodeModel>> preEditRegister(@Field("phone") String phone, @Field("yzm") String yzm);

    /**
     * 获取验证码注册
     */
    @FormUrlEncoded
    @POST("register/preadd")
    Observable<Result<CodeModel>> preAddRegister(@Field("phone") String phone, @Field("yzm") String yzm);

}
