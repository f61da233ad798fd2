package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.helper.AntXMLContext;
import org.apache.tools.ant.helper.ProjectHelper2;
import org.apache.tools.ant.util.JAXPUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;
import ro.dalvetec.exml.ant.core.util.AntUtil;

/**
 * <p>
 * The main parser used by Ant to load build files and imports recursively.<br>
 * Supports also providing an {@link AntProjectHandler} which
 * is notified before and after parsing is processed or if an error has occurred.
 * </p>
 * 
 * <p>
 * For preventing any error from being thrown, parsing is wrapped through
 * {@link #parseInternal(Project, Object)} and {@link #parse(Project, Object, org.apache.tools.ant.helper.ProjectHelper2.RootHandler)}.
 * </p>
 * 
 *
 */
public class AntProjectHelper extends ProjectHelper2 {
	
	/**
	 * Reference id to obtain the {@link AntXMLContext} parsing context.
	 */
  private static final String REFID_CONTEXT = "ant.parsing.context";
  
	/**
	 * Project handler, that tracks the process of parsing.
	 */
	private AntProjectHandler projectHandler = null;

	/**
	 * For sake of simplicity, same as super method, except is providing
	 * an {@link AntProjectHandler} to {@link #parseInternal(Project, Object)}.
	 * 
	 * @see AntProjectHandler
	 * @see AntParserInputResolver
	 */
	public void parse(Project project, Object source) {
		// Projects that are not AntProject are ignored entirely and nothing is parsed.
		if (project instanceof AntProject) {
			final AntProject antProject = (AntProject)project;
			
			// Lets get the project handler
			projectHandler = antProject.getProjectHandler();
			final AntParserInputResolver inputResolver = antProject.getInputResolver();
			
			if(projectHandler == null 
					|| inputResolver == null) {
				
				// No handler, nothing to do here
				return;
			}
			
			try {
				// We obtain the parser input using our resolver
				final AntParserInput parserInput = inputResolver.resolveInput(source);
				// Just validate we did obtain the parser input
				if(parserInput != null && ! projectHandler.isParsed(parserInput)) {
					try {
						// Inform project handler we started parsing the new source
						fireParsingStarted(parserInput);
						
						// parsingStarted has already pushed the system ID, so "ant.file"
						// properties resolve to this input during the parse.
						parseInternal(project, parserInput);
					} finally {
						// Inform project handler we ended parsing this source
						// Should be in a finally block in order to detect terminations
						fireParsingEnded();
					}
				}
			} catch (Exception e) {
	      // Errors are reported to the handler and never rethrown, so a broken build file does not
	      // abort the caller.
	      handleError(e);
	    }
		}
	}

