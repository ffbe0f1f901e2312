package com.DraviVel.Offline;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Opens the store link in R.string.Market200188_sublink in whichever store the build targets.
 */
public class Market200188 
{
	public void runIntent(Context context)
	{
		Context appContext = context.getApplicationContext();
		
		Resources resources = appContext.getResources();
        String item = resources.getString(R.string.Market200188_sublink);
        
        if (ExternalLinks.isAmazonStore()) {
        	String amazonId = ExternalLinks.toAmazonAppId(item);
			
			// An Amazon id that converts to an empty string shows a toast instead of opening
			// anything.
			if (amazonId.length() > 0) {
				ExternalLinks.openWithFallback(context, "amzn://apps/" + amazonId, "http://www.amazon.com/gp/mas/dl/" + amazonId);
			}
			else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			if (ExternalLinks.isAlternateStore()) {
				item = ExternalLinks.getAlternateStoreLink(context, item);
				
				// A null or empty alternate-store link does nothing.
				if (item != null) {
					if (!item.equals("")) {
						ExternalLinks.openWithFallback(context, item, item);
					}
				}
			}
			else {
		        
		        if (!item.startsWith("details?") && !item.startsWith("developer?")) 
		        {
		        	if (item.startsWith("dev?")) 
		        	{
		        		ExternalLinks.openWithFallback(context, "market://" + item, "https://play.google.com/store/apps/" + item);
		        	}
		        	else 
		        	{
		        		ExternalLinks.openWithFallback(context, "market://" + item, "http://play.google.com/store/" + item);
		        	}
		        }
		        else 
		        {
		        	ExternalLinks.openWithFallback(context, "market://" + item, "http://play.google.com/store/apps/" + item);
		        }
			}
		}
	}
}
