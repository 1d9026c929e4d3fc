/*
 * Retrofit calls that fetch whatever absolute URL they are given and return the raw body, leaving
 * parsing to the caller.
 */
package com.zennedor.org.retf;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<ResponseBody> fetchConfigs(@Url String url);

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
}
