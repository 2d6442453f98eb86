package tv.athena.service.api

/**
 * 回包数据解包接口
 */
public interface IUnPack {

    /**
     * 解析回包数据
     * @return 是否解包成功
     */
    @Throws(Exception::class)
    fun unPack(byteArray: ByteArray): Boolean
}
