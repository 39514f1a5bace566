/*
 * Keeps a RecyclerView of call participants in step with room callbacks, with one TeamAVChatItem
 * per member in chatItems, a list the adapter shares. Members join through onAddMembers, which
 * treats index 0 as the local user on first load. Later callbacks find an entry by account string,
 * change its fields and refresh its tile on the main-looper handler. Members who leave, reject,
 * are busy or time out get a final state and are removed 3000 ms later. When two entries remain
 * the layout goes back to two-person swap mode, and when one remains the hang-up listener fires.
 */
package com.wellaren.videocall.pages.view.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wellaren.videocall.R;
import com.wellaren.videocall.base.CallStatsReporter;
import com.wellaren.videocall.pages.callback.CallStateListener;
import com.wellaren.videocall.pages.contacts.TeamChatAdapter;
import com.wellaren.videocall.pages.model.TeamAVChatItem;
import com.wellaren.videocall.pages.teamcall.TeamCallViewHolder;
import com.wellaren.videocall.util.VideoCallSoundPlayer;
import com.selsarix.videocall.roomcontrol.RoomManager;
import com.selsarix.videocall.roomcontrol.member.Member;
import com.selsarix.videocall.roomcontrol.room.RoomStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each RoomStatusListener callback maps a uid to an index with indexOfAccount, updates the
 * matching item and asks the adapter's holder to redraw.
 */
