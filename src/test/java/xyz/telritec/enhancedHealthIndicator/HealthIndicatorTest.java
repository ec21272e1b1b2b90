/*
 * Plays each script from scripts.csv on a new server whose data folder is a temporary directory.
 * Steps are split on "; ", and each step is split into at most four words. "config" writes
 * config.yml. "says" compares every message sent so far, each followed by "|". "shows" and "has"
 * check a player's scoreboard. Any other step goes to Server.run.
 */
package xyz.telritec.enhancedHealthIndicator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvFileSource;

class HealthIndicatorTest {
    @TempDir
    File folder;

    @ParameterizedTest
    @CsvFileSource(resources = "/scripts.csv", delimiter = '\t')
    void script(String script) throws Exception {
        Server server = new Server(folder);
        StringBuilder messages = new StringBuilder();
        File config = new File(folder, "plugins/EnhancedHealthIndicator/config.yml");
        config.getParentFile().mkdirs();
        for (String line : script.split("; ")) {
            String[] words = line.split(" ", 4);
            Player player = server.getPlayerExact(words.length > 1 ? words[1] : "");
            switch (words[0]) {
                // substring(7) drops "config ", so "config a: 1" writes "healthviewer: {a: 1}".
                case "config" -> Files.writeString(config.toPath(), "healthviewer: {" + line.substring(7) + "}");
                case "says" -> assertEquals(line.substring(5), messages.toString());
                // A step with no fourth word expects "-", which means nothing is shown below the
                // name.
                case "shows" -> assertEquals(words.length > 3 ? words[3] : "-", server.shown(player, words[2]), line);
                case "has" -> assertEquals(words[3], "" + (player.getScoreboard().getObjective(words[2]) != null),
                        line);
                default -> server.run(line, message -> messages.append(message).append('|'));
            }
        }
    }
}
