package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The player accounts, kept in a plain text file, one "name password id" a line ('#' starts a
 * comment). New accounts (creds.php) are appended to the file.
 */
public final class Accounts {
    private final File file;
    private final Map<String, String[]> byName = new LinkedHashMap<>();
    private final Map<String, String> byKey = new LinkedHashMap<>();
    private final Random random = new Random();

    public Accounts(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            try (BufferedReader r = new BufferedReader(new FileReader(file))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length >= 3 && !f[0].startsWith("#")) byName.put(f[0], f);
                }
            }
        }
    }

    /** The account id, or -1 when the name is unknown or the password wrong. */
    public synchronized int check(String name, String password) {
        String[] a = byName.get(name);
        return a != null && a[1].equals(password) ? Integer.parseInt(a[2]) : -1;
    }

    public synchronized String name(int id) {
        for (String[] a : byName.values()) if (Integer.parseInt(a[2]) == id) return a[0];
        return null;
    }

    /** The account handed out for a player key, made (and saved) on the first request. */
    public synchronized String[] forKey(String key) throws IOException {
        String name = byKey.get(key);
        if (name == null) {
            int id = 1;
            for (String[] a : byName.values()) id = Math.max(id, Integer.parseInt(a[2]) + 1);
            name = "player" + id;
            String password = Integer.toString(100000 + random.nextInt(900000));
            String[] a = {name, password, Integer.toString(id)};
            byName.put(name, a);
            byKey.put(key, name);
            try (Writer w = new FileWriter(file, true)) {
                w.write(name + " " + password + " " + id + "\n");
            }
        }
        return byName.get(name);
    }

    public synchronized boolean hasKey(String key) {
        return byKey.containsKey(key);
    }
}
