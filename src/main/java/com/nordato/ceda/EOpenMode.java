/*
 * Lists the open modes, each tied to the integer passed to the native library, and keeps a reverse
 * map so an integer can be turned back into its constant.
 */
package com.nordato.ceda;

import java.util.HashMap;

/**
 * Open mode, passed to the native library by its integer value.
 */
public enum EOpenMode {
       OM_CREATE_NEW(0),
       OM_CREATE_ALWAYS(1),
       OM_OPEN_EXISTING(2),
       OM_OPEN_EXISTING_READ_ONLY(3),
       OM_OPEN_EXISTING_SHARED_READ(4),
       OM_OPEN_ALWAYS(5),
       OM_DELETE_EXISTING(6);

       private final int value;
       private static final HashMap<Integer, EOpenMode> lookup = new HashMap<Integer, EOpenMode>();

       static {
           // Runs once when the class loads, after every constant exists, so codes 0 to 6 map back
           // to their constants.
           for (EOpenMode s : values()) {
               lookup.put(s.value(), s);
           }
       }

       EOpenMode(int value) {
           this.value = value;
       }

       public int value() {
           return value;
       }

       /**
        * Returns null for any code outside 0 to 6; for example, get(7) gives null.
        */
       public static EOpenMode get(int value) {
           return lookup.get(value);
       }
}
