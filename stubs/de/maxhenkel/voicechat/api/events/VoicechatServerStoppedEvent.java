// Stand-in for Simple Voice Chat's VoicechatServerStoppedEvent API.
package de.maxhenkel.voicechat.api.events;

public interface VoicechatServerStoppedEvent extends Event {
}
