/*
 * Tests host projects on awkward inputs: malformed text, unknown content, a missing file, text
 * given by a URI resolver, a document known only by an http system ID, and an extra SAX content
 * handler. Each build file gets its own temporary folder. The tests count the errors the handler
 * records, since no exception should reach them.
 */
package ro.dalvetec.exml.ant.core.project;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.tools.ant.Project;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.ant.core.project.handlers.AntContentHandler;
import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;

/**
 * Errors, text from the host's resolver, documents with no local file and the host's own SAX handlers.
 */
public class AntProjectHostTest extends HostTestCase {

  /**
   * Writes a build file in a new folder.
   */
  private File write(String text) throws Exception {
    // A fresh folder lets each test write build.xml without overwriting another's; deletion on
    // exit runs in reverse order of registration, so the folder is deleted after the file.
    File folder = Files.createTempDirectory("build").toFile();
    folder.deleteOnExit();
    File file = new File(folder, "build.xml");
    file.deleteOnExit();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  /**
   * A resolver that gives a text for one system ID and nothing for the others.
   */
  private URIResolver resolver(final String systemID, final String text) {
    return new URIResolver() {
      @Override
      public Source resolve(String href, String base) {
        // Matches the exact URI text; for any other href it returns null and the document is read
        // from its own location.
        return href.equals(systemID) ? new StreamSource(new StringReader(text)) : null;
      }
    };
  }

  public void testErrorsAreReportedNotThrown() throws Exception {
    // The last target is never closed: targets a and b, read before the failure, must still be
    // kept, with an error recorded.
    Project malformed = load(write("<project><target name='a'/><target name='b'/><target name='c'>"));
    assertTrue(malformed.getTargets().keySet().containsAll(Arrays.asList("a", "b")));
    assertFalse(errors.isEmpty());

    errors.clear();
    // An unknown top-level element is exactly one error and does not stop the target after it.
    Project unknown = load(write("<project><unknown/><target name='a'/></project>"));
    assertTrue(unknown.getTargets().containsKey("a"));
    assertEquals(errors.toString(), 1, errors.size());

    errors.clear();
    // A file that does not exist is one reported error, not an exception.
    load(new File(write("<project/>").getParentFile(), "missing.xml"));
    assertEquals(1, errors.size());
  }

  public void testResolverGivesText() throws Exception {
    File file = write("<project><target name='disk'/></project>");
    File other = write("<project><target name='other'/></project>");
    AntProject project = new HostProject(file.toURI().toString(),
        resolver(file.toURI().toString(), "<project><target name='given'/></project>"));
    // The resolver's text replaces the file on disk, so "given" exists and "disk" does not.
    parse(project, file, file);
    assertTrue(project.getTargets().containsKey("given"));
    assertFalse(project.getTargets().containsKey("disk"));

    // This resolver answers only for the first file, so the second file's own text is parsed.
    project = new HostProject(other.toURI().toString(), resolver(file.toURI().toString(), "<project/>"));
    parse(project, other, other);
    assertTrue(project.getTargets().containsKey("other"));
    assertEquals(errors.toString(), 0, errors.size());
  }

  public void testNoLocalFile() throws Exception {
    String systemID = "http://localhost/build.xml";
    AntProject project = new HostProject(systemID,
        resolver(systemID, "<project><property name='p' value='v'/></project>"));
    // No file is given, so "ant.file" stays unset and the URL's text comes only from the resolver.
    parse(project, null, new URL(systemID));
    // With no local file, basedir is expected to fall back to ".".
    assertEquals(".", project.getUserProperty("basedir"));
    assertEquals("v", project.getProperty("p"));
    assertEquals(errors.toString(), 0, errors.size());

    // An unknown attribute on project is one error, yet the property inside is still set.
    File file = write("<project unknown='x'><property name='p' value='v'/></project>");
    project = load(file);
    assertEquals("v", project.getProperty("p"));
    assertEquals(errors.toString(), 1, errors.size());
  }

  public void testOwnContentHandler() throws Exception {
    final List<String> elements = new ArrayList<String>();
    final ContentHandler own = new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        elements.add(qName);
      }
    };
    File file = write("<project name='p'><target name='a'/></project>");
    AntProject project = new HostProject(file.toURI().toString(), null) {
      @Override
      protected AntHandlersFactory createHandlersFactory() {
        return new AntHandlersFactory() {
          @Override
          public AntContentHandler createContentHandler(AntProject project,
              AntProjectHandler projectHandler, ContentHandler... original) {
            // Appends the test's handler after the ones passed in, so it receives every element
            // while the project is still built.
            ContentHandler[] handlers = Arrays.copyOf(original, original.length + 1);
            handlers[original.length] = own;
            return super.createContentHandler(project, projectHandler, handlers);
          }
        };
      }
    };
    parse(project, file, file);
    assertEquals(Arrays.asList("project", "target"), elements);
    assertEquals("p", project.getName());
    assertTrue(project.getTargets().containsKey("a"));
  }
}
