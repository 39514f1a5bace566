package com.wellaren.videocall.pages.model;

/**
 * One tile of the call screen (TeamChatAdapter / TeamCallViewHolder). state: 0 calling, 1 joined,
 * 2/3 hung up, 4 refused or busy, 5 timed out. Two items are equal when their accounts are.
 */
public class TeamAVChatItem {
    public int state;
    public String teamId;
    public String account;
    public String nickName;
    public boolean videoLive;
    public boolean isLocal;
    public boolean isAudioMute;
    public boolean isVideoMute;
    public int volume;

    public TeamAVChatItem(int state, String teamId, String account, String nickName) {
        this.state = state;
        this.teamId = teamId;
        this.account = account;
        this.nickName = nickName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamAVChatItem)) {
            return false;
        }
        String other = ((TeamAVChatItem) o).account;
        return account == null ? other == null : account.equals(other);
    }

    @Override
    public int hashCode() {
        return account == null ? 0 : account.hashCode();
    }
}
