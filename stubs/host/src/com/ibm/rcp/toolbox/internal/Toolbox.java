/* Stand-in for the client's toolbox: its file cache, which fetches files of tools to local copies. */
package com.ibm.rcp.toolbox.internal;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.Platform;

public class Toolbox {
    private static final Toolbox DEFAULT = new Toolbox();

    public static Toolbox getDefault() {
        return DEFAULT;
    }

    public FileCache getFileCache() {
        return new FileCache();
    }

    public static class FileCache {
        /** Copies the file at url into the cache under the id, and returns the copy's URL. */
        public URL fetchAndCache(URL url, String id) throws Exception {
            File dir = Platform.getStateLocation(Platform.getBundle("com.ibm.notes.client")).append("filecache").toFile();
            dir.mkdirs();
            String path = url.getPath();
            File copy = new File(dir, id + "_" + path.substring(path.lastIndexOf('/') + 1));
            try (InputStream in = url.openStream()) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return copy.toURI().toURL();
        }
    }
}
