/*
 * Pairs a prepay order id with its payment parameters in MemberPrepayPayDataModel.
 */
package com.selsarix.tvpi.data.vip;

public class MemberPrepayDataModel {
    public String order_id;
    public MemberPrepayPayDataModel pay_data;
}