	/**
	 * Same as super method, except it is using the {@link AntXMLContext}
	 * of the {@link AntProject} and the SAX handlers created by its handlers factory.<br>
	 * 
	 * <p>
	 * In addition, it is wrapping the entire method with a try/catch Exception.
	 * </p>
	 * 
	 * @see AntXMLContext
	 */
	@Override
	public void parse(Project project, Object source, RootHandler handler) {
		// AntParserInput sources are parsed here with the factory's wrapping handlers; anything
		// else goes to the stock Ant parser.
		if (source instanceof AntParserInput) {
		  final AntParserInput parserInput = (AntParserInput)source;
		  final String currentSystemID = parserInput.getSystemID();

      // The cast assumes this branch is only reached for AntProject, which holds when entered
      // through parse(Project, Object).
      AntProject antProject = (AntProject) project;
		  final AntXMLContext antXMLContext = antProject.getAntXMLContext();
		  
		  /*
       * Set the real build file for context, if it was not set. This must be 
       * done here because when using imports useImplicitBuildFile() is not called.
       */
      if(antXMLContext != null && ! antXMLContext.isIgnoringProjectTag()) {
        // The build file is set only when the system ID maps to a local file; imports have the
        // project tag ignored and keep the main file.
        File file = AntUtil.getFile(currentSystemID);
        if(file != null) {
          antXMLContext.setBuildFile(file);
        }
      }
      
      XMLReader parser;
      Reader reader = parserInput.getReader();
      try {
        
        parser = JAXPUtils.getNamespaceXMLReader();
        final InputSource inputSource = new InputSource(reader);
        inputSource.setSystemId(currentSystemID);
        
        final AntHandlersFactory antHandlersFactory = antProject.getAntHandlersFactory();
        parser.setContentHandler(
            antHandlersFactory.createContentHandler(antProject, projectHandler, handler));
        parser.setEntityResolver(
            antHandlersFactory.createEntityResolver(projectHandler, handler));
        parser.setErrorHandler(
            antHandlersFactory.createErrorHandler(projectHandler, handler));
        parser.setDTDHandler(
            antHandlersFactory.createDtdHandler(projectHandler, handler));
        // Each wrapping handler catches failures from the handler it wraps, so one bad element
        // does not stop the whole document.
        parser.parse(inputSource);
        
      } catch (final Exception exc) {
        handleError(exc);
      } finally {
        try {
          // The reader is closed even when parsing fails; a close failure is reported, not thrown.
          reader.close();
        } catch (IOException e) {
          handleError(e);
        }
      }
    } else {
      // Let the default parser resolve everything
      try {
        super.parse(project, source, handler);
      } catch(Exception e) {
        handleError(e);
      }
    }
	}

	/**
	 * Same as super method, except it uses {@link ImplicitTarget} for imported files
	 * and the parsing of this class.
	 */
	public void parseInternal(Project project, Object source) throws BuildException {
		// The import stack decides below whether this source is the main file or an import.
		getImportStack().addElement(source);

		AntXMLContext context;
		// For an AntProject this returns the ApplicationAntXmlContext registered in its
		// constructor.
		context = project.getReference(REFID_CONTEXT);
		if (context == null) {
			context = new AntXMLContext(project);
			project.addReference(REFID_CONTEXT, context);
			project.addReference(AntProject.REFID_TARGETS, context.getTargets());
		}

		// A stack size above 1 means the source is being imported from another file.
		if (getImportStack().size() > 1) {
			// we are in an imported file.
			context.setIgnoreProjectTag(true);
			final Target currentTarget = context.getCurrentTarget();
			final Target currentImplicit = context.getImplicitTarget();
			final Map<String, Target> currentTargets = context.getCurrentTargets();
			try {
				// The import's top-level tasks go to a fresh implicit target, executed right after
				// parsing.
				final Target newCurrent = new ImplicitTarget(project);
				context.setCurrentTarget(newCurrent);
				context.setCurrentTargets(new HashMap<String, Target>());
				context.setImplicitTarget(newCurrent);
				parse(project, source, new RootHandler(context, getMainHandler()));
				newCurrent.execute();
			} finally {
				context.setCurrentTarget(currentTarget);
				context.setImplicitTarget(currentImplicit);
				context.setCurrentTargets(currentTargets);
			}
		} else {
			context.setCurrentTargets(new HashMap<String, Target>());
			parse(project, source, new RootHandler(context, getMainHandler()));
			// The main file's top-level tasks run only after the whole file, including imports,
			// has been parsed.
			context.getImplicitTarget().execute();
			resolveExtensionOfAttributes(project);
		}

	}
	
	/**
	 * Fire parsing started.
	 * 
	 * @param parserInput The entity that will be parsed.
	 */
  private void fireParsingStarted(AntParserInput parserInput) {
    if(projectHandler != null) {
      projectHandler.parsingStarted(parserInput);
    }
  }
  
  /**
   * Fire parsing ended.
   */
  private void fireParsingEnded() {
    if(projectHandler != null) {
      projectHandler.parsingEnded();
    }
  }
  
  /**
   * Handles an exception and fires the error in {@link AntProjectHandler}.
   * 
   * @param e Exception thrown.
   */
  private void handleError(Exception e) {
    if(projectHandler != null) {
      projectHandler.error(e);
    }
  }
}
