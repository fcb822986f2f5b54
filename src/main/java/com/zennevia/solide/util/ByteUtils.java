/*
 * Converts between byte arrays, integers and hex strings. Multi-byte values are read
 * little-endian, and hex is parsed into big-endian byte order with left zero padding.
 */
package com.zennevia.solide.util;

public final class ByteUtils {
	/**
	 * Reads b[0..3] little-endian, with b[3] the most significant byte. Adding 256 to negative
	 * bytes treats them as unsigned, so {0x01,0,0,0} gives 1 and {0,0,0,0x01} gives 16777216.
	 * Needs at least four bytes.
	 */
	public static int bytesToInt(byte[] b) {
		int targets = 0;
		for (int i = 0; i < 3; i++) {
			if (b[3 - i] >= 0) {
				targets += (b[3 - i]);
			} else {
				targets += (b[3 - i] + 256);
			}
			targets <<= 8;
		}
		if (b[0] >= 0) {
			targets += b[0];
		} else {
			targets += (b[0] + 256);
		}
		return targets;
	}

	public static String byteToHex(byte b) {
		return Integer.toHexString(b & 0xFF);
	}

	public static byte[] hexToBytes(String hex) {
		byte b[] = null;
		if (hex != null && !hex.equals("")) {
			// An odd length gets a leading zero, so "ABC" becomes "0ABC" and parses to {0x0A,
			// 0xBC}.
			if (hex.length() % 2 != 0) {
				hex = '0' + hex;
			}
			hex = hex.toUpperCase();
			int size = hex.length() / 2;
			b = new byte[size];
			char c[] = hex.toCharArray();
			int pos = 0;
			for (int n = 0; n < size; n++) {
				pos = n * 2;
				b[n] = (byte) (("0123456789ABCDEF".indexOf(c[pos]) << 4) | "0123456789ABCDEF"
						.indexOf(c[pos + 1]));
			}
		}
		return b;
	}
	
	public static byte[] hexToTwoBytes(String hex){
		byte[] result = hexToBytes(hex);
		
		// A single byte is left-padded to two, so "F" gives {0x00, 0x0F}. Longer results are
		// returned as they are.
		if(result.length==1){
			byte[] result2 = new byte[2];
			result2[0] = 0;
			result2[1] = result[0];
			return result2;
		}
		return result;
	}
	
	public static byte[] hexToFourBytes(String hex){
		byte[] result = hexToBytes(hex);
		
		// Left-pads to four bytes, so "1F2" gives {0, 0, 0x01, 0xF2}. Results of four bytes or
		// more are returned unchanged.
		if(result.length<4){
			byte[] result2 = new byte[4];
			for(int i=0;i<4-result.length;i++){
				result2[i] = 0x00;
			}
			int idx = 4-result.length;
			for(int i=idx;i<result2.length;i++){
				result2[i] = result[i-idx];
			}
			return result2;
		}
		return result;
	}

	/**
	 * Reads b[0..1] little-endian, so {0x34, 0x12} gives 0x1234. Values of 0x8000 and above wrap
	 * to negative in the short cast.
	 */
	public static short bytesToShort(byte[] b) {
		int targt = 0;
		if (b[1] >= 0) {
			targt += (b[1]);
		} else {
			targt += (b[1] + 256);
		}
		targt = targt << 8;
		if (b[0] >= 0) {
			targt += b[0];
		} else {
			targt += (b[0] + 256);
		}
		return (short) targt;
	}
}
