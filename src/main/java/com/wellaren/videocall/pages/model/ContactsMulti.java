package com.wellaren.videocall.pages.model;

import com.wellaren.videocall.data.ContactsResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts chosen for one call (one for a 1:1 call, up to 6 for a team call); passed to
 * MeetingCallActivity as an intent extra.
 */
public class ContactsMulti implements Serializable {
    public final List<ContactsResp> contacts;

    public ContactsMulti(List<ContactsResp> contacts) {
        this.contacts = contacts != null ? new ArrayList<>(contacts) : new ArrayList<ContactsResp>();
    }

    public List<ContactsResp> getContacts() {
        return contacts;
    }
}
