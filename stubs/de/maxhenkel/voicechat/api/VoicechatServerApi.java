// Stand-in for Simple Voice Chat's VoicechatServerApi.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface VoicechatServerApi {
    VoicechatConnection getConnectionOf(UUID playerUuid);

    Group.Builder groupBuilder();

    boolean removeGroup(UUID groupId);
}
