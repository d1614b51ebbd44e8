// Stand-in for OkHttpFinal's configuration (not served by any registry here). Nothing in the
// project sends HTTP yet, so it holds no settings.
package cn.finalteam.okhttpfinal;

public class OkHttpFinalConfiguration {
	public static class Builder {
		public OkHttpFinalConfiguration build() {
			return new OkHttpFinalConfiguration();
		}
	}
}
