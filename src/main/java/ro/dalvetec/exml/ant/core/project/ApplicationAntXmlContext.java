/*
 * Builds an Ant XML context whose target list holds just one application implicit target,
 * replacing whatever targets the base context registered.
 */
package ro.dalvetec.exml.ant.core.project;

import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.helper.AntXMLContext;

/**
 * Ant XML context whose targets start with an application {@link ImplicitTarget}.
 */
public class ApplicationAntXmlContext extends AntXMLContext {

  public ApplicationAntXmlContext(Project project) {
    super(project);
    Vector<Target> targets = getTargets();
    // Clearing first leaves the new implicit target as the list's only entry.
    targets.clear();
    
    ImplicitTarget implicitTarget = new ImplicitTarget(project);
    setImplicitTarget(implicitTarget);
    targets.add(implicitTarget);
  }
}
