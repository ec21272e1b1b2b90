// Paper server stand-in: holds one plug-in; main() is a console for it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * In Bukkit, Server is an interface that the server implements; this class instead builds the
 * plug-in that plugin.yml names and plays script lines on it.
 */
public class Server {
    final List<Player> players = new ArrayList<>();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    private final Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
    private final JavaPlugin plugin;

    // Creates the plug-in that plugin.yml names.
    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    // The MiniMessage text below the entry's name, or "-" for nothing.
    public String shown(Player viewer, String entry) {
        Objective objective = viewer.getScoreboard().getObjective(DisplaySlot.BELOW_NAME);
        Score score = objective == null ? null : objective.getScore(entry);
        return score == null || !score.isScoreSet() ? "-"
                : MiniMessage.miniMessage().serialize(score.numberFormat().component());
    }

    // "health" and "own" (a board of its own) call no event.
    public void run(String line, CommandSender sender) {
        String[] words = line.split(" ");
        Player player = words.length > 1 ? getPlayerExact(words[1]) : null;
        switch (player != null || words.length == 1 || words[0].equals("join") ? words[0] : "") {
            case "start" -> plugin.onEnable();
            case "stop" -> plugin.onDisable();
            case "tick" -> scheduler.tick();
            case "own" -> player.setScoreboard(scoreboardManager.getNewScoreboard());
            case "health" -> player.setHealth(Double.parseDouble(words[2]));
            case "join" -> {
                player = new Player(words[1], () -> words.length > 2 ? words[2] : "world",
                        scoreboardManager.getMainScoreboard());
                players.add(player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                // Still listed while the event runs.
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player);
            }
            case "damage", "heal" -> {
                boolean heal = words[0].equals("heal");
                player.setHealth(player.getHealth() + (heal ? 1 : -1) * Double.parseDouble(words[2]));
                // Paper fires damage and regain events before health changes and lets listeners
                // cancel them; here health changes first and nothing can be cancelled.
                pluginManager.callEvent(heal ? new EntityRegainHealthEvent(player) : new EntityDamageEvent(player));
            }
            case "absorb" -> {
                player.setAbsorptionAmount(Double.parseDouble(words[2]));
                pluginManager.callEvent(new EntityPotionEffectEvent(player, PotionEffectType.ABSORPTION));
            }
            case "eat" -> pluginManager.callEvent(new PlayerItemConsumeEvent(player));
            case "respawn" -> {
                player.setHealth(20.0);
                pluginManager.callEvent(new PlayerRespawnEvent(player));
            }
            case "world" -> {
                player.setWorld(() -> words[2]);
                pluginManager.callEvent(new PlayerChangedWorldEvent(player));
            }
            default -> {
                Map<?, ?> command = (Map<?, ?>) ((Map<?, ?>) description.get("commands")).get(words[0]);
                // The sender gets the usage when the plug-in returns false.
                if (command == null) {
                    sender.sendMessage("Unknown: " + line);
                } else if (!plugin.onCommand(sender, new Command(), words[0],
                        Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage((String) command.get("usage"));
                }
            }
        }
    }

    // The console: each line of standard input, then two ticks, then every board.
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]));
        server.plugin.onEnable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            server.run(line, System.out::println);
            server.scheduler.tick();
            server.scheduler.tick();
            for (Player viewer : server.players) {
                for (Player target : server.players) {
                    System.out.println("  " + viewer.getName() + " > " + target.getName() + ": "
                            + server.shown(viewer, target.getName()));
                }
            }
        }
    }
}
