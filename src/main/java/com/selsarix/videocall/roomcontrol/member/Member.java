/*
 * Holds one call participant's identifiers and media flags. Identity for equals and hashCode rests
 * on uid alone, so two Members with the same uid count as equal even when every other field
 * differs.
 */
package com.selsarix.videocall.roomcontrol.member;

import java.io.Serializable;
import java.util.Objects;

public class Member implements Cloneable, Serializable {
    public int uid;

    public String openId;

    public String registerType;
    public String registerCode;
    public boolean disableCamera;
    public boolean disableMico;
    public int supportChannel;

    public Member(){

    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;

        // Compares exact classes, so an instance of a subclass never equals a Member.
        if(obj == null || obj.getClass() != Member.class) return false;

        Member target = (Member) obj;
        return this.uid == target.uid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    public Member(int uid) {
        this.uid = uid;
    }

    /**
     * Returns a shallow copy from Object.clone. If that throws, the stack trace is printed and a
     * blank Member with uid 0 is returned instead.
     */
    @Override
    public Member clone() {
        try {
            return (Member) super.clone();
        }catch (Exception e){
            e.printStackTrace();
        }
        return new Member();
    }
}
