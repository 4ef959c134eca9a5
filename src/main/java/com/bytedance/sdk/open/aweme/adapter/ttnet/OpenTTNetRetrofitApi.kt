package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.DELETE
import com.bytedance.retrofit2.http.ExtraInfo
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HEAD
import com.bytedance.retrofit2.http.HTTP
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.OPTIONS
import com.bytedance.retrofit2.http.PATCH
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.PUT
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedInput
import com.bytedance.retrofit2.mime.TypedOutput

/**
 * The open SDK's requests as TTNet calls: one method per HTTP method, each taking the relative
 * URL, its query, headers, the request context and whether the host's common parameters go along.
 * maxLength bounds the answer's size.
 */
interface OpenTTNetRetrofitApi {
    @GET("")
    fun get(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
            @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
            @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @GET("")
    fun getStream(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                  @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
                  @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @POST("")
    fun post(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>, @Body body: TypedOutput?,
             @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
             @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @POST("")
    fun postStream(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>, @Body body: TypedOutput?,
                   @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
                   @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @DELETE("")
    fun delete(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>, @Body body: TypedOutput?,
               @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
               @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @PUT("")
    fun put(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>, @Body body: TypedOutput?,
            @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
            @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @PUT("")
    fun putStream(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>, @Body body: TypedOutput?,
                  @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
                  @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @PATCH("")
    fun patch(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>, @Body body: TypedOutput?,
              @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
              @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @HEAD("")
    fun head(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
             @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
             @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @OPTIONS("")
    fun options(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
                @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @HTTP(method = "TRACE", path = "")
    fun trace(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
              @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
              @AddCommonParam addCommonParam: Boolean): Call<TypedInput>

    @HTTP(method = "CONNECT", path = "")
    fun connect(maxLength: Int, @Url url: String, @QueryMap queries: Map<String, String>,
                @HeaderList headers: List<Header>, @ExtraInfo extraInfo: Any?,
                @AddCommonParam addCommonParam: Boolean): Call<TypedInput>
}
