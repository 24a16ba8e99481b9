// Stand-in for Forge's RenderWorldLastEvent, posted once the world is drawn in a frame.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderWorldLastEvent extends Event {
}
