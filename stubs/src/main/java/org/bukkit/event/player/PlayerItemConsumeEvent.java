// Paper API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Has no item, hand or cancel flag, unlike Bukkit.
 */
public class PlayerItemConsumeEvent extends PlayerEvent {
    public PlayerItemConsumeEvent(Player player) {
        super(player);
    }
}
