// Stand-in for ShareSDK's OnekeyShare: show() hands the share to the system, a chooser for ACTION_SEND
// holding the title, text and URL it was given, and the image as a stream when imageUrl names a local file;
// the other parameters and the customize callback are for platforms the chooser replaces.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

	private String title;
	private String url;
	private String text;
	private String imageUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	/**
	 * Opens the system chooser instead of ShareSDK's platform grid. titleUrl, site, siteUrl and
	 * the customize callback are ignored.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		if (imageUrl != null && imageUrl.startsWith("/")) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
		}
		context.startActivity(Intent.createChooser(send, title));
	}
}
