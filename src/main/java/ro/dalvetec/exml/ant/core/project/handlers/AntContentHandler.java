package ro.dalvetec.exml.ant.core.project.handlers;

import org.apache.tools.ant.Target;
import org.apache.tools.ant.helper.AntXMLContext;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.util.AntUtil;

/**
 * Ant XML document handler that receives notification of the logical content
 * of the document.
 * 
 *
 */
public class AntContentHandler extends AntHandlerWrapper<ContentHandler> implements ContentHandler {
	
  private final AntProject project;
	/**
	 * Set on the project element and cleared on the next element, so the fix runs at most once per
	 * project element.
	 */
	private boolean shouldFixCurrentTarget = false;
  
  /**
   * Constructor.
   * 
   * @param project Ant project that will be used to correct the internal parser context.
   * @param projectHandler project handler
   * @param wrappedHandlers wrapped handlers
   */
	public AntContentHandler(AntProject project, AntProjectHandler projectHandler, ContentHandler... wrappedHandlers) {
	  super(projectHandler, wrappedHandlers);
    this.project = project;
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    for(ContentHandler handler : wrappedHandlers) {
      handler.setDocumentLocator(locator);
    }
  }

  @Override
  public void startDocument() {
    for(ContentHandler handler : wrappedHandlers) {
      
      try {
        handler.startDocument();
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void endDocument() {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        handler.endDocument();
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) {
    for(ContentHandler handler : wrappedHandlers) {
      
      try {
        handler.startPrefixMapping(prefix, uri);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void endPrefixMapping(String prefix) {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        handler.endPrefixMapping(prefix);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes atts) {
    // The local name is compared, so "project" matches with or without a namespace prefix.
    if("project".equals(localName)) {
      shouldFixCurrentTarget = true;
      // basedir is corrected before the wrapped handlers see the project element, so they read the
      // adjusted user property.
      correctBasedir(atts);
    } else {
      if(shouldFixCurrentTarget) {
        // On the first element after the project element, if the context has no
        // current target, the implicit target is added to the project with
        // addTarget("", ...) and set as the current target of the context.
        AntXMLContext antXMLContext = project.getAntXMLContext();
        
        // Imports parse with the project tag ignored, so they never replace the main document's
        // current target.
        if(antXMLContext != null && ! antXMLContext.isIgnoringProjectTag()) {
          // Only for the main document, not for imported ones
          Target currentTarget = antXMLContext.getCurrentTarget();
          if(currentTarget == null) {
            Target implicitTarget = antXMLContext.getImplicitTarget();
            // The empty name registers the implicit target without a user-visible target name.
            project.addTarget("", implicitTarget);
            antXMLContext.setCurrentTarget(implicitTarget);
          }
        }
      }
      // Cleared after any non-project element, whether or not a fix was applied.
      shouldFixCurrentTarget = false;
    }
    
    // Each wrapped handler is called in order, and a failure in one is reported without skipping
    // the rest.
    for(ContentHandler handler : wrappedHandlers) {
      try {
        
        handler.startElement(uri, localName, qName, atts);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  /**
   * <p>
   * Sets the "basedir" user property to "." when the project element has no
   * "basedir" attribute, no "basedir" user property is set and the "ant.file"
   * user property is missing or does not denote a file.
   * </p>
   *  
   * @param atts The attributes of the project element.
   */
  private void correctBasedir(Attributes atts) {
    String basedir = null;

    if (atts != null) {
      basedir = atts.getValue("basedir");
    }

    // An explicit attribute wins; otherwise an existing user property is kept.
    if (basedir == null) {
      // basedir not provided, lets see if we must set it
      final String dir = project.getUserProperty("basedir");
      if (dir == null) {
        final String file = project.getUserProperty("ant.file");
        
        // When "ant.file" is missing or not a file, Ant has no file location to derive basedir
        // from, so "." is used.
        if(file == null || ! AntUtil.isFile(file)) {
          project.setUserProperty("basedir", ".");
        }
      }
    }
  }
  
  @Override
  public void endElement(String uri, String localName, String qName) {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        
        handler.endElement(uri, localName, qName);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        
        handler.characters(ch, start, length);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        handler.ignorableWhitespace(ch, start, length);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void processingInstruction(String target, String data) {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        handler.processingInstruction(target, data);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }

  @Override
  public void skippedEntity(String name) {
    for(ContentHandler handler : wrappedHandlers) {
      try {
        handler.skippedEntity(name);
      } catch (Exception e) {
        handleError(e);
      }
    }
  }
}
