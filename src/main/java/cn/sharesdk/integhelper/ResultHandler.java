/*
 * Callback through which the main window hands back the user's choices.
 */
package cn.sharesdk.integhelper;

/** Receives what the user chose in the main window. */
public interface ResultHandler {
	
	public void onResult(String projName, String pckName, boolean integOks, boolean[] platforms);
	
}
