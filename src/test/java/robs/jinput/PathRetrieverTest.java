package robs.jinput;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/**
 * Test of PathRetriever as its callers load it, from the built pathRetrieve.jar.
 */
public class PathRetrieverTest {

    /**
     * Job 11: user.dir becomes the jar's folder, and restore() puts the old value back once.
     */
    @Test
    public void userDirIsTheJarsFolderUntilRestored() throws Exception {
        File jar = new File("target/pathRetrieve.jar").getAbsoluteFile();
        // The null parent keeps the test class path out, so the class and its location come from
        // the jar.
        ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null);
        String old = System.getProperty("user.dir");
        Object retriever = loader.loadClass("robs.jinput.PathRetriever").newInstance();
        Method restore = retriever.getClass().getMethod("restore", new Class[0]);
        try {
            assertEquals(jar.getParent(), System.getProperty("user.dir"));
            restore.invoke(retriever, new Object[0]);
            assertEquals(old, System.getProperty("user.dir"));
            // Changing user.dir here, then calling restore() a second time, must leave it
            // unchanged: restore acts only once.
            System.setProperty("user.dir", jar.getPath());
            restore.invoke(retriever, new Object[0]);
            assertEquals(jar.getPath(), System.getProperty("user.dir"));
        } finally {
            System.setProperty("user.dir", old);
        }
    }

}
