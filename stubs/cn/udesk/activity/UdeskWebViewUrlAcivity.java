// Stand-in for Udesk's web chat screen (cn.udesk.activity.UdeskWebViewUrlAcivity): shows the page given as "welcome_url".
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UdeskWebViewUrlAcivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("welcome_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
