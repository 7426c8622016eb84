/*
 * Builds an element tree from UTF-8 bytes with the Android pull parser, keeping a stack of open
 * elements. Each start tag becomes a child of the element on top of the stack and is then pushed.
 * Text is appended to the top element, and each end tag pops it.
 */
package ece.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.Stack;

/**
 * 把服务器返回的XML解析为XML树
 */
public class KXMLparser {
	public static XML parser(byte[] data) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), "UTF-8");
		Stack<XML> open = new Stack<XML>();
		XML root = null;
		// The first START_TAG becomes the root; text that arrives while no element is open, such
		// as whitespace before the root, is dropped.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				XML node = new XML(parser.getName());
				if (open.isEmpty())
					root = node;
				else
					open.peek().addChild(node);
				open.push(node);
			} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
				open.peek().appendText(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				open.pop();
			}
		}
		// Input that holds no element at all ends here with an exception.
		if (root == null)
			throw new Exception("no element");
		return root;
	}
}
