/*
 * Shows each player's health as formatted text below their name tag, using a dummy objective in
 * the below-name slot whose raw numbers are hidden and replaced by a per-score MiniMessage
 * component. Health-related player events schedule a refresh one or two ticks later, which
 * rewrites that player's score on every online viewer's scoreboard; join and world change also
 * rebuild the moving player's own view. Whether a player shows or sees scores depends on a global
 * flag and an optional world list, held in an immutable Settings record that reload replaces.
 * Scoreboards may be shared by many players, so removal is deduplicated by identity and skipped
 * while an active viewer still uses the board.
 */
package xyz.telritec.enhancedHealthIndicator;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

final class HealthIndicator implements Listener {
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final String HEART = "❤";
    /**
     * Running a tick after the event lets the change the event describes reach the player's health
     * before it is read; item consumption waits two ticks instead.
     */
    private static final long UPDATE_DELAY_TICKS = 1L;
    private static final long ITEM_CONSUME_UPDATE_DELAY_TICKS = 2L;

    private final JavaPlugin plugin;
    /**
     * Replaced as a whole on reload, so every method reads one consistent snapshot of the
     * configuration.
     */
    private Settings settings;

    HealthIndicator(JavaPlugin plugin) {
        this.plugin = plugin;
        this.settings = Settings.load(plugin.getConfig());
    }

    void reload() {
        // Clearing must run while the old settings are in place so the old objective name is
        // unregistered; swapping settings first would leave a renamed objective behind on every
        // board.
        clearAll();
        this.settings = Settings.load(plugin.getConfig());
        updateAll();
    }

    /**
     * For an active viewer, gets or creates the objective on the viewer's board and writes a score
     * for every online player, while inactive targets have their entry reset.
     */
    void update(Player viewer) {
        Scoreboard scoreboard = viewer.getScoreboard();
        // An inactive viewer has the whole objective removed from their board, unless an active
        // viewer shares that board, as players on the main board do.
        if (!isActive(viewer)) {
            clearUnshared(scoreboard);
            return;
        }

        Objective objective = objective(scoreboard);
        for (Player target : Bukkit.getOnlinePlayers()) {
            updateScore(objective, target);
        }
    }

