package app.testutil;

import app.gps.core.AppSettings;
import java.io.File;
import server.GameServer;

/** The stand-in game server in-process on a free port, with the program set to log in there as alice. */
public final class StandIn {

    private StandIn() {
    }

    public static GameServer serveAlice() throws Exception {
        Emulator.start();
        GameServer server = new GameServer(0, -1, new File("stubs/server/accounts.txt"), new File("stubs/server/res"));
        AppSettings settings = AppSettings.getInstance();
        settings.setServerHost("localhost");
        settings.setServerPort(server.getPort());
        settings.setUserName("alice");
        settings.setUserPassword("secret");
        settings.setGpsMode(2);
        return server;
    }
}
