/*
 * Decodes base64 text lazily. read serves bytes from a small buffer, and when the buffer runs dry,
 * decodeNextBlock reads the next four significant characters and turns them into one to three
 * bytes. CR and LF are skipped. Any other non-alphabet character, a partial group at end of input,
 * or data after a padded group raises IOException. The fields eof, buffer and pos carry the state
 * between calls.
 */
package it.base64.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class wraps an InputStream of base64 encoded characters and provides an
 * InputStream of byte data out the other side.
 *
 */
public class Base64InputStream extends InputStream {
	
	private InputStream source = null;
	
	private int pos = 0;
	
	private int[] buffer;
	
	private boolean eof = false;
	
	public Base64InputStream(InputStream base64Source){
		
		this.source = base64Source;
		
	}
	
	private void decodeNextBlock() throws IOException {
		
		char[] b64buffer = new char[4];
		
		int n = 0;
		
		do {
			
			int i = this.source.read();
			
			if(i==-1){
				
				if(n==0){
					
					this.buffer = new int[0];
					
					this.eof = true;
					
					return;
					
				} else {
					
					throw new IOException("Bad base64 stream");
					
				}
				
			}
			
			char c = (char)i;
			
			if(Base64Constants.ALPHABET.indexOf(c)!=-1 || c==Base64Constants.PAD){
				
				b64buffer[n++] = c;
				
			} else if(c=='\r' || c=='\n'){
				
				// crLF ignored
				
			} else {
				
				throw new IOException("Bad base64 stream");
				
			}
			
		} while(n<4);
		
		boolean paddingOccurred = false;
		for(int i=0; i<4; i++){
			
			// An '=' may only be followed by more '='; for example, "A=B=" is rejected.
			if(b64buffer[i]==Base64Constants.PAD){
				
				if(!paddingOccurred){
					
					paddingOccurred = true;
					
				}
				
			} else {
				
				if(paddingOccurred){
					
					throw new IOException("Bad base64 stream");
					
				}
				
			}
			
		}
		
		int numBytes = 3;
		
		// Padding in the last slot ends the stream: one '=' leaves 2 bytes and two leave 1. For
		// example, "TQ==" gives 19<<18 | 16<<12 = 0x4D0000, which yields the single byte 0x4D.
		if(b64buffer[3]==Base64Constants.PAD){
			
			if(this.source.read()!=-1){
				
				throw new IOException("Bad base64 stream");
				
			}
			
			this.eof = true;
			
			numBytes--;
			
			if(b64buffer[2]==Base64Constants.PAD){
				
				numBytes--;
				
			}
			
		}
		
		int codeBlock = 0;
		
		for(int i=0; i<4; i++){
			
			if(b64buffer[i]==Base64Constants.PAD){
				
				// No-op
				
			} else {
				
				int d = Base64Constants.ALPHABET.indexOf(b64buffer[i]);
				
				// Each sextet fills 6 bits from the top of the 24-bit block, and pad slots stay
				// zero.
				codeBlock = codeBlock | (d << ((3-i)*6));
				
			}
			
		}
		
		this.buffer = new int[numBytes];
		
		for(int i=0; i<numBytes; i++){
			
			int b = (codeBlock >>> ((2-i)*8)) & 0xFF;
			
			this.buffer[i] = b;
			
		}
		
	}
	
	@Override
	public void close() throws IOException {
		
		this.source.close();
		
	}

	@Override
	public int read() throws IOException {
		
		if(this.buffer==null || this.pos==this.buffer.length){
			
			if(this.eof){
				
				return -1;
				
			}
			
			this.decodeNextBlock();
			
			// An empty block means the input ended cleanly at a group boundary.
			if(this.buffer.length==0){
				
				this.buffer = null;
				
				return -1;
				
			} else {
				
				this.pos = 0;
				
			}
			
		}
		
		return this.buffer[this.pos++];
		
	}
	
}
