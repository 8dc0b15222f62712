// Stand-in for the Paper server, also its world, plugin manager and scheduler.
package org.bukkit;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final PrintStream out;
    public final Player console = new Player(this, "CONSOLE");
    public final List<Item> items = new ArrayList<>();
    public final List<BukkitTask> tasks = new ArrayList<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final Map<String, Map<String, Object>> permissions;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;

    public Server(Path root, PrintStream out) throws Exception {
        this.out = out;
        Map<String, Map<String, Map<String, Object>>> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        description.get("commands").keySet().forEach(name -> commands.put(name, new PluginCommand()));
        permissions = description.get("permissions");
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getConstructor().newInstance();
        plugin.server = this;
        plugin.configFile = root.resolve("plugins/" + description.get("name") + "/config.yml");
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("."), System.out);
        Scanner in = new Scanner(System.in);
        while (server.run(in.hasNextLine() ? in.nextLine() : "stop")) {
        }
    }

    public Server getPluginManager() { return this; }
    public Server getScheduler() { return this; }
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new BukkitTask(task, Math.max(1, delay), period));
        return tasks.get(tasks.size() - 1);
    }

    /**
     * Drops at exactly the location given, whereas Bukkit adds a small random offset to naturally
     * dropped items.
     */
    public Item dropItemNaturally(Location location, ItemStack stack) { return new Item(this, location, stack); }

    /**
     * Only prints a line to out; nothing is spawned.
     */
    public void spawnParticle(Particle particle, Location at, int count, double x, double y, double z, double extra, Object... data) {
        out.println(particle + " " + at + " count=" + count + " offset=" + List.of(x, y, z) + " extra=" + extra + " " + List.of(data));
    }

    // False on stop.
    public boolean run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            case "as" -> dispatch(player(words[1]), words, 2);
            case "op" -> player(words[1]).op = true;
            case "perm" -> player(words[1]).permissions.add(words[2]);
            case "give" -> player(words[1]).inventory.add(new ItemStack(Material.valueOf(words[2])));
            case "kill" -> kill(player(words[1]), words.length > 2 ? player(words[2]) : null);
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tasks.removeIf(BukkitTask::tick);
                }
            }
            case "items" -> items.forEach(out::println);
            default -> dispatch(console, words, 0);
        }
        return true;
    }

    private Player player(String name) { return players.computeIfAbsent(name, key -> new Player(this, key)); }

    private void dispatch(Player sender, String[] words, int at) {
        PluginCommand command = commands.get(words[at]);
        if (command != null) {
            command.executor.onCommand(sender, command, words[at], Arrays.copyOfRange(words, at + 1, words.length));
        } else {
            out.println("Unknown command");
        }
    }

    private void kill(Player victim, Player killer) throws Exception {
        victim.killer = killer;
        for (Listener listener : listeners) {
            for (var method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, new PlayerDeathEvent(victim, victim.inventory));
                }
            }
        }
        victim.inventory.forEach(drop -> dropItemNaturally(victim.getLocation(), drop));
        victim.inventory.clear();
    }
}
