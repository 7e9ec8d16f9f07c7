/*
 * Presents a book as a nested menu read from a raw text resource, opens its pages as HTML assets
 * in a WebView, and searches all page assets in the background. loadMenu builds level 0 of
 * menuLevels, and tapping a row calls openItem, which either splits the row's page string into the
 * next level or, for a leaf, calls showPage. showPage opens a page only if purchased is set or the
 * title is one of the free pages, and loadPageHtml reads and highlights it. The back button walks
 * titleHistory, labelHistory and level backwards, unless its label is "Back", in which case it
 * undoes a search result opened by openSearchResult.
 */
package sc.bk_009;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import sc.bk_009.model.ContentEntry;
import sc.bk_009.html.HtmlEntityDecoder;
import sc.bk_009.html.LicenseChecker;

public class GuideForDevice extends Activity implements OnClickListener {
	
	TextView titleView;
	Context appContext;
	InputMethodManager manager;
	Button searchButton;
	WebView webView;
	/**
	 * Query last submitted in the search dialog; loadPageHtml highlights it, and openItem clears
	 * it before opening a menu leaf.
	 */
	String searchQuery="";
	boolean findShown = false;
	ListView menuList;
	MenuAdapter menuAdapter;
	/**
	 * Set once in onCreate from the license status; while false only free pages and free links get
	 * through showPage and the WebView client.
	 */
	boolean purchased = false;
	
	/**
	 * Back button label and visibility captured by openSearchResult before it relabels the button
	 * "Back", restored by the back click.
	 */
	String previousBackLabel;
	boolean hadBackButton;
	
	/**
	 * Title and page state from before a search result was opened, so that going back can reopen
	 * that page.
	 */
	String savedTitle;
	boolean webWasVisible;
	
	boolean searchStarted = false;
	ArrayList<ContentEntry> searchResults = new ArrayList<ContentEntry>();
	/**
	 * Output slot of findMatchSnippet, read by searchContents right after each match.
	 */
	String matchSnippet;
	
	/**
	 * Rows for each menu depth, keyed by level; openItem adds an entry for each level it builds
	 * and the back button removes the current one.
	 */
	HashMap<Integer,ArrayList<ContentEntry>> menuLevels = new HashMap<Integer,ArrayList<ContentEntry>>();
	ArrayList<ContentEntry> visibleItems = new ArrayList<ContentEntry>();
	/**
	 * labelHistory holds the title bar text from before each openItem and supplies the back button
	 * label; titleHistory holds the titles opened.
	 */
	ArrayList<String> labelHistory = new ArrayList<String>();
	ArrayList<String> titleHistory = new ArrayList<String>();
	/**
	 * Index into both separators and menuLevels for the list currently shown.
	 */
	int level = 0;
	// Separators for the menu levels, outermost first
	String[] separators = {"####", "##", "#"};
	
	EditText searchField;
	Button backButton;
	
	/**
	 * Lines of the special_characters resource; showPage replaces each of them with "_" to turn a
	 * title into an asset file name.
	 */
	ArrayList<CharSequence> specialCharacters = new ArrayList<CharSequence>();
	
	/**
	 * Title shown when the search button was pressed, restored when a search result is closed.
	 */
	String titleBeforeSearch;
	
	SearchAdapter searchAdapter;
	Dialog searchDialog;
	
	String freeContentsCheck;
	String freeContentsCheckHtml;
	String freeContentsTitle;
	String freeContentsCopyright;
	String freeContentsToc;
	String purchaseBookMsg;
	
	/**
	 * Reads one byte at a time until -1, then decodes all bytes with the platform default charset.
	 * On an IOException it returns whatever was read before the failure.
	 */
	private String is2Str(InputStream is)
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
            
