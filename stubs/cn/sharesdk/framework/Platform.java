/* Stand-in for ShareSDK's Platform (not served by any registry): a named share target and its parameters. */
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		public String text;

		public void setText(String text) {
			this.text = text;
		}
	}
}
