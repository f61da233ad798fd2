package ro.dalvetec.exml.ant.core.project.handlers;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.dalvetec.exml.ant.core.project.AntProjectHandler;

/**
 * Ant XML document handler that resolves external entities through the wrapped resolver.
 * 
 *
 */
public class AntEntityResolver extends AntHandlerWrapper<EntityResolver> implements EntityResolver {
	
	public AntEntityResolver(AntProjectHandler projectHandler, EntityResolver wrappedHandler) {
	  super(projectHandler, new EntityResolver[]{wrappedHandler});
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId) {
    // Default use the application entity resolver
    if(wrappedHandlers.size() > 0) {
      try {
        return wrappedHandlers.get(0).resolveEntity(publicId, systemId);
      } catch (Exception e) {
        handleError(e);
      }
    }
    
    // Null makes the SAX parser open the system ID itself, also after a resolver failure.
    return null;
  }
}
