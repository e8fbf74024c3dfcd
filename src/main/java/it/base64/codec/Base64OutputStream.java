package it.base64.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class wraps the provided OutputStream, receiving input in the form
 * of bytes, and encodes it to base64 code before writing it on the output.
 *
 */
public class Base64OutputStream extends OutputStream {
	
	private OutputStream out = null;
	
	/**
	 * Up to 3 pending bytes as a 24-bit block; pendingBytes counts them, lineLength counts
	 * characters on the current line, maxLineLength is the line limit.
	 */
	private int buffer = 0;
	
	private int pendingBytes = 0;
	
	private int lineLength = 0;
	
	private int maxLineLength = 0;
	
	public Base64OutputStream(OutputStream out, int maxLineLength){
		
		this.out = out;
		
		this.maxLineLength = maxLineLength;
		
	}

	@Override
	public void close() throws IOException {
		
		this.encodeBlock();
		
		this.out.close();
		
	}
	
	@Override
	public void write(int b) throws IOException {
		
		// place the byte at its position inside the 24-bit block
		this.buffer = this.buffer | ((b & 0xFF) << (16-(this.pendingBytes++*8)));
		
		if(this.pendingBytes==3){
			
			this.encodeBlock();
			
		}
		
	}
	
	protected void encodeBlock() throws IOException {
		
		if(this.pendingBytes>0){
			
			// lineLength rises in steps of 4, so CRLF is written only when maxLineLength is a multiple
			// of 4, and only before a group, never after the last; a limit of 0 or less never breaks.
			if(this.maxLineLength>0 && this.lineLength==this.maxLineLength){
				
				this.out.write("\r\n".getBytes());
				
				this.lineLength = 0;
				
			}
			
			// Shifting left by 8+6i then unsigned right by 26 isolates the i-th 6-bit group;
			// 0x0420C4 yields indices 1,2,3,4.
			char b64_0 = Base64Constants.ALPHABET.charAt((this.buffer << (8+(0*6))) >>> 26);
			
			char b64_1 = Base64Constants.ALPHABET.charAt((this.buffer << (8+(1*6))) >>> 26);
			
			// Missing bytes become '=': 1 pending byte gives two, 2 give one.
			char b64_2 = (this.pendingBytes<2 ? Base64Constants.PAD : Base64Constants.ALPHABET.charAt((this.buffer << (8+(2*6))) >>> 26));
			
			char b64_3 = (this.pendingBytes<3 ? Base64Constants.PAD : Base64Constants.ALPHABET.charAt((this.buffer << (8+(3*6))) >>> 26));
			
			this.out.write(b64_0);
			this.out.write(b64_1);
			this.out.write(b64_2);
			this.out.write(b64_3);
			
			this.lineLength += 4;
			
			this.pendingBytes = 0;
			
			this.buffer = 0;
			
		}
		
	}
	
}
