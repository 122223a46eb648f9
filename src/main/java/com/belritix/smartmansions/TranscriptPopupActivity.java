package com.belritix.smartmansions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritix.smartmansions.app.SmartMansionApplication;
import com.belritix.smartmansions.configuration.FeatureConfiguration;
import com.belritix.smartmansions.configuration.FeatureConfigurationImpl;
import com.belritix.smartmansions.fragments.MainMenuFragment;
import com.belritix.smartmansions.utils.FileLog;

/**
 * Popup dialog for transcript. 
 *
 */
public class TranscriptPopupActivity extends BaseActivity 
                                                 implements View.OnClickListener {


	private static final String TAG = "TranscriptView";
	
	/**
	 * Both launchers store the transcript markup itself under this key, and onCreate loads that
	 * value as HTML data rather than opening it as a path.
	 */
	public static final String INTENT_EXTRA_TRANSCRIPT_PATH = "TranscriptPath";
	
	private String mTranscript;
	private WebView mTranscriptWeb;
	private ImageButton mMenuButton;
	private TextView mBackButton;
	private FeatureConfiguration mFeatures;
    /**
     * Non-null only between registerFinishReciver and unregisterFinishReciver, so the null check
     * there keeps a second unregister call from reaching unregisterReceiver.
     */
    private FinishTranscriptReceiver finishReceiver = null;
    
    /**
	 * Static method to help launching transcript popup activity. 
	 * 
	 * @param ac Context to launch from.
	 * @param transcript Transcript content (HTML mark-up). 
	 */
	public static void launchPopup(Context ac, String transcript) {
		FileLog.d(TAG, "launchPopup TranscriptPopupActivity");
		Intent intent = new Intent(ac, TranscriptPopupActivity.class);
		intent.putExtra(INTENT_EXTRA_TRANSCRIPT_PATH, transcript);
		ac.startActivity(intent);
	}
	
	/**
	 * Works like launchPopup, but the caller receives a result under requestCode, for example the
	 * one onMenuHomePressed sets.
	 */
	public static void launchPopupForResult(Activity ac, String transcript, final int requestCode) {
		FileLog.d(TAG, "launchPopup TranscriptPopupActivity");
		Intent intent = new Intent(ac, TranscriptPopupActivity.class);
		intent.putExtra(INTENT_EXTRA_TRANSCRIPT_PATH, transcript);
		ac.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileLog.d(TAG, "onCreate");
		mFeatures = new FeatureConfigurationImpl(getResources());
		setContentView(R.layout.transcript_dialog_activity);
		overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
		
		// Hide the navigation bar
		final RelativeLayout container = findViewById(R.id.container);
		container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		// Register receiver for finish_self
		registerFinishReciver();
		
		mTranscript = getIntent().getStringExtra(INTENT_EXTRA_TRANSCRIPT_PATH);
		
		if (mTranscript != null && mFeatures.isCopyrightContactToTranscript()) {
			// add copyright text to the transcript
			mTranscript = mTranscript.concat(getResources().getString(R.string.copyright_text));
		}
		
		mMenuButton=findViewById(R.id.action_bar_menu_button);
		mMenuButton.setOnClickListener(this);
		
		mBackButton=findViewById(R.id.trancript_back_button);
		mBackButton.setOnClickListener(this);
		
		mTranscriptWeb = findViewById(R.id.trancript_text);
		if (mTranscript !=null) 
			setTranscriptWeb(mTranscriptWeb, mTranscript);
		 else 
			FileLog.d(TAG, "transcript is empty");

		initializeBaseView();
		// menu_frame becomes the behind view first, because the following replace puts
		// MainMenuFragment into R.id.menu_frame inside that layout.
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame, new MainMenuFragment(),"mainMenuFragment")
			.commit();
		
		
	}

    @Override
    protected void onResume() {
	    super.onResume();
	    
	    ((SmartMansionApplication)getApplication()).getInstrumentation().visitScreen(TAG);
	    
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Safeguard for unregister receiver
		unregisterFinishReciver();
		
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();    
        // navigateUp adds the push-down exit animation that mirrors the push-up entry animation
        // set in onCreate.
        navigateUp();
    }
    
    
	@Override
	public void onClick(View view) {
		int id = view.getId();
		FileLog.d(TAG, "onClick :"+id);
		if (id == R.id.trancript_back_button) {
			navigateUp();
		} else if (id == R.id.action_bar_menu_button)
		{
			// With the sliding menu enabled, the button toggles that menu; otherwise it ends the
			// popup with a cancelled result.
			if (mFeatures.isSlidingMenuEnabled() ) {
				getSlidingMenu().toggle(); 
			} else {
				onMenuHomePressed(); 
			}
			
		}
	}

	public class TranscriptWebViewClient extends WebViewClient {
	    @Override
	    // handle tel: and https url's
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // check for custom url's
	        if (url.startsWith("tel:")) {
	        	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	        	startActivity(intent);
				return true;
	        } else if (url.startsWith(("https://"))) { 
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	startActivity(intent);
				return true;
	        } else {
	            view.loadUrl(url);
	            return true;
	        }
	    }
	}
	private void navigateUp() {
		finish();
		overridePendingTransition(R.anim.push_down_in,
				R.anim.push_down_out);
	}
	
	/**
	 * The url parameter carries HTML markup, not an address, and is passed to loadDataWithBaseURL
	 * with a null base URL.
	 */
	private void setTranscriptWeb(WebView transcriptWeb, String url) {
		
		FileLog.d(TAG, "setTranscriptWeb : url "+ url);
		
		transcriptWeb.getSettings().setDomStorageEnabled(true);
		
		// disable long click opening the context menu
		transcriptWeb.setOnLongClickListener(new View.OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View view) {
		        return true;
		    }
		});
		transcriptWeb.setLongClickable(false);
		
		// The clients are installed before the load call, so the first page already routes its
		// link taps through TranscriptWebViewClient.
		transcriptWeb.setWebViewClient(new TranscriptWebViewClient());
		transcriptWeb.setWebChromeClient(new WebChromeClient());
		transcriptWeb.getSettings().setDefaultTextEncodingName("UTF-8");
		transcriptWeb.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

		
	}
	
	protected void registerFinishReciver() {
        FileLog.d(TAG, "registerFinishReciver for Transcript Activity");
	    // Only broadcasts with action finish_self match this filter, and they can close the popup
	    // only while it is registered, from onCreate until onDestroy.
	    IntentFilter intentFilter = new IntentFilter(FinishTranscriptReceiver.ACTION_FINISH);
	    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	    finishReceiver = new FinishTranscriptReceiver();
	    registerReceiver(finishReceiver, intentFilter);
	  }
	
	  protected void unregisterFinishReciver() {
		  if (finishReceiver!=null) {
		    FileLog.d(TAG, "unregisterFinishReciver for Transcript Activity");
		    unregisterReceiver(finishReceiver);
		    finishReceiver = null;
		  }
	  }

	  /**
	   * Finish Receiver gets the broadcast intent and finishes the Activity this
	   * receiver is registered in.
	   */
	  public class FinishTranscriptReceiver extends BroadcastReceiver {
	    /**
	     * A sender must use exactly this action string for the popup to close.
	     */
	    public static final String ACTION_FINISH = "finish_self";
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      FileLog.d(TAG, "onReceive finish_self , trying to finish self");
	      // Calls finish() directly instead of navigateUp, so this path plays no push-down
	      // animation.
	      finish();
	    }
	  }
	  
		/**
		 * Sets RESULT_CANCELED with extra_result_data set to true. A caller that used
		 * launchPopupForResult can tell this menu exit from a back-press exit, which sets no
		 * result and returns no data.
		 */
		public void onMenuHomePressed() {
			Intent i = new Intent();
			i.putExtra("extra_result_data",true);
			setResult(RESULT_CANCELED, i);
			finish();		
		}

}
