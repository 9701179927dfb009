/* Stand-in for the Tencent Cloud IM service behind the IM SDK (a cloud service, not reachable here): accounts' conversations, messages, groups and members, kept in memory for this process. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK stand-in's classes read and write through this one store. The methods under "admin
 * side" are the service's server API: the app's backend creates the IM groups, changes their
 * members and sends its notices there (the app itself never does), so the backend stand-in calls
 * them. clear and groupInfo are public only for the SDK stand-in's ext packages.
 */
public final class InProcessIMServer {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NO_PERMISSION = 10007;
    public static final int ERR_GROUP_NOT_FOUND = 10010;

    private static final InProcessIMServer INSTANCE = new InProcessIMServer();

    private static final class Group {
        final String id;
        String name;
        String owner;
        final long createTime = System.currentTimeMillis() / 1000;
        long lastInfoTime = createTime;
        long lastMsgTime;
        final Set<String> members = new LinkedHashSet<>();

        Group(String id) {
            this.id = id;
        }
    }

    /** Conversation key -> messages in send order. */
    private final Map<String, List<TIMMessage>> messages = new LinkedHashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    /** user + key -> seq of the last message the user has read. */
    private final Map<String, Long> readUpTo = new HashMap<>();
    /** user + key -> seq up to which the user deleted the conversation's messages. */
    private final Map<String, Long> clearedUpTo = new HashMap<>();
    private long lastSeq;

    private InProcessIMServer() {
    }

    public static InProcessIMServer getInstance() {
        return INSTANCE;
    }

    // ---- admin side (the app's backend) ----

    /** Creates the group, or renames it and adds the members if it exists. */
    public synchronized void createGroup(String groupId, String name, String owner, Collection<String> members) {
        // An existing id is updated in place here, whereas the service's group creation rejects an
        // id already in use.
        Group g = groups.get(groupId);
        if (g == null) {
            g = new Group(groupId);
            groups.put(groupId, g);
        }
        g.name = name;
        g.owner = owner;
        if (owner != null) {
            g.members.add(owner);
        }
        if (members != null) {
            g.members.addAll(members);
        }
        g.lastInfoTime = System.currentTimeMillis() / 1000;
    }

    /** Returns false when there is no such group. */
    public synchronized boolean addGroupMember(String groupId, String user) {
        Group g = groups.get(groupId);
        if (g == null) {
            return false;
        }
        g.members.add(user);
        g.lastInfoTime = System.currentTimeMillis() / 1000;
        return true;
    }

    /** Returns false when there is no such group or the user was not in it. */
    public synchronized boolean removeGroupMember(String groupId, String user) {
        Group g = groups.get(groupId);
        if (g == null || !g.members.remove(user)) {
            return false;
        }
        g.lastInfoTime = System.currentTimeMillis() / 1000;
        return true;
    }

    /**
     * Sends a message as any account (the service's admin send, with which the backend sends e.g.
     * its system notices from accounts such as "sys_push_0013"); returns 0 or an error code.
     */
    public int sendAsAccount(String from, TIMConversationType type, String to, TIMMessage msg) {
        return send(from, type, to, msg);
    }

    // ---- used by the SDK stand-in ----

    static String key(TIMConversationType type, String self, String peer) {
        if (type == TIMConversationType.Group) {
            return "G\n" + peer;
        }
        return self.compareTo(peer) <= 0 ? "C\n" + self + "\n" + peer : "C\n" + peer + "\n" + self;
    }

    /** Stores the message; returns 0 or an error code. */
    synchronized int send(String user, TIMConversationType type, String peer, TIMMessage msg) {
        if (user == null) {
            return ERR_NOT_LOGGED_IN;
        }
        if (msg == null || msg.getElementCount() == 0 || peer == null || peer.isEmpty()) {
            return ERR_INVALID_PARAMETERS;
        }
        if (type == TIMConversationType.Group) {
            int check = checkMember(peer, user);
            if (check != 0) {
                return check;
            }
        }
        String key = key(type, user, peer);
        List<TIMMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        msg.stamp(user, ++lastSeq);
        list.add(msg);
        readUpTo.put(user + "\n" + key, lastSeq);
        String me = TIMManager.getInstance().getLoginUser();
        boolean forMe = type == TIMConversationType.Group ? groups.get(peer).members.contains(me) : peer.equals(me);
        if (type == TIMConversationType.Group) {
            groups.get(peer).lastMsgTime = msg.timestamp();
        }
        if (me != null && !me.equals(user) && forMe) {
            TIMManager.getInstance().deliver(msg);
        }
        return 0;
    }

