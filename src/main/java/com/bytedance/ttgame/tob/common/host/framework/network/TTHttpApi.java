/*
 * Declares generic HTTP calls as Retrofit-style methods. Each method takes a full request URL
 * through @Url and explicit header lists, and returns a Call carrying either a String body or an
 * unconverted TypedInput.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

public interface TTHttpApi {

    @GET
    Call<String> get(@AddCommonParam boolean isAddCommonParams, @Url String url,
                     @HeaderList List<Header> header, @ExtraInfo Object extraInfo);

    @GET
    Call<String> get(@AddCommonParam boolean isAddCommonParams, @Url String url,
                     @QueryMap(encode = true) Map<String, String> params,
                     @HeaderList List<Header> list, @ExtraInfo Object extraInfo);

    @GET
    Call<TypedInput> getTypedInput(@AddCommonParam boolean isAddCommonParams, @Url String url,
                                   @QueryMap(encode = true) Map<String, String> params,
                                   @HeaderList List<Header> list, @ExtraInfo Object extraInfo);

    @POST
    Call<String> doPost(@Url String urlStr, @HeaderList List<Header> headers, @Body TypedOutput body,
                        @AddCommonParam boolean addCommonParam);

    /**
     * Sends params as form-encoded fields in the request body.
     */
    @FormUrlEncoded
    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @FieldMap Map<String,String> params);

    /**
     * This overload and the next differ only in argument order and return type: body before
     * headers returns TypedInput, and headers before body returns String.
     */
    @POST()
    Call<TypedInput> doPost(@Url String url, @Body TypedOutput body, @HeaderList List<Header> headers);

    @POST()
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedOutput body);
}
