// Stand-in for Simple Voice Chat's VoicechatConnection API.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    boolean isInstalled();

    boolean isConnected();

    boolean isDisabled();

    Group getGroup();

    void setGroup(Group group);
}
