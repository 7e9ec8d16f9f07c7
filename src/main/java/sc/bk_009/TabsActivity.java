/*
 * Builds a two-tab screen: a study guide tab and an About tab. The guide tab launches
 * GuideForTablets or GuideForDevice depending on which layout was inflated. Afterwards the title
 * of each tab indicator is shrunk.
 */
package sc.bk_009;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class TabsActivity extends TabActivity {
	
	boolean tabsReady = false;	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab);
        
        TabHost tabHost = getTabHost();
        
        // The view exists only when the inflated layout contains it. Its absence selects
        // GuideForTablets and its presence GuideForDevice, both under the tag "Study Guides".
        RelativeLayout deviceLayout = (RelativeLayout) findViewById(R.id.LinearLayoutForDevice);

        if(deviceLayout == null) {
	        Intent gTabsIntent = new Intent().setClass(this, GuideForTablets.class);
	        TabSpec gTabsSpec = tabHost.newTabSpec("Study Guides").setIndicator("Study Guides", 
	          														   	  getResources().getDrawable(R.drawable.guide))
	          														   	  .setContent(gTabsIntent);
	        tabHost.addTab(gTabsSpec);
        } else {
        	Intent gIntent = new Intent().setClass(this, GuideForDevice.class);
	        TabSpec gSpec = tabHost.newTabSpec("Study Guides").setIndicator("Study Guides",getResources().getDrawable(R.drawable.guide))
			   												   .setContent(gIntent);
	        tabHost.addTab(gSpec);        	
        }
          
        Intent aboutTabsIntent = new Intent().setClass(this, About.class);      
	      
        TabSpec aboutTabsSpec = tabHost.newTabSpec("About").setIndicator("About", 
	          													   	  getResources().getDrawable(R.drawable.about))
	          													   	  .setContent(aboutTabsIntent);
	    tabHost.addTab(aboutTabsSpec);
	    
        // This runs after both tabs are added, so every indicator's title gets text size 10.
        for(int i =0;i<tabHost.getTabWidget().getChildCount();i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(10);
        }	    
    }   
}
