/*
 * Sets "basedir" to /work, records what runTest reads through a one-element array, and checks that
 * the property was absent during the test and back afterwards; the finally block restores the
 * JVM's earlier value.
 */
package ro.dalvetec.exml.ant.core.junit;

import junit.framework.TestCase;

/**
 * The "basedir" system property is absent while an {@link AntTestCase} runs.
 */
public class AntTestCaseTest extends TestCase {

  public void testBasedirRemovedAndRestored() throws Throwable {
    // An array, since the anonymous class can only capture final locals; "not run" tells a skipped
    // runTest from one that read null.
    final String[] seen = {"not run"};
    String original = System.setProperty("basedir", "/work");
    try {
      new AntTestCase() {
        @Override
        protected void runTest() {
          seen[0] = System.getProperty("basedir");
        }
      }.runBare();
      assertNull(seen[0]);
      assertEquals("/work", System.getProperty("basedir"));
    } finally {
      if (original == null) {
        System.clearProperty("basedir");
      } else {
        System.setProperty("basedir", original);
      }
    }
  }
}
