package uts.sdk.modules.DCloudUniSse

/**
 * 创建 SSE 连接
 */
val connectEventSource: (options: ConnectEventSourceOptions) -> UniEventSource = { options ->
    UniEventSourceImpl(options.url, options.header)
}
