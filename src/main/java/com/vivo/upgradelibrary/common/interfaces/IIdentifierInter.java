package com.vivo.upgradelibrary.common.interfaces;

/**
 * IdentifierInter
 * 获取设备标识符接口
 */
public interface IIdentifierInter {
  /**
   * 获取sn
   *
   * @return String
   */
  String getSn();

  /**
   * 获取Imei
   *
   * @return String
   */
  String getImei();

  /**
   * 获取oaid
   *
   * @return String
   */
  String getOaid();

  /**
   * 获取vaid
   *
   * @return String
   */
  String getVaid();

  /**
   * 获取aaid
   *
   * @return String
   */
  String getAaid();

  /**
   * 获取getguid
   *
   * @return String
   */
  String getGuid();

  /**
   * 获取谷歌标示
   *
   * @return String
   */
  String getGaid();

  /**
   * 获取 Gaid Limited，是否被限制
   *
   * @return boolean
   */
  boolean getGaidLimited();
}
