/*
 * Volley request that turns the response body into a String and hands it to the given listener on
 * success, with cache headers parsed from the response.
 */
package app.fenrelin.helper

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class CharsetStringRequest(method: Int, url: String, private val listener: Response.Listener<String>, errorListener: Response.ErrorListener) : Request<String>(method, url, errorListener) {
    override fun deliverResponse(response: String) {
        listener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        val parsed: String
        // The body is decoded with the header charset, re-encoded with that same charset and then
        // read as UTF-8; with a single-byte charset such as ISO-8859-1 the round trip gives back
        // the original bytes, so the result is the raw body decoded as UTF-8.
        val charset: String = HttpHeaderParser.parseCharset(response.headers)
        val cs = Charset.forName(charset)
        parsed = try {
            String(String(response.data, cs).toByteArray(cs), Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    }
}
