/*
 * Holds the user's privilege bitmask and a KVM-enabled flag, and answers privilege questions by
 * testing the KVM bit 0x20 and the virtual media bit 0x40. For example, a mask of 0x60 makes
 * isSuperUser true, while 0x40 alone makes isVMediaOnlyUser true.
 */
package com.fennolio.kvm.jviewer.gui;

public class JViewerParams {
    public static final int privKVM = 0x20;
    public static final int privVMedia = 0x40;
    public int m_userPriv = 0;
    private boolean m_KVMEnabled = false;

    public void SetUserPriv(int UserPriv) {
        m_userPriv = UserPriv;
    }

    /**
     * Only the value 1 changes the flag, and only to true; any other value leaves it as it was.
     */
    public void SetKVMEnabled(int kvm_enabled) {
        if (kvm_enabled == 1)
            m_KVMEnabled = true;
    }

    public boolean isKVMEnabled() {
        return m_KVMEnabled;
    }

    public int GetUserPriv() {
        return m_userPriv;
    }

    public boolean isVMediaUser() {
        return (m_userPriv & privVMedia) != 0;
    }

    public boolean isKVMUser() {
        return (m_userPriv & privKVM) != 0;
    }

    public boolean isVMediaOnlyUser() {
        if (isVMediaUser() && !isKVMUser()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isKVMOnlyUser() {
        if (!isVMediaUser() && isKVMUser()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSuperUser() {
        if (isVMediaUser() && isKVMUser()) {
            return true;
        } else {
            return false;
        }
    }
}