public class RoomChatUiContainer implements
        RoomStatusListener {
    public final static int STATE_JOINED = 1;
    public final static int STATE_REJECTED = 2;

    public final static String TAG = "RoomChatUiContainer";
    private Context context;

    /**
     * 多人音视频ui
     */
    private RecyclerView recyclerView;
    private View rootView;
    private TeamChatAdapter adapter = null;
    /**
     * The adapter is built on this same list instance in initViews, so every add and remove here
     * is what the adapter shows; index 0 is the local user once the first batch is loaded.
     */
    private List<TeamAVChatItem> chatItems;
    private MultiChatLayoutManager layoutManager;

    /**
     * Bound to the main looper, so posted holder refreshes and the 3000 ms removals run on the UI
     * thread; removeHanlder clears all of them.
     */
    private Handler handler;

    /**
     * Cleared by the first onAddMembers call that adds at least one item; that call attaches the
     * layout manager and adapter to the RecyclerView.
     */
    boolean isFirstLoad = true;
    boolean isDefaultLayout = true;

    private NickNameProvider nickNameProvider;
    /**
     * 多人音视频ui绑定数据结束
     */
    private boolean isTwoPersonLayout = true;
    /**
     * Set only in onJoinSuccess, as callSuccess is only in onCallSuccess; nothing in this class
     * clears either one.
     */
    private boolean joinSuccess = false;
    private boolean callSuccess = false;

    private CallStateListener callStateListener;

    public RoomChatUiContainer(Context context) {
        this.context = context;
        initViews();
    }

    //------------------------------------------------------------------------------
    //------------------------- 外部调用接口 START--------------------------------
    //------------------------------------------------------------------------------

    public List<String> getCallWaitAccounts() {
        // Returns the accounts whose item state is 0, in list order; chatItems is created in the
        // constructor, so it is never null here.
        List<String> accounts = new ArrayList<>();
        for (TeamAVChatItem item : chatItems) {
            if (item.state == 0) {
                accounts.add(item.account);
            }
        }
        return accounts;
    }

    public List<String> getJoinList() {
        // Lists every entry, the local one included, and also members already marked as left,
        // rejected or timed out whose delayed removal has not yet run.
        List<String> accounts = new ArrayList<>();
        if (chatItems != null) {
            for (TeamAVChatItem item : chatItems) {
                accounts.add(item.account);
            }
        }
        return accounts;
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isCallSuccess() {
        return callSuccess;
    }

    public boolean isJoinSuccess() {
        return joinSuccess;
    }

    /**
     * Drops every pending runnable, including delayed removals and the hang-up that would follow
     * them, so it should be called when the view is torn down.
     */
    public void removeHanlder() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setCallStateListener(CallStateListener listener) {
        this.callStateListener = listener;
    }

    public void setNickNameObtain(NickNameProvider provider) {
        this.nickNameProvider = provider;
    }

    public void updateLocalAudio(boolean mute){
        // Index 0 is the local entry; the flag is stored even when no tile is laid out, and the
        // redraw happens only if position 0 currently has a view holder.
        if(!chatItems.isEmpty()){
            chatItems.get(0).isAudioMute = mute;
            if (getRenderView(0) != null) {
                refreshHolder(0);
            }
        }
    }
    public void updateLocalVideo(boolean mute){
        if(!chatItems.isEmpty()){
            chatItems.get(0).isVideoMute = mute;
            if (getRenderView(0) != null) {
                refreshHolder(0);
            }
        }
    }

    //------------------------------------------------------------------------------
    //------------------------- 外部调用接口 END--------------------------------
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    //------------------------------暴露成员数据接口供调用者和自身使用 START---------------------------------
    //------------------------------------------------------------------------------

    public interface NickNameProvider {
        /**
         * A null or empty result makes buildItems fall back to the member's registerCode as the
         * display name.
         */
        String getNickName(String account);
    }

    //------------------------------------------------------------------------------
    //------------------------------暴露成员数据接口供调用者和自身使用 END---------------------------------
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    //------------------------------封装RoomManager回调为相应的方法和UI处理 START---------------------------------
    //------------------------------------------------------------------------------

    @Override
    public void onAddMembers(List<Member> members) {
        // Incoming members are turned into items and appended only when chatItems does not already
        // contain them, which relies on TeamAVChatItem equality.
        Log.i(TAG, "onAddMembers:" + members.size());
        //筛选出需要新增的成员
        int lastSize = chatItems.size();
        // Counts the appended items so the adapter can be told the exact inserted range.
        int count = 0;
        List<TeamAVChatItem> itemList = buildItems(members);
        for (TeamAVChatItem item : itemList) {
            if (!chatItems.contains(item)) {
                chatItems.add(item);
                count++;
            }
        }
        // A batch made only of duplicates changes no layout or listeners.
        if (count == 0) {
            return;
        }
        Log.i(TAG, "onAddMembers: dataList.size():" + chatItems.size());
        // The first entry of the first batch becomes the local user: it is given state 1, live
        // video and the local flag. For example, a first batch of [self, A] gives size 2 with self
        // at index 0.
        if (isFirstLoad) {
            TeamAVChatItem init = chatItems.get(0);
            init.state = 1; //设置自己为正在呼叫的状态值
            init.videoLive = true;
            init.isLocal = true;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyItemRangeChanged(0, chatItems.size());
            isFirstLoad = false;
        } else {
            // Going from two entries to more changes the layout of the existing big tile, so it is
            // redrawn before the insert; with lastSize 2 and count 1, the insert notice covers
            // position 2 with length 1.
            if (lastSize == 2) {
                //两人会话切换到多人时，对新增人员之前的道理的数据进行更新
                refreshHolder(layoutManager.getBigIndex());
            }
            adapter.notifyItemRangeInserted(lastSize, count);
        }

        // Posted so it runs after the adapter changes above; a size of 2 selects swap mode, a size
        // above 2 selects the grid, and a size of 1 leaves the mode unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatItems.size() == 2) {
                    isTwoPersonLayout = true;
                    refreshClickListeners();
                }
                if (chatItems.size() > 2) {
                    isTwoPersonLayout = false;
                    refreshClickListeners();
                }
            }
        });
    }

    @Override
    public void onUserJoin(int account) {
        // Reports a "receive" statistic with the member's register type and code before the tile
        // is updated.
        Member mem=RoomManager.instance().getCurRoom().getMember(account);
        CallStatsReporter.submitCallReceive("receive",mem.registerType,mem.registerCode);
        // Items store accounts as decimal strings, so the int uid is converted to match.
        int indexItem = indexOfAccount(account + "");
        Log.d(TAG,"onUserJoin account"+account+"  index:"+indexItem);
        Log.d(TAG,"onUserJoin account"+account+"  index:"+indexItem+" smallIndex="+layoutManager.getSmallIndex());
        // Index 0 is the local user, so only remote entries are updated. The tile is refreshed
        // only if it is currently bound to a view.
        if (indexItem > 0) {
            TeamAVChatItem item = chatItems.get(indexItem);
            item.state = 1;
            item.videoLive = true;

            ChatRenderView surfaceView = getRenderView(indexItem);
            if (surfaceView != null) {
                Log.d(TAG,"onUserJoin surfaceView != null account="+account);
                refreshHolder(indexItem);
            }
        }
    }


    @Override
    public void onCallSuccess() {
        // Records the flag before forwarding, so isCallSuccess is already true when the listener
        // runs.
        callSuccess = true;
        if (callStateListener != null) {
            callStateListener.onCallSuccess();
        }
    }

    @Override
    public void onJoinSuccess() {
        joinSuccess = true;
        Log.i(TAG, "onJoinSuccess: ");
    }

    @Override
    public void onHangup(int reason) {
        // The reason code is not passed on; the listener only learns that the call ended.
        if (callStateListener != null) {
            callStateListener.onHangUp();
        }
    }

    @Override
    public void onUserLeave(int uid,int reason) {
        // For reason 1, a "timeout" unexpected-end report is sent with the room id and the
        // registerCode of every current room member.
        if (reason == 1) {
            String roomId=RoomManager.instance().getCurRoom().getRoomId();
            List<String> receiveCodes=new ArrayList<>();
            for (Member mem:RoomManager.instance().getCurRoom().getRoomMember()){
                receiveCodes.add(mem.registerCode);
            }
            CallStatsReporter.submitVCUnexpectedEnd(roomId,"timeout",receiveCodes);
        }

        int index = indexOfAccount(uid + "");
        Log.i(TAG, "onUserLeave:" + uid+"--reason："+reason);
        // Unlike onUserJoin, this also applies to index 0. The entry gets state 3 and zero volume
        // and stays visible until removeItemsDelayed deletes it after 3000 ms.
        if (index >= 0) {
            TeamAVChatItem item = chatItems.get(index);
            item.state = 3;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(uid+"");
            removeItemsDelayed(list);
        }
    }

    @Override
    public void onUserReject(int uid) {
        // Same path as onUserLeave but with state 4 and no statistics report.
        int index = indexOfAccount(uid + "");
        Log.i(TAG, "onMemberReject:" + index);
        if (index >= 0) {
            TeamAVChatItem item = chatItems.get(index);
            item.state = 4;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(uid+"");
            removeItemsDelayed(list);
        }
    }

    @Override
    public void onUserBusy(Member member) {
        // A null member is logged and ignored before any statistics are sent.
        if (member == null) {
            Log.i(TAG, "onUserBusy: null");
            return;
        }
        // Reported as "busy"; the tile then takes the same state 4 and delayed-removal path as a
        // rejection.
        CallStatsReporter.submitCallReceive("busy",member.registerType,member.registerCode);
        int index = indexOfAccount(member.uid + "");
        Log.i(TAG, "onUserBusy:" + member.uid);
        if (index >= 0) {
            TeamAVChatItem item = chatItems.get(index);
            item.state = 4;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(member.uid + "");
            removeItemsDelayed(list);
        }
    }

    @Override
    public void onMemberTimeout(List<Member> members) {
        // Each non-null member is reported as "timeout" before the list is marked and scheduled
        // for removal.
        for (Member member:members){
            if(member != null){
                CallStatsReporter.submitCallReceive("timeout",member.registerType,member.registerCode);
            }
        }

        updateTimeoutState(members);
        List<String> accounts = new ArrayList<>();
        for (Member member : members) {
            if (member != null) {
                accounts.add(member.uid + "");
            }
        }
        // The listener gets every non-null uid, including those with no entry in chatItems.
        if (callStateListener != null) {
            callStateListener.onTimeOut(accounts);
        }
    }

    @Override
    public void onMemberReject(Member uid) {
        // Reported as "refuse", then handled like onUserReject: state 4, zero volume, refresh and
        // removal after 3 s.
        CallStatsReporter.submitCallReceive("refuse",uid.registerType,uid.registerCode);
        int index = indexOfAccount(uid.uid + "");
        Log.i(TAG, "onMemberReject:" + index);
        if (index >= 0) {
            TeamAVChatItem item = chatItems.get(index);
            item.state = 4;
            item.volume = 0;
            refreshHolder(index);
            List<String> list = new ArrayList<>();
            list.add(uid.uid + "");
            removeItemsDelayed(list);
        }
    }

    @Override
    public void onReportSpeaker(List<Integer> speaker) {
        // A reported uid of 0 stands for the local user and maps straight to index 0; other uids
        // are looked up and skipped when absent.
        for (int soundAccount: speaker) {
            int index ;
            if(soundAccount==0){
                index= 0;
            }else{
                index = indexOfAccount(soundAccount + "");
            }
            if (index >= 0) {
                // Needed because index 0 is used without a lookup, and get(0) on an empty list
                // would throw.
                if (chatItems == null || chatItems.isEmpty()) {
                    continue;
                }
                Log.i(TAG, "onReportSpeaker: " + index);
                // Muted entries are never highlighted, even when they appear in the speaker list.
                if (chatItems.get(index).isAudioMute) {
                    continue;
                }
                if (chatItems.size() > 2) { //多人标识说话中的人，2人时不标识.
                    TeamCallViewHolder holder = getHolder(index);
                    if (holder != null) {
                        holder.updateTalking();
                    }
                }
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // Errors are only logged; no state or listener changes follow.
        Log.i(TAG, "onError: "+errorCode);
    }

    @Override
    public void onFirstRemoteVideoFrame(int account) {

    }

    @Override
    public void onAudioChange(int uid,boolean mute){
        int indexItem = indexOfAccount(uid + "");
        Log.d(TAG,"onAudioChange account"+uid+"  index:"+indexItem);
        // Skips the local entry at 0. The new mute flag is always stored; the tile is refreshed
        // only if it is bound.
        if (indexItem > 0) {
            TeamAVChatItem item = chatItems.get(indexItem);
            item.isAudioMute = mute;

            ChatRenderView surfaceView = getRenderView(indexItem);
            if (surfaceView != null) {
                Log.d(TAG,"onAudioChange surfaceView != null account="+uid);
                refreshHolder(indexItem);
            }
        }
    }
    @Override
    public void onVideoChange(int uid,boolean mute){
        // Skips the local entry at 0. Unlike onAudioChange, the new video flag is stored only when
        // the tile is bound, so an unbound entry keeps its previous value.
        int indexItem = indexOfAccount(uid + "");
        Log.d(TAG,"onAudioChange account"+uid+"  index:"+indexItem);
        if (indexItem > 0) {
            TeamAVChatItem item = chatItems.get(indexItem);

            ChatRenderView surfaceView = getRenderView(indexItem);
            if (surfaceView != null) {
                Log.d(TAG,"onAudioChange surfaceView != null account="+uid);
                item.isVideoMute = mute;
                refreshHolder(indexItem);
            }
        }
    }

    @Override
    public void onCameraOpenError() {

    }

    //------------------------------------------------------------------------------
    //------------------------------封装RoomManager回调为相应的方法和UI处理 END---------------------------------
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    //------------------------------内部业务处理和UI操作方法 START---------------------------------
    //------------------------------------------------------------------------------

    private void bindSwitchClick() {
        // Acts only in two-person mode and only when both holders exist; the tile at index 0 gets
        // the swap listener and the tile at index 1 loses its listener.
        if (!isTwoPersonLayout) {
            return;
        }
        if (getHolder(0) != null && getHolder(1) != null) {
            getHolder(0).getRootLayout().setOnClickListener(switchClickListener);
            getHolder(1).getRootLayout().setOnClickListener(null);
        }
    }

    /**
     * Only members found in chatItems are given state 5 and zero volume and are queued for
     * removal; null members are skipped.
     */
    private void updateTimeoutState(List<Member> members) {
        List<String> accounts = new ArrayList<>();
        for (Member member : members) {
            if (member == null) {
                continue;
            }
            int index = indexOfAccount(member.uid + "");
            if (index >= 0) {
                Log.i(TAG, "updateTimeoutState:" + index);
                TeamAVChatItem item = chatItems.get(index);
                item.state = 5;
                item.volume = 0;
                refreshHolder(index);
                accounts.add(member.uid + "");
            }
        }
        // When no member matched, nothing is scheduled, so no sound plays and no removal runs.
        if (accounts.size() > 0) {
            removeItemsDelayed(accounts);
        }
    }


    /**
     * Item点击事件
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        // Swaps the big and small tiles in the layout manager, then redraws both entries in a
        // posted runnable and rebinds listeners so the swap handler moves to the new small tile.
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick " + v);
            layoutManager.switchP2pType();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshHolder(0);
                    refreshHolder(1);
                    refreshClickListeners();
                }
            });
        }
    };

    /**
     * 多人音视频ui绑定数据开始
     */
    private void initViews() {
        // Inflated without a parent; callers get the view through getRootView and attach it
        // themselves.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_multicall_layout, null);
        recyclerView = rootView.findViewById(R.id.ry_chat);
        chatItems = new ArrayList<>();
        // A static field, so the value applies to every TeamCallViewHolder, not just those made
        // for this container.
        TeamCallViewHolder.defaultState = 1;
        layoutManager = new MultiChatLayoutManager(context);
        // Shares chatItems with the adapter, which is also given the layout manager used for the
        // big/small indices.
        adapter = new TeamChatAdapter(context, chatItems);
        adapter.setLayoutManager(layoutManager);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 3s后，将成员从列表中删除。
     */
    private void removeItemsDelayed(final List<String> accounts) {
        // The sound plays at once, while the removal waits 3000 ms so the final state stays on
        // screen.
        VideoCallSoundPlayer.instance().play(VideoCallSoundPlayer.RingerTypeEnum.DING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "removeItemByPost: ");
                for (String account : accounts) {
                    removeItem(account);
                }
                // Posted again so the layout check runs after the removals have been applied;
                // coming down from three entries to two switches back to swap mode and redraws the
                // big tile.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatItems.size() == 2) {
                            isTwoPersonLayout = true;
                            refreshHolder(layoutManager.getBigIndex());
                            refreshClickListeners();
                        }
                    }
                });

                // This runs in the delayed runnable itself, before the inner post. When only the
                // local entry is left, the call is ended through the listener.
                if (chatItems.size() == 1 && callStateListener != null) {
                    Log.i(TAG, "hangup: ");
                    callStateListener.onHangUp();
                }
            }
        }, 3000);
    }

    private void removeItem(String account) {
        // An account that is already gone, for example after a duplicate leave event, is ignored.
        int deleteIndex = indexOfAccount(account);
        if (deleteIndex >= 0) {
            Log.i(TAG, "removeItemByPost:" + chatItems.get(deleteIndex).nickName);
            // The adapter is told about the item before the item leaves the list, so the adapter
            // still gets the same object it displayed.
            adapter.onRemove(chatItems.get(deleteIndex));
            recyclerView.removeViewAt(deleteIndex);
            chatItems.remove(deleteIndex);
        }
    }

    /**
     * Builds one item per member and copies the microphone and camera flags into the audio and
     * video mute flags.
     */
    private List<TeamAVChatItem> buildItems(List<Member> members) {
        List<TeamAVChatItem> newItems = new ArrayList<>();
        for (Member member : members) {
            TeamAVChatItem item = new TeamAVChatItem(1, "", member.uid + "", "");
            item.isAudioMute=member.disableMico;
            item.isVideoMute=member.disableCamera;
            if (nickNameProvider != null) {
                // The provider's name wins; if it returns null or "" for uid 42, the item shows
                // that member's registerCode instead.
                item.nickName = nickNameProvider.getNickName(member.uid + "");
                if (TextUtils.isEmpty(item.nickName)) {
                    item.nickName = member.registerCode;
                }
            } else {
                item.nickName = member.registerCode;
            }
            newItems.add(item);
        }

        return newItems;
    }

    private ChatRenderView getRenderView(int index) {

        // Returns null when the position is not laid out; any holder found is cast to
        // TeamCallViewHolder, so the adapter must create only that type.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);

        if (holder != null) {
            return ((TeamCallViewHolder) holder).getRenderGroup();
        }

        return null;
    }

    /**
     * 设置点击事件，视图交换。单人聊天(人数<=2），设置切换交换事件
     * 多人时，取消事件绑定
     */
    private void refreshClickListeners() {
        //多人视图切换到两人，同时需要重新进行点击事件的绑定
        int smallIndex = layoutManager.getSmallIndex();
        // In two-person mode the small tile gets the swap listener and the big tile loses its
        // listener, so only a tap on the small tile swaps them.
        int bigIndex = layoutManager.getBigIndex();
        if (isTwoPersonLayout) {
            TeamCallViewHolder smallHolder = getHolder(smallIndex);
            if (smallHolder != null) {
                smallHolder.getRootLayout().setOnClickListener(switchClickListener);//小视频框更新点击响应事件；
            }
            TeamCallViewHolder bigHolder = getHolder(bigIndex);
            if (bigHolder != null) {
                bigHolder.getRootLayout().setOnClickListener(null);
            }
        } else {
            // In grid mode the small tile is redrawn with the grid size and its listener is
            // removed, so taps no longer swap tiles.
            TeamCallViewHolder smallHolder = getHolder(smallIndex);
            if (smallHolder != null) {
                smallHolder.refresh(chatItems.get(smallIndex), chatItems.size(), smallIndex);
                smallHolder.getRootLayout().setOnClickListener(null);
            }

        }

    }

    private void refreshHolder(final int position) {
        Log.i(TAG, "refreshHolder:" + position);
        // The holder is found by account through the adapter, not by adapter position. The item
        // and list size are read when the posted runnable runs, not when it is posted.
        final RecyclerView.ViewHolder holder = adapter.getViewHolder(chatItems.get(position).account);
        if (holder != null) {//如果Holder在页面上有加载，出现调动到屏幕中，会出现未加载过holder的情况；
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((TeamCallViewHolder) holder).refresh(chatItems.get(position), chatItems.size(), layoutManager.getSmallIndex());
                }
            });
        }
    }

    /**
     * 获取界面管理holder
     */
    private TeamCallViewHolder getHolder(int index) {
        Log.i(TAG, "getHolder:" + index);
        // Precondition: index must be below chatItems.size(), or get throws; a null result means
        // no holder is registered for that account.
        return adapter.getViewHolder(chatItems.get(index).account);
    }

    /**
     * A linear scan that returns the first matching position or -1; for accounts ["7", "42"], "42"
     * gives 1 and "9" gives -1.
     */
    private int indexOfAccount(String account) {
        boolean exsit = false;
        int index = 0;
        for (TeamAVChatItem item : chatItems) {
            if (item.account.equals(account)) {
                exsit = true;
                break;
            }
            index++;
        }
        if (!exsit) {
            index = -1;
        }
        return index;
    }

    //------------------------------------------------------------------------------
    //------------------------------内部业务处理和UI操作方法 END---------------------------------
    //------------------------------------------------------------------------------
}
