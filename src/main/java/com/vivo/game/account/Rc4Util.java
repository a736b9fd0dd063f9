package com.vivo.game.account;

import android.text.TextUtils;

/**
 * RC4加解密
 */
public class Rc4Util {
  /**
   * 加密字符串
   *
   * @param string
   *            要加密的字符串
   * @param key
   *            密钥
   * @return 16进制密文
   */
  public static String encryptToHex(String string, String key) {
    // Null text or key gives null rather than an exception.
    if (string == null || key == null)
      return null;
    // Bytes become chars first so that toHexString can mask each one back to 0..255.
    return toHexString(bytesToString(encryptToBytes(string, key)));
  }

  public static String bytesToString(byte[] bytes) {
    // Each signed byte is kept as a char; toHexString masks it again, so -1 becomes "ff".
    StringBuffer sb = new StringBuffer(bytes.length);
    for(int i = 0; i < bytes.length; i++)  {
      sb.append((char)bytes[i]);
    }
    return sb.toString();
  }

  /**
   * 解密16进制的字符串
   *
   * @param string
   *            要解密的字符串 16进制的字符串
   * @param key
   *            密钥
   * @return 解密后的字符串
   */
  public static String decryptHex(String string, String key) {
    if (string == null || key == null)
      return null;
    // The same rc4Crypt both encrypts and decrypts, because RC4 XORs the data with a keystream
    // that depends only on the key.
    return new String(rc4Crypt(hexToBytes(string), key));
  }


  /**
   * 解密字节数组
   *
   * @param bytes
   *            要解密的字节数组
   * @param key
   *            密钥
   * @return 解密后的字符串
   */
  public static String decryptToString(byte[] bytes, String key) {
    if (bytes == null || key == null)
      return null;
    return new String(rc4Crypt(bytes, key));
  }


  /**
   * rc4加密
   *
   * @param string
   *            要加密的字符串
   * @param pwd
   *            密钥
   * @return 加密后的字节数组
   */
  public static byte[] encryptToBytes(String string, String pwd) {
    if (string == null || pwd == null)
      return null;
    // getBytes and new String use the platform charset, so encryption and decryption must run on
    // the same one.
    return rc4Crypt(string.getBytes(), pwd);
  }

  /**
   * 转化字符串为十六进制字符串
   *
   * @param s
   *            字符串
   * @return 十六进制字符串
   */
  public static String toHexString(String s) {
    String str = "";
    for (int i = 0; i < s.length(); i++) {
      int ch = s.charAt(i) & 0xff;
      String hex = Integer.toHexString(ch);
      // Pads single digits so that each byte takes exactly two chars; 10 gives "0a".
      if (hex.length() == 1)
        hex = "0" + hex;
      str = str + hex;
    }
    return str;
  }

  /**
   * 初始化密钥序
   *
   * @param key
   *            密钥
   * @return 密钥序列
   */
  public static byte[] initKeyState(String key) {
    if(TextUtils.isEmpty(key)) return new byte[0];
    byte[] bkey = key.getBytes();
    byte[] tempKeyState = new byte[256];
    for (int index = 0; index < 256; index++) {
      // The state starts as the identity permutation 0..255 and is then shuffled by the key.
      tempKeyState[index] = (byte) index;
    }
    int j = 0;
    for (int index = 0; index < 256; index++) {
      // Key bytes repeat through the modulo, so a 3-byte key is reused every 3 positions; masking
      // keeps j within 0..255.
      j = ((j + ((int) tempKeyState[index] & 0xff) + ((int) bkey[index % bkey.length] & 0xff)) & 0xff);
      byte temp = tempKeyState[index];
      tempKeyState[index] = tempKeyState[j];
      tempKeyState[j] = temp;
    }
    return tempKeyState;
  }

  /**
   * 十六进制的字符串转换成字节数组
   *
   * @param string
   *            要转换的16进制字符串
   * @return 转换后的字节数组
   */
  public static byte[] hexToBytes(String string) {
    // An odd-length input drops its last char; a non-hex char makes Byte.decode throw.
    byte[] bytes = new byte[string.length() / 2];
    byte[] chars = string.getBytes();
    for (int j = 0; j < bytes.length; j++) {
      bytes[j] = hexPairToByte(chars[2 * j], chars[2 * j + 1]);
    }
    return bytes;
  }

  /**
   * 十六进制的字符转换成字节
   *
   * @param b1
   *            十六进制第一个字符
   * @param b2
   *            十六进制第二个字符
   * @return 转换后的字节
   */
  public static byte hexPairToByte(byte b1, byte b2) {
    // 每个十六进制字符单独解析，高位左移4位后与低位异或
    return (byte) (Byte.decode("0x" + new String(new byte[] { b1 })) << 4 ^ Byte.decode("0x" + new String(new byte[] { b2 })));
  }

  /**
   * rc4加密
   *
   * @param bytes
   *            明文字节数组
   * @param pwd
   *            密钥
   * @return 加密后的字节数组
   */
  public static byte[] rc4Crypt(byte[] bytes, String pwd) {
    // A fresh state is built on every call, so no keystream position carries over between calls.
    byte state[] = initKeyState(pwd);
    int i = 0;
    int j = 0;
    int n = bytes.length;
    byte out[] = new byte[n];
    for (int index = 0; index < n; index++) {
      i = ((i + 1) & 0xff);
      j = (j + ((int) state[i] & 0xff)) & 0xff;
      byte temp = state[i];
      state[i] = state[j];
      state[j] = temp;
      // The output has the same length as the input, and each byte is XORed with the next
      // keystream byte.
      out[index] = (byte) (state[(((int) state[i] & 0xff) + ((int) state[j] & 0xff)) & 0xff] ^ bytes[index]);
    }
    return out;
  }
}
