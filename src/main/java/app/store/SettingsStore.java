package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * <p>
 * Operates with settings store
 */
public final class SettingsStore {

    /**
     * Each setting is a record store of its own, named after the setting, with the value in record
     * 1.
     */
    private RecordStore store;


    /**
     * writeUTF prefixes a two-byte length, so a value longer than 65535 encoded bytes throws and
     * that failure is ignored.
     */
    public final void saveString(String name, String data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // now write some data to the DataOutputStream.
            dos.writeUTF(data);
        }
        catch (IOException ioe) {
            // ignore
        }

        try {
            store = RecordStore.openRecordStore(name, true);
            // convert the DataOutputStream contents to byte[].
            byte[] objectInBytes = bos.toByteArray();
            // now store the byte array in the record store
            if (store.getNumRecords() == 0) {
                store.addRecord(objectInBytes, 0, objectInBytes.length);
            }
            else {
                store.setRecord(1, objectInBytes, 0, objectInBytes.length);
            }
        }
        catch (RecordStoreNotFoundException e) {
            // ignore
        }
        catch (RecordStoreFullException e) {
            // ignore
        }
        catch (RecordStoreException e) {
            // ignore
        }
        try {
            dos.close();
        }
        catch (IOException ioe) {
            // ignore
        }
        try {
            bos.close();
        }
        catch (IOException ioe) {
            // ignore
        }
        // The store is closed even when the write failed, keeping the open/close calls paired.
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (RecordStoreNotOpenException e) {
                // ignore
            }
            catch (RecordStoreException e) {
                // ignore
            }
        }
    }


    /**
     * Stored as four big-endian bytes, read back by loadInteger with readInt.
     */
    public final void saveInt(String name, int data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // now write some data to the DataOutputStream.
            dos.writeInt(data);
        }
        catch (IOException ioe) {
            // ignore
        }

        try {
            store = RecordStore.openRecordStore(name, true);
            // convert the DataOutputStream contents to byte[].
            byte[] objectInBytes = bos.toByteArray();
            // now store the byte array in the record store
            if (store.getNumRecords() == 0) {
                store.addRecord(objectInBytes, 0, objectInBytes.length);
            }
            else {
                store.setRecord(1, objectInBytes, 0, objectInBytes.length);
            }
        }
        catch (RecordStoreNotFoundException e) {
            // ignore
        }
        catch (RecordStoreFullException e) {
            // ignore
        }
        catch (RecordStoreException e) {
            // ignore
        }
        try {
            dos.close();
        }
        catch (IOException ioe) {
            // ignore
        }
        try {
            bos.close();
        }
        catch (IOException ioe) {
            // ignore
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            }
            catch (RecordStoreNotOpenException e) {
                // ignore
            }
            catch (RecordStoreException e) {
                // ignore
            }
        }
    }


    /**
     * Returns null if the store does not exist, the record cannot be read or the bytes do not
     * decode as writeUTF data. Written by saveString.
     */
    public static String loadString(String name) {

        // get the stored record as byte array
        byte[] data = null;
        String resultString = null;

        RecordStore recordStore = null;
        ByteArrayInputStream bis;
        DataInputStream dis;
        try {
            recordStore = RecordStore.openRecordStore(name, false);
            // read the contents of this rms into a byte array.
            data = recordStore.getRecord(1);
            // create an InputStream from a ByteArrayInputStream, which knows
            // how to deal with
            // byte arrays.
            bis = new ByteArrayInputStream(data);
            // the DataInputStream.
            dis = new DataInputStream(bis);
            try {
                resultString = dis.readUTF();
                recordStore.closeRecordStore();
            }
            catch (IOException ioe) {

                try {
                    dis.close();
                }
                catch (IOException ioe2) {
                    // ignore
                }

                try {
                    bis.close();
                }
                catch (IOException ioe2) {
                    // ignore
                }

                recordStore.closeRecordStore();
                resultString = null;
            }
        }
        catch (RecordStoreNotFoundException re) {
            resultString = null;
        }
        catch (RecordStoreFullException re) {
            // ignore
        }
        catch (RecordStoreException rese) {
            // ignore
        }
        return resultString;
    }


    /**
     * Returns null for a missing or unreadable setting, so callers can tell an absent value from a
     * stored 0. Written by saveInt.
     */
    public static Integer loadInteger(String name) {

        // get the stored record as byte array
        int thisInt = 0;
        byte[] data = null;
        Integer resultInteger = null;
        RecordStore recordStore = null;
        ByteArrayInputStream bis;
        DataInputStream dis;
        try {
            recordStore = RecordStore.openRecordStore(name, false);
            // read the contents of this rms into a byte array.
            data = recordStore.getRecord(1);
            // create an InputStream from a ByteArrayInputStream, which knows
            // how to deal with
            // byte arrays.
            bis = new ByteArrayInputStream(data);
            // the DataInputStream.
            dis = new DataInputStream(bis);
            try {
                thisInt = dis.readInt();
                resultInteger = new Integer(thisInt);
                recordStore.closeRecordStore();
            }
            catch (IOException ioe) {

                try {
                    dis.close();
                }
                catch (IOException ioe2) {
                    // ignore
                }

                try {
                    bis.close();
                }
                catch (IOException ioe2) {
                    // ignore
                }
                recordStore.closeRecordStore();
                resultInteger = null;
            }
        }
        catch (RecordStoreNotFoundException re) {
            resultInteger = null;
        }
        catch (RecordStoreFullException re) {
            // ignore
        }
        catch (RecordStoreException rese) {
            // ignore
        }
        return resultInteger;
    }
}
