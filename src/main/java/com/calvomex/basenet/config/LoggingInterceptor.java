/*
 * Interceptor added to an OkHttp client; it forwards each request down the chain and returns the
 * response unchanged.
 */
package com.calvomex.basenet.config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description:OkHttpClient拦截器，用法：
 * .addInterceptor(new LoggingInterceptor())
 */

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        System.nanoTime();

        // proceed runs the remaining interceptors and the network call.
        Response response = chain.proceed(request);

        System.nanoTime();
        if (request != null) {
            request.url();
        }

        return response;
    }
}
