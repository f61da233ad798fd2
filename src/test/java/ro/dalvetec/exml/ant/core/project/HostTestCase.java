package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.URIResolver;

import org.apache.tools.ant.MagicNames;

import ro.dalvetec.exml.ant.core.junit.AntTestCase;

/**
 * Loads documents the way the host application does and records what its handler is told.
 */
public abstract class HostTestCase extends AntTestCase {

  /**
   * The errors reported to the project handler.
   */
  protected final List<Exception> errors = new ArrayList<Exception>();

  /**
   * For each parse started: the system ID, whether it is an import and the "ant.file" property.
   */
  protected final List<String> started = new ArrayList<String>();

  /**
   * A host's project, whose handler records errors and parse starts.
   */
  protected class HostProject extends AntProject {
    public HostProject(String initialSystemID, URIResolver uriResolver) {
      super(initialSystemID, uriResolver);
    }

    @Override
    protected AntProjectHandler createHandler(String initialSystemID) {
      // Errors are recorded, not thrown, so a test can parse on and count them afterwards.
      return new AntProjectHandler(initialSystemID) {
        @Override
        public void error(Exception e) {
          errors.add(e);
        }

        @Override
        public void parsingStarted(AntParserInput source) {
          // Recorded after the superclass call, reading the handler's state for the document now
          // starting.
          super.parsingStarted(source);
          // For example, "file:/x/common.xml true file:/x/common.xml" for an imported common.xml.
          started.add(getSystemID() + " " + isInImports() + " " + HostProject.this.getProperty("ant.file"));
        }
      };
    }
  }

  /**
   * Initializes the project and parses a source with a new helper, as the host does.
   * 
   * @param project the project
   * @param file the build file on disk, or <code>null</code>
   * @param source the source to parse
   */
  protected void parse(AntProject project, File file, Object source) {
    // The project is initialized before any property or reference is set, and "ant.file" is set
    // before parsing.
    project.init();
    // A null file stands for a document with no local file, and then "ant.file" is left unset.
    if (file != null) {
      project.setUserProperty("ant.file", file.getAbsolutePath());
    }
    AntProjectHelper helper = new AntProjectHelper();
    // Ant's import task looks up this reference, so imports go through the same helper and
    // handler.
    project.addReference(MagicNames.REFID_PROJECT_HELPER, helper);
    helper.parse(project, source);
  }

  /**
   * Loads a build file on disk with a new host project.
   * 
   * @param file the build file
   * 
   * @return the project
   */
  protected AntProject load(File file) {
    // With no resolver, the text is read from disk.
    AntProject project = new HostProject(file.toURI().toString(), null);
    parse(project, file, file);
    return project;
  }

  /**
   * Obtains a test build file.
   * 
   * @param name the file name
   * 
   * @return the file
   */
  protected File resource(String name) throws Exception {
    // The leading slash looks the name up at the classpath root rather than in this class's
    // package.
    return new File(getClass().getResource("/" + name).toURI());
  }
}
