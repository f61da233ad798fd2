package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.apache.tools.ant.Project;

/**
 * Loading a build file from disk.
 */
public class AntProjectHelperTest extends HostTestCase {

  public void testLoadBuildFile() throws Exception {
    File file = resource("build.xml");
    Project project = load(file);

    assertEquals("demo", project.getName());
    assertEquals("all", project.getDefaultTarget());
    assertEquals(Arrays.asList("compile", "common.clean"),
        Collections.list(project.getTargets().get("all").getDependencies()));
    assertEquals("Compiles the sources", project.getTargets().get("compile").getDescription());
    assertEquals("source/out", project.getProperty("out"));
    assertEquals(file.getParentFile(), project.getBaseDir());
    assertEquals(Collections.emptyList(), errors);
  }
}
