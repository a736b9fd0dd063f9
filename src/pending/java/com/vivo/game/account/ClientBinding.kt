package com.vivo.game.account

/**
 * 定义了**客户端**与服务之间绑定的模型类。
 *
 * @property service 客户端所连接的服务记录
 * @property intent 此绑定是由服务的哪一个Intent的指令下连接的
 * @property client 此绑定的客户端
 */
class ClientBinding(
    val service: ServiceRecord,
    val intent: ServiceRecord.Intent,
    val client: LaunchSession
) {
    /**
     * 属于此客户端绑定对象下的所有服务连接记录。
     */
    val connections = hashSetOf<ServiceConnectionRecord>()
}
