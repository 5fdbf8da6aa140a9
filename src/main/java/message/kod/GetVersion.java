/*
 * Builds a version label from a localized prefix and the installed versionName of the package
 * "message.kod". It returns an empty string when that package cannot be found.
 */
package message.kod;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetVersion {

	public String getVersionNumber(Context mContext)  {
		/**
		 * Gets the Version
		 */

		String versionNo="";
		PackageInfo pInfo = null;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(
					"message.kod",PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {

		}
		// pInfo stays null when NameNotFoundException is caught, so an empty string is returned.
		if(pInfo != null){

			versionNo=mContext.getResources().getString(R.string.myversion)+" "+pInfo.versionName;
		}
		return versionNo;
	}
	
	  
}
