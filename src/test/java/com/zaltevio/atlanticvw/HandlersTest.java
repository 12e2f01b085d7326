/*
 * Tests the three SAX handlers directly on small documents. The constants test goes through
 * DataUtil storage, as startParsing reads it; the others go through parse.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	static void parse(DefaultHandler handler, String xml) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The same setup as ConstantsHandler: without namespace awareness the parser need not fill
		// localName, which every handler keys on.
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(new InputSource(new StringReader(xml)));
	}

	@Test
	public void constantsAreReadUnderTheirElementNames() {
		// With nothing stored, the result is empty and no error is logged under TAG.
		assertTrue(new ConstantsHandler().startParsing(context).isEmpty());
		assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());

		DataUtil.save(context, DataUtil.CONSTANTS, "<Constants><HasFacebook>true</HasFacebook>"
				+ "<Address>\n 1 Bay Road </Address><TimeBetweenUpdates>FALSE</TimeBetweenUpdates></Constants>");
		Map<String, String> constants = new ConstantsHandler().startParsing(context);
		// Three entries, not four: Constants closes after its children, so it is dropped, and the
		// surrounding whitespace and the newline are trimmed.
		assertEquals(3, constants.size());
		assertEquals("true", constants.get("HasFacebook"));
		assertEquals("1 Bay Road", constants.get("Address"));
		assertEquals("FALSE", constants.get("TimeBetweenUpdates"));

		DataUtil.save(context, DataUtil.CONSTANTS, "<Constants><HasTwitter>false</HasTwitter><Broken>");
		// The unclosed Broken element makes the parse fail, yet HasTwitter, read before it, is
		// still returned and the error is logged.
		assertEquals("false", new ConstantsHandler().startParsing(context).get("HasTwitter"));
		assertFalse(ShadowLog.getLogsForTag("TAG").isEmpty());
	}

	@Test
	public void newModelsListHoldsOneModelPerEntry() throws Exception {
		NewModelsListingHandler handler = new NewModelsListingHandler();
		parse(handler, "<Models><ModelInfo><VehicleKey>m1</VehicleKey><ModelYear>2014</ModelYear><Make>VW</Make>"
				+ "<Model>Golf</Model><RetailPrice>20000.00</RetailPrice><VehiclePhoto>http://x/g.png</VehiclePhoto>"
				+ "</ModelInfo><ModelInfo><VehicleKey>m2</VehicleKey><ModelYear>2013</ModelYear></ModelInfo></Models>");
		assertEquals(2, handler.list.size());
		NewModel golf = handler.list.get(0);
		assertEquals("m1", golf.getModelId());
		assertEquals("2014", golf.getYear());
		assertEquals("VW", golf.getMake());
		assertEquals("Golf", golf.getModel());
		assertEquals("20000.00", golf.getPrice());
		assertEquals("http://x/g.png", golf.getImage());
		assertEquals("m2", handler.list.get(1).getModelId());
		// The second entry has no Make, which shows that fields are reset after each ModelInfo
		// rather than carried over.
		assertNull(handler.list.get(1).getMake());
	}

	@Test
	public void reviewOverviewIsKeptWhole() throws Exception {
		NewModelsDetailsHandler handler = new NewModelsDetailsHandler();
		parse(handler, "<Review><Title>Golf</Title><Overview>Roomy &amp; quick.</Overview></Review>");
		// The entity must come back decoded and joined with the text around it, even though a
		// parser may deliver that text in several characters calls.
		assertEquals("Roomy & quick.", handler.overview);
	}
}
