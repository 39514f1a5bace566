/*
 * Holds the contacts list in memory in one lazily created instance. Contacts are looked up by
 * register code, and the answer depends on their relation flag.
 */
package com.wellaren.videocall.util;

import com.wellaren.videocall.data.ContactsResp;

import java.util.ArrayList;
import java.util.List;

public class ContactsCache {

    private List<ContactsResp> contactsList = new ArrayList<>();

    private static ContactsCache instance;

    private ContactsCache() {
    }

    public static ContactsCache getInstance() {
        if (instance == null) {
            synchronized (ContactsCache.class) {
                if (instance == null) {
                    instance = new ContactsCache();
                }
            }
        }

        return instance;
    }

    public List<ContactsResp> getContactsList() {
        return contactsList;
    }

    /**
     * The first contact whose code matches decides the answer: true when its rlsFlag is 0; no
     * match gives false. isFriend works the same way but tests for flag 1. Codes are compared
     * through String.valueOf, so a null yxRegisterCode is compared as "null".
     */
    public boolean isAlreadyAdd(String registerCode) {
        for (ContactsResp info : contactsList) {
            if (String.valueOf(info.yxRegisterCode).equals(registerCode)) {
                return info.rlsFlag == 0;
            }
        }
        return false;
    }

    public boolean isFriend(String registerCode) {
        for (ContactsResp info : contactsList) {
            if (String.valueOf(info.yxRegisterCode).equals(registerCode)) {
                return info.rlsFlag == 1;
            }
        }
        return false;
    }

    /**
     * Stores the given list reference as is. It must not be null, because both lookups iterate it.
     */
    public void setContactsList(List<ContactsResp> contactsList) {
        this.contactsList = contactsList;
    }

}
