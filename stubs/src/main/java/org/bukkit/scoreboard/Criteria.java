// Paper API stand-in.
package org.bukkit.scoreboard;

public enum Criteria {
    DUMMY
}