    void updateAll() {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            update(viewer);
        }
    }

    /**
     * Refreshes a single target on every viewer's board. Viewers sharing the main board write the
     * same score repeatedly, which only overwrites it.
     */
    void updateTarget(Player target) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!isActive(viewer)) {
                clearUnshared(viewer.getScoreboard());
                continue;
            }

            updateScore(objective(viewer.getScoreboard()), target);
        }
    }

    void clearAll() {
        // Boards are compared by reference, so each shared board is cleared once; the main board
        // is cleared even when no online player uses it.
        Set<Scoreboard> cleared = Collections.newSetFromMap(new IdentityHashMap<>());
        ScoreboardManager scoreboardManager = Bukkit.getScoreboardManager();
        if (scoreboardManager != null) {
            Scoreboard mainScoreboard = scoreboardManager.getMainScoreboard();
            if (cleared.add(mainScoreboard)) {
                clear(mainScoreboard);
            }
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            Scoreboard scoreboard = player.getScoreboard();
            if (cleared.add(scoreboard)) {
                clear(scoreboard);
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        scheduleLater(() -> {
            // The first call gives the joining player everyone's scores, and the second puts the
            // joining player's own score on everyone else's board.
            update(event.getPlayer());
            updateTarget(event.getPlayer());
        }, UPDATE_DELAY_TICKS);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The name is captured now because the entry is removed on the next tick from every
        // remaining viewer's objective.
        String entry = event.getPlayer().getName();
        Bukkit.getScheduler().runTask(plugin, () -> {
            for (Player viewer : Bukkit.getOnlinePlayers()) {
                resetScore(viewer.getScoreboard(), entry);
            }
        });
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player) {
            scheduleTarget(player);
        }
    }

    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player player) {
            scheduleTarget(player);
        }
    }

    @EventHandler
    public void onPotionEffect(EntityPotionEffectEvent event) {
        if (event.getEntity() instanceof Player player
                && event.getModifiedType() == PotionEffectType.ABSORPTION) {
            scheduleTarget(player);
        }
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        scheduleLater(event.getPlayer(), ITEM_CONSUME_UPDATE_DELAY_TICKS);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        scheduleTarget(event.getPlayer());
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        scheduleLater(() -> {
            update(event.getPlayer());
            updateTarget(event.getPlayer());
        }, UPDATE_DELAY_TICKS);
    }

    private boolean isActive(Player player) {
        return settings.enabled() && settings.isWorldActive(player.getWorld());
    }

    /**
     * An existing objective with the configured name is reused, but its display name, slot and
     * blank number format are reapplied on each call. The blank format hides the integer score so
     * that only the per-score fixed text appears.
     */
    private Objective objective(Scoreboard board) {
        Objective objective = board.getObjective(settings.objectiveName());
        if (objective == null) {
            objective = board.registerNewObjective(
                    settings.objectiveName(),
                    Criteria.DUMMY,
                    Component.empty()
            );
        }

        objective.displayName(Component.empty());
        objective.setDisplaySlot(DisplaySlot.BELOW_NAME);
        objective.numberFormat(NumberFormat.blank());
        return objective;
    }

    private void updateScore(Objective objective, Player target) {
        if (!isActive(target)) {
            resetScore(objective, target.getName());
            return;
        }

        Score score = objective.getScore(target.getName());
        // The stored value is the rounded-up health, e.g. 7.5 becomes 8, while the visible text
        // comes from the fixed number format on the next line.
        score.setScore(displayAmount(target.getHealth()));
        score.numberFormat(NumberFormat.fixed(format(target)));
    }

    /**
     * Negative input is clamped to zero. With decimals on and a threshold of 20, 7.4 gives "7.4"
     * and 25.5 gives "26"; Locale.US keeps the dot as the decimal separator.
     */
    private String formatAmount(double amount) {
        amount = Math.max(0.0, amount);
        if (!settings.showDecimals()) {
            return Integer.toString(displayAmount(amount));
        }

        if (amount < settings.decimalThreshold()) {
            return String.format(Locale.US, "%.1f", amount);
        }

        return Integer.toString(displayAmount(amount));
    }

    private Component format(Player player) {
        String health = formatAmount(player.getHealth());
        String absorption = formatAmount(player.getAbsorptionAmount());
        // Health plus absorption, used for both %realhealth% and %total%.
        String realHealth = formatAmount(player.getHealth() + player.getAbsorptionAmount());

        // The absorption template is used only when absorption display is enabled and the player
        // actually has absorption above zero.
        String template = settings.showAbsorption() && player.getAbsorptionAmount() > 0.0
                ? settings.absorptionFormat()
                : settings.format();

        String formatted = template
                .replace("%health%", health)
                .replace("%absorption%", absorption)
                .replace("%realhealth%", realHealth)
                .replace("%total%", realHealth)
                .replace("%player%", player.getName())
                .replace("%world%", player.getWorld().getName())
                .replace("%heart%", HEART)
                .replace("%health_color%", settings.healthColor())
                .replace("%absorption_color%", settings.absorptionDisplayColor())
                .stripTrailing();

        try {
            return MINI_MESSAGE.deserialize(formatted);
        } catch (RuntimeException exception) {
            // If the template is not valid MiniMessage, the substituted text is shown literally,
            // tags included, instead of failing the update.
            return Component.text(formatted);
        }
    }

    private void resetScore(Scoreboard scoreboard, String entry) {
        // Does nothing when the board has no objective under the current name.
        Objective objective = scoreboard.getObjective(settings.objectiveName());
        if (objective != null) {
            resetScore(objective, entry);
        }
    }

    private void resetScore(Objective objective, String entry) {
        Score score = objective.getScore(entry);
        // Only entries that hold a score are reset.
        if (score.isScoreSet()) {
            score.resetScore();
        }
    }

    private void clear(Scoreboard scoreboard) {
        Objective objective = scoreboard.getObjective(settings.objectiveName());
        if (objective != null) {
            // Unregistering removes the objective together with every score it holds on that
            // board.
            objective.unregister();
        }
    }

    private void clearUnshared(Scoreboard scoreboard) {
        // The board is kept if any online player who is active still uses it.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getScoreboard() == scoreboard && isActive(player)) {
                return;
            }
        }
        clear(scoreboard);
    }

    private void scheduleTarget(Player player) {
        scheduleLater(player, UPDATE_DELAY_TICKS);
    }

    private void scheduleLater(Player player, long delay) {
        scheduleLater(() -> {
            // The player may have quit during the delay; updating a departed player would write a
            // stale score back.
            if (player.isOnline()) {
                updateTarget(player);
            }
        }, delay);
    }

    private void scheduleLater(Runnable task, long delay) {
        Bukkit.getScheduler().runTaskLater(plugin, task, delay);
    }

    /**
     * Rounds up after clamping: 0.1 gives 1, 19.0 gives 19 and -2.0 gives 0, so a living player
     * never shows zero.
     */
    private static int displayAmount(double amount) {
        return (int) Math.ceil(Math.max(0.0, amount));
    }

    private record Settings(
            boolean enabled,
            Set<String> activeWorlds,
            String format,
            String absorptionFormat,
            boolean showDecimals,
            double decimalThreshold,
            boolean showAbsorption,
            boolean absorptionColorEnabled,
            String healthColor,
            String absorptionColor,
            String objectiveName
    ) {
        private static final String DEFAULT_OBJECTIVE_NAME = "ehi_health";
        private static final String DEFAULT_FORMAT = "%health% %health_color%%heart%";
        private static final String DEFAULT_ABSORPTION_FORMAT = "%realhealth% %absorption_color%%heart%";

        /**
         * All keys sit under "healthviewer." and each falls back to a default when missing, so an
         * empty configuration shows white-free default colors with the heart symbol in every
         * world.
         */
        static Settings load(FileConfiguration config) {
            String path = "healthviewer.";
            return new Settings(
                    config.getBoolean(path + "enabled", true),
                    normalizeWorlds(config.getStringList(path + "active-worlds")),
                    config.getString(path + "format", DEFAULT_FORMAT),
                    config.getString(path + "absorption-format", DEFAULT_ABSORPTION_FORMAT),
                    config.getBoolean(path + "show-decimals", false),
                    config.getDouble(path + "decimal-threshold", 20.0),
                    config.getBoolean(path + "show-absorption", true),
                    config.getBoolean(path + "enable-absorption-color", true),
                    config.getString(path + "health-color", "<#fc1e05>"),
                    config.getString(path + "absorption-color", "<#f7db02>"),
                    objectiveName(config.getString(path + "objective-name", DEFAULT_OBJECTIVE_NAME))
            );
        }

        boolean isWorldActive(World world) {
            // An empty list means every world; names are compared in lower case, so matching
            // ignores case.
            return activeWorlds.isEmpty() || activeWorlds.contains(world.getName().toLowerCase(Locale.ROOT));
        }

        String absorptionDisplayColor() {
            // With absorption color disabled, the absorption color placeholder falls back to the
            // health color.
            return absorptionColorEnabled ? absorptionColor : healthColor;
        }

        private static Set<String> normalizeWorlds(Iterable<String> worlds) {
            Set<String> normalized = new HashSet<>();
            for (String world : worlds) {
                // Null, blank and "*" entries are dropped, so a list holding only "*" becomes
                // empty and therefore activates every world.
                if (world != null && !world.isBlank() && !world.equals("*")) {
                    normalized.add(world.toLowerCase(Locale.ROOT));
                }
            }
            // The returned set cannot be modified, keeping the record's world list fixed after
            // loading.
            return Set.copyOf(normalized);
        }

        private static String objectiveName(String objectiveName) {
            // A missing or blank name falls back to the default; any other name is used with
            // surrounding whitespace trimmed.
            if (objectiveName == null || objectiveName.isBlank()) {
                return DEFAULT_OBJECTIVE_NAME;
            }
            return objectiveName.trim();
        }
    }
}
