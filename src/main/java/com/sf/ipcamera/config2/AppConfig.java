/*
 * Holds the app-wide pluggable dependencies in one lazily created singleton: account, build
 * environment, Tvpi functions and the two Umeng push handlers. Each field starts with a default,
 * either an Empty implementation or a fresh Umeng handler, and every setter ignores null, so the
 * getters never return null and callers need no null checks. Other code swaps in real
 * implementations by calling the setters on the instance from getInstance.
 */
package com.sf.ipcamera.config2;

import androidx.annotation.NonNull;

import com.sf.ipcamera.config.account.Account;
import com.sf.ipcamera.config.environment.BuildEnvironment;
import com.sf.ipcamera.config.tvpi.TvpiFunction;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

public class AppConfig {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AppConfig instance;
    private Account selsarixAccount = new Account.EmptyAccount();
    private BuildEnvironment buildEnvironment = new BuildEnvironment.EmptyBuildEnvironment();
    private TvpiFunction tvpiFunction = new TvpiFunction.EmptyTvpiFunction();
    private UmengMessageHandler umengMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler();

    public static AppConfig getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    @NonNull
    public BuildEnvironment getBuildEnvironment() {
        return buildEnvironment;
    }

    @NonNull
    public Account getSelsarixAccount() {
        return selsarixAccount;
    }

    @NonNull
    public TvpiFunction getTvpiFuntion() {
        return tvpiFunction;
    }

    public UmengMessageHandler getUmengMessageHandler() {
        return umengMessageHandler;
    }

    public UmengNotificationClickHandler getUmengNotificationClickHandler() {
        return umengNotificationClickHandler;
    }

    public void setBuildEnvironment(BuildEnvironment buildEnvironment) {
        // Null is ignored and the current value is kept; every setter below follows the same rule.
        if (buildEnvironment != null) {
            this.buildEnvironment = buildEnvironment;
        }
    }

    public void setSelsarixAccount(Account account) {
        if (account != null) {
            this.selsarixAccount = account;
        }
    }

    public void setTvpiFuntion(TvpiFunction tvpiFunction) {
        if (tvpiFunction != null) {
            this.tvpiFunction = tvpiFunction;
        }
    }

    public void setUmengMessageHandler(UmengMessageHandler umengMessageHandler) {
        if (umengMessageHandler != null) {
            this.umengMessageHandler = umengMessageHandler;
        }
    }

    public void setUmengNotificationClickHandler(UmengNotificationClickHandler umengNotificationClickHandler) {
        if (umengNotificationClickHandler != null) {
            this.umengNotificationClickHandler = umengNotificationClickHandler;
        }
    }
}
