/*
 * Exposes processHTML to WebView JavaScript; the method ignores its argument.
 */
package br.com.ixvenex.camerateste;

import android.webkit.JavascriptInterface;

class MyJavaScriptInterfaceWebview
{

    @JavascriptInterface
    public void processHTML(String html)
    {
    }
}
