// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/** Content given by URL (opened through java.net on first use) or by stream. */
public class ContentLoader {
    private URL url;
    private String contentType;
    private URLConnection connection;
    private Exception exception;
    final InputStream in;

    public ContentLoader(String location, String contentType) {
        this((URL) null, contentType);
        try {
            url = new URL(location);
        } catch (MalformedURLException e) {
            exception = e;
        }
    }

    public ContentLoader(URL url, String contentType) {
        this.url = url;
        this.contentType = contentType;
        in = null;
    }

    public ContentLoader(URL base, final InputStream in, String contentType) {
        this.url = base;
        this.contentType = contentType;
        this.in = in;
        connection = new URLConnection(base) {
            public void connect() {
            }

            public InputStream getInputStream() {
                return in;
            }
        };
    }

    /** Connects on first call; a failure is kept for getException and never thrown. */
    public String getContentType() {
        if (connection == null && exception == null) {
            try {
                URLConnection c = url.openConnection();
                c.connect();
                connection = c;
                if (contentType == null) {
                    contentType = c.getContentType();
                }
            } catch (Exception e) {
                exception = e;
            }
        }
        return contentType;
    }

    public Exception getException() {
        return exception;
    }

    void fail(Exception e) {
        exception = e;
    }

    public URL getURL() {
        return url;
    }

    /** The opened connection; its stream is not read yet. */
    public URLConnection getURLConnection() {
        getContentType();
        return connection;
    }

    public String getLocation() {
        return url == null ? "" : url.toString();
    }
}
