/*
 * Defines the account data the app reads (access token, nickname, open id, cover), with
 * EmptyAccount as a placeholder returning an empty string from each getter.
 */
package com.sf.ipcamera.config.account;

public interface Account {
    String getAccessToken();
    String getNickname();
    String getOpenId();
    String getUserCover();

    class EmptyAccount implements Account {
        @Override
        public String getAccessToken() {
            return "";
        }

        @Override
        public String getNickname() {
            return "";
        }

        @Override
        public String getOpenId() {
            return "";
        }

        @Override
        public String getUserCover() {
            return "";
        }
    }
}
