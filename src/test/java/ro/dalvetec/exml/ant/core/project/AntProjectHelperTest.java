/*
 * Loads the test resource build.xml with a host project and a new helper. It checks the project's
 * name, default target, dependencies, description, properties and base directory. It also checks
 * that build.xml and its imports, common.xml and tools.xml, are each parsed once, and that no
 * errors are reported.
 */
package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.apache.tools.ant.Project;

/**
 * Loading a build file from disk and following its imports.
 */
public class AntProjectHelperTest extends HostTestCase {

  public void testLoadBuildFile() throws Exception {
    File file = resource("build.xml");
    Project project = load(file);

    assertEquals("demo", project.getName());
    assertEquals("all", project.getDefaultTarget());
    // Dependencies keep their declared order, and an imported target may be named with the
    // imported project's prefix.
    assertEquals(Arrays.asList("compile", "common.clean"),
        Collections.list(project.getTargets().get("all").getDependencies()));
    assertEquals("Compiles the sources", project.getTargets().get("compile").getDescription());
    assertEquals("source/out", project.getProperty("out"));
    assertEquals(file.getParentFile(), project.getBaseDir());
    assertEquals(Collections.emptyList(), errors);
  }

  public void testImportsParsedOnceThroughHelper() throws Exception {
    Project project = load(resource("build.xml"));

    String main = resource("build.xml").toURI().toString();
    String common = resource("common.xml").toURI().toString();
    String tools = resource("tools.xml").toURI().toString();
    // One start per document, in this order, each flagged as an import or not and recorded with
    // its own URI as "ant.file", so no document is parsed twice.
    assertEquals(Arrays.asList(
        main + " false " + main,
        common + " true " + common,
        tools + " true " + tools), started);
    assertTrue(project.getTargets().keySet().containsAll(
        Arrays.asList("clean", "common.clean", "lint", "tools.lint")));
    // Targets of the main document are not also given its own project name as a prefix.
    assertFalse(project.getTargets().containsKey("demo.compile"));
    assertEquals("source/out/dist", project.getProperty("dist"));
    assertEquals(Collections.emptyList(), errors);
  }
}
