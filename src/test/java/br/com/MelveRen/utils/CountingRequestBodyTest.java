/*
 * Wraps a 100000-byte JPEG body in CountingRequestBody and writes it into an okio Buffer. The test
 * checks that every byte passes through and that the listener's last callback reports the full
 * size for both bytes written and content length.
 */
package br.com.MelveRen.utils;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;

public class CountingRequestBodyTest {

    @Test
    public void avisaOProgressoAteOTamanhoTotal() throws Exception {
        byte[] dados = new byte[100000];
        // An array, so the anonymous listener can write to it. It keeps only the last call: index
        // 0 holds bytes written and index 1 holds content length.
        final long[] ultimo = {0, 0};
        CountingRequestBody corpo = new CountingRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), dados),
                new CountingRequestBody.Listener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength) {
                        ultimo[0] = bytesWritten;
                        ultimo[1] = contentLength;
                    }
                });
        Buffer destino = new Buffer();
        corpo.writeTo(destino);
        assertEquals(100000, destino.size());
        assertEquals(100000, ultimo[0]);
        assertEquals(100000, ultimo[1]);
    }
}
