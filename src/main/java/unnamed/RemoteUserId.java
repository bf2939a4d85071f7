/*
 * Wraps a MediaSessionManager.RemoteUserInfo, built from package name, pid and uid or taken as
 * given, and bases equality and hashing on that info alone, so two wrappers of equal infos are
 * equal.
 */
package unnamed;

import android.media.session.MediaSessionManager;

public final class RemoteUserId implements RemoteUser {
    public final MediaSessionManager.RemoteUserInfo userInfo;

    public RemoteUserId(String packageName, int pid, int uid) {
        this.userInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public RemoteUserId(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        this.userInfo = remoteUserInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteUserId)) {
            return false;
        }
        return this.userInfo.equals(((RemoteUserId) obj).userInfo);
    }

    @Override
    public int hashCode() {
        return ObjectHash.hash(new Object[]{this.userInfo});
    }
}
