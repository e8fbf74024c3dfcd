/*
 * Static helpers that base64-encode and decode bytes by pumping them through the streaming
 * Base64OutputStream and Base64InputStream. The stream methods move data with copy, which buffers
 * single-byte reads into 1024-byte writes. The byte-array overloads wrap the arrays in in-memory
 * streams and turn any IOException into a RuntimeException.
 */
package it.base64.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The base64 codec.
 *
 */
public class Base64 {
	
	public static void decode(InputStream in, OutputStream out) throws IOException {
		
		Base64.copy(new Base64InputStream(in), out);
		
	}
	
	public static void encode(InputStream in, OutputStream out, int lineLength) throws IOException {
		
		Base64OutputStream b64 = new Base64OutputStream(out, lineLength);
		
		Base64.copy(in, b64);
		
		// Flushes the last 1 or 2 bytes as a padded group, so an input whose length is not a
		// multiple of 3 keeps its tail. The wrapped output stream is left open.
		b64.encodeBlock();
		
	}
	
	public static byte[] encode(byte[] in) throws RuntimeException {
		
		// A line length of 0 means the output contains no CRLF breaks.
		return Base64.encode(in, 0);
		
	}
	
	public static byte[] encode(byte[] in, int lineLength) throws RuntimeException {
		
		ByteArrayInputStream bin = new ByteArrayInputStream(in);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		try {
			
			Base64.encode(bin, bout, lineLength);
			
		} catch(IOException ex){
			
			throw new RuntimeException("Unexpected I/O error", ex);
			
		} finally {
			
			try {
				
				bin.close();
				
			} catch(Throwable ex){
				
			}
			
			try {
				
				bout.close();
				
			} catch(Throwable ex){
				
			}
			
		}
		
		return bout.toByteArray();
		
	}
	
	private static void copy(InputStream in, OutputStream out) throws IOException {
		
		byte[] buffer = new byte[1024];
		
		int n = 0;
		
		int b;
		
		while((b = in.read())!=-1){
			
			buffer[n++] = (byte)b;
			
			if(n==buffer.length){
				
				out.write(buffer, 0, n);
				
				n = 0;
				
			}
			
		}
		
		if(n>0){
			
			out.write(buffer, 0, n);
			
		}
		
	}
	
	public static byte[] decode(byte[] b64) throws RuntimeException {
		
		ByteArrayInputStream bin = new ByteArrayInputStream(b64);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		try {
			
			Base64.decode(bin, bout);
			
		} catch(IOException ex){
			
			// Malformed input arrives here as the decoder's "Bad base64 stream" IOException, so
			// bad data shows up as a RuntimeException.
			throw new RuntimeException("Unexpected I/O error", ex);
			
		} finally {
			
			try {
				
				bin.close();
				
			} catch(Throwable ex){
				
			}
			
			try {
				
				bout.close();
				
			} catch(Throwable ex){
				
			}
			
		}
		
		return bout.toByteArray();
		
	}
	
}
