/*
 * Opens a WebView on the login step served at the address from Checkitout.getURL(), with
 * JavaScript enabled and a MyJavaScriptInterfaceWebview exposed to pages as HTMLOUT. After each
 * page finishes loading, the current URL is checked for a non-empty token query parameter. When
 * one is found, the activity returns the oauth_token parameter to its caller and closes. An
 * exception during setup is logged and leaves the activity without a content view.
 */
package br.com.ixvenex.camerateste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterActivity extends Activity 
{	
	public static  Context context;
	
    final static public String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    final static public String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";    
    final static public String REQUEST_URL = "http://api.twitter.com/oauth/request_token";
    final static public String ACCESS_URL = "http://api.twitter.com/oauth/access_token";
    final static public String AUTHORIZE_URL = "http://api.twitter.com/oauth/authorize";   
    final static public String OAUTH_CALLBACK_URL = "http://localhost";
    
	@Override  
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
	    try{
	    
	    final WebView mWebView = new WebView(this);  
	    WebSettings webSettings = mWebView.getSettings();  
	    webSettings.setJavaScriptEnabled(true);  
	    mWebView.setVisibility(View.VISIBLE);  
	    mWebView.addJavascriptInterface(new MyJavaScriptInterfaceWebview(), "HTMLOUT");  
	  
	    mWebView.setWebViewClient(new WebViewClient(){  
	      
	@Override
	public void onPageFinished(WebView view, String url) {  
	    // Reads the WebView's current URL rather than the url argument. The presence of token
	    // decides completion, but the value returned is the separate oauth_token parameter, which
	    // is null if that parameter is absent.
	    Uri uri = Uri.parse(mWebView.getUrl());
		
		String token = uri.getQueryParameter("token");
	      
	  // retorna o oauth_token quando a pagina de login devolve o token
	  if ( token != null && !token.isEmpty() ){
		  	Intent returnIntent = new Intent();
		  	
		  	returnIntent.putExtra("oauth_token",uri.getQueryParameter("oauth_token"));
		  	
		    // The caller must check for this same result code, 100080, to pick up the oauth_token
		    // extra.
		    setResult(100080,returnIntent);  
		    finish();
		  	
	  }

		     
	}  
	    });
	    
	    mWebView.loadUrl(Checkitout.getURL()+"/ajax/twitter_login_stepA");
	    
	    setContentView(mWebView);
	    }catch(Exception e){
	    	Log.d("CHECKITOUT", "Erro ao conectar no Twitter :: TwitterActivity --> onCreate " + e.getMessage() );
	    }
	}
	    
	
}
