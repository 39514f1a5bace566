package com.selsarix.tvpi.data.vip;

/**
 * Only a pay_status of 1 is success; treat 0 and every negative code as not paid.
 */
public class MemberWXPrepayResultDataModel {
    public int cash_fee;              //Int   微信支付金额
    public int pay_status;             // Int	订单支付状态 ：该状态为实际状态。 支付状态，1：支付成功，0：未支付，-1:支付失败（不退款），-2:退款中，-3 退款成功.-4退款失败 -5 订单关闭,-6 未知状态',
    public int total_fee;          //Int	微信支付金额
    public String pay_time;             // String	订单支付时间
}
