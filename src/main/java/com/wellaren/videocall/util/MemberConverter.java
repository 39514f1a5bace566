/*
 * Converts contact records and Agora user records into room Member objects. Each conversion copies
 * the register code, type, open id and account id, and derives the number of supported channels.
 */
package com.wellaren.videocall.util;

import android.text.TextUtils;

import com.wellaren.videocall.data.ContactsResp;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;
import com.selsarix.videocall.roomcontrol.member.Member;

import java.util.ArrayList;
import java.util.List;

public class MemberConverter {

    /**
     * Turns the channel size string into a number: "0" gives 6, "4" gives 4, and null, empty or
     * non-numeric text such as "abc" gives 2. Negative numbers are returned as they are.
     */
    public static int getSupportChannel(String channelSize) {
        if (!TextUtils.isEmpty(channelSize)) {
            try {
                int size = Integer.valueOf(channelSize);
                if (size == 0) {
                    size = 6;
                }
                return size;
            } catch (Exception e) {
                return 2;
            }
        }
        return 2;
    }

    public static Member switchMember(ContactsResp info) {
        Member member = new Member();

        member.registerCode = info.yxRegisterCode;
        member.registerType = info.yxRegisterType;
        member.openId = info.yxOpenId;
        // This overload reads friendYxAccountId, whereas the AgoraUserInfo overload reads
        // yxAccountId; both narrow the value to int.
        member.uid = (int)info.friendYxAccountId;
        member.supportChannel = getSupportChannel(info.channelSize);
        return member;
    }

    /**
     * Keeps the input order and creates one Member for each contact. A null list throws.
     */
    public static List<Member> switchMemberList(List<ContactsResp> list) {
        List<Member> videoCallList = new ArrayList<>();
        for(ContactsResp info: list){
            videoCallList.add(switchMember(info));
        }
        return videoCallList;
    }

    public static Member switchMember(AgoraUserInfo info) {
        Member member = new Member();

        member.registerCode = info.yxRegisterCode;
        member.registerType = info.yxRegisterType;
        member.openId = info.yxOpenId;
        member.uid = (int)info.yxAccountId;
        member.supportChannel = getSupportChannel(info.channelSize);
        return member;
    }
}
