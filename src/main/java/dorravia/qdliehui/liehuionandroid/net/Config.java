/*
 * Server root addresses; ImageLoader prefixes baseUrl to any image URL that does not start with
 * "http".
 */
package dorravia.qdliehui.liehuionandroid.net;

public class Config {
	// 根URL地址
	public static String baseUrl = "http://app-server.example/";
	public static String imageBaseUrl = "http://app-server.example/";
}
