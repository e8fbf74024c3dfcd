/*
 * Checks the Base64 stream classes and the decoder. Bytes written through Base64OutputStream with
 * 76-character lines must match the JDK MIME encoder's text, and Base64InputStream must decode
 * that text back to the same bytes. Malformed input must be refused with a cause reading "Bad
 * base64 stream".
 */
package it.base64.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Base64StreamTest {

    @Test
    public void outputThenInputStreamGivesTheBytesBack() throws IOException {
        byte[] data = new byte[100];
        // Multiplying by 37 and casting to byte gives varied values, including negative bytes. The
        // 100 bytes encode to 136 characters ending in "==", which spans two lines.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 37);
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Base64OutputStream out = new Base64OutputStream(text, 76);
        out.write(data);
        out.close();
        // The MIME encoder breaks lines every 76 characters with CRLF and adds no trailing
        // separator, so the output stream must do the same.
        assertEquals(java.util.Base64.getMimeEncoder().encodeToString(data), text.toString("US-ASCII"));

        Base64InputStream in = new Base64InputStream(new ByteArrayInputStream(text.toByteArray()));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) back.write(b);
        assertArrayEquals(data, back.toByteArray());
    }

    @Test
    public void malformedInputIsRefused() {
        // The cases are: a leading non-alphabet character; a length that is not a multiple of
        // four; a newline after the padding; padding in mid-group; and a bad character between two
        // valid groups.
        for (String bad : new String[] {"*QUJD", "QUJ", "QQ==\n", "Q=J=", "QUJD*QUJD"}) {
            try {
                Base64.decode(bad.getBytes(StandardCharsets.US_ASCII));
                fail(bad);
            } catch (RuntimeException e) {
                // The message is checked on the cause, because decode wraps the underlying failure
                // in a RuntimeException.
                assertEquals("Bad base64 stream", e.getCause().getMessage());
            }
        }
    }
}
