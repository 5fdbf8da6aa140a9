/*
 * Hosts three settings screens as tabs: general settings, the administrator account and the user
 * account. Each tab's content is a separate activity launched from an Intent, so each screen keeps
 * its own lifecycle and database access.
 */
package message.kod;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class AdminTab extends TabActivity {
	Context context = this;
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.addplctab);
	    
	    TabHost tabHost = getTabHost();

	    // LoginSettings tab
	    TabHost.TabSpec loginsettings = tabHost.newTabSpec("LOGIN");
	    // setting Title and Icon for the Tab
	    loginsettings.setIndicator("Settings", getResources().getDrawable(R.drawable.icon_settings_tab));
	    // FLAG_ACTIVITY_CLEAR_TOP is set on every tab's intent. If the target activity is already
	    // on the stack, the activities above it are cleared instead of a second copy being
	    // stacked.
	    Intent loginsettingsIntent = new Intent(this, Loginsettings.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    loginsettings.setContent(loginsettingsIntent);	    
	    
	    // Administrator tab
	    TabHost.TabSpec adminsettings = tabHost.newTabSpec("ADMIN");
	    adminsettings.setIndicator("Administrator", getResources().getDrawable(R.drawable.icon_user_tab));
	    Intent adminsettingsIntent = new Intent(this, Adminsettings.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    adminsettings.setContent(adminsettingsIntent);
	    
	    // User tab
	    TabHost.TabSpec usersettings = tabHost.newTabSpec("USER");
	    usersettings.setIndicator("User", getResources().getDrawable(R.drawable.icon_user_tab));
	    Intent usersettingsIntent = new Intent(this, AdminUsersettings.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    usersettings.setContent(usersettingsIntent);

	    // Adding all TabSpec to TabHost
	    tabHost.addTab(loginsettings);
	    tabHost.addTab(adminsettings);
	    tabHost.addTab(usersettings);
	}
}
