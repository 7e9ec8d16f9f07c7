/*
 * Answers, for the whole app, whether the book has been bought, as one static int status.
 */
package sc.bk_009.html;

import android.content.Context;

/**
 * Stand-in for the book's licence and purchase service, which cannot be had here. It always
 * refuses: the status is never 1 (purchased), so every page that is not free stays locked.
 */
public class LicenseChecker {

	public static int getLicenseStatus(Context context) {
		return 0;
	}
}
