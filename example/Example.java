import com.nordato.ceda.*;

/**
 * Opens the store at args[0], bootstraps each root named after it and prints its address.
 */
public class Example {
    public static void main(String[] args) {
        CedaJni.InitialiseCeda();
        try (PersistStore store = PersistStore.openPersistStore(args[0], EOpenMode.OM_OPEN_ALWAYS);
             PSpace pspace = store.openPSpace("Example");
             WorkingSet ws = pspace.openWorkingSet("Example", false)) {
            try (Transaction txn = pspace.OpenTxn()) {
                for (int i = 1; i < args.length; i++) {
                    ws.bootstrapRootObject(args[0], args[i]);
                }
            }
            for (int i = 1; i < args.length; i++) {
                System.out.println(args[i] + " at " + ws.getRootObject(args[i]));
            }
            System.out.println("History buffer size: " + ws.historyBufferSize());
        }
        CedaJni.UninitialiseCeda();
    }
}
