package com.example.commandblocker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in in the stand-in server, as the start command does, in a temporary folder.
 */
public abstract class PluginTestBase {

    @TempDir
    protected File folder;
    protected Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Starts the server, after setting the given "key: value" lines in the bundled config.yml. */
    protected String start(String... settings) throws Exception {
        if (settings.length > 0) {
            String text = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
            for (String setting : settings) {
                text = text.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*$", setting);
            }
            dataFile("config.yml").getParentFile().mkdirs();
            Files.writeString(dataFile("config.yml").toPath(), text);
        }
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
        return run();
    }

    /** Runs console lines and returns what they printed. */
    protected String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    protected File dataFile(String name) {
        return new File(folder, "plugins/BSblock/" + name);
    }

    protected String read(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
