// Paper API stand-in.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Objective {
    private final Scoreboard scoreboard;
    private final Map<String, Score> scores = new HashMap<>();
    private DisplaySlot displaySlot;

    Objective(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }

    public void unregister() {
        scoreboard.objectives.values().remove(this);
    }

    // Not drawn by this stand-in.
    public void displayName(Component displayName) {
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) {
        this.displaySlot = displaySlot;
    }

    /**
     * Ignored here; Paper uses it as the objective's number format.
     */
    public void numberFormat(NumberFormat numberFormat) {
    }
}
