/*
 * Decorates an OkHttp request body so uploading it reports progress: type and length pass through,
 * and writeTo sends the wrapped body's bytes through a counting sink that calls the listener after
 * each chunk.
 */
package tw.com.lorredor.ipolice.core;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import tw.com.lorredor.ipolice.core.callback.ProgressListener;

/**
 * Wraps a request body and reports the bytes written so far to a ProgressListener.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; if the wrapped body reports -1 for an unknown length, the done
        // flag never becomes true.
        final long contentLength = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // A 1000-byte body written as 600 then 400 bytes gives (600, 1000, false), then
                // (1000, 1000, true).
                progressListener.update(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would never reach the counting sink,
        // and the last update would not fire.
        bufferedSink.flush();
    }
}
