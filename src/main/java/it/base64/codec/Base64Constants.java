/*
 * Base64 alphabet and pad character shared by the codec streams.
 */
package it.base64.codec;

class Base64Constants {
	
	static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	
	static char PAD = '=';

}
