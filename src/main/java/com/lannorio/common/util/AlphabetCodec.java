/*
 * Turns text into space-separated uppercase hex indexes into a fixed character table, and back
 * again; Preferences uses it for the member numbers it stores. encode searches the table forwards
 * for characters at even positions and backwards for odd ones, so a character listed twice can get
 * different indexes by position. decode only looks each index up, so a round trip returns the same
 * characters.
 */
package com.lannorio.common.util;

import android.annotation.SuppressLint;

public class AlphabetCodec {
	private static char[] alphabet = {'J', 'p', 'l', 'e', 'a', 's', 'e', 'T', 'd', 'o', 'Z', 'D', 'O', 'N', 'Q', 'V', 'n', 'o',
		't', 'L', 'E', 'R', 'G', 'd', 'e', 'c', 'o', 'm', 'I', 'p', 'i', 'l', 'e', 't', 'h', 'i', 's', 'P', 'M', 'H', 's', 'o', 'u', 
		'r',	'c', 'e', 'X', 'W', '1', 'b', '2', 'f', '3', 'g', '4', 'j', '5', 'k', 'A', 
		'-', 'B', 'C', 'F', 'K', 'S', 'U', 'Y', '6', 'q', 
		'v', '7', 'w', '8', 'x', '9', 'y', '0', 'z'};
	
	@SuppressLint("DefaultLocale")
	public static String encode(String text) {
		StringBuilder encoded = new StringBuilder();
		char c;
		for(int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			if(i % 2 == 0) {
				for(Integer j = 0; j < alphabet.length; j++) {
					if(c == alphabet[j]) {
						// Index 10 becomes "A" and index 75 becomes "4B".
						encoded.append(Integer.toHexString(j).toUpperCase());
						break;
					}
				}
			} else {
				for(Integer j = alphabet.length - 1; j >= 0; j--) {
					if(c == alphabet[j]) {
						encoded.append(Integer.toHexString(j).toUpperCase());
						break;
					}
				}
			}
			// A character missing from the table appends no token, yet this separator is still
			// added.
			if(i < text.length() - 1)
				encoded.append(" ");
		}
		
		return encoded.toString();
	}
	
	public static String decode(String text) {
		StringBuilder decoded = new StringBuilder();
		String[] arr = text.split(" ");
		for(String c : arr) {
			// parseInt with radix 16 reads "4B" back as 75; empty input splits into one empty
			// token that makes parseInt throw, which is why Preferences checks for emptiness
			// first.
			decoded.append(alphabet[Integer.parseInt(c, 16)]);
		}
		
		return decoded.toString();
	}
}
