/*
 * Encrypts and decrypts strings with Blowfish in CBC mode with PKCS5 padding, using the caller's
 * key bytes and a constant initialization vector built from a fixed string. Ciphertext travels as
 * Base64 text through the package's Base64 class. decode reverses encode only when given the same
 * key. Both methods return an empty string on any exception, so a failure looks the same as an
 * empty result.
 */
package com.cynevik.conce;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {

	/**
	 * 文字列を暗号化する.
	 *
	 * @param text
	 *            暗号化する文字列
	 * @param sharedKey
	 *            暗号化に使う鍵 データ長は4～56バイトまで有効
	 * @return 暗号化された文字列
	 */
	public static String encode(String text, byte[] sharedKey) {
		// SecretKeyを生成
		SecretKeySpec sksSpec = new SecretKeySpec(sharedKey, "Blowfish");
		String strRet = "";
		byte[] cipherText = null;
		try {
			// This IV string must match the one in decode for the text to come back.
			String strEncKey = "_initiv_";
			// 初期化ベクトルを生成
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(strEncKey.getBytes());
			// Cipherを生成
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			// Cipherの初期化
			cipher.init(Cipher.ENCRYPT_MODE, sksSpec, ivSpec);
			// 暗号化
			cipherText = cipher.doFinal(text.getBytes());
			// Stays empty if any step above throws.
			strRet = Base64.encode(cipherText);
		} catch (Exception e) {
		}
		return strRet;
	}

	/**
	 * 暗号化されたデータを復号化する.
	 *
	 * @param strEncData
	 *            暗号化されたデータ
	 * @param sharedKey
	 *            復号化に使う鍵 データ長は4～56バイトまで有効
	 * @return 復号化されたデータ
	 */
	public static String decode(String strEncData, byte[] sharedKey) {

		// Blowfishの秘密鍵を生成
		SecretKeySpec skeySpec = new SecretKeySpec(sharedKey, "Blowfish");
		String strRet = "";
		byte[] decrypted = null;
		byte[] encrypted = null;
		try {
			String strEncKey = "_initiv_";
			// 初期化ベクトルを生成
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(strEncKey.getBytes());
			// バイト配列に変換
			encrypted = Base64.decode(strEncData);
			// 暗号化のオブジェクトの生成
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			// 暗号化方式をセットして、暗号化対象を設定して復号化する
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
			decrypted = cipher.doFinal(encrypted);
			// Decrypted bytes are read as UTF-8.
			strRet = new String(decrypted, "UTF-8");
		} catch (Exception e) {
		}
		return strRet;
	}
}
