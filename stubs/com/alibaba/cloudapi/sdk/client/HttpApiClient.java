// Stand-in for the API gateway SDK's HttpApiClient, which sdk-core-java 1.1.7 lacks: it hands init and sendAsyncRequest on to the served OkHttp3Client.
package com.alibaba.cloudapi.sdk.client;

public class HttpApiClient extends OkHttp3Client {
}
