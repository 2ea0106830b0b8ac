/*
 * Stand-in for the Notes client's launcher: writes config.ini from the given bundles
 * and starts Equinox with the given application, exiting with the application's return code.
 */
package com.ibm.notes.client.launcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Launcher {

    /** args: application id, work folder, then the bundles: jars, or folders of jars. */
    public static void main(String[] args) throws Exception {
        File work = new File(args[1]).getAbsoluteFile();
        File config = new File(work, "configuration");
        config.mkdirs();
        StringBuilder bundles = new StringBuilder();
        List<File> jars = new ArrayList<File>();
        for (int i = 2; i < args.length; i++) {
            File f = new File(args[i]).getAbsoluteFile();
            File[] inside = f.listFiles((d, n) -> n.endsWith(".jar"));
            if (inside != null) {
                Arrays.sort(inside);
            }
            jars.addAll(inside != null ? Arrays.asList(inside) : Arrays.asList(f));
        }
        for (File jar : jars) {
            String name = symbolicName(jar);
            if (name == null || name.equals("org.eclipse.osgi")) {
                continue;
            }
            bundles.append(bundles.length() == 0 ? "" : ",").append("reference:file:").append(jar.getPath());
            if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.common")
                    || name.equals("org.eclipse.equinox.event")) {
                bundles.append("@2:start");
            } else if (name.equals("org.eclipse.core.runtime")) {
                bundles.append("@start");
            }
        }
        try (Writer w = new FileWriter(new File(config, "config.ini"))) {
            w.write("osgi.bundles=" + bundles + "\n");
            w.write("osgi.bundles.defaultStartLevel=4\n");
            w.write("eclipse.application=" + args[0] + "\n");
            w.write("osgi.instance.area=" + new File(work, "data").toURI() + "\n");
        }
        Object r = EclipseStarter.run(new String[] { "-configuration", config.toURI().toString(), "-data",
                new File(work, "data").toURI().toString(), "-consoleLog", "-clearPersistedState" }, null);
        System.exit(r instanceof Integer ? (Integer) r : 13);
    }

    private static String symbolicName(File jar) throws IOException {
        try (JarFile jf = new JarFile(jar)) {
            if (jf.getManifest() == null) {
                return null;
            }
            String name = jf.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
            return name == null ? null : name.split(";")[0].trim();
        }
    }
}
