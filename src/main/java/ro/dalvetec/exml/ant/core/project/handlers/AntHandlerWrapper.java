package ro.dalvetec.exml.ant.core.project.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * A simple wrapper for base parsing handlers.
 *
 * @param <T> the type of the wrapped handlers
 */
public class AntHandlerWrapper<T> {
  protected AntProjectHandler projectHandler;
  protected final List<T> wrappedHandlers = new ArrayList<T>();

  /**
   * The handlers are copied in array order, which sets the order in which they are called.
   */
  public AntHandlerWrapper(AntProjectHandler projectHandler, T... wrappedHandlers) {
    this.projectHandler = projectHandler;
    this.wrappedHandlers.addAll(Arrays.asList(wrappedHandlers));
  }

  /**
   * With no project handler, errors are dropped silently.
   */
  protected void handleError(Exception e) {
    if (projectHandler != null) {
      projectHandler.error(e);
    }
  }
}
