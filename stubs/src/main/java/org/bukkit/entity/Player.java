// Paper API stand-in.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements Entity {
    private final String name;
    private World world;
    private Scoreboard scoreboard;
    private double health = 20.0;
    private double absorptionAmount;

    public Player(String name, World world, Scoreboard scoreboard) {
        this.name = name;
        this.world = world;
        this.scoreboard = scoreboard;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is accepted here, while Bukkit's setHealth throws below zero or above the maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public double getAbsorptionAmount() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(double absorptionAmount) {
        this.absorptionAmount = absorptionAmount;
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }
}
