// Stand-in for Simple Voice Chat's PlayerStateChangedEvent API.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface PlayerStateChangedEvent extends Event {
    boolean isDisabled();

    boolean isDisconnected();

    UUID getPlayerUuid();
}
