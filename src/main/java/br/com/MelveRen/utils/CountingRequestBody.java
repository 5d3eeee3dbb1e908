/*
 * Wraps another OkHttp request body so an upload can report progress. Type and length pass
 * straight through from the wrapped body. writeTo sends its bytes through a CountingSink, which
 * adds up each chunk and calls the listener with the running total and the wrapped body's length.
 * Each writeTo call builds a new sink, so its count starts again from zero.
 */
package br.com.MelveRen.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Envolve o corpo de um envio e avisa o listener a cada bloco escrito, com o total já enviado e o
 * tamanho do corpo.
 */
public class CountingRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink contador = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(contador);
        // Without this flush, bytes still held in the buffer would never pass through
        // CountingSink, and the last progress call would come short of the full length.
        contador.flush();
    }

    private final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counted only after the write returns, so a failing write throws before the listener
            // hears of it.
            bytesWritten += byteCount;
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }
}
