package ro.dalvetec.exml.ant.core.project;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;

/**
 * The implicit target of a document, which holds its top-level tasks.
 * <p>Its name is empty, as Ant requires for the target of top-level tasks such as
 * <code>&lt;import&gt;</code>.</p>
 */
public class ImplicitTarget extends Target {

  /**
   * Constructor.
   * 
   * @param project the project the target belongs to
   */
  public ImplicitTarget(Project project) {
    setProject(project);
    // Listings such as the example's skip this target by its empty name.
    setName("");
  }
}
