/** Stand-in for the runtime's cookie interceptor: no cookie store runs here. */
package io.dcloud.uniapp.common.cookie

import okhttp3.Interceptor

class CookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain) = chain.proceed(chain.request())
}
