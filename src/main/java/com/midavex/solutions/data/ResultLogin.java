/*
 * Login result carrying two version numbers, a full name, a token and four integer permission
 * flags.
 */
package com.midavex.solutions.data;

public class ResultLogin extends ResultBase{
	public int buildVersion;
	public int countryVersion;
	public String fullname;
	public String token;
	
	public static class FSPermissons {
		public int SearchFace;
		public int SearchHotList;
		public int UploadHotList;
		public int Verify;
	}
	
	public FSPermissons permissons;
}
