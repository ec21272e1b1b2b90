// Paper API stand-in.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

public class Score {
    /**
     * Stored locally; Bukkit keeps scores in the objective's scoreboard.
     */
    private Integer score;
    private NumberFormat numberFormat;

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isScoreSet() {
        return score != null;
    }

    public void resetScore() {
        score = null;
    }

    public NumberFormat numberFormat() {
        return numberFormat;
    }

    public void numberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }
}
