/*
 * Creates a media3 OkHttp data source factory that sends the given user agent; each call builds a
 * new OkHttp client that waits up to 60 seconds for each read.
 */
package app.fenrelin.helper

import androidx.media3.datasource.okhttp.OkHttpDataSource
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

abstract class DataSourceProvider {
    companion object {
        fun createDataSourceFactory(userAgent: String): OkHttpDataSource.Factory {
            val okHttpClientBuilder = OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
            return OkHttpDataSource.Factory(okHttpClientBuilder.build()).setUserAgent(userAgent)
        }
    }
}
