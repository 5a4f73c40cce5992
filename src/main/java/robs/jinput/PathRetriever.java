/*
 * Derives the directory holding pathRetrieve.jar from the URL of the "robs" resource and sets
 * user.dir to it; restore puts the earlier value back once.
 */
package robs.jinput;

import java.io.File;
import java.net.URI;
import java.net.URL;

public class PathRetriever  {
    private static final String jarFileName = "pathRetrieve.jar";
    private String oldUserDir;

    public PathRetriever() throws Exception {
        URL url = this.getClass().getClassLoader().getResource("robs");
        // Example: "jar:file:/opt/app/pathRetrieve.jar!/robs" becomes "jar:file:/opt/app", then
        // "file:/opt/app" after the next line.
        String urls = url.toExternalForm().replaceAll("/" + PathRetriever.jarFileName + "!/robs", ""); 
        urls = urls.replaceFirst("jar:", ""); 
        URI uri = new URI(urls);
        File file = new File(uri);

        this.oldUserDir = System.getProperty("user.dir");

        System.setProperty("user.dir", file.getAbsolutePath());
    }

    public void restore() {
        if (this.oldUserDir != null) {
            System.setProperty("user.dir", this.oldUserDir);
            this.oldUserDir = null;
        }
    }
}
