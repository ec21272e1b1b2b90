// Paper API stand-in.
package io.papermc.paper.scoreboard.numbers;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;

public record NumberFormat(Component component) {
    public static NumberFormat blank() {
        // Blank is a null component here, unlike Paper.
        return new NumberFormat(null);
    }

    public static NumberFormat fixed(ComponentLike component) {
        return new NumberFormat(component.asComponent());
    }
}
