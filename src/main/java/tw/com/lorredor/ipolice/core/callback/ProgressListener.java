/*
 * Listener that gets the bytes read so far, the total length and a done flag.
 */
package tw.com.lorredor.ipolice.core.callback;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
