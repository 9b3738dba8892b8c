// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host: reads plain files with java.io.
package de.robv.android.xposed.services;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseService {
    public boolean checkFileExists(String filename) {
        return new File(filename).exists();
    }

    public InputStream getFileInputStream(String filename) throws IOException {
        return new FileInputStream(filename);
    }

    public byte[] readFile(String filename) throws IOException {
        File file = new File(filename);
        byte[] content = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(content);
        }
        return content;
    }
}
