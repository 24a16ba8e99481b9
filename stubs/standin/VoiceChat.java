// Stand-in for Simple Voice Chat's server: a connection per player (installed, connected, disabled) and real groups.
package standin;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.PlayerStateChangedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class VoiceChat implements VoicechatServerApi {
    private static final Map<Class<?>, List<Consumer<Object>>> LISTENERS = new HashMap<>();

    /** Where plugins register their events; they stay registered for every server. */
    static final EventRegistration REGISTRATION = new EventRegistration() {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends de.maxhenkel.voicechat.api.events.Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
            LISTENERS.computeIfAbsent(eventClass, type -> new ArrayList<>()).add(event -> onEvent.accept((T) event));
        }
    };

    private final Map<UUID, Connection> connections = new HashMap<>();
    private final Map<UUID, Group> groups = new LinkedHashMap<>();

    void start() {
        post(VoicechatServerStartedEvent.class, (VoicechatServerStartedEvent) () -> this);
    }

    /** Stops the voice chat server, as when the game server stops. */
    public void stop() {
        post(VoicechatServerStoppedEvent.class, new VoicechatServerStoppedEvent() { });
    }

    void connect(UUID player) {
        connections.put(player, new Connection());
    }

    /** The player's voice chat disconnects from the voice server. */
    public void disconnect(UUID player) {
        Connection connection = connections.get(player);
        if (connection == null || !connection.connected) {
            return;
        }
        connection.connected = false;
        connection.group = null;
        post(PlayerStateChangedEvent.class, new PlayerStateChangedEvent() {
            @Override
            public boolean isDisabled() {
                return connection.disabled;
            }

            @Override
            public boolean isDisconnected() {
                return true;
            }

            @Override
            public UUID getPlayerUuid() {
                return player;
            }
        });
    }

    void remove(UUID player) {
        disconnect(player);
        connections.remove(player);
    }

    public Collection<Group> groups() {
        return groups.values();
    }

    @Override
    public Connection getConnectionOf(UUID playerUuid) {
        return connections.get(playerUuid);
    }

    @Override
    public Group.Builder groupBuilder() {
        return new Builder();
    }

    @Override
    public boolean removeGroup(UUID groupId) {
        Group removed = groups.remove(groupId);
        for (Connection connection : connections.values()) {
            if (connection.group == removed) {
                connection.group = null;
            }
        }
        return removed != null;
    }

    private static <T> void post(Class<T> type, T event) {
        for (Consumer<Object> listener : LISTENERS.getOrDefault(type, new ArrayList<>())) {
            listener.accept(event);
        }
    }

    /** A player's voice chat client; a test sets what it is like. */
    public final class Connection implements VoicechatConnection {
        public boolean installed = true;
        public boolean connected = true;
        public boolean disabled;
        private Group group;

        @Override
        public boolean isInstalled() {
            return installed;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isDisabled() {
            return disabled;
        }

        @Override
        public Group getGroup() {
            return group;
        }

        @Override
        public void setGroup(Group group) {
            if (group != null && !groups.containsKey(group.getId())) {
                throw new IllegalArgumentException("Unknown group " + group.getId());
            }
            this.group = group;
        }
    }

    private final class Builder implements Group.Builder {
        private UUID id = UUID.randomUUID();
        private Group.Type type = Group.Type.NORMAL;

        @Override
        public Group.Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        /**
         * The name is dropped here, so built groups carry none, unlike Simple Voice Chat, where
         * the group keeps the name it was given.
         */
        @Override
        public Group.Builder setName(String name) {
            return this;
        }

        @Override
        public Group.Builder setPersistent(boolean persistent) {
            return this;
        }

        @Override
        public Group.Builder setHidden(boolean hidden) {
            return this;
        }

        @Override
        public Group.Builder setType(Group.Type type) {
            this.type = type;
            return this;
        }

        @Override
        public Group build() {
            UUID groupId = id;
            Group.Type groupType = type;
            // Each group built here answers only its id and type, while a Simple Voice Chat group
            // also reports its name, persistence and hidden flag.
            Group group = new Group() {
                @Override
                public UUID getId() {
                    return groupId;
                }

                @Override
                public Group.Type getType() {
                    return groupType;
                }
            };
            groups.put(groupId, group);
            return group;
        }
    }
}
