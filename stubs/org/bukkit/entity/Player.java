// Stand-in for the Paper API: an online player with a name, OP status and granted permissions.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public void sendMessage(Component message) {
        Bukkit.getServer().print("[" + name + "] " + Server.plainText(message));
    }

    /** The plug-in's permissions default to op, so an OP holds them all. */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }
}
