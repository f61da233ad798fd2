package ro.dalvetec.exml.ant.core.project.handlers;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * Used to provide the handlers to be used to create the parsing process.
 *
 */
public class AntHandlersFactory {

	/**
	 * All handlers get the same project handler, so errors from every SAX callback reach a single
	 * listener.
	 */
	public AntContentHandler createContentHandler(AntProject project, AntProjectHandler projectHandler, ContentHandler... original) {
	  return new AntContentHandler(project, projectHandler, original);
	}
	
	/**
	 * Create a DTD handler
	 * 
	 * @param projectHandler Project handler is the notification manager
	 * @param original original parsing DTD handlers
	 * 
	 * @return a DTD handler
	 */
	public AntDtdHandler createDtdHandler(AntProjectHandler projectHandler, DTDHandler... original) {
	  return new AntDtdHandler(projectHandler, original);
	}
	
	/**
	 * Create an error handler.
	 * 
	 * @param projectHandler Project handler is the notification manager
   * @param original original parsing error handlers
	 * 
	 * @return a new error handler
	 */
	public AntErrorHandler createErrorHandler(AntProjectHandler projectHandler, ErrorHandler... original) {
	  return new AntErrorHandler(projectHandler, original);
	}
	
	/**
	 * Create an entity resolver.
	 * 
	 * @param projectHandler Project handler is the notification manager
   * @param original original parsing entity resolver
	 * 
	 * @return a new entity resolver
	 */
	public AntEntityResolver createEntityResolver(AntProjectHandler projectHandler, EntityResolver original) {
	  // Only one resolver is wrapped, unlike the other handlers which accept several.
	  return new AntEntityResolver(projectHandler, original);
	}
}
