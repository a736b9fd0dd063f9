/*
 * Wraps a native cryptor, SecurityCryptor, to give apps AES, Base64 and RSA-wrapped encryption of
 * bytes, strings, URLs and POST parameter maps. The constructor starts one-time setup of the
 * shared SecurityEnv singleton. Most public methods first check that it is inited and throw
 * JVQException code 503 if not. encodeUrlParams and encodeUrl(String) instead return their input
 * unchanged, and decryptResponse and the aesKey-taking encryptPostParams overloads skip the check.
 * URL and POST helpers build an inner "encrypt=...&jvq_type=..." string, Base64 it again and send
 * it as "param" next to "jvq". Binary AES output is framed in a CryptoEntry whose header
 * aesDecryptBinary validates before decrypting.
 */
package com.vivo.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.game.account.AesKeyGenerator;
import com.vivo.game.account.CryptoEntry;
import com.vivo.game.account.CryptoEntryFactory;
import com.vivo.game.account.CryptoHeader;
import com.vivo.game.account.RsaKeyCipher;
import com.vivo.game.account.SdkContextHolder;
import com.vivo.game.account.SecurityEnv;
import com.vivo.game.account.SecurityInitializer;
import com.vivo.game.account.SecurityLog;
import com.vivo.game.account.UrlParams;
import com.vivo.game.account.VersionUtils;
import com.vivo.security.jni.SecurityCryptor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SecurityCipher {
	/**
	 * Flags for android.util.Base64: URL-safe alphabet, no '=' padding, no line breaks. Only
	 * aesEncryptString and aesDecryptString use them; every other method goes through the native
	 * Base64 routines, so the two string formats are not interchangeable.
	 */
	public final int BASE64_FLAG = Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE;
	
	/**
	 * Cipher type codes written as the jvq_type value. The methods below use 0 for Base64-only
	 * encoding, 1 for AES-128 with the built-in key, and 4 for payloads whose AES key is
	 * RSA-wrapped.
	 */
	public static final int SECURITY_CIPHER_BASE64	= 0x00;
	public static final int SECURITY_CIPHER_AES_128 = 0x01;
	public static final int SECURITY_CIPHER_AES_192 = 0x02;
	public static final int SECURITY_CIPHER_AES_256	= 0x03;
	public static final int SECURITY_CIPHER_RSA  	= 0x04;

	/* jvq type */
	public static final String ENCRYPT_PARAM_FORMAT 	= "encrypt=%s&jvq_type=%s";
	public static final String ENCODE_URL_FORMAT		= "%s?param=%s&jvq=%s";
	/**
	 * Plain "base?query" form, returned by encodeUrl(String, Map) when the encoded URL would be
	 * too long.
	 */
	public static final String URL_FORMAT 				= "%s?%s";
	/**
	 * Appended to a plain query in the Base64-only paths, so "a=1" becomes "a=1&jvq_type=0" before
	 * encoding.
	 */
	public static final String ENCRYPT_TYPE_FORMAT		= "&jvq_type=%s";
	/**
	 * RSA variant of the inner string: jvq_key carries the Base64 of the RSA-encrypted AES key
	 * that was used for the encrypt value.
	 */
	public static final String RSA_ENCRYPT_PARAM_FORMAT	= "encrypt=%s&jvq_type=%s&jvq_key=%s";
	
	/**
	 * Key sizes in bits, passed to the native AES calls and accepted by generateAESKey.
	 */
	public static final int AES_KEY_LENGTH_128 			= 128;
	public static final int AES_KEY_LENGTH_192 			= 192;
	public static final int AES_KEY_LENGTH_256 			= 256;
	/**
	 * Upper bound, in characters, on an encoded URL. Longer results are rejected, or replaced by a
	 * fallback, depending on the method.
	 */
	public static final int URL_MAX_LEN					= 2048;
	/**
	 * Map keys of the result of getRSAKeyPair, which writes the same literals directly.
	 */
	public static final String RSA_PUBLIC_KEY 			= "public_key";
	public static final String RSA_PRIVATE_KEY 			= "private_key";
	
	/**
	 * Sent as the jvq value in every URL and map. It is also compared against "1.1.0" to choose
	 * the third argument of UrlParams.encode.
	 */
	public static final String SDK_VAERSION 			= "1.0.9";
	
	/**
	 * Application context, or null when the constructor got null. aesEncryptBinary reads the
	 * package name from it.
	 */
	public Context mContext;
	
	/**
	 * Keeps the application context rather than the caller's context. Setup runs only when
	 * SecurityEnv is not yet inited. An init failure is printed and swallowed, so construction
	 * never throws; later calls then fail the checkInited test with 503. A null context skips
	 * everything, including init.
	 */
	public SecurityCipher(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
			SdkContextHolder.getNativeLibraryDirs(context);
			SecurityEnv instance = SecurityEnv.getInstance();
			if(!instance.checkInited()) {
				try {
					SecurityLog.d(SecurityEnv.TAG, "SecurityCipher SecurityInit.initialize");
					SecurityInitializer.init(context);
				} catch (JVQException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reverses aesEncryptBinary. It parses the bytes into a CryptoEntry, then rejects a null input
	 * (501), no init (503), a missing header or key token (505), a missing body (506), a wrong
	 * encrypt type (509), an oversized body (508) and a token/version mismatch (510). Only then
	 * does it AES-128 decrypt the body with the native built-in key.
	 */
	public byte[] aesDecryptBinary(byte[] encryptData) throws JVQException
	{
		if(encryptData == null) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		CryptoEntry entry = CryptoEntryFactory.createFromBytes(encryptData, false);
		CryptoHeader header = entry.getHeader();
		if(header == null) {
			SecurityLog.d(SecurityEnv.TAG, "aesDecryptBinary CryptoHeader is null!");
			throw new JVQException("crypto header problem", 505);
		}
		// The key token, which aesEncryptBinary sets to "jnisgmain@" plus the app's package name.
		// The local name reflects that content.
		String packageName = header.getKeyToken();
		if(TextUtils.isEmpty(packageName)) { 
			SecurityLog.d(SecurityEnv.TAG, "aesDecryptBinary CryptoHeader packageName is empty!");
			throw new JVQException("crypto header problem", 505);
		}
		
		byte[] body = entry.getBody(); 
		if (body == null) {
			SecurityLog.d(SecurityEnv.TAG, "aesDecryptBinary CryptoEntry body is null!");
			throw new JVQException("crypto body problem", 506);
		}
		
		try
		{
			// The header checks above sit outside the try, so their 505 and 506 codes reach the
			// caller directly; checks inside the try pass through the catch below.
			int keyVersion = header.getKeyVersion();
			// only entries written by aesEncryptBinary (encrypt type 5) are accepted
			if(5 != header.getEncryptType()) {
				SecurityLog.d(SecurityEnv.TAG, "encrypt type error!");
				throw new JVQException("encrypt type error!", 509);
			}
			// 10M plus one 16-byte block
			if(body.length > 10485776) {
				throw new JVQException("input length > 10M + 16", 508);
			}
			// Either condition is enough. An entry with key version 2 passes even if its token
			// lacks the prefix, and a token containing the prefix passes with any key version.
			if(packageName.contains("jnisgmain@") || 2 == keyVersion) {
				return SecurityCryptor.nativeAesDecrypt(body, AES_KEY_LENGTH_128);
			} else {
				SecurityLog.d(SecurityEnv.TAG, "keyToken or keyVersion error!");
				throw new JVQException("keyToken or keyVersion error!", 510);
			}
		}
		catch(Exception e)
		{
			SecurityLog.e(SecurityEnv.TAG, "aesDecryptBinary", e);
			// Rebuilds JVQException with the same message and code, so callers still see 508, 509
			// or 510. Any other failure, such as an error from the native decrypt, becomes 520.
			if(e instanceof JVQException) {
				throw new JVQException(e.getMessage(), ((JVQException)e).getErrorCode());
			} else {
				throw new JVQException(520);
			}
		}
	}
	
	/**
	 * Decodes with BASE64_FLAG, then decrypts and reads the bytes as UTF-8. Malformed Base64
	 * (IllegalArgumentException) gives "" rather than an exception. JVQExceptions from
	 * aesDecryptBinary still propagate.
	 */
	public String aesDecryptString(String encryptData) throws JVQException
	{
		try {
			byte[] result = aesDecryptBinary(Base64.decode(encryptData, BASE64_FLAG));
			return new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch ( IllegalArgumentException e ) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Encrypts with the native built-in AES-128 key and frames the result in a version-1
	 * CryptoEntry. Inputs over 10485760 bytes are refused with 507 before the init check. The
	 * returned bytes are what aesDecryptBinary expects.
	 */
	public byte[] aesEncryptBinary(byte[] plainData) throws JVQException
	{
		if(plainData == null) {
			throw new JVQException("invalid input params!", 501);
		}
		// 10M
		if(plainData.length > 10485760) {
			throw new JVQException("input length > 10M", 507);
		}

		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		// Created outside the try; toBytes() below runs only after build() has succeeded with all
		// fields set.
		CryptoEntry entry = CryptoEntryFactory.createFromVersion(1, false);
		try
		{
			// With a null context this call throws, and the caller sees code 520.
			String packageName = mContext.getPackageName();
			byte[] body = SecurityCryptor.nativeAesEncrypt(plainData, AES_KEY_LENGTH_128);
			
			String keyToken = "jnisgmain@" + packageName;
			// key version 2, encrypt type 5 as checked by aesDecryptBinary
			entry.setKeyVersion(2);
			entry.setBody(body);
			entry.setEncryptType(5);
			entry.setKeyToken(keyToken);
			entry.build();
		}
		catch(Exception e)
		{
			SecurityLog.e(SecurityEnv.TAG, "aesEncryptBinary", e);
			if(e instanceof JVQException) {
				throw new JVQException(e.getMessage(), ((JVQException)e).getErrorCode());
			} else {
				throw new JVQException(520);
			}
		}
		return entry.toBytes();
	}
	
	/**
	 * Pipeline: params are form-encoded, for example into "a=1", and encrypted with AES-128. The
	 * result is Base64-encoded and placed in "encrypt=<b64>&jvq_type=1", and that whole string is
	 * Base64-encoded again as "param". The returned map is new and holds only "param" and "jvq".
	 * decryptResponse parses the same inner shape.
	 */
	public Map<String, String> aesEncryptPostParams(Map<String, String> params) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		try {
			// The third encode flag depends on how SDK_VAERSION compares with "1.1.0", so changing
			// the version constant can change how parameters are encoded.
			String requestParams = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			byte[] encryptData = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), AES_KEY_LENGTH_128);
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
	        
	        String keyLength = Integer.toString(SECURITY_CIPHER_AES_128);
	        String encryptStr = String.format(ENCRYPT_PARAM_FORMAT, new String(encryptData, "US-ASCII"), keyLength);
	        
	        Map<String, String> encryptMap = new HashMap<String, String>();
	        // Base64-encoding the whole inner string turns it into a single value, so its own '&'
	        // and '=' are never read as separate form fields.
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        encryptMap.put("param", new String(encryptData, "US-ASCII"));
	        encryptMap.put("jvq", SDK_VAERSION);
	        
	        return encryptMap;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "aesEncryptPostParams", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Same output shape as aesEncryptPostParams, except UrlParams.encode always gets true as its
	 * third argument instead of the version-dependent flag.
	 */
	public Map<String, String> aesEncryptPostParamsV2(Map<String, String> params) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		try {
			String requestParams = UrlParams.encode(params, false, true);
			byte[] encryptData = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), AES_KEY_LENGTH_128);
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
	        
	        String keyLength = Integer.toString(SECURITY_CIPHER_AES_128);
	        String encryptStr = String.format(ENCRYPT_PARAM_FORMAT, new String(encryptData, "US-ASCII"), keyLength);
	        
	        Map<String, String> encryptMap = new HashMap<String, String>();
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        encryptMap.put("param", new String(encryptData, "US-ASCII"));
	        encryptMap.put("jvq", SDK_VAERSION);
	        
	        return encryptMap;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "aesEncryptPostParams", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Produces URL-safe, unpadded Base64 of the framed CryptoEntry from aesEncryptBinary. It
	 * round-trips only through aesDecryptString. An unsupported charset gives "".
	 */
	public String aesEncryptString(String plainText) throws JVQException
	{
		try {
			return 	Base64.encodeToString(aesEncryptBinary(plainText.getBytes("UTF-8")), BASE64_FLAG);
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Splits the URL into base and query and AES-encrypts the raw query text as given. If either
	 * part is empty, the URL is returned unencrypted. Otherwise the result has the
	 * ENCODE_URL_FORMAT shape, and any failure surfaces as a JVQException.
	 */
	public String aesEncryptUrl(String url) throws JVQException
	{
		if(TextUtils.isEmpty(url)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		try {
			/* check input params parse */
			String baseUrl = UrlParams.getBaseUrl(url);
			String requestParams = UrlParams.getQuery(url, null);
			if(TextUtils.isEmpty(requestParams) || TextUtils.isEmpty(baseUrl)) {
				SecurityLog.d(SecurityEnv.TAG, "request params(or baseUrl) of url is empty, return url!");
				return url;
			}

			byte[] encryptData = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), AES_KEY_LENGTH_128);
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
	       
	        String keyLength = Integer.toString(SECURITY_CIPHER_AES_128);
	        String encryptStr = String.format(ENCRYPT_PARAM_FORMAT, new String(encryptData, "US-ASCII"), keyLength);
	        
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        String encodeUrl = String.format(ENCODE_URL_FORMAT, baseUrl, new String(encryptData, "US-ASCII"), SDK_VAERSION);
	        // The limit is checked on the full result, so a long base URL leaves less room for the
	        // query. Base64 output is about 4/3 of the ciphertext length.
	        if(TextUtils.isEmpty(encodeUrl) || encodeUrl.length() > URL_MAX_LEN) {
	        	SecurityLog.d(SecurityEnv.TAG, "url is invalid or encodeUrl > 2048!");
	        	throw new JVQException("encrypt url length > 2048!", 504);
	        }
	        return encodeUrl;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "aesEncryptUrl", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Differs from aesEncryptUrl only in how the query is prepared. It is parsed into a map and
	 * re-encoded with both encode flags true before encryption, rather than encrypted as the raw
	 * text.
	 */
	public String aesEncryptUrlV2(String url) throws JVQException
	{
		if(TextUtils.isEmpty(url)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		try {
			/* check input params parse */
			String baseUrl = UrlParams.getBaseUrl(url);
			String requestParams = UrlParams.encode(UrlParams.parse(UrlParams.getQuery(url, null)), true, true);
			if(TextUtils.isEmpty(requestParams) || TextUtils.isEmpty(baseUrl)) {
				SecurityLog.d(SecurityEnv.TAG, "request params(or baseUrl) of url is empty, return url!");
				return url;
			}

			byte[] encryptData = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), AES_KEY_LENGTH_128);
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
	       
	        String keyLength = Integer.toString(SECURITY_CIPHER_AES_128);
	        String encryptStr = String.format(ENCRYPT_PARAM_FORMAT, new String(encryptData, "US-ASCII"), keyLength);
	        
	        encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        String encodeUrl = String.format(ENCODE_URL_FORMAT, baseUrl, new String(encryptData, "US-ASCII"), SDK_VAERSION);
	        if(TextUtils.isEmpty(encodeUrl) || encodeUrl.length() > URL_MAX_LEN) {
	        	SecurityLog.d(SecurityEnv.TAG, "url is invalid or encodeUrl > 2048!");
	        	throw new JVQException("encrypt url length > 2048!", 504);
	        }
	        return encodeUrl;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "aesEncryptUrl", e);
			throw new JVQException(520);
		}
	}

	/**
	 * Native Base64 decode only; no decryption takes place.
	 */
	public byte[] decodeBinary(byte[] data) throws JVQException
	{
		if(data == null) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		try {
			return SecurityCryptor.nativeBase64Decrypt(data);
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "decodeBinary", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Native Base64 decode, with the bytes read as UTF-8. Empty input is rejected with 501.
	 */
	public String decodeString(String base64Data) throws JVQException
	{
		if(TextUtils.isEmpty(base64Data)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		try {
			return new String(SecurityCryptor.nativeBase64Decrypt(base64Data.getBytes()), "utf-8");
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "decodeString", e);
			throw new JVQException(520);
		}
	}

	/**
	 * Inverse of encryptBinary: native Base64 decode, then AES-128 with the built-in key. Unlike
	 * aesDecryptBinary it expects no CryptoEntry framing.
	 */
	public byte[] decryptBinary(byte[] base64Data) throws JVQException
	{
		if(base64Data == null) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}

		try {
			byte[] encryptData = SecurityCryptor.nativeBase64Decrypt(base64Data);
			return SecurityCryptor.nativeAesDecrypt(encryptData, AES_KEY_LENGTH_128);
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "decryptBinary", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Inverse of the AES-128 post payload. It Base64-decodes the outer layer, parses it as
	 * "key=value" pairs and Base64-decodes the "encrypt" field before AES-128 decryption. A
	 * missing "encrypt" field throws inside the try and becomes 520. There is no init check here.
	 */
	public String decryptResponse(String response) throws JVQException
	{
		if(TextUtils.isEmpty(response)) {
			throw new JVQException("invalid input params!", 501);
		}
		try {
			byte[] encParams = SecurityCryptor.nativeBase64Decrypt(response.getBytes("US-ASCII"));
			Map<String, String> params = UrlParams.parse(new String(encParams, "US-ASCII"));
			byte[] encryptData = SecurityCryptor.nativeBase64Decrypt(params.get("encrypt").getBytes("US-ASCII"));
			byte[] decryptData = SecurityCryptor.nativeAesDecrypt(encryptData, AES_KEY_LENGTH_128);
			return new String(decryptData, "utf-8");
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "decryptResponse", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Inverse of encryptString: native Base64 decode, AES-128 decrypt with the built-in key, then
	 * UTF-8.
	 */
	public String decryptString(String base64Data) throws JVQException
	{
		if(TextUtils.isEmpty(base64Data)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}

		try {
			byte[] encryptData = SecurityCryptor.nativeBase64Decrypt(base64Data.getBytes());
			byte[] decryptData = SecurityCryptor.nativeAesDecrypt(encryptData, AES_KEY_LENGTH_128);
			return new String(decryptData, "utf-8");
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "decryptString", e);
			throw new JVQException(520);
		}
	}

	/**
	 * Native Base64 encode only. Its output can be reversed with decodeBinary.
	 */
	public byte[] encodeBinary(byte[] data) throws JVQException
	{
		if(data == null) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		try {
			return SecurityCryptor.nativeBase64Encrypt(data);
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeBinary", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Native Base64 of the UTF-8 bytes. The result is turned into a String with the platform
	 * default charset.
	 */
	public String encodeString(String data) throws JVQException
	{
		if(TextUtils.isEmpty(data)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		try {
			return new String(SecurityCryptor.nativeBase64Encrypt(data.getBytes("utf-8")));
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeString", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * The parameter map is form-encoded, "&jvq_type=0" is appended and the whole string is
	 * Base64-encoded; no AES is applied. For example, {a=1} becomes Base64 of "a=1&jvq_type=0". If
	 * the encoded URL exceeds 2048 characters, the plain "base?query" form is returned instead of
	 * an error.
	 */
	public String encodeUrl(String url, Map<String, String> params) throws JVQException
	{
		if(TextUtils.isEmpty(url) || params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		try {
			String baseUrl = UrlParams.getBaseUrl(url);
			String requestParameters = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			
			byte[] encryptData = (requestParameters + String.format(ENCRYPT_TYPE_FORMAT, SECURITY_CIPHER_BASE64)).getBytes("utf-8");
			encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
	        
	        String encodeUrl = String.format(ENCODE_URL_FORMAT, baseUrl, new String(encryptData), SDK_VAERSION);
	        if(encodeUrl.length() > URL_MAX_LEN) {
	        	SecurityLog.d(SecurityEnv.TAG, "encodeUrl(): url is invalid or encodeUrl > 2048!");
	        	return String.format(URL_FORMAT, baseUrl, requestParameters);
	        } else {
	        	return encodeUrl;
	        }
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrl", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Base64-only variant that returns a map. If the SDK is not inited, or any step fails, the
	 * caller's own map object is returned unchanged. Only a null or empty map raises an exception
	 * (501).
	 */
	public Map<String, String> encodeUrlParams(Map<String, String> params) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			return params;
		}

		try {
			String requestParameters = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			byte[] encryptData = (requestParameters + String.format(ENCRYPT_TYPE_FORMAT, SECURITY_CIPHER_BASE64)).getBytes("utf-8");
			encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
			
			Map<String, String> encryptMap = new HashMap<String, String>();
	        encryptMap.put("param", new String(encryptData));
	        encryptMap.put("jvq", SDK_VAERSION);
	        return encryptMap;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrlParams", e);
			return params;
		}
	}

	/**
	 * AES-128 with the built-in key, then native Base64, with no framing. decryptBinary reverses
	 * it.
	 */
	public byte[] encryptBinary(byte[] data) throws JVQException
	{
		if(data == null) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		try {
			byte[] encryptData = SecurityCryptor.nativeAesEncrypt(data, AES_KEY_LENGTH_128);
			return SecurityCryptor.nativeBase64Encrypt(encryptData);
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encryptBinary", e);
			throw new JVQException(520);
		}
	}

	/**
	 * Hybrid scheme. AesKeyGenerator gives a Base64 AES-128 key for this call, which is decoded to
	 * raw bytes to encrypt the parameters. The raw key is then RSA-encrypted with the native
	 * public key. Body and wrapped key go into the inner string as encrypt and jvq_key with
	 * jvq_type=4, and the whole string is Base64-encoded again. Throwable is caught, so Errors
	 * such as native link failures also become 520.
	 */
	public Map<String, String> encryptPostParams(Map<String, String> params) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}

		try {
			String requestParams = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			String aesKey = AesKeyGenerator.generate(AES_KEY_LENGTH_128);
			byte[] rawKey = SecurityCryptor.nativeBase64Decrypt(aesKey.getBytes("US-ASCII"));
			byte[] body = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), rawKey, AES_KEY_LENGTH_128);

			byte[] keyData = RsaKeyCipher.rsaEncrypt(rawKey, SecurityCryptor.nativeGetRsaPublicKey());
			String sBody = new String(SecurityCryptor.nativeBase64Encrypt(body));
	        String sKeyData = new String(SecurityCryptor.nativeBase64Encrypt(keyData), "US-ASCII");
	        String keyLength = Integer.toString(SECURITY_CIPHER_RSA);
	        String encryptStr = String.format(RSA_ENCRYPT_PARAM_FORMAT, sBody, keyLength, sKeyData);
	        
	        Map<String, String> encryptMap = new HashMap<String, String>();
			byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        encryptMap.put("param", new String(encryptData, "US-ASCII"));
	        encryptMap.put("jvq", SDK_VAERSION);
	        
	        return encryptMap;
		} catch (Throwable e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrlParams", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Builds the same RSA-wrapped payload as encryptPostParams(Map), with the same
	 * version-dependent encode flag.
	 */
	public Map<String, String> encryptPostParamsV2(Map<String, String> params) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}

		try {
			String requestParams = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			String aesKey = AesKeyGenerator.generate(AES_KEY_LENGTH_128);
			byte[] rawKey = SecurityCryptor.nativeBase64Decrypt(aesKey.getBytes("US-ASCII"));
			byte[] body = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), rawKey, AES_KEY_LENGTH_128);

			byte[] keyData = RsaKeyCipher.rsaEncrypt(rawKey, SecurityCryptor.nativeGetRsaPublicKey());
			String sBody = new String(SecurityCryptor.nativeBase64Encrypt(body));
	        String sKeyData = new String(SecurityCryptor.nativeBase64Encrypt(keyData), "US-ASCII");
	        String keyLength = Integer.toString(SECURITY_CIPHER_RSA);
	        String encryptStr = String.format(RSA_ENCRYPT_PARAM_FORMAT, sBody, keyLength, sKeyData);
	        
	        Map<String, String> encryptMap = new HashMap<String, String>();
			byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        encryptMap.put("param", new String(encryptData, "US-ASCII"));
	        encryptMap.put("jvq", SDK_VAERSION);
	        
	        return encryptMap;
		} catch (Throwable e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrlParams", e);
			throw new JVQException(520);
		}
	}

	/**
	 * AES-128 with the built-in key, then native Base64. Empty input is rejected with 501.
	 * decryptString reverses it.
	 */
	public String encryptString(String plainText) throws JVQException
	{
		if(TextUtils.isEmpty(plainText)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			throw new JVQException("not inited or init failed!", 503);
		}
		
		try {
			byte[] encryptData = SecurityCryptor.nativeAesEncrypt(plainText.getBytes("UTF-8"), AES_KEY_LENGTH_128);
			encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
			return new String(encryptData);
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encryptString", e);
			throw new JVQException(520);
		}
	}

	/**
	 * Returns null for any length other than 128, 192 or 256, and also when the generator throws.
	 * It needs no init, and no exception reaches the caller.
	 */
	public String generateAESKey(int aesLen) {
		if(AES_KEY_LENGTH_128 != aesLen && AES_KEY_LENGTH_192 != aesLen && AES_KEY_LENGTH_256 != aesLen) {
			SecurityLog.d(SecurityEnv.TAG, "generateAesKey invalid params(aesLen is 128, 192 or 256)!");
			return null;
		}
		
		String aesKey = null;
		try {
			aesKey = AesKeyGenerator.generate(aesLen);
		} catch (Throwable e) {
			SecurityLog.e(SecurityEnv.TAG, "generateAesKey", e);
		}
		return aesKey;
	}

	/**
	 * Returns an empty map when the native signature check fails. Both keys are fetched before
	 * either put, but a failure while encoding the private key leaves a map holding only
	 * public_key. Errors are logged, never thrown.
	 */
	public Map<String, String> getRSAKeyPair() {
		Map<String, String> result = new HashMap<String, String>();
		if (!SecurityCryptor.nativeCheckSignatures()) {
			SecurityLog.d(SecurityEnv.TAG, "getRSAKeyPair invalid app signatures!");
			return result;
		}
		try {
			byte[] publicBytes = SecurityCryptor.nativeGetRsaPublicKey();
			byte[] privateBytes = SecurityCryptor.nativeGetRsaPrivateKey();
			result.put("public_key", new String(SecurityCryptor.nativeBase64Encrypt(publicBytes)));
			result.put("private_key", new String(SecurityCryptor.nativeBase64Encrypt(privateBytes)));
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "generateRSAKeyPair", e);
		}
		return result;
	}
	
	/**
	 * Base64-only URL encoding that never throws after the empty check. If the SDK is not inited,
	 * the query or base is empty, the result exceeds 2048 characters, or any step fails, the
	 * original URL is returned as given.
	 */
	public String encodeUrl(String url) throws JVQException
	{
		if(TextUtils.isEmpty(url)) {
			throw new JVQException("invalid input params!", 501);
		}
		SecurityEnv instance = SecurityEnv.getInstance();
		if(!instance.checkInited()) {
			return url;
		}

		try {
			String baseUrl = UrlParams.getBaseUrl(url);
			String requestParameters = UrlParams.getQuery(url, null);
			if(TextUtils.isEmpty(requestParameters) || TextUtils.isEmpty(baseUrl)) {
				SecurityLog.d(SecurityEnv.TAG, "request params(or baseUrl) of url is empty, return url!");
				return url;
			}
			
			byte[] encryptData = (requestParameters + String.format(ENCRYPT_TYPE_FORMAT, SECURITY_CIPHER_BASE64)).getBytes("utf-8");
			encryptData = SecurityCryptor.nativeBase64Encrypt(encryptData);
			if (encryptData == null) {
				SecurityLog.e(SecurityEnv.TAG, "SecurityCryptor nativeBase64Encrypt failed! encryptData==null,url=" + url);
			}
	        
	        String encodeUrl = String.format(ENCODE_URL_FORMAT, baseUrl, new String(encryptData), SDK_VAERSION);
	        if(TextUtils.isEmpty(encodeUrl) || encodeUrl.length() > URL_MAX_LEN) {
	        	SecurityLog.d(SecurityEnv.TAG, "encodeUrl(): url is invalid or encodeUrl > 2048!");
	        	return url;
	        } else {
	        	return encodeUrl;
	        }
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrl", e);
		}
		return url;
	}
	
	/**
	 * Like encryptPostParams(Map), but uses the caller's Base64 AES key, decoded here and passed
	 * to the native AES call with a length of 256. There is no init check. A null aesKey throws
	 * inside the try and becomes 520.
	 */
	public Map<String, String> encryptPostParams(Map<String, String> params, String aesKey) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		try {
			String requestParams = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			byte[] rawKey = SecurityCryptor.nativeBase64Decrypt(aesKey.getBytes("US-ASCII"));
			byte[] body = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), rawKey, AES_KEY_LENGTH_256);

			byte[] keyData = RsaKeyCipher.rsaEncrypt(rawKey, SecurityCryptor.nativeGetRsaPublicKey());
	        String sBody = new String(SecurityCryptor.nativeBase64Encrypt(body), "US-ASCII");
	        String sKeyData = new String(SecurityCryptor.nativeBase64Encrypt(keyData), "US-ASCII");
	        String keyLength = Integer.toString(SECURITY_CIPHER_RSA);
	        String encryptStr = String.format(RSA_ENCRYPT_PARAM_FORMAT, sBody, keyLength, sKeyData);
	        
	        Map<String, String> encryptMap = new HashMap<String, String>();
			byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        encryptMap.put("param", new String(encryptData, "US-ASCII"));
	        encryptMap.put("jvq", SDK_VAERSION);
	        
	        return encryptMap;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrlParams", e);
			throw new JVQException(520);
		}
	}
	
	/**
	 * Builds the same payload as encryptPostParams(Map, String) with the caller's key and the
	 * 256-bit length argument.
	 */
	public Map<String, String> encryptPostParamsV2(Map<String, String> params, String aesKey) throws JVQException
	{
		if(params == null || params.size() == 0) {
			throw new JVQException("invalid input params!", 501);
		}
		try {
			String requestParams = UrlParams.encode(params, false, VersionUtils.compareVersions(SDK_VAERSION, "1.1.0") >= 0);
			byte[] rawKey = SecurityCryptor.nativeBase64Decrypt(aesKey.getBytes("US-ASCII"));
			byte[] body = SecurityCryptor.nativeAesEncrypt(requestParams.getBytes("utf-8"), rawKey, AES_KEY_LENGTH_256);

			byte[] keyData = RsaKeyCipher.rsaEncrypt(rawKey, SecurityCryptor.nativeGetRsaPublicKey());
	        String sBody = new String(SecurityCryptor.nativeBase64Encrypt(body), "US-ASCII");
	        String sKeyData = new String(SecurityCryptor.nativeBase64Encrypt(keyData), "US-ASCII");
	        String keyLength = Integer.toString(SECURITY_CIPHER_RSA);
	        String encryptStr = String.format(RSA_ENCRYPT_PARAM_FORMAT, sBody, keyLength, sKeyData);
	        
	        Map<String, String> encryptMap = new HashMap<String, String>();
			byte[] encryptData = SecurityCryptor.nativeBase64Encrypt(encryptStr.getBytes());
	        encryptMap.put("param", new String(encryptData, "US-ASCII"));
	        encryptMap.put("jvq", SDK_VAERSION);
	        
	        return encryptMap;
		} catch (Exception e) {
			SecurityLog.e(SecurityEnv.TAG, "encodeUrlParams", e);
			throw new JVQException(520);
		}
	}

	/**
	 * Returns a fixed build identifier string. It is separate from SDK_VAERSION, which is what
	 * gets sent as jvq.
	 */
	public static String getVersion() {
		return "securitysdk-v1.4.4-57cd0de";
	}
}
