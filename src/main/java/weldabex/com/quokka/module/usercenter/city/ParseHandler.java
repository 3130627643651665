/*
 * Base class for pull-parsing XML into a typed list. Each constructor calls createParser to get a
 * fresh parser and an empty list, sets the input, and then at once calls the subclass's parse with
 * that list. So getResults already holds everything parsed when construction returns.
 */
package weldabex.com.quokka.module.usercenter.city;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ParseHandler<T> {
	
	protected XmlPullParser parser;
	protected List<T> results;
	
	public List<T> getResults() {
		return results;
	}
	
	public ParseHandler(String xmlString) throws Exception {
		createParser();
		parser.setInput( new StringReader(xmlString) );  
		parse(parser, results);
	}
	
	public ParseHandler(InputStream is) throws Exception {
		createParser();
		// Stream input is decoded as UTF-8, and the stream is left open for the caller to close.
		parser.setInput(is, "UTF-8");
		parse(parser, results);
	}

	protected void createParser() throws XmlPullParserException {
		parser = XmlPullParserFactory.newInstance().newPullParser();
		results = new ArrayList<T>();
	}
	
	public abstract void parse(XmlPullParser xpp, List<T> result) throws Exception;
}
