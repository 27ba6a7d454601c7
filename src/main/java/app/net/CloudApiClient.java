/*
 * Provides one shared HttpApiClient for the API gateway. init fixes the scheme, host and
 * connection timeout from the static fields when it runs. sendWithDefaults stamps every request
 * with the market body parameter, optional stage headers and a JSON accept header, then sends it
 * asynchronously. sendRequest wraps a caller's callback so that a null callback is skipped and
 * exceptions thrown from its onResponse are caught. readResponseText turns a response into
 * loggable text, with an error prefix for non-200 codes.
 */
package app.net;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.utils.FileLogger;

import java.io.IOException;

/**
 * API 接口客户端
 */

public class CloudApiClient extends HttpApiClient {

    /**
     * Created eagerly when the class loads; getInstance returns this single object.
     */
    static CloudApiClient instance = new CloudApiClient();

    /** The gateway's scheme and host (a run or test points them at its own server). */
    public static Scheme scheme = Scheme.HTTPS;
    public static String host = "cloudapi.example";

    public static CloudApiClient getInstance(){
        return instance;
    }

    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        // Every request goes to the gateway's scheme and host, with a 30 000 ms connection timeout.
        httpClientBuilderParams.setScheme(scheme);

        httpClientBuilderParams.setHost(host);
        httpClientBuilderParams.setConnectionTimeout(30 * 1000L);
        // The parameters are filled in before super.init, so the parent builds its client with
        // this scheme, host and timeout.
        super.init(httpClientBuilderParams);
    }

    /**
     * @描述: 发送网络请求 后 添加 回调
     * @参数: [apiRequest, callback]  apiRequest 是要被请求的 参数 callback 是自己设置的回调函数
     */
    public void sendRequest(ApiRequest apiRequest, final ApiCallback callback) {
        sendWithDefaults(apiRequest, new com.alibaba.cloudapi.sdk.model.ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                // A null callback silently drops failures.
                if(callback != null) {
                    callback.onFailure(apiRequest,e);
                }
            }

            @Override
            public void onResponse(ApiRequest apiRequest, final ApiResponse apiResponse) {
                // Exceptions thrown by the caller's handler are caught and printed so they do not
                // escape into the SDK's callback.
                try {

                    if(callback != null) {
                        callback.onResponse(apiRequest,apiResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }




        });

    }

    public void sendWithDefaults(ApiRequest apiRequest, ApiCallback callback) {
        apiRequest.addParam("market", App.channelName, ParamPosition.BODY, false);
        if (ConfigConstants.promptEnabled) {
            // Logs the path and form parameters only while promptEnabled is set.
            FileLogger.logInfo("示例新版接口API  request  ", "https://:" + apiRequest.getPath() + "  " + apiRequest.getFormParams().toString());
        }
        // Each flag adds an X-Ca-Stage header on its own; with neither flag set, no stage header
        // is sent.
        if (App.isDialogShown) {
            apiRequest.addHeader("X-Ca-Stage","test");
        }
        if (App.isPlayerReady) {
            apiRequest.addHeader("X-Ca-Stage","pre");
        }
        apiRequest.addHeader("accept","application/json; charset=utf-8");
        // Returns at once; the callback runs later, when the request completes.
        sendAsyncRequest(apiRequest, callback);
    }

    /**
     * A non-200 code adds the prefix, the X-Ca-Error-Message header value and two newlines. A
     * newline and the body, decoded with the SDK encoding, always follow. A 200 response therefore
     * yields "\n" plus the body, and a 404 yields the prefix, the message, three newlines and the
     * body.
     */
    public static String readResponseText(ApiResponse response, ApiRequest request) throws IOException {

        StringBuilder textBuilder = new StringBuilder();

        //获取返回的HTTP状态码 用以判断请求是否成功
        if(response.getCode() != 200) {
            textBuilder.append("示例新版接口API错误原因：");
            textBuilder.append(response.getHeaders().get("X-Ca-Error-Message"));
            textBuilder.append("\n");
            textBuilder.append("\n");

            FileLogger.logInfo("阿里云示例新版接口API  错误码  ", "" + response.getCode());

        }
        textBuilder.append("\n");
        textBuilder.append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        if (ConfigConstants.promptEnabled) {
            FileLogger.logInfo("阿里云示例新版接口API  response  ", "https://:" + request.getPath() + "  " + textBuilder.toString());
        }

        return textBuilder.toString();
    }


}
