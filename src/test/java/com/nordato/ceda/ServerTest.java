/*
 * Checks that a working set's server accepts a client on a free local port, and that connecting
 * fails with StdException once the server is closed.
 */
package com.nordato.ceda;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
    @Test
    void serverTakesAClientUntilItIsClosed(@TempDir Path dir) throws Exception {
        int port;
        // Binding port zero lets the OS pick a free port, which is released again before the
        // server binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CedaJni.InitialiseCeda();
        try (PersistStore ps = PersistStore.openPersistStore(dir.resolve("test.store").toString(), EOpenMode.OM_CREATE_NEW);
             PSpace pspace = ps.openPSpace("space");
             WorkingSet ws = pspace.openWorkingSet("context", false)) {
            try (Server server = ws.openServer("127.0.0.1", port, 0)) {
                ws.openClient("127.0.0.1", port, "client", 0).close();
            }
            assertThrows(StdException.class, () -> ws.openClient("127.0.0.1", port, "client", 0));
        }
    }
}
