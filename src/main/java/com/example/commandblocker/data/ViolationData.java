/*
 * Holds a player name, command text and server string together with the time of construction, all
 * final; toString prints the timestamp, player and command but not the server.
 */
package com.example.commandblocker.data;

import java.util.Date;

public class ViolationData {

    private final String playerName;
    private final String command;
    private final Date timestamp;
    private final String server;

    public ViolationData(String playerName, String command, String server) {
        this.playerName = playerName;
        this.command = command;
        // Taken at construction, not passed in by the caller.
        this.timestamp = new Date();
        this.server = server;
    }

    // Getters
    public String getPlayerName() { return playerName; }
    public String getCommand() { return command; }
    public Date getTimestamp() { return timestamp; }
    public String getServer() { return server; }

    @Override
    public String toString() {
        return String.format("[%s] %s 执行了 %s", timestamp, playerName, command);
    }
}
