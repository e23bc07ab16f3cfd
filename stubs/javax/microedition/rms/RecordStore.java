// Stand-in: MIDP RecordStore kept in files, written for this port.
// Each store is one file "rms-<hex of the UTF-8 name>.rs" in the app's files dir
// (MIDlet.getAppContext().getFilesDir()). Every change is written through at once, so the data
// survives the activity being destroyed and recreated. Differences from MIDP: openRecordStore
// returns null (no exception) for an absent store with create false, and all errors are the
// unchecked RecordStoreException.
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
    private volatile int openCount;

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

    private void load() {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.put(id, data);
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot read store " + name + ": " + e);
        }
    }

    private void save() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bos);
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

    /** Lowers the open count; the store closes when it reaches 0. */
    public void closeRecordStore() {
        synchronized (OPEN) {
            checkOpen();
            if (--openCount == 0 && OPEN.get(name) == this) OPEN.remove(name);
        }
    }

    /** Adds a record; ids run 1, 2, 3 and so on (records are never deleted). */
    public synchronized int addRecord(byte[] data, int offset, int numBytes) {
        checkOpen();
        byte[] d = new byte[numBytes];
        if (numBytes > 0) System.arraycopy(data, offset, d, 0, numBytes);
        int id = records.size() + 1;
        records.put(id, d);
        save();
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes) {
        checkOpen();
        existing(recordId);
        byte[] d = new byte[numBytes];
        if (numBytes > 0) System.arraycopy(newData, offset, d, 0, numBytes);
        records.put(recordId, d);
        save();
    }

    /** A copy of the record, or null if it has no data. */
    public synchronized byte[] getRecord(int recordId) {
        checkOpen();
        byte[] d = existing(recordId);
        return d.length == 0 ? null : d.clone();
    }

    public synchronized int getNumRecords() {
        checkOpen();
        return records.size();
    }
}
