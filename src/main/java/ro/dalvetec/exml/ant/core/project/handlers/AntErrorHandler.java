/*
 * Forwards SAX warnings, errors and fatal errors to each wrapped error handler, passing anything a
 * handler throws to the project handler, so no exception from a wrapped handler reaches the
 * parser.
 */
package ro.dalvetec.exml.ant.core.project.handlers;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * <code>ErrorHandler</code> for Ant project loading process.
 * 
 *
 */
public class AntErrorHandler extends AntHandlerWrapper<ErrorHandler> implements ErrorHandler {

  public AntErrorHandler(AntProjectHandler projectHandler, ErrorHandler... wrappedHandlers) {
    super(projectHandler, wrappedHandlers);
  }
  
  @Override
  public void warning(SAXParseException exception) {
    for(ErrorHandler handler : wrappedHandlers) {
      try {
        handler.warning(exception);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void error(SAXParseException exception) {
    for(ErrorHandler handler : wrappedHandlers) {
      try {
        handler.error(exception);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void fatalError(SAXParseException exception) {
    for(ErrorHandler handler : wrappedHandlers) {
      try {
        
        // A wrapped handler that rethrows the fatal error has it reported through the project
        // handler, and later handlers still run.
        handler.fatalError(exception);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }
}
