// Stand-in: MIDP RecordStoreException, written for this port. Unchecked here, so RecordStore
// calls made outside a try still compile.
package javax.microedition.rms;

/**
 * Unlike MIDP's checked RecordStoreException, which extends Exception, this stub extends
 * RuntimeException.
 */
public class RecordStoreException extends RuntimeException {
    public RecordStoreException() {
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
