// Stand-in for the Bukkit server, which no registry here serves. It loads the plug-in that plugin.yml on the
// classpath names, lets players join and type commands on a console read line by line, and prints what they
// are sent. Console: "join NAME", "op NAME", "NAME /COMMAND ARGS...", "/COMMAND ARGS..." (the console's own), "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Map<String, Object>> permissions;

    public static void main(String[] args) throws Exception {
        new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8))
                .console(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Starts the server: reads plugin.yml, registers its commands and enables its main class. */
    @SuppressWarnings("unchecked")
    public Server(PrintStream out) throws Exception {
        this.out = out;
        Bukkit.server = this;
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand());
        }
        permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        ((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
    }

    /** Runs console lines until "stop" or the end of input. */
    public void console(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +");
            // A line that starts with an online player's name is typed by that player, else by the console.
            int at = players.containsKey(words[0]) ? 1 : 0;
            try {
                if (words[0].equals("join") && words.length == 2) {
                    Player player = new Player(words[1]);
                    players.put(player.getName(), player);
                    out.println(player.getName() + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                } else if (words[0].equals("op") && words.length == 2) {
                    ops.add(words[1]);
                } else if (words.length > at && words[at].startsWith("/") && commands.containsKey(words[at].substring(1))) {
                    String label = words[at].substring(1);
                    PluginCommand command = commands.get(label);
                    command.getExecutor().onCommand(at == 1 ? players.get(words[0]) : getConsoleSender(), command, label,
                            Arrays.copyOfRange(words, at + 1, words.length));
                } else {
                    out.println("Unknown player or command: " + line);
                }
            } catch (Exception e) {
                out.println("An internal error occurred while running: " + line);
                e.printStackTrace(out);
            }
        }
    }

    public CommandSender getConsoleSender() {
        return out::println;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    /** The online player of that name, else a player who is not online. */
    public OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer player = getPlayerExact(name);
        return player != null ? player : new OfflinePlayer(name);
    }

    /** True for an op, and for everyone where plugin.yml gives the permission "default: true". */
    public boolean hasPermission(Player player, String permission) {
        Map<String, Object> declared = permissions.get(permission);
        return ops.contains(player.getName()) || declared != null && Boolean.TRUE.equals(declared.get("default"));
    }
}
