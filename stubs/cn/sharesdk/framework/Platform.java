// Stand-in for ShareSDK's Platform: a share target and the parameters of one share. The system
// chooser does the sharing here, so no platform reads these parameters.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	/**
	 * The setters here drop their values; ShareSDK's ShareParams keeps them.
	 */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setUrl(String url) {
		}

		public void setText(String text) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setImageUrl(String imageUrl) {
		}
	}
}
