package com.fenvario.health.custom;

import android.os.Environment;

public class ExternalStorageHelper {
    private boolean writable;
    private boolean readable;

    /**
     * Re-reads the state on every check, because media can be mounted or removed at any time.
     */
    private void updateStorageState() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            writable = true;
            readable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            readable = true;
            writable = false;
        } else {
            writable = false;
            readable = false;
        }
    }

    /* Checks if external storage is available to read */
    public boolean isExternalReadable() {
        updateStorageState();
        return readable;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalWritable() {
        updateStorageState();
        // writable is only ever true together with readable, so this equals writable.
        return readable && writable;
    }
}
