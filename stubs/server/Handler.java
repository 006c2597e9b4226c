package server;

import app.net.message.Message;

/**
 * One area of the stand-in game server. GameServer asks every handler in turn, so a handler
 * returns false for what it does not know. Handlers are registered in GameServer.HANDLERS.
 */
public interface Handler {
    /** A message from a client; true if this handler took it. */
    default boolean onMessage(Client client, Message message) throws Exception {
        return false;
    }

    /** A command typed on standard input, split at blanks (args[0] is the command); true if taken. */
    default boolean onCommand(String[] args) throws Exception {
        return false;
    }

    /** A client has just logged in. */
    default void onLogin(Client client) throws Exception {
    }

    /** Lines for the help command: "command args - what it does". */
    default String help() {
        return "";
    }
}
