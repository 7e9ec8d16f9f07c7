/*
 * Loads a nested menu from a raw text resource, shows it in a list, and opens pages from bundled
 * HTML assets in a WebView. Menu levels are split on "####", "##" and "#" in turn. Tapping an
 * entry either descends one level or, for a leaf, shows its page. The back button pops the level,
 * title and label stacks together. A search dialog runs SearchTask in the background over every
 * asset page, lists titles with excerpts, and opens a chosen page with the search text
 * highlighted. Pages outside a free set show a purchase alert unless the license check passed.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import sc.bk_009.html.LicenseChecker;
import sc.bk_009.model.ContentEntry;

public class GuideForTablets extends Activity implements OnClickListener {
	
	EditText searchField;
	Button searchButton; 
	
	ListView menuList;
	RelativeLayout menuLayout;
	MenuAdapter menuAdapter;
	WebView webView;
	
	Button backButton; 
	Button menuButton;
	TextView titleView;	
	
	/**
	 * Lines of the special_characters resource. When a page title is turned into an asset file
	 * name, each trimmed entry is replaced by "_".
	 */
	ArrayList<CharSequence> specialCharacters = new ArrayList<CharSequence>();
	/**
	 * Last search text. loadPageHtml highlights it and openSearchResult finds it in the WebView;
	 * opening a menu leaf resets it to empty, so such pages open without highlights.
	 */
	String searchQuery = "";
	ArrayList<ContentEntry> searchResults = new ArrayList<ContentEntry>();
	
	InputMethodManager inputMethodManager;
	Dialog searchDialog;
	SearchAdapter searchAdapter;
	
	/**
	 * Entries of each open menu level, keyed by depth; the back button removes the deepest key and
	 * redisplays the one above.
	 */
	HashMap<Integer, ArrayList<ContentEntry>> menuLevels = new HashMap<Integer, ArrayList<ContentEntry>>();
	/**
	 * Backing list of MenuAdapter. showItems and filterMenu refill it in place, and the adapter is
	 * notified afterwards.
	 */
	ArrayList<ContentEntry> visibleItems = new ArrayList<ContentEntry>();
	/**
	 * Parallel stacks pushed on each descent: the label the back button shows and the title shown
	 * in the header.
	 */
	ArrayList<String> labelHistory = new ArrayList<String>();
	ArrayList<String> titleHistory = new ArrayList<String>();
	
	// Separators of the nested menu levels in the raw list resource
	String[] separators = new String[]{ "####", "##", "#" };
	/**
	 * Output slot of findMatchSnippet, read by searchContents right after a true return.
	 */
	String matchSnippet;
	
	/**
	 * Current depth, also used as the index into separators for splitting that level's contents.
	 */
	int level = 0;
	
	/**
	 * Reads byte by byte and decodes with the platform default charset; on an IOException it
	 * returns whatever was read before the failure.
	 */
	private String readStream(InputStream stream) {
		
    	ByteArrayOutputStream output = new ByteArrayOutputStream();
    	
	    try {
	    	for (int ch = stream.read(); ch != -1; ch = stream.read())
	    		output.write(ch);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return output.toString();	    
	}	
	
	public void loadMenu() {
		
		// Each line must split on "####" into exactly two parts, title and nested contents; blank
		// lines and lines with other part counts are dropped. For example "Chapter 1####Sec A##Sec
		// B#Topic" gives the title "Chapter 1" with contents "Sec A##Sec B#Topic". menuAdapter
		// must exist before this runs because it is notified here.
		String text = readStream(getResources().openRawResource(R.raw.list));
		String[] lines = text.split("\n");
		
		ArrayList<ContentEntry> items = new ArrayList<ContentEntry>();
		
		level = 0;
		
		for (int i = 0; i < lines.length; i++) {
			
			if (lines[i].split(separators[level]).length == 2) {
				ContentEntry ce = new ContentEntry();
				ce.title = lines[i].split(separators[level])[0];
				ce.contents = lines[i].split(separators[level])[1];
				
				items.add(ce);			
			} 
		}			
		
		menuLevels.put(level, items);
		
		showItems(items);		
		menuAdapter.notifyDataSetChanged();			
		
		
		String charactersText = readStream(getResources().openRawResource(R.raw.special_characters));
		String[] characters = charactersText.split("\n");
		
		for (int i = 0; i < characters.length; i++)
			specialCharacters.add(characters[i]);				
	}	
	
	/**
	 * Case-insensitive prefix match over the current level only; an empty query matches every
	 * entry, since any string starts with "".
	 */
	public void filterMenu(String query) {
		
		visibleItems.clear();		
		
		for (int i = 0; i < menuLevels.get(level).size(); i++) {
			if (menuLevels.get(level).get(i).title.toLowerCase().startsWith(query.toLowerCase()))
				visibleItems.add(menuLevels.get(level).get(i)); 
			
		}
		
		menuAdapter.notifyDataSetChanged();	
	}
		
	public void openItem(String title, String contents) {	
		
		// An entry with null contents is a leaf and opens its page; otherwise its contents are
		// split on the next level's separator. Continuing the example at level 1, "Sec A##Sec
		// B#Topic" splits on "##" into "Sec A", which has no "#" and becomes a leaf, and "Sec
		// B#Topic", titled "Sec B" with the whole piece kept as its contents. At level 2 no deeper
		// separator exists, so every piece becomes a leaf.
		backButton.setVisibility(View.VISIBLE);
		
		if (contents == null) { 	
			
			// The menu layout is hidden only when a menu button exists to bring it back.
			if (menuButton != null)
				menuLayout.setVisibility(View.GONE);
			
			searchQuery = "";			
			showPage(title);		
						
		} else {
	
			// The header's current text becomes the back label before the header changes, so back
			// names the level it returns to.
			backButton.setText(titleView.getText());
			labelHistory.add(titleView.getText().toString());
			titleView.setText(title);
			titleHistory.add(title);
						
			level++;
		    
			if (level < separators.length) {
						
					ArrayList<ContentEntry> items = new ArrayList<ContentEntry>();
					
					String[] subitems = contents.split(separators[level]);
					
					for (int i = 0; i < subitems.length; i++) {
						
						ContentEntry ce = new ContentEntry();
						
						String item = subitems[i];
						
						if (level + 1 < separators.length) {
							
							String[] lines = item.split(separators[level + 1]);
							
							if (lines.length == 1) {
								ce.title = item;	
								ce.contents = null;
							}
							else {
								ce.title = lines[0];
								ce.contents = item;
							}
						} else {
							ce.title = item;		
							ce.contents = null;
						}
						
						items.add(ce);					
					}
					
					menuLevels.put(level, items);
					
					showItems(items);
							
					menuAdapter.notifyDataSetChanged();					
			}
		}		
	}
	
	/**
	 * Copies into visibleItems rather than swapping the reference, because the adapter reads that
	 * field; callers notify the adapter afterwards.
	 */
	public void showItems(ArrayList<ContentEntry> items) {
		
		visibleItems.clear();
		
		for (int i = 0; i < items.size(); i++)
			visibleItems.add(items.get(i));	
	}
	
	public void showSearchDialog() {
		
		// A new dialog is built each time, but searchAdapter is reused, so results of the previous
		// search reappear. The progress bar shows only while a SearchTask runs.
		searchDialog = new Dialog(this);
		searchDialog.setTitle("Search");
		searchDialog.setContentView(R.layout.search_dialog);
				
		final ListView listView = (ListView) searchDialog.findViewById(R.id.searchList);
		listView.setAdapter(searchAdapter);			
		
		final ProgressBar progress = (ProgressBar) searchDialog.findViewById(R.id.progress);
		
		if (searchResults.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
		} 
		else {
			listView.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		}		
		
		final EditText field = (EditText) searchDialog.findViewById(R.id.searchField);
		
		Button btn = (Button) searchDialog.findViewById(R.id.searchBtn);		
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
	
				inputMethodManager.hideSoftInputFromWindow(field.getApplicationWindowToken(), 0);
				
				searchQuery = field.getText().toString();
				
				// An empty query starts no search and leaves the dialog unchanged.
				if (searchQuery.length() > 0) {
					listView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);					
					new SearchTask().execute(searchQuery);
				}				
			}
		});
		
		searchDialog.show();
	}
	
	boolean purchased = false;
	String freeContentsCheck;
	String freeContentsTitle;
	String freeContentsCopyright;
	String freeContentsCheckHtml;
	String freeContentsToc;
	String purchaseMessage;
	Context appContext;
	
	public void showPage(String contentId) {
		

		String checkTitle = contentId.trim();
			
		if (!purchased && (!checkTitle.contains(freeContentsCheck) && 
				   		   !checkTitle.equalsIgnoreCase(freeContentsTitle) &&
				   		   !checkTitle.equalsIgnoreCase(freeContentsCopyright) &&
				   		   !checkTitle.equalsIgnoreCase(freeContentsToc))) {
			
			showAlert(purchaseMessage);						
		}	
		else {
			
			String trimmedId = contentId.trim();
			
			for (int i = 0; i < specialCharacters.size(); i++)
				trimmedId = trimmedId.replace(specialCharacters.get(i).toString().trim(), "_");		
			
			String html = loadPageHtml(trimmedId); 
			
			// The base URL points at assets/files, so relative links and images in the page
			// resolve to bundled assets.
			webView.loadDataWithBaseURL("file:///android_asset/files/", html, "text/html", "utf-8", null);	
		}			    
	}
	
	// Looks for the query in the text between tags and stores a short excerpt around it
	public boolean findMatchSnippet(String html, String query) {
		
		// Only text followed by another tag is examined, and the first segment containing the
		// query wins. The excerpt keeps at most 30 characters before the match start and 40 from
		// it. With the match at index 50 of a 200-character segment, start is 20 and end is 90,
		// and "... " is added on both sides. The comparison is case-sensitive; searchContents
		// lowercases both arguments.
		String remaining = html;
		
		while (remaining.indexOf(">") != -1) {
	
			String afterArrow = remaining.substring(remaining.indexOf(">"));
			
			if(afterArrow.length() > 1)
				remaining = afterArrow.substring(1);
			else
				remaining = "";
			
			// A result greater than 0 skips empty text between adjacent tags; text after the last
			// tag is never examined.
			if (remaining.indexOf("<") > 0) {			
				String content = remaining.substring(0, remaining.indexOf("<"));
				
				if (!content.contains(query)) 
					continue;
				
				int start = 0;
				int end = content.length();
				
				if (content.indexOf(query) > 30)
					start = content.indexOf(query) - 30;
				if (content.length() > content.indexOf(query) + 40)
					end = content.indexOf(query) + 40; 
				
				String snippet = content.substring(start, end);
				
				if (start > 0)
					snippet =  "... " + snippet;
				if (end < content.length())
					snippet = snippet + " ...";
				
				matchSnippet = snippet;
				
				return true;
			}				
		}
		
		return false;
	}
	
	public String loadPageHtml(String pageId) {		
		
		// Newlines become spaces. When searchQuery is non-empty, each occurrence inside text
		// segments is wrapped in a yellow span. If the asset cannot be opened, an empty string is
		// returned.
		String url = "files".concat("/").concat(pageId).concat(".html");
		String html = "";
		
		try {
			InputStream is = getResources().getAssets().open(url);	
			String contents = readStream(is).replace("\n", " ");

			if (contents.length() > 0)
				html = contents.substring(0, contents.length());

			searchQuery = searchQuery.trim();
			
			if (searchQuery.length() > 0) {
				
				String remaining = contents;
				
				while (remaining.indexOf(">") != -1) {
			
					String afterArrow = remaining.substring(remaining.indexOf(">"));
					
					if(afterArrow.length() > 1)
						remaining = afterArrow.substring(1);
					else
						remaining = "";
					
					if (remaining.indexOf("<") > 0) {			
						
						String content = remaining.substring(0, remaining.indexOf("<"));
						
						if (content.toLowerCase().contains(searchQuery.toLowerCase())) {							
							
							// The match test and the replace both ignore case; each occurrence
							// keeps its own case inside the span.
							String replacement = content.replaceAll("(?iu)" + Pattern.quote(searchQuery), "<span style='background-color:Yellow;'>$0</span>");
							// String.replace swaps every occurrence of this text segment in the
							// whole page, not only the one just found.
							html = html.replace(content, replacement);							
						}						
					}				
				}				
			}			
			
		} catch (IOException ioex) {
			
			ioex.printStackTrace();
			Log.e("LOG", "exception: " + ioex.getMessage());
		}
		
		return html;
	}
	
	public ArrayList<ContentEntry> searchContents(String value) {
		// Runs on the SearchTask worker thread over every file under assets/files. The result
		// title is the file name before ".html", which openSearchResult passes back to showPage.
		ArrayList<ContentEntry> results = new ArrayList<ContentEntry>();
		AssetManager assets = getApplicationContext().getAssets();
		String[] files;
		
		try {
			files = assets.list("files");
			
			for (int i = 0; i < files.length; i++) {
				
				InputStream stream = getResources().getAssets().open("files".concat("/").concat(files[i]));
				String html = readStream(stream).toLowerCase();		
				
				// Matching ignores case because both page and query are lowercased. The excerpt
				// left in matchSnippet must be copied before the next file is checked.
				if (findMatchSnippet(html, value.toLowerCase())) {
					
					ContentEntry entry = new ContentEntry();
					
					entry.snippet = matchSnippet;
					entry.title = files[i].substring(0, files[i].indexOf(".html"));
					results.add(entry);}
			}
			
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public void openSearchResult(String contentId) {
		// searchQuery still holds the search text, so showPage highlights it in the HTML and
		// findAll marks it in the WebView; findNext then moves to a match.
		searchDialog.dismiss();
		titleView.setText(contentId);
		showPage(contentId);		
		webView.findAll(searchQuery);		
		
		// Hidden WebView API, called reflectively
		try {
			// Any failure, such as the method being absent on the running platform, is swallowed
			// so the find still proceeds.
			Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
			m.invoke(webView, true);
		} catch (Throwable ignored) {
		}		
		
		webView.findNext(true);
	}

	void showAlert(String message) {
		showMessageDialog("Alert: " + message);
	}

	void showMessageDialog(String message) {
	        AlertDialog.Builder bld = new AlertDialog.Builder(this);
	        bld.setMessage(message);
	        bld.setNeutralButton("OK", null);
	        Log.d("ContentValues", "Showing alert dialog: " + message);
	        bld.create().show();
	}	
	
    @Override
    public void onClick(View v) {
    	
    	// Only the main screen's searchBtn is registered with this listener; the dialog's button
    	// of the same id has its own listener.
    	switch (v.getId()) {
			case R.id.searchBtn:
				inputMethodManager.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);
				showSearchDialog();
				break;
			case R.id.back:
				
				// Reached only after openItem made the button visible. The header falls back to
				// "Menu" when the title stack empties, and the deepest level is dropped so its
				// parent is shown.
				titleHistory.remove(titleHistory.size() - 1);	
				
				if (titleHistory.size() > 0) {
					titleView.setText(titleHistory.get(titleHistory.size() - 1));
				} else { 
					titleView.setText("Menu");
				}
				
				menuLevels.remove(level);
				level--;
				showItems(menuLevels.get(level));
				menuAdapter.notifyDataSetChanged();
				
				// At level 0 the back button hides; otherwise the label stack is popped so the
				// button names the level above.
				if (level == 0)
					backButton.setVisibility(View.GONE);
				else {
					labelHistory.remove(labelHistory.size() - 1);
					backButton.setText(labelHistory.get(labelHistory.size() - 1));
				}
				
				break;	
				
			case R.id.menu:
				menuLayout.setVisibility(View.VISIBLE);
				break;
			}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		// Order matters here. webView and the free-content strings must be set before the first
		// showPage, and menuAdapter before loadMenu. That first showPage runs before loadMenu
		// fills specialCharacters, so "Author Biography" is looked up without substitutions.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		searchAdapter = new SearchAdapter();
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title);
		
		// Only a license status of 1 counts as purchased.
		purchased = LicenseChecker.getLicenseStatus(this) == 1;
		
		appContext = this;
		freeContentsCheck = getResources().getString(R.string.free_contents_check);
		freeContentsCheckHtml = getResources().getString(R.string.free_contents_check_html); 
		freeContentsTitle = getResources().getString(R.string.free_contents_title);
		freeContentsCopyright = getResources().getString(R.string.free_contents_copyright);
		freeContentsToc = getResources().getString(R.string.free_contents_toc);
		
		purchaseMessage = getResources().getString(R.string.purchase_book_msg);
		
		webView = (WebView) findViewById(R.id.web);
		webView.getSettings().setBuiltInZoomControls(true);		
		
		// Links tapped inside pages are gated. A URL containing the free HTML marker, or any URL
		// once purchased, is loaded. Otherwise returning true cancels navigation and the purchase
		// alert is shown.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				
				if (url.contains(freeContentsCheckHtml) || purchased) {
				    view.loadUrl(url);
				    return false;
				} 
				else {					
					showAlert(purchaseMessage);
					return true;
				}				
		    }
		});
		
		showPage("Author Biography");	
		searchField = (EditText) findViewById(R.id.search);
		// Refilters the current menu level after every edit to the field.
		searchField.addTextChangedListener(new TextWatcher() {

		    public void afterTextChanged(Editable s) { 
		    	filterMenu(searchField.getText().toString());		    	
		    }

		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) { }

		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {}
		});		
		
		menuList = (ListView) findViewById(R.id.list);	
		menuAdapter = new MenuAdapter();
		menuList.setAdapter(menuAdapter);
		
		menuLayout = (RelativeLayout) findViewById(R.id.menuListLayout);
				
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.GONE);
		
		menuButton = (Button) findViewById(R.id.menu);
		
		// Some layouts have no menu button, and openItem checks this same null before hiding the
		// menu.
		if (menuButton != null)
			menuButton.setOnClickListener(this);
	
		loadMenu();
	}

	class SearchHolder {
		public TextView title;
	}

	/**
	 * Renders searchResults as a bold title over its excerpt. getItem and getItemId return
	 * placeholders, since each row handles its own tap.
	 */
	public class SearchAdapter extends BaseAdapter {	

		private View inflateRow(int position, ViewGroup parent) {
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
			SearchHolder holder;

			// A new row inflates its layout and caches its TextView in a holder tag; a recycled
			// row reuses that holder.
			if (convertView == null) { 
				convertView = inflateRow(position, parent);
				holder = new SearchHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
			else 
				holder = (SearchHolder) convertView.getTag();

			holder.title.setText(Html.fromHtml("<b>" + searchResults.get(position).title + "</b><br>"+ searchResults.get(position).snippet));

			// The listener is set on each bind, because a recycled row may now show another
			// position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openSearchResult(searchResults.get(position).title);
				}		
			});

			return convertView;
		}
	}	
	
	/**
	 * doInBackground runs off the UI thread; onPostExecute runs on it and may touch the dialog's
	 * views.
	 */
	public class SearchTask extends AsyncTask<String, Integer, ArrayList<ContentEntry>> {
		@Override
		protected ArrayList<ContentEntry> doInBackground(String... params) {
			return searchContents(params[0]);
		}

		@Override
		public void onPostExecute(ArrayList<ContentEntry> results) {
			showResults(results);
		}

		public void showResults(ArrayList<ContentEntry> results) {
			// The old list is cleared and the field then points at the new list, which the adapter
			// reads on its next pass. With no results the list stays hidden and only the progress
			// bar disappears.
			searchResults.clear();
			System.gc();
			searchResults = results;

			if (searchResults.size() > 0) {
				ListView listView = (ListView) searchDialog.findViewById(R.id.searchList);
				searchAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
			}

			ProgressBar progress = (ProgressBar) searchDialog.findViewById(R.id.progress);
			progress.setVisibility(View.GONE);
		}
	}
	
	class MenuHolder {
		public TextView title;
	}	
	
	/**
	 * Shows visibleItems; tapping a row passes that entry's title and contents to openItem, which
	 * descends or opens a page.
	 */
	public class MenuAdapter extends BaseAdapter {	

		private View inflateRow(int position, ViewGroup parent) {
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
			MenuHolder holder;

			if (convertView == null) { 
				convertView = inflateRow(position, parent);
				holder = new MenuHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
			else 
				holder = (MenuHolder) convertView.getTag();
			
			holder.title.setText(visibleItems.get(position).title);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openItem(visibleItems.get(position).title, visibleItems.get(position).contents);
				}		
			});

			return convertView;
		}
	}
}
