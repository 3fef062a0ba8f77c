/*
 * SAX handler that builds one AppInfo per appinfo element and collects them in a list.
 * startDocument creates the list. startElement begins a fresh AppInfo at each appinfo tag and
 * records the current tag name. characters writes the joined text of cn, name, pkg, v and dl
 * elements into the matching field of that AppInfo. endElement appends the finished entry and
 * clears the tag name.
 */
package caldanex.qiuscut.XMLParser;

import caldanex.qiuscut.basestruct.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParserHandler extends DefaultHandler {

	/**
	 * Stays null until startDocument runs, so getAppInfos returns null before any parse has begun.
	 */
	private List<AppInfo> appInfos = null;

	private AppInfo currentAppInfo;

	private String tagName = null;

	private String text = "";

	public XMLParserHandler() {
	}


	public List<AppInfo> getAppInfos() {
		return appInfos;
	}

	@Override
	public void startDocument() throws SAXException {
		appInfos = new ArrayList<AppInfo>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// tagName is cleared at every end tag, so text between elements is skipped. A parser may
		// deliver one element's text in several chunks; they are joined in text.
		if (tagName != null) {
			text += new String(ch, start, length);
			if (tagName.equals("cn")) {
				// Each chunk re-sets the field with all the text joined so far, so after the last
				// chunk the field holds the element's full value.
				currentAppInfo.setClassName(text);
			} else if (tagName.equals("name")) {
				currentAppInfo.setName(text);
			} else if (tagName.equals("pkg")) {
				currentAppInfo.setPkgName(text);
			}else if (tagName.equals("v")) {
				currentAppInfo.setVersion(text);
			}else if (tagName.equals("dl")) {
				currentAppInfo.setDlUrl(text);
			}
		}
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("appinfo")) {
		    // Only appinfo starts a new entry; every other tag just becomes the current tag name
		    // for characters.
		    currentAppInfo =AppInfo.obtainAppInfo();
		}
		tagName = localName;
		// Reset at each start tag so one element's value never carries text from the element
		// before it.
		text = "";
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("appinfo")) {
			appInfos.add(currentAppInfo);
			// Dropped here because the finished entry is now owned by the list.
			currentAppInfo = null;
		}
		tagName = null;
	}

}
