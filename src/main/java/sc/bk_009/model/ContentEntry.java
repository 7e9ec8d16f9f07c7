/*
 * Plain data holder whose public mutable fields are filled and read directly by the menu and
 * search code, without accessors.
 */
package sc.bk_009.model;

/**
 * One menu or search entry. A menu entry has a title and, unless it is a leaf that opens a page,
 * the nested text of its submenu (page on the phone guide, contents on the tablet guide). A search
 * result has a title and the snippet around the match.
 */
public class ContentEntry {
	public String title;
	public String page;
	public String contents;
	public String snippet;
}