            int i = is.read();
            while( i != -1)
            {
                baos.write(i);
                i = is.read();
            }
            is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return baos.toString();
	}
	
	/**
	 * Fills level 0 and specialCharacters; onCreate calls it last, after menuAdapter exists,
	 * because it notifies the adapter.
	 */
	public void loadMenu()
	{
		InputStream is = getResources().openRawResource(R.raw.list);
			String[] titles=is2Str(is).split("\n");
			
			ArrayList<ContentEntry> items=new ArrayList<ContentEntry>();
			
			level=0;
			for (int i=0;i<titles.length;i++)
			{				
				
				// A line becomes a row only if the outermost separator splits it into exactly two
				// parts, for example "Ch1####Sec##Sub" gives title "Ch1" and page "Sec##Sub";
				// lines with no "####" or with two of them are dropped.
				if (titles[i].split(separators[level]).length==2)
				{
					ContentEntry item=new ContentEntry();
					item.title=titles[i].split(separators[level])[0];
					item.page=titles[i].split(separators[level])[1];
					items.add(item);
				}
			}
			
			menuLevels.put(level, items);	
			showItems(items);
			menuAdapter.notifyDataSetChanged();
			
			InputStream isSC = getResources().openRawResource(R.raw.special_characters);
			String[] specialCharactersArray = is2Str(isSC).split("\n");
			
			for (int i=0;i<specialCharactersArray.length;i++)
			{	
				specialCharacters.add(specialCharactersArray[i]);
			}
			
	}
	
	/**
	 * Keeps the current level's rows whose title starts with keyword, ignoring case; an empty
	 * keyword keeps every row. Runs after each edit of searchField.
	 */
	public void filterMenu(String keyword)
	{
		visibleItems.clear();
		
		for (int i=0;i<menuLevels.get(level).size();i++)
		{
			if (menuLevels.get(level).get(i).title.toLowerCase().startsWith(keyword.toLowerCase()))
			{
				visibleItems.add(menuLevels.get(level).get(i));
			}
		}		
		
		menuAdapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Pushes the current title as the new back label and the tapped title onto titleHistory, then
	 * either opens a page for a leaf (null page) or builds the next menu level from the page
	 * string.
	 */
	public void openItem(String title,String page)
	{		
		backButton.setText(titleView.getText());
		labelHistory.add(titleView.getText().toString());
		
		
		titleView.setText(title);	
		titleHistory.add(title);
    	backButton.setVisibility(View.VISIBLE);
		
		
		// The query is cleared so a page opened from the menu shows no highlighting.
		if (page==null)
		{
			searchQuery="";
			showPage(title);
			// A locked page opens nothing, so the title and back label pushed above are taken back.
			if (webView.getVisibility()!=View.VISIBLE)
			{
				titleHistory.remove(titleHistory.size()-1);
				titleView.setText(labelHistory.remove(labelHistory.size()-1));
				backButton.setText(labelHistory.get(labelHistory.size()-1));
			}
		}
		else
		{		
			level++;
		
			
			// Worked example at level 1 with page "A#x##B": splitting on "##" gives children "A#x"
			// and "B"; "A#x" holds "#" so it becomes row "A" with page "A#x", and "B" becomes a
			// leaf. Opening "A" moves to level 2 and splits "A#x" on "#" into leaves "A" and "x".
			if (level<separators.length)
			{
			
				ArrayList<ContentEntry> items=new ArrayList<ContentEntry>();
				
				String[] children=page.split(separators[level]);
				
				for (int i=0;i<children.length;i++)
				{				
					
					ContentEntry item=new ContentEntry();
					String entry=children[i];
					
					// At the last separator every child is a leaf; otherwise a child keeps its
					// whole string as page, so its first part is both the row title and the first
					// child when it is opened.
					if ((level+1)<separators.length)
					{
						String[] entryParts=entry.split(separators[level+1]);
	
						if (entryParts.length==1)
						{
							item.title=entry;
							item.page=null;
						}
						else
						{
							item.title=entryParts[0];												
							item.page=entry;	
						}
					}
					else
					{
						item.title=entry;
						item.page=null;						
					}

						items.add(item);
				}
			
				menuLevels.put(level, items);	
				showItems(items);
				menuAdapter.notifyDataSetChanged();
				
			}
		}
	}
	
	public void showItems(ArrayList<ContentEntry> items)
	{
		visibleItems.clear();
		
		for (int i=0;i<items.size();i++)
		{
			visibleItems.add(items.get(i));
		}	
		
	}
	
	/**
	 * A new dialog is built on each call but reuses searchAdapter and searchResults, so the
	 * previous results reappear; the list is hidden when there are none.
	 */
	public void showSearchDialog()
	{
		
		searchDialog=new Dialog(this);
		searchDialog.setTitle("Search");
		searchDialog.setContentView(R.layout.search_dialog);
		
		final ListView searchList=(ListView)searchDialog.findViewById(R.id.searchList);
		searchList.setAdapter(searchAdapter);
		
		final ProgressBar progress = (ProgressBar) searchDialog.findViewById(R.id.progress);
		
		if (searchResults.size()>0)
		{	
			searchList.setVisibility(View.VISIBLE);		
			progress.setVisibility(View.GONE);
		}
		else
		{
			searchList.setVisibility(View.GONE);		
			progress.setVisibility(View.GONE);
		}					

		final EditText queryField=(EditText)searchDialog.findViewById(R.id.searchField);
		Button queryBtn=(Button)searchDialog.findViewById(R.id.searchBtn);
		 queryBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				manager.hideSoftInputFromWindow(queryField.getApplicationWindowToken(), 0);								
				
		    	searchQuery=queryField.getText().toString();
		    	
		    	// An empty query does nothing; otherwise the list is swapped for the progress bar
		    	// until SearchTask finishes.
		    	if (searchQuery.length()>0)
		    	{
		    		searchStarted = true;
		    		
		    		searchList.setVisibility(View.GONE);
			    	progress.setVisibility(View.VISIBLE);

			    	new SearchTask().execute(new String[]{searchQuery});
		    	}
				
			}
		});
		
		 searchDialog.show();
		 
	
		
	}
	
	
	public void showPage(String title)
	{

		title=title.trim();

		
			
		String pageContent = "";
		
		if (purchased || title.contains(freeContentsCheck)  ||  title.equalsIgnoreCase(freeContentsTitle)  ||  title.equalsIgnoreCase(freeContentsCopyright)  ||  title.equalsIgnoreCase(freeContentsToc) )
		{
			title = title.trim();		
			// Each special character, trimmed, becomes "_" in the asset name; for example, if the
			// list held ":", the title "Part: One" would load files/Part_ One.html.
			for (int i=0;i<specialCharacters.size();i++)
			{
				title = title.replace(specialCharacters.get(i).toString().trim(), "_");
			}
		
			pageContent = loadPageHtml(title);
     		
			// The assets folder as base URL lets relative links and images in the page resolve to
			// other files in that folder.
			webView.loadDataWithBaseURL("file:///android_asset/files/", pageContent, "text/html", "utf-8", null);		
			webView.setVisibility(View.VISIBLE);
			menuList.setVisibility(View.GONE);
		}	
		else
		{
			showAlert(purchaseBookMsg);
		}
		
		
	}
	
	// Finds the first text node containing the keyword and keeps a short snippet around it
	public boolean findMatchSnippet(String toSearch,String keyword)
	{
		// Case-sensitive; searchContents lowercases both arguments first. Only the first matching
		// text node is used.
		boolean found=false;
		
	
		
		// Each pass drops everything up to and including the next ">" and treats the text up to
		// the following "<" as one text node; a node that starts right at "<" is empty and
		// skipped, and text after the last "<" is never checked.
		while (toSearch.indexOf(">")!=-1)
		{		
			
			String pageContent=toSearch.substring(toSearch.indexOf(">"));
			if (pageContent.length()>1)
			{
				toSearch=pageContent.substring(1);
			}
			else
			{
				toSearch="";
			}		

			if (toSearch.indexOf("<")>0)
			{
						
				String text=toSearch.substring(0,toSearch.indexOf("<"));	
				
				if (text.contains(keyword))
				{
					int startSnippet=0;
					int endSnippet=text.length();
					// Keeps up to 30 characters before the keyword and 40 from its start. Example:
					// keyword at index 50 of a 120-character node gives start 20 and end 90, so
					// the snippet is "... " plus characters 20 to 89 plus " ...".
					if (text.indexOf(keyword)>30)
					{
						startSnippet=text.indexOf(keyword)-30;
					}
					if (text.length()>text.indexOf(keyword)+40)
					{
						endSnippet=text.indexOf(keyword)+40;
					}
					
					matchSnippet=text.substring(startSnippet,endSnippet);	
					
					if (startSnippet>0)
					{
						matchSnippet="... "+matchSnippet;
					}

					if (endSnippet<text.length())
					{
						matchSnippet=matchSnippet+" ...";
					}					
					
					found=true;
					break;
				}
				
			}
						
			
		}	
		
		return found;
		
	}

	
	/**
	 * Reads files/<title>.html, turns newlines into spaces and decodes HTML entities at the end.
	 * If the asset cannot be opened, the error is logged and the decoded empty string is returned.
	 */
	public String loadPageHtml(String title)
	{
		String content="";
		
		try {
			
			InputStream is = getResources().getAssets().open("files".concat("/").concat(title).concat(".html"));				
			String pageContent=is2Str(is);

			pageContent = pageContent.replace("\n", " ");
			
			if (pageContent.length()>0)
			{
				content=pageContent.substring(0,pageContent.length());
			}
			else
			{
				content="";
			}	

			
			// The walk below consumes pageContent while replacements go into content, so the
			// inserted span tags are never rescanned as text.
			searchQuery = searchQuery.trim();
			
			if (searchQuery.length()>0)
			{
				// Highlights the query inside every text node that contains it
				while (pageContent.indexOf(">")!=-1)
				{
				
					
					pageContent=pageContent.substring(pageContent.indexOf(">"));
					if (pageContent.length()>1)
					{
						pageContent=pageContent.substring(1);
					}
					else
					{
						pageContent="";
					}		

					if (pageContent.indexOf("<")>0)
					{
								
						String text=pageContent.substring(0,pageContent.indexOf("<"));	
						if (text.toLowerCase().contains(searchQuery.toLowerCase()))
						{
							
							// Pattern.quote keeps the query literal, "(?iu)" makes the match
							// case-insensitive with Unicode case folding, and "$0" puts back the
							// matched text in its own case. The replace on the next line changes
							// every place in content where that same node text appears.
							String textRep = text.replaceAll("(?iu)".concat(Pattern.quote(searchQuery)),"<span style='background-color:Yellow;'>$0</span>");
							
							content=content.replace(text, textRep);
							
						}
						
					}	
					
					
				}
			}
			

			
		} catch (IOException e) {
			 	e.printStackTrace();
			 	Log.e("LOG", "exception: " + e.getMessage());
		}
		
		
		
		content = HtmlEntityDecoder.decode(content);
		return content;
		
	}
	
	/**
	 * Reads every asset under files in full and keeps each one whose text nodes contain the
	 * keyword, ignoring case. The title is the file name before ".html" and the snippet comes from
	 * the lowercased text. Runs on SearchTask's background thread; an IOException ends the loop
	 * and returns the matches found so far.
	 */
	public ArrayList<ContentEntry> searchContents(String keyword)
	{
			ArrayList<ContentEntry> items= new ArrayList<ContentEntry>();	
		
			AssetManager am = getApplicationContext().getAssets();
		 
			String[] files;
			try {
				files = am.list("files");
			
			
			
			for (int i=0;i<files.length;i++)
			{
				InputStream is = getResources().getAssets().open("files".concat("/").concat(files[i]));			
				
				String htmlString = is2Str(is);
				
				if (findMatchSnippet(htmlString.toLowerCase(), keyword.toLowerCase()))
				{					
					
					ContentEntry item = new ContentEntry();
					item.snippet = matchSnippet;
					String title = files[i].substring(0, files[i].indexOf(".html"));
					item.title = title;
					items.add(item);
				}		
			}
			
		   } catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return items;
	}
	
	
	/**
	 * Only the first result opened while the label is not "Back" saves the back button and page
	 * state; later results keep that first snapshot, so back returns to where browsing stood
	 * before the search. titleHistory, labelHistory and level are left alone.
	 */
	public void openSearchResult(String title)
	{
		searchDialog.dismiss();
		
		if (!backButton.getText().toString().equals("Back"))
		{	
			if (backButton.getVisibility()==View.VISIBLE)
			{
				hadBackButton = true;
				previousBackLabel = backButton.getText().toString();
			}
			else
			{
				hadBackButton = false;
			}
			
			backButton.setText("Back");
			backButton.setVisibility(View.VISIBLE);
			
			
			if (webView.getVisibility()==View.VISIBLE)
			{
				webWasVisible = true;
				savedTitle = titleView.getText().toString();
			}
			else
			{
				webWasVisible = false;
			}
			
			
		}
		
		titleView.setText(title);
		showPage(title);

		findShown = true;
	
		// findAll marks the query in the page; the reflective call below shows the find bar where
		// the method exists, and any failure there is ignored.
		webView.findAll(searchQuery);
		// Shows the find bar through the hidden setFindIsUp method
		 try {
	            Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
	            m.invoke(webView, true);
	        } catch (Throwable ignored) {}

		
	}
	
	/**
	 * Prefixes "Alert: " and shows a dialog with a single OK button.
	 */
	void showAlert(String msg) {
		showMessageDialog("Alert: " + msg);
	}	
	
	void showMessageDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setNeutralButton("OK", null);
		Log.d("ContentValues", "Showing alert dialog: " + msg);
		
		Dialog d = builder.create();		
		d.show();
	}
	
	/**
	 * Rows come from visibleItems; getItem and getItemId are placeholders. A row's click listener
	 * is set again on every bind, so a recycled row opens the item at its current position.
	 */
	public class MenuAdapter extends BaseAdapter {
		
		class MenuRowHolder {
			public TextView titleView;			
		}
		
		private View inflateRow(int position, ViewGroup parent){
			return getLayoutInflater().inflate(R.layout.menu_row, parent, false);			
		}

		@Override
		public int getCount() {
			
			return visibleItems.size();			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			MenuRowHolder holder;
			
			if (convertView == null) {
				
				convertView = inflateRow(position, parent);
				holder = new MenuRowHolder();				
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
			else {
				holder = (MenuRowHolder) convertView.getTag();
			}
			
			holder.titleView.setText(visibleItems.get(position).title);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
					openItem(visibleItems.get(position).title,visibleItems.get(position).page);	
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Raw AsyncTask; showSearchDialog calls execute with a String array, which becomes the varargs
	 * array itself, so the String[] cast in doInBackground holds.
	 */
	public class SearchTask extends AsyncTask {

		protected ArrayList<ContentEntry> runSearch(String... params){
			return searchContents(params[0]);
		}
		
		/**
		 * Runs on the UI thread; the new list replaces searchResults, the list view is shown only
		 * when it is non-empty, and the progress bar is hidden either way.
		 */
		public void showResults(ArrayList<ContentEntry> results){				
			searchResults.clear();
			System.gc();
			searchResults = results;
			
			if (searchResults.size()>0)
			{
				ListView searchList=(ListView)searchDialog.findViewById(R.id.searchList);
				searchAdapter.notifyDataSetChanged();
				searchList.setVisibility(View.VISIBLE);
			}
			
			ProgressBar progress = (ProgressBar) searchDialog.findViewById(R.id.progress);
			progress.setVisibility(View.GONE);
		}
		
		@Override
		protected Object doInBackground(Object ... params) {
			return runSearch((String[]) params);
		}		
					
		@Override
	    public void onPostExecute(Object results){
			showResults((ArrayList<ContentEntry>) results);
		}
	}	
	
	/**
	 * Each row shows the bold title with the snippet below it through Html.fromHtml; a click opens
	 * that result.
	 */
	public class SearchAdapter extends BaseAdapter {
		
		class SearchRowHolder {
			public TextView titleView;			
		}
		
		private View inflateRow(int position, ViewGroup parent){
			return getLayoutInflater().inflate(R.layout.search_row, parent, false);			
		}

		@Override
		public int getCount() {
			
			return searchResults.size();			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			SearchRowHolder holder;
			
			if (convertView == null) {
				
				convertView = inflateRow(position, parent);
				holder = new SearchRowHolder();				
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
			else {
				holder = (SearchRowHolder) convertView.getTag();
			}
			
			holder.titleView.setText(Html.fromHtml("<b>"+searchResults.get(position).title+"</b>"+"<br>"+searchResults.get(position).snippet));
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					openSearchResult(searchResults.get(position).title);
					
				}
			});
			return convertView;
		}
	}	
	
	  @Override
	  public void onClick(View v) {
	    switch (v.getId()) {
	
	    case R.id.searchBtn:
	    	manager.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);								

	    	// While a search result is shown the label is "Back", and the title saved before that
	    	// search is kept.
	    	if (!backButton.getText().toString().equals("Back"))
	    	{
	    		titleBeforeSearch = titleView.getText().toString();
	    	}	    	
	    	
			showSearchDialog();	
			
	    	break;
	    case R.id.back:
	    	
	    	manager.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);								
	    	
	    	// "Back" means a search result is open: the old back button, title and page or menu
	    	// are restored. Menu level and histories were left untouched by the search, so the
	    	// list is as before.
	    	if (backButton.getText().toString().equals("Back"))
	    	{
	    		
	    		if (hadBackButton)
	    		{
	    			backButton.setText(previousBackLabel);
	    			backButton.setVisibility(View.VISIBLE);
	    		}
	    		else
	    		{
	    			backButton.setText("");
	    	    	backButton.setVisibility(View.GONE);
	    		}
	    		
	    		
				titleView.setText(titleBeforeSearch);
				
				if (webWasVisible)
				{
					showPage(savedTitle);
				}
				else
				{
		    		webView.setVisibility(View.GONE);
					menuList.setVisibility(View.VISIBLE);
				}
	    		
	    	}
	    	else
	    	{
		    	// Menu mode: pop the title, then close an open page or, with no page open, drop
		    	// the current level and show its parent.
		    	titleHistory.remove(titleHistory.size()-1);
		    	if (titleHistory.size()>0)
		    	{
		    		titleView.setText(titleHistory.get(titleHistory.size()-1));
		    	}
		    	else
		    	{
		    		titleView.setText("Menu");
		    	}
		    	
		    	
	    		if (webView.getVisibility()==View.VISIBLE)
	    		{
	    			webView.setVisibility(View.GONE);
	    			menuList.setVisibility(View.VISIBLE);
	    			labelHistory.remove(labelHistory.size()-1);
	    			backButton.setText(labelHistory.get(labelHistory.size()-1));
	    		}
	    		else
	    		{
	    			// The back button is hidden at level 0, so this branch runs only from level 1
	    			// or deeper.
	    			menuLevels.remove(level);
	    			level--;
	    			showItems(menuLevels.get(level));
	    			menuAdapter.notifyDataSetChanged();
	    			
	    			
	    			if (level==0)
	    			{
	    		    	backButton.setVisibility(View.GONE);
	    			}
	    			else
	    			{
	    				labelHistory.remove(labelHistory.size()-1);
	    				backButton.setText(labelHistory.get(labelHistory.size()-1));
	    			}
	    			
	    		}
	    	}
	    	

	    	
		
	    // The back case has no break and falls through to here, which only ends the switch.
	    default:
	      break;
	    }
	  }	
	
	
	
	  /**
	   * Views, strings and the license flag are set up before loadMenu runs, because loadMenu,
	   * openItem and showPage use them.
	   */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.guide);
	    
	    manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    searchAdapter = new SearchAdapter();
	    
	    searchButton = (Button) findViewById(R.id.searchBtn);
	    
	    searchButton.setOnClickListener(this);
	    
	    titleView = (TextView) findViewById(R.id.title);
	    
	   
	    
	    
	    appContext = this;		
		int result = LicenseChecker.getLicenseStatus(appContext);	
		// Only a status of 1 counts as purchased.
		purchased = (result == 1);
		
		freeContentsCheck = getResources().getString(R.string.free_contents_check);
		freeContentsCheckHtml = getResources().getString(R.string.free_contents_check_html);
		freeContentsTitle = getResources().getString(R.string.free_contents_title);
		freeContentsCopyright = getResources().getString(R.string.free_contents_copyright);
		freeContentsToc = getResources().getString(R.string.free_contents_toc);
		purchaseBookMsg = getResources().getString(R.string.purchase_book_msg);
		
		
		webView = (WebView) findViewById(R.id.web);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// A link loads if its URL contains the free HTML check text or purchased is set; it is
		// loaded through loadUrl and false is returned. Any other link shows the purchase alert,
		// and returning true cancels that navigation.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
						
				boolean overrideUrl = false;
				
				if (url.contains(freeContentsCheckHtml) || purchased )
				{
					view.loadUrl(url);
					overrideUrl = false;
				}
				else
				{
					showAlert(purchaseBookMsg);		
					overrideUrl = true;


				}

				
				return overrideUrl;

			}
		});
		
	    
	    // WebView visibility is the flag that openItem and the back button read to know whether a
	    // page is open.
	    webView.setVisibility(View.GONE);
	    
	    
	    searchField = (EditText) findViewById(R.id.search);
        searchField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				filterMenu(searchField.getText().toString());	
			}
		});
        
        menuList=(ListView)findViewById(R.id.list);
        menuAdapter=new MenuAdapter();
        menuList.setAdapter(menuAdapter);
        menuList.setVisibility(View.VISIBLE);
	    
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);        
        loadMenu();
	  }

}
