/*
 * Declares the app's service calls. Most of them return a CallbackReceiver, on which the caller
 * sets a RequestCallback that later receives the typed result or the failure, while the contact
 * cache and nickname methods return their values directly. ServiceLocator maps this interface to
 * ApiServiceImpl and hands out one shared instance of it.
 */
package com.wellaren.videocall.network.api;

import com.wellaren.videocall.data.ContactsResp;
import com.wellaren.videocall.data.TokenInfoResp;
import com.wellaren.videocall.data.VersionConfigData;
import com.wellaren.videocall.network.request.CallbackReceiver;
import com.selsarix.tvpi.library.data.user.AgoraUserInfo;

import java.util.List;

public interface ApiService {

    /**
     * 获取token
     */
    CallbackReceiver<TokenInfoResp> agoraToken(String rtmId, String rtcId, String appId);

    /**
     * 获取用户信息
     */
    CallbackReceiver<AgoraUserInfo> getAgoraUserInfo(String rtmId);

    /**
     * 获取好友列表
     */
    CallbackReceiver<List<ContactsResp>> getContactsList(String userId);

    /**
     * 从缓存获取好友列表
     */
    List<ContactsResp> getContactsListFromSp();

    /**
     * 缓存好友列表
     */
    void saveContactsListToSp(String savedInstanceState);

    /**
     * Takes the caller first and the recipient second, while uploadMissCallNum below takes the
     * same two roles in the opposite order.
     */
    CallbackReceiver<ContactsResp> isFriend(String callSource, String callRecipient);

    CallbackReceiver<ContactsResp> addContacts(String friendUserId,boolean friendAddNeedAsk,String needAskMsg,String filterType);

    /**
     * Returns its list at once rather than through a callback.
     */
    List<String> getLocalNicknameList();

    CallbackReceiver<Boolean> addVideoCallHistory(String callSource,String callRecipient);

    CallbackReceiver<Boolean> uploadMissCallNum(String callRecipient,String callSource);

    CallbackReceiver<Boolean> pushToTv(String deviceId);

    CallbackReceiver<Boolean> yxRoomStatus(String roomId,long addTime,int yxApprovalUserState);

    CallbackReceiver<Boolean> updateUserExtData(String person0,String person1);

    CallbackReceiver<Boolean> checkAgoraRoom(String roomId,long addTime);

    CallbackReceiver<VersionConfigData> getVersionConfig();

    CallbackReceiver<Boolean> upgradeByPush(String versionCode,String result,String upgradeNodeTag);

    /**
     * The Void receivers below carry no result value, so a callback can only tell success from
     * failure.
     */
    CallbackReceiver<Void> deleteContacts(String person0,String person1,String callRecipient);

    CallbackReceiver<Void> agreeOrRefundAddContacts(String recipientId,boolean agree,String callSource,String callRecipientName);

    CallbackReceiver<Void> agreeOrRefundAddContactsFirst(String callSource,boolean agree,String callRecipientName,String callRecipient);

    CallbackReceiver<Void> updateContacts(String callRecipient,String callSource,String recipientId);
}
