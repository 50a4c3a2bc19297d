// Stand-in for Tencent's live-room demo IM client and the IM service (not served by any registry): only the members this app calls.
package com.tencent.liteav.demo.lvb.liveroom.roomutil.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An IM service inside this process: groups live in a static registry shared by every
 * IMMessageMgr, and text sent to a group reaches the listeners of the other managers in it.
 * Callbacks and listener calls arrive on the main looper.
 */
public class IMMessageMgr {
    private static final int ERR_NOT_LOGGED_IN = 6014;
    private static final int ERR_PERMISSION = 10007;
    private static final int ERR_NO_GROUP = 10010;
    private static final int ERR_GROUP_USED_BY_OTHER = 10021;
    private static final int ERR_GROUP_USED_BY_SELF = 10025;

    private static final Map<String, Group> GROUPS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IMMessageListener listener;
    private String userID;
    private String groupID;

    public IMMessageMgr(Context context) {
    }

    public void setIMMessageListener(IMMessageListener listener) {
        this.listener = listener;
    }

    /**
     * userSig and appID are ignored in this stub, so any non-empty user ID signs in; the IM
     * service checks the signature against the app ID and rejects a bad one.
     */
    public void initialize(String userID, String userSig, int appID, Callback callback) {
        if (userID == null || userID.isEmpty()) {
            fail(callback, ERR_NOT_LOGGED_IN, "user id is empty");
            return;
        }
        synchronized (GROUPS) {
            this.userID = userID;
        }
        succeed(callback);
    }

    public void unInitialize() {
        synchronized (GROUPS) {
            for (Group group : GROUPS.values()) {
                group.members.remove(this);
            }
            userID = null;
            groupID = null;
        }
    }

    public void createGroup(String groupId, String type, String groupName, Callback callback) {
        synchronized (GROUPS) {
            if (userID == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = GROUPS.get(groupId);
            if (group != null) {
                if (userID.equals(group.owner)) {
                    // The owner is a member of its own group already.
                    join(group, groupId);
                    fail(callback, ERR_GROUP_USED_BY_SELF, "group " + groupId + " is already yours");
                } else {
                    fail(callback, ERR_GROUP_USED_BY_OTHER, "group " + groupId + " is used by another user");
                }
                return;
            }
            group = new Group(userID);
            GROUPS.put(groupId, group);
            join(group, groupId);
        }
        succeed(callback);
    }

    public void jionGroup(String groupId, Callback callback) {
        synchronized (GROUPS) {
            if (userID == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = GROUPS.get(groupId);
            if (group == null) {
                fail(callback, ERR_NO_GROUP, "group " + groupId + " does not exist");
                return;
            }
            join(group, groupId);
        }
        succeed(callback);
    }

    public void destroyGroup(final String groupId, Callback callback) {
        List<IMMessageMgr> others;
        synchronized (GROUPS) {
            if (userID == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = GROUPS.get(groupId);
            if (group == null) {
                fail(callback, ERR_NO_GROUP, "group " + groupId + " does not exist");
                return;
            }
            if (!userID.equals(group.owner)) {
                fail(callback, ERR_PERMISSION, "only the owner may destroy group " + groupId);
                return;
            }
            GROUPS.remove(groupId);
            others = new ArrayList<>(group.members);
            others.remove(this);
            for (IMMessageMgr member : group.members) {
                if (groupId.equals(member.groupID)) {
                    member.groupID = null;
                }
            }
        }
        for (final IMMessageMgr other : others) {
            other.handler.post(() -> {
                IMMessageListener l = other.listener;
                if (l != null) {
                    l.onGroupDestroyed(groupId);
                }
            });
        }
        succeed(callback);
    }

    /** Sends to the group this manager created or joined last. */
    public void sendGroupTextMessage(final String userName, final String headPic, final String msg, Callback callback) {
        final String senderID;
        final String toGroup;
        List<IMMessageMgr> others;
        synchronized (GROUPS) {
            if (userID == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Group group = groupID == null ? null : GROUPS.get(groupID);
            if (group == null) {
                fail(callback, ERR_NO_GROUP, "not in a group");
                return;
            }
            senderID = userID;
            toGroup = groupID;
            others = new ArrayList<>(group.members);
            others.remove(this);
        }
        for (final IMMessageMgr other : others) {
            other.handler.post(() -> {
                IMMessageListener l = other.listener;
                if (l != null) {
                    l.onGroupTextMessage(toGroup, senderID, userName, headPic, msg);
                }
            });
        }
        succeed(callback);
    }

    private void join(Group group, String groupId) {
        if (!group.members.contains(this)) {
            group.members.add(this);
        }
        groupID = groupId;
    }

    private void succeed(final Callback callback) {
        handler.post(() -> callback.onSuccess());
    }

    private void fail(final Callback callback, final int code, final String info) {
        handler.post(() -> callback.onError(code, info));
    }

    private static class Group {
        final String owner;
        final List<IMMessageMgr> members = new ArrayList<>();

        Group(String owner) {
            this.owner = owner;
        }
    }

    public interface Callback {
        void onError(int code, String errInfo);

        void onSuccess(Object... data);
    }

    public interface IMMessageListener {
        void onConnected();

        void onDisconnected();

        void onPusherChanged();

        void onForceOffline();

        void onGroupTextMessage(String groupID, String senderID, String userName, String headPic, String message);

        void onGroupCustomMessage(String groupID, String senderID, String message);

        void onC2CCustomMessage(String sendID, String cmd, String message);

        void onGroupDestroyed(String groupID);

        void onDebugLog(String log);

        void onGroupMemberEnter(String groupID, ArrayList<TIMUserProfile> users);

        void onGroupMemberExit(String groupID, ArrayList<TIMUserProfile> users);
    }
}
