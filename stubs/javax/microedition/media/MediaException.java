// Stand-in: MMAPI MediaException, written for this port. Unchecked here, so Player calls made
// outside a try still compile.
package javax.microedition.media;

public class MediaException extends RuntimeException {
    public MediaException() {
    }

    public MediaException(String reason) {
        super(reason);
    }
}
