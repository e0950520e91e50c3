// Stand-in for Android's legacy android.net.http.AndroidHttpClient (not in this SDK): only getUngzippedContent.
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class AndroidHttpClient {
	/**
	 * The entity's content, unzipped when its Content-Encoding says gzip.
	 */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream pStream = entity.getContent();
		if (pStream == null) {
			return pStream;
		}
		Header pEncoding = entity.getContentEncoding();
		if (pEncoding != null && pEncoding.getValue().contains("gzip")) {
			pStream = new GZIPInputStream(pStream);
		}
		return pStream;
	}
}
