/*
 * Relays DTD notation and unparsed-entity declarations to each wrapped handler in order, reporting
 * any exception from a handler to the project handler and then moving on to the next handler.
 */
package ro.dalvetec.exml.ant.core.project.handlers;

import org.xml.sax.DTDHandler;

import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * Ant XML document handler for DTD grammar.
 * 
 *
 */
public class AntDtdHandler extends AntHandlerWrapper<DTDHandler> implements DTDHandler {
	
  /**
   * With no wrapped handlers passed, every declaration is dropped.
   */
  public AntDtdHandler(AntProjectHandler projectHandler, DTDHandler... wrappedHandlers) {
    super(projectHandler, wrappedHandlers);
  }

  @Override
  public void notationDecl(String name, String publicId, String systemId) {
    for(DTDHandler dtdHandler : wrappedHandlers) {
      try {
        dtdHandler.notationDecl(name, publicId, systemId);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
    // Each handler is isolated the same way as in notationDecl.
    for(DTDHandler dtdHandler : wrappedHandlers) {
      try {
        dtdHandler.unparsedEntityDecl(name, publicId, systemId, notationName);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

}
