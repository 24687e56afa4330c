import com.nordato.ceda.*;

/**
 * Opens the store at args[0], bootstraps each root named from args[2] on and prints its address,
 * then serves the working set on the port in args[1] and connects a client to it.
 */
public class Example {
    public static void main(String[] args) {
        CedaJni.InitialiseCeda();
        try (PersistStore store = PersistStore.openPersistStore(args[0], EOpenMode.OM_OPEN_ALWAYS);
             PSpace pspace = store.openPSpace("Example");
             WorkingSet ws = pspace.openWorkingSet("Example", false)) {
            try (Transaction txn = pspace.OpenTxn()) {
                for (int i = 2; i < args.length; i++) {
                    ws.bootstrapRootObject(args[0], args[i]);
                    System.out.println(args[i] + " at " + ws.getRootObject(args[i]));
                }
            }
            System.out.println("History buffer size: " + ws.historyBufferSize());
            int port = Integer.parseInt(args[1]);
            try (Server server = ws.openServer("127.0.0.1", port, 0);
                 Client client = ws.openClient("127.0.0.1", port, "Example", 0)) {
                System.out.println("Client connected to 127.0.0.1:" + port);
            }
        }
        CedaJni.UninitialiseCeda();
    }
}
