// Stand-in for the OkHttpFinal HTTP setup (not served by any registry here): the one instance
// keeps the configuration it is given.
package cn.finalteam.okhttpfinal;

public class OkHttpFinal {
	private static final OkHttpFinal instance = new OkHttpFinal();
	private OkHttpFinalConfiguration configuration;

	public static OkHttpFinal getInstance() {
		return instance;
	}

	public void init(OkHttpFinalConfiguration configuration) {
		this.configuration = configuration;
	}
}
