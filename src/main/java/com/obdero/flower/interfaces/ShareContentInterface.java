/*
 * Callback for a successful share, given the share medium and page.
 */
package com.obdero.flower.interfaces;

public interface ShareContentInterface {
	public void shareSucceed(String shareMedia, String page);
}
