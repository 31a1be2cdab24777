// Stand-in for the Paper server: it starts the plug-in that plugin.yml names and reads console
// lines (op, sudo, tab, stop, or a command run as the console) from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            print(plainText(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File(args.length > 0 ? args[0] : "run"), out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!server.console(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** Creates the main class that plugin.yml names and enables it. */
    public void start() throws ReflectiveOperationException {
        String main = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml")).getMain();
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        pluginManager.enablePlugin(plugin);
    }

    public void stop() {
        pluginManager.disablePlugin(plugin);
        scheduler.shutdown();
    }

    /** Runs one console line; false for stop. */
    public boolean console(String line) {
        String[] words = line.split(" ", 3);
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("op") && words.length > 1) {
            player(words[1]).setOp(true);
        } else if (words[0].equals("sudo") && words.length > 2) {
            chat(player(words[1]), words[2]);
        } else if (words[0].equals("tab") && words.length > 2) {
            print(String.valueOf(tabComplete(player(words[1]), words[2])));
        } else if (!dispatch(console, line)) {
            print("Unknown command");
        }
        return true;
    }

    /** The named player, who joins if not yet online. */
    public Player player(String name) {
        // Any name joins on first mention and never leaves; there is no login or quit as on a real
        // server.
        return players.computeIfAbsent(name, Player::new);
    }

    private void chat(Player player, String text) {
        if (!text.startsWith("/")) {
            print("<" + player.getName() + "> " + text);
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
        pluginManager.callEvent(event);
        // Only the plug-in's own commands run; a real server would also run built-in ones such as
        // /pl, or answer that a command is unknown.
        if (!event.isCancelled() && !dispatch(player, text.substring(1))) {
            print(player.getName() + " issued server command: " + text);
        }
    }

    /** Runs the plug-in's command that the first word names; false when none does. */
    private boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        // Only the exact name from plugin.yml is found; Bukkit also resolves aliases and
        // plugin-prefixed labels.
        if (command == null || command.getExecutor() == null) {
            return false;
        }
        // The executor's result is ignored here; Bukkit sends the command's usage text when it
        // returns false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    private List<String> tabComplete(Player player, String text) {
        String[] words = text.substring(text.startsWith("/") ? 1 : 0).split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void print(String line) {
        out.println(line);
    }

    public static String plainText(Component message) {
        return PlainTextComponentSerializer.plainText().serialize(message);
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return "Paper";
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }
}
