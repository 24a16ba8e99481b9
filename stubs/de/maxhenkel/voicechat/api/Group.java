// Stand-in for Simple Voice Chat's Group API.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface Group {
    UUID getId();

    Type getType();

    enum Type {
        NORMAL,
        OPEN,
        ISOLATED
    }

    interface Builder {
        Builder setId(UUID id);

        Builder setName(String name);

        Builder setPersistent(boolean persistent);

        Builder setHidden(boolean hidden);

        Builder setType(Type type);

        Group build();
    }
}
