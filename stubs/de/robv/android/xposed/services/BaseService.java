// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host: reads plain files with java.io, device paths under the host's root.
package de.robv.android.xposed.services;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseService {
    // Host side: the folder that stands for the device's file system ("" = this machine's), set by
    // the example host since this machine has no /data/local/tmp.
    public static String root = "";

    public boolean checkFileExists(String filename) {
        return new File(root + filename).exists();
    }

    public InputStream getFileInputStream(String filename) throws IOException {
        return new FileInputStream(root + filename);
    }

    public byte[] readFile(String filename) throws IOException {
        File file = new File(root + filename);
        byte[] content = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(content);
        }
        return content;
    }
}
