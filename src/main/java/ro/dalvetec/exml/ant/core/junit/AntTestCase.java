package ro.dalvetec.exml.ant.core.junit;

import java.util.Properties;

import junit.framework.TestCase;

/**
 * An Ant test case base-class that removes the "basedir" system property
 * during the test and restores it afterwards.
 */
public class AntTestCase extends TestCase {
	
	/*
	 * The original value of the "basedir" system property
	 */
	private String originalBaseDirValue;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Ant property stuff
		Properties properties = System.getProperties();
		// The value is captured before removal so tearDown can put it back; null means the
		// property was absent and stays absent.
		originalBaseDirValue = properties.getProperty("basedir");
		// Remove the property at this point because it really is not present when launching oXygen and
		// calling the Ant parser
		properties.remove("basedir");
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
		// Restore the property to its original value
		if (originalBaseDirValue != null) {
			System.setProperty("basedir", originalBaseDirValue);
		}
	}

}
