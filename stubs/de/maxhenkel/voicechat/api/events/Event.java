// Stand-in for Simple Voice Chat's Event API.
package de.maxhenkel.voicechat.api.events;

public interface Event {
}
