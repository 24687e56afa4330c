/*
 * Tests the JNI-backed store layer: how each open mode treats a present or absent store file, how
 * named roots are created, found and kept across reopenings, how closed transactions fill the
 * history buffer, and that opens fail after uninitialising. Each test opens store, space and
 * working set in one try-with-resources, so they close in reverse order.
 */
package com.nordato.ceda;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistStoreTest {
    @TempDir
    Path dir;
    String store;

    @BeforeEach
    void initialise() {
        // Runs before every test, including the one that uninitialises the library, so each test
        // starts initialised with a fresh temporary store path.
        CedaJni.InitialiseCeda();
        store = dir.resolve("test.store").toString();
    }

    @Test
    void openModesRoundTripThroughTheirValues() {
        for (EOpenMode mode : EOpenMode.values()) {
            assertSame(mode, EOpenMode.get(mode.value()));
        }
        // The value 7 matches no mode, so lookup returns null instead of throwing.
        assertNull(EOpenMode.get(7));
    }

    @Test
    void openModesFollowTheirRules() {
        PersistStore.openPersistStore(store, EOpenMode.OM_CREATE_NEW).close();
        assertTrue(Files.exists(dir.resolve("test.store")));
        // The first call already created the file, so a second create-new on it must fail.
        assertThrows(CedaException.class, () -> PersistStore.openPersistStore(store, EOpenMode.OM_CREATE_NEW));
        String missing = dir.resolve("missing.store").toString();
        // Open-existing and delete-existing both refuse a file that is absent.
        assertThrows(CedaException.class, () -> PersistStore.openPersistStore(missing, EOpenMode.OM_OPEN_EXISTING));
        assertThrows(CedaException.class, () -> PersistStore.openPersistStore(missing, EOpenMode.OM_DELETE_EXISTING));
        // The raw JNI entry point rejects the same unknown value that get maps to null.
        assertThrows(CedaException.class, () -> CedaJni.OpenPersistStore(store, 7));
        assertThrows(NullPointerException.class, () -> PersistStore.openPersistStore(store, null));
        String noFolder = dir.resolve("none/test.store").toString();
        // A missing parent folder surfaces as StdException, not CedaException.
        assertThrows(StdException.class, () -> PersistStore.openPersistStore(noFolder, EOpenMode.OM_OPEN_ALWAYS));
    }

    @Test
    void rootsAreBootstrappedOnceAndKeptInTheStore() {
        try (PersistStore ps = PersistStore.openPersistStore(store, EOpenMode.OM_CREATE_NEW);
             PSpace pspace = ps.openPSpace("space");
             WorkingSet ws = pspace.openWorkingSet("context", false)) {
            long doc = ws.bootstrapRootObject(store, "Doc");
            long notes = ws.bootstrapRootObject(store, "Notes");
            assertNotEquals(0, doc);
            assertNotEquals(doc, notes);
            // Bootstrapping a name that already exists returns its existing address rather than
            // making a second object.
            assertEquals(doc, ws.bootstrapRootObject(store, "Doc"));
            assertEquals(notes, ws.getRootObject("Notes"));
            // An unknown root name yields zero, not an exception.
            assertEquals(0, ws.getRootObject("Missing"));
        }
        try (PersistStore ps = PersistStore.openPersistStore(store, EOpenMode.OM_OPEN_EXISTING);
             PSpace pspace = ps.openPSpace("space");
             PSpace other = ps.openPSpace("other");
             WorkingSet ws = pspace.openWorkingSet("context", true);
             WorkingSet otherWs = other.openWorkingSet("context", false)) {
            assertNotEquals(0, ws.getRootObject("Doc"));
            assertEquals(ws.getRootObject("Doc"), ws.bootstrapRootObject(store, "Doc"));
            // This working set was opened with true: it still returns existing roots but refuses
            // to create a new one.
            assertThrows(CedaException.class, () -> ws.bootstrapRootObject(store, "New"));
            // Roots are kept per space, so the same working set name under another space sees
            // none.
            assertEquals(0, otherWs.getRootObject("Doc"));
        }
        try (PersistStore ps = PersistStore.openPersistStore(store, EOpenMode.OM_OPEN_EXISTING_READ_ONLY);
             PSpace pspace = ps.openPSpace("space");
             WorkingSet ws = pspace.openWorkingSet("context", false)) {
            // A store opened read-only likewise refuses new roots.
            assertThrows(CedaException.class, () -> ws.bootstrapRootObject(store, "New"));
        }
        try (PersistStore ps = PersistStore.openPersistStore(store, EOpenMode.OM_CREATE_ALWAYS);
             PSpace pspace = ps.openPSpace("space");
             WorkingSet ws = pspace.openWorkingSet("context", false)) {
            // Create-always discards the earlier contents, so the root written before is gone.
            assertEquals(0, ws.getRootObject("Doc"));
        }
    }

    @Test
    void closedTransactionsFillTheHistoryBuffer() {
        try (PersistStore ps = PersistStore.openPersistStore(store, EOpenMode.OM_CREATE_NEW);
             PSpace pspace = ps.openPSpace("space");
             WorkingSet ws = pspace.openWorkingSet("context", false)) {
            pspace.OpenTxn().close();
            Transaction txn = pspace.OpenTxn();
            txn.close();
            // Each closed transaction adds one entry, so two closes give a size of two.
            assertEquals(2, ws.historyBufferSize());
            // Closing an already closed transaction throws instead of being ignored.
            assertThrows(CedaException.class, txn::close);
        }
    }

    @Test
    void openIsRefusedAfterUninitialise() {
        CedaJni.UninitialiseCeda();
        assertThrows(CedaException.class, () -> PersistStore.openPersistStore(store, EOpenMode.OM_OPEN_ALWAYS));
    }
}
