// Stand-in: MIDP RecordStore kept in files, written for this port.
// Each store is one file "rms-<hex of the UTF-8 name>.rs" in the app's files dir
// (MIDlet.getAppContext().getFilesDir()). Every change is written through at once, so the data
// survives the activity being destroyed and recreated. Differences from MIDP: openRecordStore
// returns null (no exception) for an absent store with create false, and all errors are the
// unchecked RecordStoreException. deleteRecordStore of an absent store does nothing, and of an
// open store closes it first.
package javax.microedition.rms;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.midlet.MIDlet;

public class RecordStore {
    private static final String PREFIX = "rms-", SUFFIX = ".rs";
    private static final Map<String, RecordStore> OPEN = new HashMap<>();

    private final String name;
    private final File file;
    private final TreeMap<Integer, byte[]> records = new TreeMap<>();
    private int nextId = 1;
    private volatile int openCount;
    private int version;
    private long lastModified;

    private RecordStore(String name, File file) {
        this.name = name;
        this.file = file;
    }

    private static File dir() {
        Context c = MIDlet.getAppContext();
        if (c == null) throw new RecordStoreException("no Context: start a MIDlet or call MIDlet.setAppContext first");
        return c.getFilesDir();
    }

    private static File fileFor(String name) {
        StringBuilder sb = new StringBuilder(PREFIX);
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02x", b & 0xFF));
        return new File(dir(), sb.append(SUFFIX).toString());
    }

    /** The store, opened once more; null if it does not exist and createIfNecessary is false. */
    public static RecordStore openRecordStore(String name, boolean createIfNecessary) {
        if (name == null || name.length() == 0 || name.length() > 32) throw new IllegalArgumentException("bad store name");
        synchronized (OPEN) {
            RecordStore rs = OPEN.get(name);
            if (rs == null) {
                File f = fileFor(name);
                if (f.exists()) {
                    rs = new RecordStore(name, f);
                    rs.load();
                } else if (createIfNecessary) {
                    rs = new RecordStore(name, f);
                    rs.save();
                } else {
                    return null;
                }
                OPEN.put(name, rs);
            }
            rs.openCount++;
            return rs;
        }
    }

    public static void deleteRecordStore(String name) {
        synchronized (OPEN) {
            RecordStore rs = OPEN.remove(name);
            if (rs != null) rs.openCount = 0;
            File f = fileFor(name);
            if (f.exists() && !f.delete()) throw new RecordStoreException("cannot delete " + name);
        }
    }

    /** Names of all stores, or null if there are none (MIDP). */
    public static String[] listRecordStores() {
        File[] files = dir().listFiles();
        ArrayList<String> names = new ArrayList<>();
        if (files != null) for (File f : files) {
            String n = f.getName();
            if (!n.startsWith(PREFIX) || !n.endsWith(SUFFIX)) continue;
            String hex = n.substring(PREFIX.length(), n.length() - SUFFIX.length());
            if (hex.length() % 2 != 0) continue;
            byte[] b = new byte[hex.length() / 2];
            try {
                for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            } catch (NumberFormatException e) {
                continue;
            }
            names.add(new String(b, StandardCharsets.UTF_8));
        }
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    private void load() {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            nextId = in.readInt();
            version = in.readInt();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.put(id, data);
            }
            lastModified = file.lastModified();
        } catch (IOException e) {
            throw new RecordStoreException("cannot read store " + name + ": " + e);
        }
    }

    private void save() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bos);
            out.writeInt(nextId);
            out.writeInt(version);
            out.writeInt(records.size());
            for (Map.Entry<Integer, byte[]> e : records.entrySet()) {
                out.writeInt(e.getKey());
                out.writeInt(e.getValue().length);
                out.write(e.getValue());
            }
            out.flush();
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                bos.writeTo(fos);
                fos.getFD().sync();
            }
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) throw new IOException("rename failed");
            }
            lastModified = System.currentTimeMillis();
        } catch (IOException e) {
            throw new RecordStoreException("cannot write store " + name + ": " + e);
        }
    }

    private void checkOpen() {
        if (openCount <= 0) throw new RecordStoreException("store not open: " + name);
    }

    private byte[] existing(int id) {
        byte[] d = records.get(id);
        if (d == null) throw new RecordStoreException("invalid record id " + id);
        return d;
    }

    private void changed() {
        version++;
        save();
    }

    /** Lowers the open count; the store closes when it reaches 0. */
    public void closeRecordStore() {
        synchronized (OPEN) {
            checkOpen();
            if (--openCount == 0 && OPEN.get(name) == this) OPEN.remove(name);
        }
    }

    /** Adds a record; ids start at 1 and are never reused. */
    public synchronized int addRecord(byte[] data, int offset, int numBytes) {
        checkOpen();
        byte[] d = new byte[numBytes];
        if (numBytes > 0) System.arraycopy(data, offset, d, 0, numBytes);
        int id = nextId++;
        records.put(id, d);
        changed();
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes) {
        checkOpen();
        existing(recordId);
        byte[] d = new byte[numBytes];
        if (numBytes > 0) System.arraycopy(newData, offset, d, 0, numBytes);
        records.put(recordId, d);
        changed();
    }

    public synchronized void deleteRecord(int recordId) {
        checkOpen();
        existing(recordId);
        records.remove(recordId);
        changed();
    }

    /** A copy of the record, or null if it has no data. */
    public synchronized byte[] getRecord(int recordId) {
        checkOpen();
        byte[] d = existing(recordId);
        return d.length == 0 ? null : d.clone();
    }

    /** Copies the record into buffer at offset; returns its length. */
    public synchronized int getRecord(int recordId, byte[] buffer, int offset) {
        checkOpen();
        byte[] d = existing(recordId);
        System.arraycopy(d, 0, buffer, offset, d.length);
        return d.length;
    }

    public synchronized int getRecordSize(int recordId) {
        checkOpen();
        return existing(recordId).length;
    }

    public synchronized int getNumRecords() {
        checkOpen();
        return records.size();
    }

    public synchronized int getNextRecordID() {
        checkOpen();
        return nextId;
    }

    public synchronized int getVersion() {
        checkOpen();
        return version;
    }

    public synchronized long getLastModified() {
        checkOpen();
        return lastModified;
    }

    public synchronized int getSize() {
        checkOpen();
        int s = 12;
        for (byte[] d : records.values()) s += 8 + d.length;
        return s;
    }

    public int getSizeAvailable() {
        return (int) Math.min(Integer.MAX_VALUE, file.getParentFile().getUsableSpace());
    }

    public String getName() {
        return name;
    }
}