    /** 0 when the group exists and the user is in it. */
    synchronized int checkMember(String groupId, String user) {
        Group g = groups.get(groupId);
        if (g == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        return g.members.contains(user) ? 0 : ERR_NO_PERMISSION;
    }

    synchronized List<String> members(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? new ArrayList<String>() : new ArrayList<>(g.members);
    }

    /**
     * The group's details as the user may see them: a result with an empty group id and an error
     * code when the group does not exist or the user is not in it.
     */
    public synchronized TIMGroupDetailInfoResult groupInfo(String groupId, String user) {
        int check = checkMember(groupId, user);
        if (check != 0) {
            return new TIMGroupDetailInfoResult(check, check == ERR_GROUP_NOT_FOUND ? "group not found"
                    : "no permission: not a group member", "", "", "", 0, 0, 0, 0);
        }
        Group g = groups.get(groupId);
        return new TIMGroupDetailInfoResult(0, "", g.id, g.name, g.owner, g.createTime, g.lastInfoTime,
                g.lastMsgTime, g.members.size());
    }

    /** Messages of the conversation the user still sees, oldest first. */
    synchronized List<TIMMessage> visible(String user, TIMConversationType type, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        if (user == null) {
            return out;
        }
        String key = key(type, user, peer);
        List<TIMMessage> list = messages.get(key);
        if (list != null) {
            long cleared = value(clearedUpTo, user + "\n" + key);
            for (TIMMessage m : list) {
                if (m.seq() > cleared) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    synchronized long unread(String user, TIMConversationType type, String peer) {
        if (user == null) {
            return 0;
        }
        long read = value(readUpTo, user + "\n" + key(type, user, peer));
        long n = 0;
        for (TIMMessage m : visible(user, type, peer)) {
            if (m.seq() > read && !user.equals(m.getSender())) {
                n++;
            }
        }
        return n;
    }

    /** Marks read up to the given message, or everything when it is null. */
    synchronized void markRead(String user, TIMConversationType type, String peer, TIMMessage upTo) {
        String k = user + "\n" + key(type, user, peer);
        long seq = upTo == null ? lastSeq : upTo.seq();
        if (seq > value(readUpTo, k)) {
            readUpTo.put(k, seq);
        }
    }

    /** Hides every message the conversation has now from the user (used by TIMManagerExt). */
    public synchronized void clear(String user, TIMConversationType type, String peer) {
        String k = user + "\n" + key(type, user, peer);
        clearedUpTo.put(k, lastSeq);
        readUpTo.put(k, lastSeq);
    }

    /** Every conversation in which the user has a visible message, newest first. */
    synchronized List<TIMConversation> conversationsOf(String user) {
        final Map<TIMConversation, Long> newest = new HashMap<>();
        List<TIMConversation> out = new ArrayList<>();
        if (user == null) {
            return out;
        }
        for (Map.Entry<String, List<TIMMessage>> e : messages.entrySet()) {
            String[] parts = e.getKey().split("\n");
            TIMConversationType type;
            String peer;
            if (parts[0].equals("G")) {
                type = TIMConversationType.Group;
                peer = parts[1];
                if (!wasInGroup(user, peer, e.getValue())) {
                    continue;
                }
            } else if (parts[1].equals(user)) {
                type = TIMConversationType.C2C;
                peer = parts[2];
            } else if (parts[2].equals(user)) {
                type = TIMConversationType.C2C;
                peer = parts[1];
            } else {
                continue;
            }
            List<TIMMessage> shown = visible(user, type, peer);
            if (!shown.isEmpty()) {
                TIMConversation c = new TIMConversation(type, peer);
                newest.put(c, shown.get(shown.size() - 1).seq());
                out.add(c);
            }
        }
        Collections.sort(out, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(newest.get(b), newest.get(a));
            }
        });
        return out;
    }

    /** A member now, or a former member who sent to the group. */
    private boolean wasInGroup(String user, String groupId, List<TIMMessage> list) {
        Group g = groups.get(groupId);
        if (g != null && g.members.contains(user)) {
            return true;
        }
        for (TIMMessage m : list) {
            if (user.equals(m.getSender())) {
                return true;
            }
        }
        return false;
    }

    private static long value(Map<String, Long> map, String k) {
        Long v = map.get(k);
        return v == null ? 0 : v;
    }
}
