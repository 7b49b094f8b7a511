/*
 * Holds one process-wide instance of mutable app state. initInstance creates it and getInstance
 * returns it, and fragments and tests read and write its public fields directly.
 */
package com.norvatia.lectorloteria;

/**
 * State shared by the whole app: the tab-change flag and the promotion settings that
 * LectorFragment's loader 1 reads from publicidadlector.json.
 */
public class MySingleton {

    private static MySingleton instance;

    // Set on every tab selection; the fragments read it in onResume and clear it.
    public boolean cambiado;
    // Years of the current Christmas and Niño draws, e.g. "2012".
    public String fnavidad;
    public String fnino;
    // The promotion banner's link and image URL.
    public String link;
    public String bitmap;

    /**
     * Creates the instance only on the first call; later calls leave the existing instance and its
     * values untouched.
     */
    public static void initInstance() {
        if (instance == null) {
            instance = new MySingleton();
        }
    }

    /**
     * Returns null until initInstance has run.
     */
    public static MySingleton getInstance() {
        return instance;
    }
}
