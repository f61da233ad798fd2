/*
 * Parses the build file named by the first argument and prints the project's name, its default
 * target and each named target with its dependencies. The anonymous project subclass gives a
 * handler that prints errors instead of collecting them. The project is initialized, "ant.file" is
 * set and a new helper is registered under Ant's project-helper reference, all before the helper
 * parses the file.
 */
import java.io.File;
import java.util.Collections;

import org.apache.tools.ant.MagicNames;
import org.apache.tools.ant.Target;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.project.AntProjectHelper;

/**
 * Loads a build file as a host application does and prints what was read.
 * Usage: java -cp "target/classes:target/dependency/*" example/ParseBuildFile.java build.xml
 */
public class ParseBuildFile {

  public static void main(String[] args) throws Exception {
    File file = new File(args[0]).getAbsoluteFile();
    AntProject project = new AntProject(file.toURI().toString(), null) {
      @Override
      protected AntProjectHandler createHandler(String initialSystemID) {
        return new AntProjectHandler(initialSystemID) {
          @Override
          public void error(Exception e) {
            System.out.println("error: " + e.getMessage());
          }
        };
      }
    };
    project.init();
    project.setUserProperty("ant.file", file.getAbsolutePath());
    AntProjectHelper helper = new AntProjectHelper();
    project.addReference(MagicNames.REFID_PROJECT_HELPER, helper);
    helper.parse(project, file);

    System.out.println("project: " + project.getName());
    System.out.println("default target: " + project.getDefaultTarget());
    for (Target target : project.getTargets().values()) {
      // Skips the implicit target: its name is empty and it holds the file's top-level tasks, not
      // a target a user can run.
      if (!target.getName().isEmpty()) {
        System.out.println("target: " + target.getName() + " depends on " + Collections.list(target.getDependencies()));
      }
    }
  }
}
