package com.garsavan.library.interfaces;

import com.king.world.health.utils.AesUtils;

/**
 * Encrypts the credential JSON sent as "secretData". Same scheme as the app's AesUtils, which does
 * the work: AES/ECB/PKCS5Padding, the key string right-padded with '0' (or cut) to 16 characters
 * and used as UTF-8 bytes, the cipher text returned as Base64. The key is used exactly as the
 * caller passes it; a blank key becomes "0000000000000000". The backend decrypts the same way.
 */
public class AESECB {

	public static String Encrypt(String sSrc, String sKey) {
		return AesUtils.encrypt(sKey, sSrc);
	}
}
